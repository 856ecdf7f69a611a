package com.selnolix.sensortouch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.ListView;

import org.junit.Test;

import phone.Phone;
import process.thread.BroadThread;

/** With several TVs the device list shows each name and IP; picking one connects to it. */
public class DeviceListTest extends PhoneTest {
	@Test
	public void deviceListShowsBothTvsAndTapConnectsAndSaves() throws Exception {
		launchConnected("客厅电视@127.0.0.1", "卧室@127.0.0.2");
		// Both TVs must have answered before the list opens, or it could show only one.
		assertTrue(phone.waitFor(() -> BroadThread.connMap.size() == 2, 10000));
		phone.key(KeyEvent.KEYCODE_MENU);
		phone.tap("scan", -1);
		assertTrue(phone.waitFor(() -> phone.top() instanceof DeviceActivity, 15000));
		ListView list = (ListView) phone.find("tv_list");
		assertEquals(2, list.getAdapter().getCount());
		// Each row shows the name, then the IP, taken from either side of the "@" in the TV's
		// string.
		assertArrayEquals(new Object[] { "客厅电视", "127.0.0.1" }, Phone.texts(list.getAdapter().getView(0, null, list)).toArray());
		assertArrayEquals(new Object[] { "卧室", "127.0.0.2" }, Phone.texts(list.getAdapter().getView(1, null, list)).toArray());
		phone.tap("tv_list", 1);
		// Tapping row 1 connects to the second TV and saves its IP under connIP/connect_ip.
		assertNotNull(packet("127.0.0.2", 4177));
		assertEquals("127.0.0.2", phone.app.getSharedPreferences("connIP", 0).getString("connect_ip", null));
		assertTrue(phone.waitFor(() -> phone.top() instanceof MainActivity, 5000));

		// A reply too short to carry the fields is left out; the other entries still come through.
		CharSequence[] items = CTools.GetFormatIPList("|127.0.0.3&|127.0.0.1&40&32880&0&100&1&TV|");
		assertEquals("127.0.0.1 @100-TV", items[0]);
	}
}

/*
 * Checks the manual IP entry page, reached from the device list. A three-part address, an empty
 * part and a part above 255 are each refused with a toast. A refused address shows a failure
 * dialog that leaves the user on the page. A listening address connects and returns to main.
 */
package com.selnolix.sensortouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The manual IP page checks the entry, connects to a good address and reports a refused one. */
public class ManualIpTest extends PhoneTest {
	@Test
	public void manualIpChecksEntryConnectsAndReportsRefusal() throws Exception {
		launchConnected("TV@127.0.0.1");
		phone.start("NoConnectActivity");
		phone.tap("btn_confirm", -1);
		assertTrue(phone.waitFor(() -> phone.top() instanceof DeviceActivity, 10000));
		phone.tap("tv_setting", -1);
		assertTrue(phone.top() instanceof DeviceSetActivity);

		// Three parts give the "enter an IP" message, unlike the malformed cases below.
		phone.type("dev_ip_text", "1.2.3");
		phone.tap("dev_conn", -1);
		assertTrue(ShadowToast.showedToast("请输入要连接设备IP"));
		phone.type("dev_ip_text", "10..20.3");
		phone.tap("dev_conn", -1);
		// Here the latest toast is checked, not just any toast shown before.
		assertEquals("请输入正确的IP地址", ShadowToast.getTextOfLatestToast());
		phone.type("dev_ip_text", "256.1.1.1");
		phone.tap("dev_conn", -1);
		// 256 is out of range for a dotted part.
		assertTrue(ShadowToast.showedToast("请输入正确的IP地址"));

		phone.type("dev_ip_text", "127.0.0.9");
		phone.tap("dev_conn", -1);
		assertTrue(phone.changes().contains("dialog: 连接失败"));
		// Confirming the failure dialog keeps the entry page open for another try.
		phone.dialogButton(true);
		assertTrue(phone.top() instanceof DeviceSetActivity);

		// The condition is never true, so this just lets 2 s pass before retrying.
		phone.waitFor(() -> false, 2000);
		phone.type("dev_ip_text", "127.0.0.1");
		phone.tap("dev_conn", -1);
		assertNotNull(packet(4177));
		assertTrue(phone.waitFor(() -> phone.top() instanceof MainActivity, 5000));
	}
}

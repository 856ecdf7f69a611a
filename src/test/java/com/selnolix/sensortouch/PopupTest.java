/*
 * Checks the MENU popup. It must show its nine labels in order, send a key packet for home and
 * send the search packet type again for scan. BACK must close the popup without the leave prompt
 * or finishing.
 */
package com.selnolix.sensortouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.KeyEvent;

import java.util.Arrays;

import org.junit.Test;

import phone.Phone;

/** The menu popup shows its controls' words and sends remote keys; scan searches again. */
public class PopupTest extends PhoneTest {
	@Test
	public void popupShowsWordsSendsKeysScansAndBackClosesIt() throws Exception {
		launchConnected("TV@127.0.0.1");
		phone.key(KeyEvent.KEYCODE_MENU);
		assertEquals(Arrays.asList("搜索", "主页", "菜单", "返回", "灵敏度", "上", "下", "确定", "鼠标"),
				Phone.texts(phone.popup().getContentView()));

		phone.tap("home", -1);
		// Tapping home sends a key packet whose first body short is expected to be 3.
		byte[] key = packet(4099);
		assertNotNull(key);
		assertEquals(3, bodyShort(key, 0));

		phone.tap("scan", -1);
		assertNotNull(packet(4177));

		phone.key(KeyEvent.KEYCODE_MENU);
		// BACK while the popup is open only closes it, so neither a popup nor a dialog remains.
		phone.key(KeyEvent.KEYCODE_BACK);
		assertNull(phone.popup());
		assertNull(phone.dialog());
		assertFalse(phone.top().isFinishing());
	}
}

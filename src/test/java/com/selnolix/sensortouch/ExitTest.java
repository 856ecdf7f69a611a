/*
 * Pressing BACK on the connected main page must show the leave prompt. Answering no must keep the
 * page open and the TV connection intact.
 */
package com.selnolix.sensortouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;

/** BACK asks before leaving; "否" keeps the app. */
public class ExitTest extends PhoneTest {
	@Test
	public void backAsksAndNoKeepsApp() throws Exception {
		launchConnected("TV@127.0.0.1");
		phone.changes();
		phone.key(KeyEvent.KEYCODE_BACK);
		assertTrue(phone.changes().contains("dialog: 确认离开?"));
		// false picks the negative button, the "否" answer.
		phone.dialogButton(false);
		phone.settle(500);
		assertTrue(phone.top() instanceof MainActivity);
		assertFalse(phone.top().isFinishing());
		assertEquals(null, phone.dialog());
		// The single connection is still open.
		assertEquals(1, tv.connections("127.0.0.1"));
	}
}

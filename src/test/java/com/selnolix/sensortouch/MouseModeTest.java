package com.selnolix.sensortouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;

/** In mouse mode touches become mouse moves, clicks and double clicks; leaving it gives touch packets again. */
public class MouseModeTest extends PhoneTest {
	@Test
	public void mouseModeSendsMovesAndClicksUntilSwitchedOff() throws Exception {
		launchConnected("TV@127.0.0.1");
		phone.key(KeyEvent.KEYCODE_MENU);
		phone.tap("鼠标", -1);
		assertTrue(MainActivity.isMouse);
		tv.received.clear();
		phone.touch(MotionEvent.ACTION_DOWN, 100, 200);
		phone.settle(50);
		phone.touch(MotionEvent.ACTION_MOVE, 140, 240);
		phone.settle(50);
		phone.touch(MotionEvent.ACTION_UP, 140, 240);
		// The first mouse packet of a drag carries action 1, not a click.
		assertEquals(1, mouseAction());

		// The 500 ms gaps let any waiting click go out before the next case starts.
		phone.settle(500);
		tv.received.clear();
		phone.touch(MotionEvent.ACTION_DOWN, 100, 200);
		phone.touch(MotionEvent.ACTION_UP, 108, 200);
		byte[] click = packet(4100);
		// A tap that moved 8 px still clicks with action 11, sent at the down point.
		assertEquals(11, click[4]);
		assertEquals(100, bodyShort(click, 1));

		// A new touch while a click waits cancels it; its own tap, too late to pair, still clicks, and so do later taps.
		phone.settle(500);
		phone.touch(MotionEvent.ACTION_DOWN, 100, 200);
		phone.touch(MotionEvent.ACTION_UP, 100, 200);
		phone.settle(130);
		phone.touch(MotionEvent.ACTION_DOWN, 300, 200);
		phone.settle(185);
		phone.touch(MotionEvent.ACTION_UP, 300, 200);
		phone.settle(500);
		tv.received.clear();
		phone.touch(MotionEvent.ACTION_DOWN, 100, 200);
		phone.touch(MotionEvent.ACTION_UP, 100, 200);
		assertEquals(11, mouseAction());

		phone.settle(500);
		tv.received.clear();
		for (int i = 0; i < 2; i++) {
			phone.touch(MotionEvent.ACTION_DOWN, 100, 200);
			phone.touch(MotionEvent.ACTION_UP, 100, 200);
		}
		// Two quick taps give action 5, then 6, instead of two clicks.
		assertEquals(5, mouseAction());
		assertEquals(6, mouseAction());

		phone.key(KeyEvent.KEYCODE_MENU);
		phone.tap("鼠标", -1);
		phone.touch(MotionEvent.ACTION_DOWN, 100, 200);
		// Back in touch mode, a touch gives a 4101 packet again.
		assertNotNull(packet(4101));
	}

	/** The action of the next mouse packet that the TV gets, or -1. */
	private int mouseAction() throws InterruptedException {
		byte[] got = packet(4100);
		return got == null ? -1 : got[4];
	}
}

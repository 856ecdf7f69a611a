/*
 * Checks that a one-finger then a two-finger gesture reach the TV as touch packets, in order, with
 * coordinates scaled to 1920x1080. One-finger coordinates are scaled as given. Two-finger
 * coordinates are first shifted by the flipper's position in the window.
 */
package com.selnolix.sensortouch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;

import android.util.DisplayMetrics;
import android.view.MotionEvent;

import org.junit.Test;

/** Touches on the pad reach the TV as touch packets, scaled to 1920x1080. */
public class TouchPadTest extends PhoneTest {
	@Test
	public void touchesReachTvAsOwnPacketsInOrder() throws Exception {
		launchConnected("TV@127.0.0.1");
		DisplayMetrics dm = phone.top().getResources().getDisplayMetrics();
		int[] at = new int[2];
		// The flipper's window position is subtracted only in the two-finger packets.
		phone.top().findViewById(R.id.viewFlipper).getLocationInWindow(at);
		phone.touch(MotionEvent.ACTION_DOWN, 100, 200);
		phone.touch(MotionEvent.ACTION_MOVE, 140, 240);
		phone.touch(MotionEvent.ACTION_UP, 140, 240);
		phone.touch(MotionEvent.ACTION_DOWN, 100, 200);
		phone.touch(MotionEvent.ACTION_POINTER_DOWN, 100, 200, 200, 300);
		phone.touch(MotionEvent.ACTION_MOVE, 120, 220, 220, 320);
		phone.touch(MotionEvent.ACTION_UP, 120, 220);

		int sx = x(100, dm), sy = y(200, dm);
		// The first DOWN yields two identical one-finger packets, the MOVE yields one and UP
		// yields code 4 with zeros. The second touch's DOWN yields one packet, POINTER_DOWN and
		// MOVE each yield a two-finger packet and the last UP yields code 4 again.
		int[][] expected = {
				{ 4101, 1, sx, sy }, { 4101, 1, sx, sy }, { 4101, 1, x(140, dm), y(240, dm) },
				{ 4101, 4, 0, 0 }, { 4101, 1, sx, sy },
				{ 4102, 2, x(100 - at[0], dm), y(200 - at[1], dm), x(200 - at[0], dm), y(300 - at[1], dm) },
				{ 4102, 2, x(120 - at[0], dm), y(220 - at[1], dm), x(220 - at[0], dm), y(320 - at[1], dm) },
				{ 4101, 4, 0, 0 } };
		for (int[] want : expected) {
			byte[] got = touchPacket();
			assertNotNull(got);
			int[] have = new int[want.length];
			have[0] = type(got);
			// Each expected value after the type is the next body short, read at offsets 0, 2, 4
			// and so on.
			for (int i = 1; i < want.length; i++)
				have[i] = bodyShort(got, 2 * (i - 1));
			assertArrayEquals(want, have);
		}
	}

	private static int x(int px, DisplayMetrics dm) {
		// The value is truncated toward zero, so on a 480-pixel-wide screen 100 gives 100 * 1920 /
		// 480 = 400.
		return (int) (px * 1920.0 / dm.widthPixels);
	}

	private static int y(int px, DisplayMetrics dm) {
		return (int) (px * 1080.0 / dm.heightPixels);
	}

	private byte[] touchPacket() throws InterruptedException {
		byte[] got;
		// Packets of other types are skipped. The loop ends with null if nothing arrives within 5
		// s.
		do {
			got = packet(-1);
		} while (got != null && type(got) != 4101 && type(got) != 4102);
		return got;
	}
}

package com.selnolix.sensortouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.view.MotionEvent;

import org.junit.Test;

/** The touch pad without a TV: a long press reaches sensorView, and a release asks to connect. */
public class TouchUnconnectedTest extends PhoneTest {
	@Test
	public void longPressReachesSensorViewAndUnconnectedReleaseAsksToConnect() throws Exception {
		phone.start("MainActivity");
		assertTrue(phone.waitFor(() -> phone.top() instanceof SetNetActivity, 15000));
		phone.tap("btn_cancel", -1);
		MainActivity main = (MainActivity) phone.top();
		phone.touch(MotionEvent.ACTION_DOWN, 100, 200);
		// Holding 2.5 s makes a long press, marked at the down point.
		phone.settle(2500);
		assertEquals(new Point(100, 200), main.sensor_view.pressPoint);
		phone.touch(MotionEvent.ACTION_UP, 100, 200);
		// Releasing with no link opens the connecting dialog.
		assertTrue(dialogShown("正在连接网络......."));
	}

}

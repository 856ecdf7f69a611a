/*
 * Checks the sensor pad with sensitivity 2 stored before launch. A tilt must reach the TV as a
 * packet of four expected shorts while sensorView keeps the raw z reading. Strong tilts must flip
 * the page. A tilt the other way must report a negative value through a replaced shake listener.
 */
package com.selnolix.sensortouch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Accelerometer readings reach the TV scaled by the sensitivity; a shake flips the page. */
public class SensorPadTest extends PhoneTest {
	@Test
	public void readingsReachTvScaledAndShakeFlipsPage() throws Exception {
		// The value is committed before launch so the app reads 2 when it starts.
		phone.app.getSharedPreferences("com.selnolix.IntelligentControl", 0).edit().putString("tvSensor_sensitivity", "2").commit();
		launchConnected("TV@127.0.0.1");
		MainActivity main = (MainActivity) phone.top();
		ViewFlipper flipper = main.findViewById(R.id.viewFlipper);
		// The flipper holds one child per image.
		assertEquals(MainActivity.imageNumber, flipper.getChildCount());

		phone.tilt(1.5f, 2.5f, -4f);
		byte[] got = packet(4107);
		assertNotNull(got);
		// These are the exact shorts expected in the body for this tilt at sensitivity 2.
		assertArrayEquals(new short[] { 1, 5, -3, 8 },
				new short[] { bodyShort(got, 0), bodyShort(got, 2), bodyShort(got, 4), bodyShort(got, 6) });
		// The view keeps the reading unscaled.
		assertEquals(-4f, main.sensor_view.sensorValues[2], 0);

		// A shake may take several readings to register, so the tilt is repeated up to 30 times
		// until the first page changes.
		for (int i = 0; i < 30 && flipper.getDisplayedChild() == 0; i++)
			phone.tilt(20f, 0f, 0f);
		assertEquals(1, flipper.getDisplayedChild());

		// A second shake, the other way, is told by its own readings alone.
		List<Double> arrows = new ArrayList<Double>();
		main.mShaker.setOnShakeListener(arrows::add);
		// A pause separates this shake from the first one.
		phone.settle(300);
		for (int i = 0; i < 30 && arrows.isEmpty(); i++)
			phone.tilt(-17f, 0f, 0f);
		// A negative first value marks the opposite direction.
		assertTrue(arrows.get(0) < 0);
	}
}

/*
 * Checks launch without a TV setup. The main layout must be inflated with its view flipper, its
 * sensor view and the detecting dialog. With Wi-Fi off, the network page opens, and confirm sends
 * the Wi-Fi settings intent. A confirmed sensitivity must be stored, reach the live shaker and be
 * read by a new shake listener.
 */
package com.selnolix.sensortouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.ViewFlipper;

import java.util.Collections;

import org.junit.Test;

import phone.Phone;

public class LaunchTest extends PhoneTest {
	@Test
	public void launchInflatesMainAndShowsDetectingDialog() throws Exception {
		phone.start("MainActivity");
		MainActivity main = (MainActivity) phone.top();
		assertTrue(main.findViewById(R.id.viewFlipper) instanceof ViewFlipper);
		// The field must be the very view from the layout, not a copy.
		assertSame(main.sensor_view, main.findViewById(R.id.Myview));
		// The dialog's only text is the detecting message.
		assertEquals(Collections.singletonList("自动检测网络中.....！"), Phone.texts(phone.dialog().getWindow().getDecorView()));
	}

	@Test
	public void wifiOffOpensNetworkPage() throws Exception {
		phone.wifi(false);
		phone.start("MainActivity");
		assertTrue(phone.waitFor(() -> phone.top() instanceof SetNetActivity, 5000));
		// This discards earlier changes, so the settings intent is checked alone.
		phone.changes();
		phone.tap("btn_confirm", -1);
		assertTrue(phone.changes().contains(Settings.ACTION_WIFI_SETTINGS));
		// After the confirm click, the page finishes and main is on top again.
		assertTrue(phone.top() instanceof MainActivity);
	}

	@Test
	public void confirmedSensitivityIsStoredAndReadByNewShakeListener() throws Exception {
		phone.start("MainActivity");
		phone.key(KeyEvent.KEYCODE_BACK);
		phone.key(KeyEvent.KEYCODE_MENU);
		phone.tap("灵敏度", -1);
		// The bar sits somewhere inside the dialog's views, so it is searched for.
		seekBar(phone.dialog().getWindow().getDecorView()).setProgress(2);
		phone.dialogButton(true);
		MainActivity main = (MainActivity) phone.top();
		// The assertions expect progress 2 to be stored as "3" under the dialog's preference name
		// and key.
		assertEquals("3", main.getSharedPreferences("com.selnolix.IntelligentControl", 0).getString("tvSensor_sensitivity", null));
		assertEquals(3f, main.mShaker.sensitivity_radio, 0);
		// A listener built now must read the stored value.
		assertEquals(3f, new ShakeListener(main).sensitivity_radio, 0);
	}

	/**
	 * This is a depth-first search that returns the first SeekBar found, or null when the tree has
	 * none.
	 */
	private static SeekBar seekBar(View view) {
		if (view instanceof SeekBar)
			return (SeekBar) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			SeekBar found = seekBar(((ViewGroup) view).getChildAt(i));
			if (found != null)
				return found;
		}
		return null;
	}
}

/*
 * Network page: the confirm button opens the system Wi-Fi settings and closes this page, and the
 * cancel button only closes it.
 */
package com.selnolix.sensortouch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

/**
 * The network page: opens the phone's Wi-Fi settings, or only closes.
 */
public class SetNetActivity extends Activity implements View.OnClickListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.wifi_prompt_title);
		setContentView(R.layout.set_network);
		findViewById(R.id.btn_confirm).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any click that is not on confirm skips the settings intent.
		if (v.getId() == R.id.btn_confirm) {
			startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
		}
		// This runs for both buttons, so the page is gone when the user returns from the Wi-Fi
		// settings.
		finish();
	}
}

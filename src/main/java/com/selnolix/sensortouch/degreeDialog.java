/*
 * Sensitivity dialog: it reads the stored value, shows it on a ten-step bar that starts at
 * minDegree, and on confirm writes the chosen value back to the same preference. The live shaker's
 * value is updated too, when one exists.
 */
package com.selnolix.sensortouch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The sensitivity dialog: shows the stored sensitivity and stores the one the user confirms.
 */
public class degreeDialog extends AlertDialog {
	private static final String DB_NAME = "com.selnolix.IntelligentControl";
	private static final String DB_KEY = "tvSensor_sensitivity";
	/**
	 * The bar's max is one less than this, so it has exactly ten positions, 0 to 9.
	 */
	private static final int DEGREE_STEPS = 10;

	private SeekBar seek = null;
	private TextView valueText = null;

	/**
	 * minDegree is the lowest sensitivity offered; the bar gives it and the next nine values.
	 */
	public degreeDialog(final Activity act, final int minDegree) {
		super(act);
		final ShPfDB db = new ShPfDB(act);
		String stored = db.dbRead(DB_NAME, DB_KEY);
		// With nothing stored, the value starts at 1.
		float cur = (stored == null) ? 1 : Float.parseFloat(stored);

		LinearLayout layout = new LinearLayout(act);
		layout.setOrientation(LinearLayout.VERTICAL);
		valueText = new TextView(act);
		seek = new SeekBar(act);
		seek.setMax(DEGREE_STEPS - 1);
		seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				valueText.setText("当前灵敏度: " + (minDegree + progress));
			}
			public void onStartTrackingTouch(SeekBar bar) {
			}
			public void onStopTrackingTouch(SeekBar bar) {
			}
		});
		// The progress is the offset from minDegree, and it never goes below 0. For example,
		// stored "3" with minDegree 1 gives progress 2, and stored "0" gives 0. SeekBar clamps any
		// value above 9.
		seek.setProgress(Math.max(0, Math.round(cur) - minDegree));
		valueText.setText("当前灵敏度: " + (minDegree + seek.getProgress()));
		layout.addView(valueText);
		layout.addView(seek);
		setTitle("灵敏度");
		setView(layout);

		setButton(BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// This is the same offset read back, so progress 2 with minDegree 1 stores "3".
				int degree = minDegree + seek.getProgress();
				db.dbStore(DB_NAME, DB_KEY, String.valueOf(degree));
				// If no main activity or shaker exists, only the preference changes. A listener
				// created later reads that stored value, as LaunchTest checks.
				if (MainActivity.mainAct != null && MainActivity.mainAct.mShaker != null) {
					MainActivity.mainAct.mShaker.sensitivity_radio = degree;
				}
			}
		});
		// A null listener still lets the dialog dismiss itself, and nothing is stored.
		setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
	}
}

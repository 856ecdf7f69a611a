package com.selnolix.sensortouch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.hardware.SensorEvent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Shows the user what the phone senses: the fingers on the pad, a long press and the
 * accelerometer reading, drawn as plain shapes on the surface.
 */
public class sensorView extends SurfaceView {
	/**
	 * This is the last view built. The static notify methods draw on it and do nothing before one
	 * exists.
	 */
	private static sensorView curView = null;

	float[] touchPoints = new float[0];
	Point pressPoint = null;
	float[] sensorValues = new float[3];
	private Paint paint = new Paint();

	public sensorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		curView = this;
	}

	/**
	 * Keeps the fingers' positions; a lifted last finger clears them and the long press.
	 */
	public static void notifyTouchPoint(MotionEvent event) {
		if (curView == null)
			return;
		int action = event.getActionMasked();
		float[] points = new float[0];
		// Only an up or a cancel clears. ACTION_POINTER_UP still lists every pointer, including
		// the one being lifted.
		if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
			// Two floats per pointer, x then y, in pointer index order.
			points = new float[event.getPointerCount() * 2];
			for (int i = 0; i < event.getPointerCount(); i++) {
				points[2 * i] = event.getX(i);
				points[2 * i + 1] = event.getY(i);
			}
		} else {
			curView.pressPoint = null;
		}
		curView.touchPoints = points;
		curView.drawState();
	}

	public static void notifyLongPress(Point point) {
		if (curView == null)
			return;
		curView.pressPoint = point;
		curView.drawState();
	}

	public void onSensorChanged(SensorEvent event) {
		System.arraycopy(event.values, 0, sensorValues, 0, 3);
		drawState();
	}

	/**
	 * Synchronized so that one lock-and-post finishes before another starts. lockCanvas gives null
	 * while the surface does not exist, and then nothing is drawn.
	 */
	private synchronized void drawState() {
		SurfaceHolder holder = getHolder();
		Canvas canvas = holder.lockCanvas();
		if (canvas == null)
			return;
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		float cx = canvas.getWidth() / 2f;
		float cy = canvas.getHeight() / 2f;
		// The accelerometer: a dot moved from the centre by the x and y readings.
		paint.setColor(Color.YELLOW);
		// Each unit of reading moves the dot 10 px, with x mirrored. An x reading of 2 puts it 20
		// px left of centre.
		canvas.drawCircle(cx - sensorValues[0] * 10, cy + sensorValues[1] * 10, 12, paint);
		paint.setColor(Color.CYAN);
		for (int i = 0; i + 1 < touchPoints.length; i += 2) {
			canvas.drawCircle(touchPoints[i], touchPoints[i + 1], 30, paint);
		}
		// Read into a local so that the check and the draw use the same point.
		Point press = pressPoint;
		if (press != null) {
			paint.setColor(Color.RED);
			canvas.drawCircle(press.x, press.y, 45, paint);
		}
		holder.unlockCanvasAndPost(canvas);
	}
}

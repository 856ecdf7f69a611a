/*
 * The phone stand-in (the host). Robolectric plays the phone that runs the app; this class does the
 * phone's part and no more: it points the broadcast-address setting at 127.0.0.1, creates
 * DataService and hands its binder to bindService, creates the services that startService asks for
 * (Robolectric creates none), creates and shows the activities that the app starts, and passes the
 * user's touches, keys, taps, text and tilts to the app. Time passes only in settle(), where the
 * main looper runs in real time. PhoneSession reads these as commands from standard input.
 */
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selnolix.sensortouch.DataService;
import com.selnolix.sensortouch.MainActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

public class Phone {
	private static final String PKG = "com.selnolix.sensortouch";
	private static final long STEP_MS = 10;

	public final Application app;
	private final List<ActivityController<? extends Activity>> pages = new ArrayList<ActivityController<? extends Activity>>();
	private final Set<String> services = new HashSet<String>();
	private final StringBuilder changes = new StringBuilder();
	private int toastsSeen = 0;
	private Activity pageSeen = null;
	private Dialog dialogSeen = null;
	private long downTime = 0;

	public Phone() {
		System.setProperty("sensortouch.broadcast", "127.0.0.1");
		app = RuntimeEnvironment.getApplication();
		DataService data = Robolectric.buildService(DataService.class).create().get();
		services.add(DataService.class.getName());
		Intent bind = new Intent(app, DataService.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), data.onBind(bind));
	}

	/** The page on top, or null. */
	public Activity top() {
		return pages.isEmpty() ? null : pages.get(pages.size() - 1).get();
	}

	/** Opens the app's activity PAGE, as the launcher or am start would. */
	public void start(String page) throws ClassNotFoundException {
		startPage(new Intent().setClassName(app, PKG + "." + page));
		settle(0);
	}

	private void startPage(Intent intent) throws ClassNotFoundException {
		if (intent.getComponent() == null || !intent.getComponent().getClassName().startsWith(PKG)) {
			changes.append("page: (outside the app) ").append(intent.getAction()).append('\n');
			return;
		}
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// The covered page is only paused, never stopped, unlike Android, which stops an activity
		// once a new one hides it.
		if (!pages.isEmpty())
			pages.get(pages.size() - 1).pause();
		// Every start pushes a new page and intent flags and launch modes are ignored, whereas
		// Android honours them, reusing a single-top activity for one.
		ActivityController<? extends Activity> page = Robolectric.buildActivity(cls, intent);
		pages.add(page);
		page.setup();
	}

	/** Lets the app run for ms milliseconds: the main looper runs in real time. */
	public void settle(long ms) {
		long startReal = System.currentTimeMillis();
		long end = startReal + ms;
		long startClock = SystemClock.uptimeMillis();
		while (true) {
			long behind = startClock + (System.currentTimeMillis() - startReal) - SystemClock.uptimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, behind)));
			try {
				hostStep();
			} catch (ClassNotFoundException e) {
				changes.append("error: ").append(e).append('\n');
			}
			if (System.currentTimeMillis() >= end)
				break;
			try {
				Thread.sleep(STEP_MS);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Settles until cond holds, at most ms milliseconds; says whether it held. */
	public boolean waitFor(BooleanSupplier cond, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				return false;
			settle(50);
		}
		return true;
	}

	private void hostStep() throws ClassNotFoundException {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			String cls = intent.getComponent().getClassName();
			// A second startService for a class already created is dropped here, while Android
			// calls onStartCommand again on the running service.
			if (services.add(cls))
				Robolectric.buildService(Class.forName(cls).asSubclass(Service.class), intent).create().startCommand(0, 1);
		}
		while ((intent = shadowOf(app).getNextStartedActivity()) != null)
			startPage(intent);
		for (int i = pages.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> page = pages.get(i);
			if (!page.get().isFinishing())
				continue;
			boolean wasTop = i == pages.size() - 1;
			pages.remove(i);
			if (wasTop)
				page.pause();
			// The next page resumes only after this one is stopped and destroyed; Android resumes
			// it first and stops the finished one afterwards.
			page.stop().destroy();
			if (wasTop && !pages.isEmpty())
				pages.get(pages.size() - 1).resume();
		}
		noteChanges();
	}

	private void noteChanges() {
		if (ShadowToast.shownToastCount() != toastsSeen) {
			toastsSeen = ShadowToast.shownToastCount();
			changes.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		}
		if (top() != pageSeen) {
			pageSeen = top();
			changes.append("page: ").append(pageSeen == null ? "(none)" : pageSeen.getClass().getSimpleName()).append('\n');
		}
		Dialog dialog = dialog();
		if (dialog != null && dialog != dialogSeen) {
			changes.append("dialog: ").append(String.join(" / ", texts(dialog.getWindow().getDecorView()))).append('\n');
		}
		dialogSeen = dialog;
	}

	/** What changed since the last call: new toasts, the page on top, a dialog that opened. */
	public String changes() {
		String s = changes.toString();
		changes.setLength(0);
		return s;
	}

	/** The dialog showing on top, or null. */
	public Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing())
				return shown.get(i);
		}
		return null;
	}

	/** The popup window showing over the page on top, or null. */
	public PopupWindow popup() {
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		return popup != null && popup.isShowing() && popup.getContentView().getContext() == top() ? popup : null;
	}

	/** The texts that a view and its children show. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE)
			return out;
		if (view instanceof TextView) {
			String text = ((TextView) view).getText().toString().trim();
			if (!text.isEmpty())
				out.add(text);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
		}
		return out;
	}

	/**
	 * ACTION is a MotionEvent action; one x, y pair a finger, in screen pixels. A showing dialog takes
	 * the touch, at its place(), where screen() draws it: centred over the page.
	 */
	public void touch(int action, float... xy) {
		int fingers = xy.length / 2;
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN)
			downTime = now;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[fingers];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
		for (int i = 0; i < fingers; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP)
			action |= (fingers - 1) << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		MotionEvent event = MotionEvent.obtain(downTime, now, action, fingers, props, coords, 0, 0, 1, 1, 0, 0,
				InputDevice.SOURCE_TOUCHSCREEN, 0);
		View page = top().getWindow().getDecorView();
		Dialog dialog = dialog();
		if (dialog == null)
			page.dispatchTouchEvent(event);
		else {
			PointF at = place(dialog.getWindow().getDecorView(), page.getWidth(), page.getHeight(), true);
			event.offsetLocation(-at.x, -at.y);
			dialog.dispatchTouchEvent(event);
		}
		event.recycle(); // as a device's input pipeline does after dispatch
		settle(0);
	}

	/** Presses and releases a key, each on the window that has the focus then: a dialog, or the page. */
	public void key(int code) {
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, code);
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, code);
		for (KeyEvent event : new KeyEvent[] { down, up }) {
			Dialog dialog = dialog();
			if (dialog != null)
				dialog.dispatchKeyEvent(event);
			else
				top().dispatchKeyEvent(event);
		}
		settle(0);
	}

	/**
	 * The view with that R.id name on the popup, the dialog or the page; a control with no id is
	 * found by the word it shows.
	 */
	public View find(String id) {
		List<View> roots = new ArrayList<View>();
		PopupWindow popup = popup();
		Dialog dialog = dialog();
		if (popup != null)
			roots.add(popup.getContentView());
		if (dialog != null)
			roots.add(dialog.getWindow().getDecorView());
		roots.add(top().getWindow().getDecorView());
		for (View root : roots) {
			View view = find(root, id);
			if (view != null)
				return view;
		}
		throw new IllegalArgumentException("no view " + id + " here");
	}

	private static View find(View view, String id) {
		if (view.getId() == View.NO_ID && view instanceof ViewGroup && texts(view).equals(Collections.singletonList(id)))
			return view;
		try {
			if (view.getId() > 0 && view.getResources().getResourceEntryName(view.getId()).equals(id))
				return view;
		} catch (Resources.NotFoundException e) {
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), id);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** Taps the view; with item >= 0, item N of that list. */
	public void tap(String id, int item) {
		View view = find(id);
		if (item >= 0) {
			AdapterView<?> list = (AdapterView<?>) view;
			// The click gets a freshly built item view, not the child shown on screen that a real
			// tap would hit.
			list.performItemClick(list.getAdapter().getView(item, null, list), item, list.getItemIdAtPosition(item));
		} else if (view.isClickable()) {
			view.performClick();
		} else {
			long now = SystemClock.uptimeMillis();
			float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
			MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
			MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
			view.dispatchTouchEvent(down);
			view.dispatchTouchEvent(up);
		}
		settle(0);
	}

	public void type(String id, String text) {
		((TextView) find(id)).setText(text);
		settle(0);
	}

	/** Presses the showing dialog's positive (yes) or negative button. */
	public void dialogButton(boolean yes) {
		((AlertDialog) dialog()).getButton(yes ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
		settle(0);
	}

	/** One accelerometer reading (m/s²) to the app's sensor listeners. */
	public void tilt(float x, float y, float z) {
		SensorManager manager = (SensorManager) MainActivity.mainAct.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
				.setValues(new float[] { x, y, z }).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
		settle(0);
	}

	public void wifi(boolean on) {
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(on);
		settle(0);
	}

	/** The user leaves the app: the pages are stopped. */
	public void home() {
		pages.get(pages.size() - 1).pause();
		for (int i = pages.size() - 1; i >= 0; i--)
			pages.get(i).stop();
		settle(0);
	}

	/** The user comes back: the pages are started again. */
	public void open() {
		// Every page is restarted, also those under the top; Android restarts only the one that
		// comes into view.
		for (ActivityController<? extends Activity> page : pages)
			page.restart();
		pages.get(pages.size() - 1).resume();
		settle(0);
	}

	/** Describes the page on top, its dialog and popup; with file, saves a screenshot there. */
	public String screen(String file) throws IOException {
		StringBuilder s = new StringBuilder();
		View root = top().getWindow().getDecorView();
		s.append("page: ").append(top().getClass().getSimpleName()).append(' ').append(texts(root)).append('\n');
		View popup = popup() == null ? null : popup().getContentView();
		View dialog = dialog() == null ? null : dialog().getWindow().getDecorView();
		if (popup != null)
			s.append("popup: ").append(texts(popup)).append('\n');
		if (dialog != null)
			s.append("dialog: ").append(texts(dialog)).append('\n');
		if (file != null) {
			Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(shot);
			root.draw(canvas);
			if (popup != null)
				drawOver(canvas, popup, root.getWidth(), root.getHeight(), false);
			if (dialog != null)
				drawOver(canvas, dialog, root.getWidth(), root.getHeight(), true);
			try (FileOutputStream out = new FileOutputStream(file)) {
				shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			s.append("saved ").append(file).append('\n');
		}
		return s.toString();
	}

	/**
	 * Where a window's view stands over the page, laid out first if it never was: a popup at the
	 * bottom, a dialog in the middle.
	 */
	private static PointF place(View view, int width, int height, boolean centre) {
		if (view.getWidth() == 0) {
			view.measure(View.MeasureSpec.makeMeasureSpec(width, centre ? View.MeasureSpec.AT_MOST : View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		}
		return new PointF(centre ? (width - view.getWidth()) / 2f : 0, centre ? (height - view.getHeight()) / 2f : height - view.getHeight());
	}

	/** Draws a window's view over the page, at its place(). */
	private static void drawOver(Canvas canvas, View view, int width, int height, boolean centre) {
		PointF at = place(view, width, height, centre);
		canvas.save();
		canvas.translate(at.x, at.y);
		view.draw(canvas);
		canvas.restore();
	}
}

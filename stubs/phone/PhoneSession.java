/*
 * The phone stand-in's start: launches the app's MainActivity on the Robolectric phone (Phone), then
 * reads commands from standard input, one a line ('#' starts a comment), until the input ends, and
 * after each prints what changed. Run it with stubs/phone/run (see README.md).
 */
package phone;

import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneSession {
	private static final long SETTLE_MS = 20;

	@Test
	public void session() throws Exception {
		Phone phone = new Phone();
		phone.start("MainActivity");
		System.out.print(phone.changes());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			if (line.indexOf('#') >= 0)
				line = line.substring(0, line.indexOf('#'));
			String[] word = line.trim().split("\\s+");
			if (word[0].isEmpty())
				continue;
			System.out.println("> " + line.trim());
			try {
				String said = command(phone, word);
				phone.settle(SETTLE_MS);
				System.out.print(said);
			} catch (Exception e) {
				System.out.println("error: " + e);
			}
			System.out.print(phone.changes());
			System.out.flush();
		}
	}

	private static String command(Phone phone, String[] word) throws Exception {
		switch (word[0]) {
		case "wait":
			phone.settle(Long.parseLong(word[1]));
			break;
		case "touch":
			float[] xy = new float[word.length - 2];
			for (int i = 0; i < xy.length; i++)
				xy[i] = Float.parseFloat(word[i + 2]);
			int action = Arrays.asList("down", "up", "move", "cancel", "outside", "pointer_down", "pointer_up").indexOf(word[1]);
			// Cancel and outside are refused, though Android delivers both; the list's order
			// matches MotionEvent's action codes 0 to 6.
			if (action < 0 || action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_OUTSIDE)
				throw new IllegalArgumentException("touch ACTION is down, move, up, pointer_down or pointer_up");
			phone.touch(action, xy);
			break;
		case "key":
			phone.key(word[1].equals("menu") ? KeyEvent.KEYCODE_MENU : KeyEvent.KEYCODE_BACK);
			break;
		case "tap":
			phone.tap(word[1], word.length > 2 ? Integer.parseInt(word[2]) : -1);
			break;
		case "type":
			phone.type(word[1], word.length > 2 ? word[2] : "");
			break;
		case "dialog":
			phone.dialogButton(word[1].equals("yes"));
			break;
		case "tilt":
			phone.tilt(Float.parseFloat(word[1]), Float.parseFloat(word[2]), Float.parseFloat(word[3]));
			break;
		case "wifi":
			phone.wifi(word[1].equals("on"));
			break;
		case "home":
			phone.home();
			break;
		case "open":
			phone.open();
			break;
		case "start":
			phone.start(word[1]);
			break;
		case "screen":
			return phone.screen(word.length > 1 ? word[1] : null);
		default:
			throw new IllegalArgumentException("unknown command " + word[0]);
		}
		return "";
	}

	public static void main(String[] args) {
		Result result = new JUnitCore().run(PhoneSession.class);
		for (Failure failure : result.getFailures())
			System.out.println("error: " + failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}

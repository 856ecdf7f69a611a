/*
 * Part of the phone stand-in (the host): SystemClock.sleep really sleeps, as on a device, and on
 * the main thread also moves Robolectric's clock on by the same time.
 */
package phone;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

@Implements(SystemClock.class)
public class RealSleep extends ShadowPausedSystemClock {
	@Implementation
	protected static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// An interrupt cuts this sleep short; Android's sleeps the full time.
			Thread.currentThread().interrupt();
		}
		if (Looper.myLooper() == Looper.getMainLooper())
			ShadowPausedSystemClock.sleep(ms);
	}
}

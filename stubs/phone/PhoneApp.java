/*
 * Part of the phone stand-in (the host): the app's own application class, but for onTerminate.
 * Robolectric calls onTerminate after each run, and MultiScreenApplication's System.exit(0) there
 * would end the host's JVM.
 */
package phone;

import com.selnolix.sensortouch.MultiScreenApplication;

public class PhoneApp extends MultiScreenApplication {
	@Override
	public void onTerminate() {
	}
}

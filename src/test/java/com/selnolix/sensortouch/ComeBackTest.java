/*
 * Checks connection lifecycle. Leaving the app for the home screen stops MainActivity and drops
 * its TV connection. Reopening the app sends the same packet type that launchConnected waits for
 * and connects again. Destroying MainActivity must also end its long-press polling thread within
 * two seconds.
 */
package com.selnolix.sensortouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Leaving the app closes the connection; coming back reconnects to the saved IP. */
public class ComeBackTest extends PhoneTest {
	@Test
	public void leavingClosesConnectionAndComingBackReconnects() throws Exception {
		AtomicInteger stopped = new AtomicInteger();
		// The callbacks count stops of MainActivity only, so other pages' stops do not disturb the
		// count of exactly one.
		phone.app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityStopped(Activity a) { if (a instanceof MainActivity) stopped.incrementAndGet(); }
			public void onActivityCreated(Activity a, Bundle b) { }
			public void onActivityStarted(Activity a) { }
			public void onActivityResumed(Activity a) { }
			public void onActivityPaused(Activity a) { }
			public void onActivitySaveInstanceState(Activity a, Bundle b) { }
			public void onActivityDestroyed(Activity a) { }
		});
		launchConnected("TV@127.0.0.1");
		phone.home();
		assertEquals(1, stopped.get());
		// The connection may close some time after onStop, so the test polls for up to 5 s.
		assertTrue(phone.waitFor(() -> tv.connections("127.0.0.1") == 0, 5000));
		phone.open();
		// Reopening must send a new packet of the type seen after the first connect.
		assertNotNull(packet(4177));
		assertTrue(phone.waitFor(() -> tv.connections("127.0.0.1") == 1, 5000));
	}

	@Test
	public void destroyedMainActivityEndsItsPollingThread() throws Exception {
		// setup() drives the activity through create, start and resume.
		ActivityController<MainActivity> page = Robolectric.buildActivity(MainActivity.class).setup();
		// The thread is a private field, so it is read by reflection.
		Thread polling = ReflectionHelpers.getField(page.get(), "longPressThread");
		assertTrue(polling.isAlive());
		page.pause().stop().destroy();
		// join gives the thread up to 2 s to notice the destroy and return.
		polling.join(2000);
		assertFalse(polling.isAlive());
	}
}

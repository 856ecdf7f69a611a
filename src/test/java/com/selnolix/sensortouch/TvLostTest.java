package com.selnolix.sensortouch;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import process.thread.BroadThread;

/** When the TV goes away, the app clears its device list and searches again. */
public class TvLostTest extends PhoneTest {
	@Test
	public void tvGoingAwayClearsListAndShowsConnectingDialog() throws Exception {
		launchConnected("TV@127.0.0.1");
		// On a first-run search race the dialog may have shown already: only a new showing counts.
		int shown = ShadowDialog.getShownDialogs().size();
		tv.close();
		assertTrue(phone.waitFor(() -> dialogShown(shown, "正在连接网络......."), 20000));
		// Losing the TV empties both the broadcast map and the app's device list.
		assertTrue(BroadThread.connMap.isEmpty());
		assertTrue(((MultiScreenApplication) phone.app).m_devList.isEmpty());
	}
}

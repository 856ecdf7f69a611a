/*
 * With a single TV answering, launch must show the auto-connect toast for its IP and hold exactly
 * one connection.
 */
package com.selnolix.sensortouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Launch finds the only TV and connects to it. */
public class LaunchConnectTest extends PhoneTest {
	@Test
	public void launchFindsOnlyTvAndConnects() throws Exception {
		launchConnected("TV@127.0.0.1");
		// The toast names the only IP found.
		assertTrue(ShadowToast.showedToast("当前IP只搜索到:127.0.0.1 开启自动连接。"));
		assertEquals(1, tv.connections("127.0.0.1"));
	}
}

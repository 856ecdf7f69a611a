package com.selnolix.sensortouch;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** J1: launch finds the only TV and connects to it. */
public class LaunchConnectTest extends PhoneTest {
	@Test
	public void launchFindsOnlyTvAndConnects() throws Exception {
		launchConnected("TV@127.0.0.1");
		assertEquals(1, tv.connections("127.0.0.1"));
	}
}

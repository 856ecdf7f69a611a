package com.selnolix.sensortouch;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J11: leaving the app closes the connection; coming back reconnects to the saved IP. */
public class ComeBackTest extends PhoneTest {
	@Test
	public void leavingClosesConnectionAndComingBackReconnects() throws Exception {
		launchConnected("TV@127.0.0.1");
		phone.home();
		assertTrue(phone.waitFor(() -> tv.connections("127.0.0.1") == 0, 5000));
		phone.open();
		assertNotNull(packet(4177));
		assertTrue(phone.waitFor(() -> tv.connections("127.0.0.1") == 1, 5000));
	}
}

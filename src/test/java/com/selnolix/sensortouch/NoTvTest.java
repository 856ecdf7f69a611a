package com.selnolix.sensortouch;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** When no TV answers, the network page opens. */
public class NoTvTest extends PhoneTest {
	@Test
	public void noTvAnsweringOpensNetworkPage() throws Exception {
		phone.start("MainActivity");
		// A search with no reply takes a while, so the wait allows 15 s.
		assertTrue(phone.waitFor(() -> phone.top() instanceof SetNetActivity, 15000));
	}
}

package com.selnolix.sensortouch;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import tv.TvStandIn;

/** The no-connect page searches again: the network page when no TV answers, else the device list. */
public class NoConnectPageTest extends PhoneTest {
	@Test
	public void searchAgainOpensNetworkPageThenDeviceList() throws Exception {
		phone.start("NoConnectActivity");
		phone.tap("btn_confirm", -1);
		// With no TV answering, searching again leads to the network page.
		assertTrue(phone.waitFor(() -> phone.top() instanceof SetNetActivity, 10000));
		phone.tap("btn_cancel", -1);

		// Now a TV answers, so the same search opens the device list.
		tv = new TvStandIn("TV@127.0.0.1");
		phone.start("NoConnectActivity");
		phone.tap("btn_confirm", -1);
		assertTrue(phone.waitFor(() -> phone.top() instanceof DeviceActivity, 10000));
	}
}

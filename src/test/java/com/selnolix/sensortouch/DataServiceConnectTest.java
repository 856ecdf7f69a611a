package com.selnolix.sensortouch;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import tv.TvStandIn;

/** The connection order travels through DataHelper's Parcel to the bound DataService. */
public class DataServiceConnectTest extends PhoneTest {
	@Test
	public void buildConnThroughDataHelperConnectsAndRefusedAddressDoesNot() throws Exception {
		phone.start("NoConnectActivity");
		DataHelper helper = new DataHelper(phone.top());
		// This lets the helper's service binding settle before data is sent.
		phone.settle(100);
		// Data sent before any connection: the service tries to connect and reports the failure.
		DataSR.toDirectSend(helper, new byte[] { 0, 2, 1, 3, 0, 3 });
		assertTrue(shadowOf(phone.app).getBroadcastIntents().stream()
				.anyMatch(i -> "CONNECT EXCEPTION@按键数据发送失败,请检查网络!".equals(i.getStringExtra("Ack"))));

		// From here on a TV listens at 127.0.0.1.
		tv = new TvStandIn("TV@127.0.0.1");
		helper.SendDataToService(order("127.0.0.1"));
		// The static client may still be null or connecting, so all three conditions are polled
		// together.
		assertTrue(phone.waitFor(() -> MultiScreenApplication.m_tcpClient != null
				&& MultiScreenApplication.m_tcpClient.isConnSuccess && tv.connections("127.0.0.1") == 1, 5000));

		TcpMod connected = MultiScreenApplication.m_tcpClient;
		phone.settle(1000);
		helper.SendDataToService(order("127.0.0.9"));
		assertTrue(phone.waitFor(() -> !connected.isConnSuccess && tv.connections("127.0.0.1") == 0, 5000));
		// Waiting 1.5 s ensures the current client has not connected to anything late.
		phone.settle(1500);
		assertFalse(MultiScreenApplication.m_tcpClient.isConnSuccess);
	}

	/**
	 * Builds a message of connection type that carries only the IP.
	 */
	private static MsgDef.MsgInner order(String ip) {
		MsgDef.MsgInner msg = new MsgDef.MsgInner();
		msg.setConnType();
		msg.SetData(ip);
		return msg;
	}
}

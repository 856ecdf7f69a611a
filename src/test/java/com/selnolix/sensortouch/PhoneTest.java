package com.selnolix.sensortouch;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import java.nio.ByteBuffer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import phone.Phone;
import tv.TvStandIn;

/**
 * Runs the app on the phone stand-in, with the TV stand-in as its peer. Each test class runs in a
 * JVM of its own (the app keeps its state in static fields, as a process would).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class PhoneTest {
	protected Phone phone;
	protected TvStandIn tv;

	@Before
	public void setUpPhone() {
		phone = new Phone();
	}

	@After
	public void tearDown() {
		// Ends the link and closes the TV after each test, so no connection carries into the next
		// test.
		if (MultiScreenApplication.m_tcpClient != null)
			MultiScreenApplication.m_tcpClient.stopConn();
		if (tv != null)
			tv.close();
	}

	/**
	 * Starts the TVs and launches the app until it has connected to the one at 127.0.0.1. The app's
	 * two first searches run at once and can race: then it shows the device list, where the user
	 * picks the TV, or the network page, which the user closes before touching the pad to search again.
	 */
	protected void launchConnected(String... tvs) throws Exception {
		tv = new TvStandIn(tvs);
		phone.start("MainActivity");
		// Waits for any of three end states; the branch below moves the last two on to a
		// connection.
		assertTrue(phone.waitFor(() -> connected() || phone.top() instanceof DeviceActivity || phone.top() instanceof SetNetActivity, 20000));
		if (phone.top() instanceof DeviceActivity) {
			phone.tap("tv_list", 0);
		} else if (phone.top() instanceof SetNetActivity) {
			phone.tap("btn_cancel", -1);
			// A tap on the pad without a link starts a new search.
			phone.touch(MotionEvent.ACTION_DOWN, 100, 200);
			phone.touch(MotionEvent.ACTION_UP, 100, 200);
		}
		assertTrue(phone.waitFor(this::connected, 20000));
		// Every connect sends a 4177 packet. It is taken here so that the tests look only at later
		// packets.
		assertNotNull(packet(4177));
	}

	private boolean connected() {
		return ShadowToast.showedToast("连接建立: 127.0.0.1");
	}

	/** The next packet of that type that a TV gets within 5 s, or null. */
	protected byte[] packet(int type) throws InterruptedException {
		return packet(null, type);
	}

	/**
	 * The next packet of that type (any, if negative) that the TV at ip (any, if null) gets within
	 * 5 s, or null.
	 */
	protected byte[] packet(String ip, int type) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) {
			// Packets of another type or from another TV are taken off the queue and lost, so
			// later calls never see them.
			Object[] got = tv.received.poll();
			if (got == null)
				phone.settle(50);
			if (got != null && (type < 0 || type((byte[]) got[1]) == type) && (ip == null || ip.equals(got[0])))
				return (byte[]) got[1];
		}
		return null;
	}

	/** Whether a dialog showing that text has been shown. */
	protected static boolean dialogShown(String text) {
		return dialogShown(0, text);
	}

	/** Whether a dialog showing that text has been shown since the first `from` showings. */
	protected static boolean dialogShown(int from, String text) {
		// skip(from) ignores the dialogs shown before the caller counted them.
		return ShadowDialog.getShownDialogs().stream().skip(from).anyMatch(d -> Phone.texts(d.getWindow().getDecorView()).contains(text));
	}

	static int type(byte[] packet) {
		// The type is the unsigned big-endian short at byte 2, after the 2-byte length.
		return ByteBuffer.wrap(packet).getShort(2) & 0xFFFF;
	}

	/** The big-endian short of the body at offset. */
	static short bodyShort(byte[] packet, int offset) {
		// The body starts at byte 4, after the length and the type.
		return ByteBuffer.wrap(packet).getShort(4 + offset);
	}
}

/*
 * Checks the transport over a local socket. A connected peer that sends nothing must leave
 * ReadData at 0. After TransitMod starts, a packet put into the send thread's first receive queue
 * must be taken off it within 3 s while the queue is polled.
 */
package net.solvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import process.module.TransitMod;
import process.thread.TcpSndThread;

/** A quiet peer keeps the link alive; TransitMod hands on what the link received. */
@RunWith(RobolectricTestRunner.class)
public class TransportTest {
	@Test
	public void quietLinkStaysAlive() throws Exception {
		// Port 0 gives a free port, and try-with-resources closes the server.
		try (ServerSocket server = new ServerSocket(0)) {
			TcpService ts = new TcpService();
			assertTrue(ts.createConnect("127.0.0.1", server.getLocalPort()));
			Socket peer = server.accept();
			// The peer writes nothing, so there is nothing to read.
			assertEquals(0, ts.ReadData());
			ts.closeConnect();
			peer.close();
		}
	}

	@Test
	public void transitModDispatchesTheQueueTheSendThreadLeft() throws Exception {
		try (ServerSocket server = new ServerSocket(0)) {
			// The anonymous subclass exposes the inherited field st for the checks below.
			var mod = new TransitMod() {
				TcpSndThread thread() {
					return st;
				}
			};
			assertTrue(mod.start("127.0.0.1", server.getLocalPort()));
			TcpSndThread thread = mod.thread();
			// A four-byte packet is placed straight into the first receive queue.
			thread.recv_que[0].add(new byte[] { 0, 0, 0x10, 0 });
			long end = System.currentTimeMillis() + 3000;
			// The queue is polled every 20 ms for up to 3 s until it empties.
			while (!thread.recv_que[0].isEmpty() && System.currentTimeMillis() < end) {
				thread.getCanWriteQueueId();
				Thread.sleep(20);
			}
			assertTrue(thread.recv_que[0].isEmpty());
			mod.stop();
		}
	}
}

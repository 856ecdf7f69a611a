/*
 * Checks packet byte layouts directly. The length field at the head of each formatted packet must
 * equal the packet size minus the header. The ack check must accept a buffer of several ack
 * headers and reject other headers. A download name longer than its field must be cut to the
 * field's width.
 */
package app.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;

import org.junit.Test;

/** Packet layouts: the header's length counts the body that is sent; the ack check reads each header's type. */
public class PacketsTest {
	@Test
	public void headerLengthCountsTheBody() throws Exception {
		ATouchPacket touch = new ATouchPacket((short) 1, (short) 100, (short) 200);
		byte[] buf = new byte[touch.SizeOf()];
		touch.Format(buf);
		// The body length is the whole size minus the header.
		assertEquals(touch.SizeOf() - NetHeader.SizeOf(), length(buf));

		KeysPacket keys = new KeysPacket();
		keys.SetData((short) 1);
		keys.SetData((short) 2);
		// After clearData only the entry 3 remains, so SizeOf and Format must agree on the shorter
		// body.
		keys.clearData();
		keys.SetData((short) 3);
		buf = new byte[keys.SizeOf()];
		keys.Format(buf);
		assertEquals(keys.SizeOf() - NetHeader.SizeOf(), length(buf));
	}

	@Test
	public void onlyHeadersOfTypeAckAreAnAck() {
		// Two ack headers are placed back to back, and the check is given the whole buffer length.
		byte[] acks = new byte[2 * AlivePacketAck.SizeOf()];
		new AlivePacketAck().head.Format(acks, 0);
		new AlivePacketAck().head.Format(acks, AlivePacketAck.SizeOf());
		assertTrue(AlivePacketAck.IsAckPacket(acks, acks.length));

		byte[] alive = new byte[NetHeader.SizeOf()];
		new NetHeader((short) 0, (short) 4096).Format(alive, 0);
		// A header with these values must not count as an ack.
		assertFalse(AlivePacketAck.IsAckPacket(alive, alive.length));
	}

	@Test
	public void downloadNameLongerThanItsFieldIsCut() {
		// The name field here is four bytes wide.
		DwonloadFile file = new DwonloadFile(4);
		file.SetData(10, "movie.mp4");
		byte[] buf = new byte[file.SizeOf()];
		file.Format(buf);
		// The name starts four bytes into the body, so of the nine characters only the first four
		// remain.
		assertEquals("movi", new String(buf, NetHeader.SizeOf() + 4, 4));
	}

	private static int length(byte[] packet) {
		// This reads the first two bytes as a big-endian signed short, ByteBuffer's default order.
		return ByteBuffer.wrap(packet).getShort(0);
	}
}

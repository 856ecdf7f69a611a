/*
 * Packs a touch action and one or two points as five shorts after a NetHeader built with 10 and
 * 1025. Each constructor records in event_size how many points it received. Format writes action,
 * x1 and y1 at header offsets +0, +2 and +4, and writes x2 and y2 at +6 and +8 only when there are
 * two points. SizeOf and Printf always cover the full 10-byte body.
 */
package app.protocol;

import java.io.UnsupportedEncodingException;

public class ATouchPacket
{
	public short			event_size	= 0;
	public short			x1			= 0;
	public short			y1			= 0;
	public short			x2			= 0;
	public short			y2			= 0;
	public short			action		= 0;
	public NetHeader		head;

	private BaseProtocol	protocol	= BaseProtocol.getBaseProtocolHandle();

	public ATouchPacket(short cmd, short ax1, short ay1)
	{
		head = new NetHeader((short)(5 * 2), (short)1025);
		action = cmd;
		x1 = ax1;
		y1 = ay1;

		event_size = 1;
	}

	public ATouchPacket(short cmd, short ax1, short ay1, short bx2, short by2)
	{
		head = new NetHeader((short)(5 * 2), (short)1025);
		action = cmd;
		x1 = ax1;
		y1 = ay1;
		x2 = bx2;
		y2 = by2;

		event_size = 2;
	}

	public void Format(byte[] buffer) throws UnsupportedEncodingException
	{
		head.Format(buffer, 0);

		protocol.shortToByte(action, buffer, NetHeader.SizeOf());
		protocol.shortToByte(x1, buffer, NetHeader.SizeOf() + 2);
		protocol.shortToByte(y1, buffer, NetHeader.SizeOf() + 4);

		// With one point, the bytes at header + 6 to + 9 are not written and keep whatever the
		// caller's buffer held; a zero-filled buffer yields x2 = y2 = 0.
		if(event_size > 1)
		{
			protocol.shortToByte(x2, buffer, NetHeader.SizeOf() + 6);
			protocol.shortToByte(y2, buffer, NetHeader.SizeOf() + 8);
		}
	}

	public int SizeOf()
	{
		return (5 * 2) + NetHeader.SizeOf();
	}

	public String Printf(byte[]src)
	{
		String l_head = head.Printf(src);

		byte[] t1 = new byte[3];
		System.arraycopy(src, NetHeader.SizeOf(), t1, 0, 2);
		t1[2] = 0;
		String s1 = new String(protocol.byteToShort(t1) + ",");

		byte[] t2 = new byte[3];
		System.arraycopy(src, NetHeader.SizeOf() + 2, t2, 0, 2);
		t2[2] = 0;
		String s2 = new String(protocol.byteToShort(t2) + ",");

		byte[] t3 = new byte[3];
		System.arraycopy(src, NetHeader.SizeOf() + 4, t3, 0, 2);
		t3[2] = 0;
		String s3 = new String(protocol.byteToShort(t3) + ",");

		byte[] t4 = new byte[3];
		System.arraycopy(src, NetHeader.SizeOf() + 6, t4, 0, 2);
		t4[2] = 0;
		String s4 = new String(protocol.byteToShort(t4) + ",");

		byte[] t5 = new byte[3];
		System.arraycopy(src, NetHeader.SizeOf() + 8, t5, 0, 2);
		t5[2] = 0;
		// The fifth value, y2, ends the string without a trailing comma.
		String s5 = new String(protocol.byteToShort(t5) + "");

		return l_head + s1 + s2 + s3 + s4 + s5;
	}
}

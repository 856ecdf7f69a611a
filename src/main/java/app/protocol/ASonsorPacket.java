/*
 * Packs four shorts, type followed by x, y and z, into an 8-byte body after a NetHeader built with
 * 8 and 4107. The constructor sets all four, and Format writes them at header offsets +0, +2, +4
 * and +6 through BaseProtocol.shortToByte. Printf reads the same offsets back, following each
 * value with a comma.
 */
package app.protocol;

import java.io.UnsupportedEncodingException;

public class ASonsorPacket
{
	private BaseProtocol	protocol	= BaseProtocol.getBaseProtocolHandle();
	public NetHeader		head		= new NetHeader((short)8, (short)4107);
	public short type = 0;
	public short x = 0;
	public short y = 0;
	public short z = 0;

	public ASonsorPacket(short cmd,short x1,short y1,short z1)
	{
		type = cmd;
		x = x1;
		y = y1;
		z = z1;
	}

	/**
	 * buffer must hold at least SizeOf() bytes, the header plus 8; when BaseProtocol.cpuType is
	 * false, x = 258 is written as byte 0x01 followed by 0x02.
	 */
	public void Format(byte[] buffer) throws UnsupportedEncodingException
	{
		head.Format(buffer, 0);
		protocol.shortToByte(type, buffer, NetHeader.SizeOf());
		protocol.shortToByte(x, buffer, NetHeader.SizeOf() + 2);
		protocol.shortToByte(y, buffer, NetHeader.SizeOf() + 4);
		protocol.shortToByte(z, buffer, NetHeader.SizeOf() + 6);
	}

	public int SizeOf()
	{
		return NetHeader.SizeOf() + 8;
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

		return l_head + s1 + s2 + s3 + s4;
	}
}

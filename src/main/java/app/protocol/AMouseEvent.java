/*
 * Packs a mouse action byte and the three shorts x, y and w into a 7-byte body after a NetHeader
 * built with 7 and 4100. SetData fills the fields, Format lays them out at header offsets +0, +1,
 * +3 and +5, and Printf reads the same offsets back into a comma-separated string.
 */
package app.protocol;

import util.log.Logger;

public class AMouseEvent
{
	private static final Logger logger = Logger.getLogger();
	private BaseProtocol		Protocol	= BaseProtocol.getBaseProtocolHandle();
	public NetHeader			head		= new NetHeader((short)(1 + 2 + 2 + 2), (short)4100);
	public byte					mouse_act	= 0;
	public short				x			= 0;
	public short				y			= 0;
	public short				w			= 0;

	public void SetData(byte act, short _x, short _y,short _w)
	{
		mouse_act = act;
		x = _x;
		y = _y;
		w = _w;
	}

	public void Format(byte[] buffer)
	{
		head.Format(buffer, 0);
		buffer[NetHeader.SizeOf() + 0] = mouse_act;
		Protocol.shortToByte(x, buffer, NetHeader.SizeOf() + 1);
		Protocol.shortToByte(y, buffer, NetHeader.SizeOf() + 3);
		Protocol.shortToByte(w, buffer, NetHeader.SizeOf() + 5);
	}

	public static int SizeOf()
	{
		return NetHeader.SizeOf() + 1 + 2 + 2 + 2;
	}

	public String Printf(byte[]src)
	{
		String l_head = head.Printf(src);

		// One 5-byte scratch buffer is reused for every field; byteToShort reads only its first
		// two bytes, so stale bytes behind them do not matter.
		byte[] t = new byte[5];
		System.arraycopy(src, NetHeader.SizeOf(), t, 0, 1);
		t[1] = 0;
		// t[0] is printed as a signed byte, so an action of 200 prints as -56.
		String s0 = new String(t[0] + ",");

		System.arraycopy(src, NetHeader.SizeOf() + 1, t, 0, 2);
		t[2] = 0;
		String s1 = new String(Short.toString(Protocol.byteToShort(t)) + ",");

		System.arraycopy(src, NetHeader.SizeOf() + 3, t, 0, 2);
		t[2] = 0;
		String s2 = new String(Short.toString(Protocol.byteToShort(t)) + ",");
		
		System.arraycopy(src, NetHeader.SizeOf() + 5, t, 0, 2);
		t[2] = 0;
		String s3 = new String(Short.toString(Protocol.byteToShort(t)) + ",");

		return l_head + s0 + s1 + s2 + s3;
	}
}

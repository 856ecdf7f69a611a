/*
 * Sends a single int keycode after a NetHeader built with 4 and 4097. Format writes the header and
 * then the four keycode bytes through BaseProtocol.intToByte, in the byte order BaseProtocol
 * selects, and Printf reads those four bytes back with byteToInt.
 */
package app.protocol;

import util.log.Logger;

public class AKeyPacket
{
	private BaseProtocol	protocol	= BaseProtocol.getBaseProtocolHandle();
	private static final Logger logger = Logger.getLogger();
	public NetHeader		head		= new NetHeader((short)4, (short)4097);
	public int				keycode		= 0;

	public void SetData(int _key)
	{
		keycode = _key;
	}

	public void Format(byte[] buffer)
	{
		head.Format(buffer, 0);
		protocol.intToByte(keycode, buffer, NetHeader.SizeOf());
	}

	public int SizeOf()
	{
		return 4 + NetHeader.SizeOf();
	}

	public String Printf(byte[]src)
	{
		String l_head = head.Printf(src);

		byte[] t1 = new byte[5];
		System.arraycopy(src, NetHeader.SizeOf(), t1, 0, 4);
		t1[4] = 0;
		String s1 = Integer.toString(protocol.byteToInt(t1));

		return l_head + s1 + ",";
	}
}

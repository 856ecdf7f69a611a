/*
 * Same layout as AKeyPacket, but with header values 4 and 10000: one int keycode follows the
 * NetHeader. BaseProtocol.intToByte writes it, and Printf reads it back with byteToInt and ends
 * the value with a comma.
 */
package app.protocol;

import util.log.Logger;

public class ATestPacket
{
	private BaseProtocol	protocol	= BaseProtocol.getBaseProtocolHandle();
	private static final Logger logger = Logger.getLogger();
	public NetHeader		head		= new NetHeader((short)4, (short)10000);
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
		String s1 = Integer.toString(protocol.byteToInt(t1))+ ",";

		return l_head + s1;
	}
}

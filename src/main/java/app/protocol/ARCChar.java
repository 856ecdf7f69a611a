/*
 * Sends a 2-byte keycode after a NetHeader built with 2 and 4099. Format places keycode directly
 * after the header through Protocol.shortToByte, and Printf reads those two bytes back with
 * Protocol.byteToShort and appends a space.
 */
package app.protocol;

public class ARCChar
{
	private BaseProtocol	protocol	= BaseProtocol.getBaseProtocolHandle();
	public NetHeader		head		= new NetHeader((short)2, (short)4099);
	public short			keycode		= 0;

	public void SetData(short _key)
	{
		keycode = _key;
	}

	public void Format(byte[] buffer)
	{
		head.Format(buffer, 0);
		Protocol.shortToByte(keycode, buffer, NetHeader.SizeOf() + 0);
	}

	public int SizeOf()
	{
		return 2 + NetHeader.SizeOf();
	}

	public String Printf(byte[]src)
	{
		String l_head = head.Printf(src);

		byte[] t1 = new byte[5];
		System.arraycopy(src, NetHeader.SizeOf(), t1, 0, 2);
		t1[2] = 0;
		String s1 = Short.toString(Protocol.byteToShort(t1));

		return l_head + s1 + " ";
	}
}

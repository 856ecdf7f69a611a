/*
 * Sends one 2-byte key after a NetHeader built with 2 and 4099, the same header values and layout
 * as ARCChar. Format and Printf use the Protocol class's shortToByte and byteToShort, and SizeOf
 * is static.
 */
package app.protocol;

public class ATVRemotePacket
{
	public NetHeader		head		= new NetHeader((short)2, (short)4099);
	public short 			key			= 0;

	public void SetData(short _key)
	{
		key = _key;
	}

	public void Format(byte[] buffer)
	{
		head.Format(buffer, 0);
		Protocol.shortToByte(key, buffer, NetHeader.SizeOf() + 0);
	}

	public static int SizeOf()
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

/*
 * Builds a seek command of type 0x2003: the header, then one int at offset 4, eight bytes in all.
 * SetData stores that int in keycode, Format writes it, and Printf reads it back as text.
 */
package app.protocol;

import util.log.Logger;

public class Seek {
	private static final Logger logger = Logger.getLogger();
	public NetHeader        head;	
	public int	keycode=0;
	private BaseProtocol protocol =null;
	public Seek()
	{
		protocol = BaseProtocol.getBaseProtocolHandle();
		head = new NetHeader((short)(4),(short)0x2003);
	}
	public void SetData(int _key){
		this.keycode=_key;
	}	
	public void Format(byte[] arr)
	{
		head.Format(arr, 0);
		protocol.intToByte(keycode, arr, head.SizeOf());
	}
	
	public int SizeOf()
	{
		return NetHeader.SizeOf()+4;
	}
	public String Printf(byte[] arr)
	{
		String ret = head.Printf(arr);
		byte[] tmparr;

		tmparr = new byte[5];
		System.arraycopy(arr, head.SizeOf(), tmparr, 0, 4);
		tmparr[4] = 0;
		ret += new String(Integer.toString(protocol.byteToInt(tmparr))+",");	
		return ret;
	}	
}

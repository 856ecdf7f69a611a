/*
 * Builds an init-channel packet: the header followed by one int key code, eight bytes in all.
 * SetData stores the code, Format writes it, and Printf reads the header and that int back as
 * text.
 */
package app.protocol;

import util.log.Logger;

public class InitChannel {
	private static final Logger logger = Logger.getLogger();	
	public NetHeader        head;	
	public int	keycode=0;
	private BaseProtocol protocol =null;
	public InitChannel()
	{
		protocol = BaseProtocol.getBaseProtocolHandle();
		// 0x8200 is above the short range, so the cast stores -32256 in data_type.
		head = new NetHeader((short)(4),(short)(0x8200));
	}
	public void SetData(int _key){
		this.keycode = _key;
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

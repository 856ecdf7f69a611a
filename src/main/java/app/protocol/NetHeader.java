/*
 * Models the 4-byte header the packet classes here carry: a 2-byte data length at offset 0 and a
 * 2-byte type at offset 2. Format writes both through the BaseProtocol handle, ReadIn parses them
 * into the fields, and Printf renders a buffer's header as two comma-terminated numbers.
 */
package app.protocol;

import util.log.Logger;

public class NetHeader {
	private static final Logger logger = Logger.getLogger();
	private BaseProtocol protocol = null;
	public short    data_len;		
	public short    data_type; 

	public NetHeader(short l, short t)
	{
		protocol = BaseProtocol.getBaseProtocolHandle();
		data_len = l;
		data_type = t;
	}
	

	public void Format(byte[] arr, int offset)
	{
		protocol.shortToByte(data_len, arr, offset+0);
		protocol.shortToByte(data_type, arr, offset+2);
	}
	
	public static int SizeOf()
	{
		return 4;
	}
	
	/**
	 * Each field is converted from just two bytes copied into the scratch array. Both fields are
	 * overwritten, so a parse replaces the constructor values.
	 */
	public void ReadIn(byte[] arr, int offset)
	{
		byte[] tmparr;
		
		tmparr = new byte[5];
		System.arraycopy(arr, offset+0, tmparr, 0, 2);
		tmparr[2] = 0;
		data_len = protocol.byteToShort(tmparr);
		
		System.arraycopy(arr, offset+2, tmparr, 0, 2);
		tmparr[2] = 0;
		data_type = protocol.byteToShort(tmparr);
	}

	/**
	 * Unlike Format and ReadIn, this reads from the start of arr with no offset, and it leaves the
	 * fields unchanged.
	 */
	public String Printf(byte[] arr)
	{
		byte[] tmparr;
		
		String ret;

		tmparr = new byte[5];
		System.arraycopy(arr, 0, tmparr, 0, 2);
		tmparr[2] = 0;
		ret = new String(Short.toString(protocol.byteToShort(tmparr))+",");
		
		System.arraycopy(arr, 2, tmparr, 0, 2);
		tmparr[2] = 0;
		ret += new String(Short.toString(protocol.byteToShort(tmparr))+",");
		
		return ret;
	}	
}

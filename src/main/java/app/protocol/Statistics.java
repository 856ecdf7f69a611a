/*
 * Builds a statistics packet of type 0x3001 holding two shorts after the header: mflag at offset
 * 4, then typecode at offset 6.
 */
package app.protocol;

public class Statistics {
	private BaseProtocol protocol =null;
	public NetHeader        head;	
	public short	typecode=0;
	public short	mflag;
	public Statistics()
	{
		protocol = BaseProtocol.getBaseProtocolHandle();
		head = new NetHeader((short)(4),(short)0x3001);
	}
	public void SetData(short _key,short flag){
		this.typecode=_key;
		this.mflag=flag;
	}	
	public void Format(byte[] arr)
	{
		head.Format(arr, 0);
		// SetData takes typecode first, but mflag is written first. These shorts go through the
		// static Protocol converters, while the header uses the BaseProtocol handle.
		Protocol.shortToByte(mflag,arr, head.SizeOf());		
		Protocol.shortToByte(typecode,arr, head.SizeOf()+2);
	}
	
	public int SizeOf()
	{
		return NetHeader.SizeOf()+4;
	}
	public String Printf(byte[] arr)
	{
		String ret = head.Printf(arr);
	
		byte[] tmparr;

		tmparr = new byte[3];
		System.arraycopy(arr, head.SizeOf(), tmparr, 0, 2);
		tmparr[2] = 0;
		ret += new String(Short.toString(Protocol.byteToShort(tmparr))+",");	
				
		tmparr = new byte[3];
		System.arraycopy(arr, head.SizeOf()+2, tmparr, 0, 2);
		tmparr[2] = 0;
		// Decodes in the written order, mflag then typecode, and ends with a space instead of a
		// comma.
		ret += new String(Short.toString(Protocol.byteToShort(tmparr))+" ");
		return ret;
	}	
}

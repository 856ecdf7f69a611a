/*
 * Builds a download request of type 0x20A: a 4-byte header, a 4-byte file size at offset 4 and a
 * name field at offset 8 whose width is fixed at construction. SetData stores the size and name,
 * Format writes them into a caller buffer, and Printf reads such a buffer back as comma-separated
 * text.
 */
package app.protocol;

import java.io.UnsupportedEncodingException;

public class DwonloadFile {
	public NetHeader        head;
	public int				file_size =0;
	public byte[]           file_name = null;	
	private String m_str_file_name = null;
	private BaseProtocol protocol = null;
	public DwonloadFile(int size)
	{
		protocol = BaseProtocol.getBaseProtocolHandle();
		// data_len is 4 plus the name width, so it counts the size field but not the header.
		head = new NetHeader((short)(NetHeader.SizeOf()+size),(short)0x20A);
		file_name = new byte[size];	
	}
	public void SetData(int size, String file_name){
		this.file_size = size;
		this.m_str_file_name = file_name;
	}	
	
	/**
	 * SetData must run first, since the name starts null. arr must hold SizeOf() bytes, and name
	 * bytes past a shorter name keep whatever arr already held.
	 */
	public void Format(byte[] arr)
	{
		head.Format(arr, 0);
		protocol.intToByte(file_size, arr, head.SizeOf());
		try{
			byte[] temp=m_str_file_name.getBytes("UTF-8"); 
			// A name longer than file_name.length is cut to it.
			System.arraycopy(temp, 0, arr, head.SizeOf()+4, Math.min(temp.length, file_name.length));
		}catch(UnsupportedEncodingException e){
			  e.printStackTrace();
		  }
	}
	
	public int SizeOf()
	{
		return NetHeader.SizeOf()+4+file_name.length;
	}
	public String Printf( byte[] arr)
	{
		byte[] tmparr;
		String ret = head.Printf(arr);
		
		tmparr = new byte[5];
		System.arraycopy(arr, head.SizeOf(), tmparr, 0, 4);
		tmparr[4] = 0;
		ret += new String(Integer.toString(protocol.byteToInt(tmparr))+",");	
		
		// data length from the header
		tmparr = new byte[3];
		System.arraycopy(arr, 0, tmparr, 0, 2);
		tmparr[2] = 0;
		short len = protocol.byteToShort(tmparr);


		tmparr = new byte[len];
		// When the length field holds 4 plus the name width, as the constructor sets it, len-4 is
		// the name width: size 20 gives len 24 and 20 name bytes.
		System.arraycopy(arr, head.SizeOf()+4, tmparr, 0, len-4);
		ret += new String(tmparr);
		return ret;
	}	
}

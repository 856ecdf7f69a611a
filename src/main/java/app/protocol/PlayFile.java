/*
 * Builds a play request of type 0x2001. It is laid out as the header, a 4-byte file size, a 4-byte
 * next flag, a 32-byte IP field at offset 12 and the file name from offset 44. SetData stores the
 * values and encodes the IP as UTF-8, Format zero-fills arr and writes the packet, and Printf
 * decodes a buffer back into comma-separated text. SetData must run before Format, since the name
 * starts null.
 */
package app.protocol;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class PlayFile {
	public NetHeader        head;
	public int				file_size =0;
	public int				have_next_flag =0;
	public byte[]           local_ip = null;
	public byte[]           file_name = null;	
	private String m_str_file_name = null;
	private BaseProtocol protocol = null;
	public PlayFile(int size)
	{
		protocol = BaseProtocol.getBaseProtocolHandle();
		// data_len counts the 40 bytes of size, flag and IP plus the name width, but not the
		// header.
		head = new NetHeader((short)(size+4+4+32),(short)0x2001);
		local_ip = new byte[32];
		file_name = new byte[size];
		Log.i("PlayFile", "url_len "+ size);
	}
	public void SetData(int size, int have_next_flag, String file_name, String ip){
		this.file_size = size;
		this.have_next_flag=have_next_flag;
		m_str_file_name = file_name;
		
		try {
			local_ip=ip.getBytes("UTF-8");
		}catch (UnsupportedEncodingException e) {
				e.printStackTrace();
		}
	}	
	
	public void Format(byte[] arr)
	{
		// Zero-filling first makes any IP or name bytes past the written strings read as zeros.
		Arrays.fill(arr, (byte)0);
		head.Format(arr, 0);
		protocol.intToByte(file_size, arr, head.SizeOf());
		protocol.intToByte(have_next_flag, arr, head.SizeOf()+4);
		byte[] temp;
		try {
			temp=m_str_file_name.getBytes("UTF-8");
			System.arraycopy(local_ip, 0, arr, head.SizeOf()+8, local_ip.length);
			// The whole encoded name is copied, so arr needs room for it from offset 44.
			System.arraycopy(temp, 0, arr, head.SizeOf()+8+32, temp.length);
			Log.i("PlayFile", "arr.length "+ temp.length);
		}catch (UnsupportedEncodingException e) {
				e.printStackTrace();
		}
	}
	
	public int SizeOf()
	{
		return NetHeader.SizeOf()+4+4+32+file_name.length;
	}
	public String Printf( byte[] arr)
	{
		byte[] tmparr;
		String ret = head.Printf(arr);
		
		tmparr = new byte[5];
		System.arraycopy(arr, head.SizeOf(), tmparr, 0, 4);
		tmparr[4] = 0;
		ret += new String(Integer.toString(protocol.byteToInt(tmparr))+",");	
		

		tmparr = new byte[3];
		System.arraycopy(arr, 0, tmparr, 0, 2);
		tmparr[2] = 0;
		short len = protocol.byteToShort(tmparr);

		tmparr = new byte[5];
		System.arraycopy(arr, head.SizeOf()+4, tmparr, 0, 4);
		tmparr[4] = 0;
		ret += new String(Integer.toString(protocol.byteToInt(tmparr))+",");

		tmparr = new byte[32];
		System.arraycopy(arr, head.SizeOf()+8, tmparr, 0, 32);
		ret += new String(tmparr);
		ret +=",";
		
		// len is the header's data length; minus the 40 fixed bytes it gives the name size, so len
		// 60 yields 20 name bytes.
		tmparr = new byte[len];
		System.arraycopy(arr, head.SizeOf()+40, tmparr, 0, len-40);
		ret += new String(tmparr);
		
		return ret;
	}	
}

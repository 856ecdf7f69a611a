/*
 * Parses a login reply of type 0x4200. After the header comes a 4-byte flag and, when that flag is
 * nonzero, a UTF-8 id filling the rest of the data. Format reads a received buffer into the
 * fields, and getBestvId and Printf report them.
 */
package app.protocol;

import java.io.UnsupportedEncodingException;

import util.log.Logger;

public class LoginAck {
	private static final Logger logger = Logger.getLogger();
	 
	public NetHeader  head;
	private BaseProtocol protocol = null;
	private int bestv_flag = 0;
	private String bestv_id = null;
	public LoginAck()
	{
		protocol = BaseProtocol.getBaseProtocolHandle();
		head = new NetHeader((short)(0),(short)0x4200);
	}
	
	public void Format(byte[] arr) 
	{
		byte[] tmparr;
		head.ReadIn(arr, 0);

		// An empty reply or a buffer under 8 bytes returns early, so the flag and id keep their
		// earlier values (the id is null before any full parse).
		if (head.data_len==0 || arr.length < head.SizeOf()+4)
			return ;
		
		tmparr = new byte[5];
		System.arraycopy(arr, head.SizeOf(), tmparr, 0, 4);
		tmparr[4] = 0;
		bestv_flag = protocol.byteToInt(tmparr);
		if 	(bestv_flag==0)
			bestv_id = "";
		else{
			// The id length is data_len minus the flag, floored at zero and capped by the buffer:
			// data_len 12 in a 16-byte buffer gives min(8, 8) = 8 bytes.
			int idLen = Math.min(Math.max(head.data_len-4, 0), arr.length-head.SizeOf()-4);
			tmparr = new byte[idLen];
			System.arraycopy(arr, head.SizeOf()+4, tmparr, 0, idLen);
			try {
				bestv_id = new String(tmparr,"utf-8");
			}catch (UnsupportedEncodingException e) {
					e.printStackTrace();
			}
		}
	}
	
	public String Printf( )
	{
		return head.data_len+","+head.data_type+","+bestv_flag+","+bestv_id;
	}
	
	public String getBestvId(){
		return bestv_id;
	}
}

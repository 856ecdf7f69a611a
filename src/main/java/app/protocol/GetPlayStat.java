/*
 * Parses a play-status reply of type 0x4002. After the 4-byte header come three 4-byte ints (play
 * state, position and duration), then a URL-encoded address filling the rest of the data. Format
 * fills the fields from a received buffer, and the getters and Printf report them afterward.
 */
package app.protocol;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class GetPlayStat {
	public  NetHeader head;
	
	private int currentPos = 0;
	private int maxDuration = 0;
	private int playState = 0;
	private String fileUrl = null;
	private BaseProtocol protocol = null;
	
	
	public GetPlayStat()
	{
		protocol = BaseProtocol.getBaseProtocolHandle();
		head = new NetHeader((short)0,(short)0x4002);
	}
	
	public void Format(byte[] arr)
	{
		byte[] tmparr;
		
		head.ReadIn(arr, 0);
		
		// A buffer under 16 bytes keeps the header just read but leaves the other fields as they
		// were.
		if (arr.length < head.SizeOf()+12)
			return;
		
		tmparr = new byte[5];
		System.arraycopy(arr, head.SizeOf(), tmparr, 0, 4);
		tmparr[4] = 0;
		playState = protocol.byteToInt(tmparr);

		tmparr = new byte[5];
		System.arraycopy(arr, head.SizeOf()+4, tmparr, 0, 4);
		tmparr[4] = 0;
		currentPos =protocol.byteToInt(tmparr);
		
		tmparr = new byte[5];
		System.arraycopy(arr, head.SizeOf()+8, tmparr, 0, 4);
		tmparr[4] = 0;
		maxDuration = protocol.byteToInt(tmparr);
		
		// The URL length is data_len minus the 12 int bytes, floored at zero and capped by what
		// the buffer holds: data_len 30 in a 40-byte buffer gives min(18, 24) = 18 bytes.
		int urlLen = Math.min(Math.max(head.data_len-12, 0), arr.length-head.SizeOf()-12);
		tmparr = new byte[urlLen];
		System.arraycopy(arr, head.SizeOf()+12, tmparr, 0, urlLen);

		fileUrl =new String(tmparr);
		try {
			fileUrl = URLDecoder.decode(fileUrl, "utf-8");
		}catch (UnsupportedEncodingException e) {
				e.printStackTrace();
		}

	}
	
	public String Printf()
	{
		
		return head.data_len+","+head.data_type+","+playState+","+currentPos+","+maxDuration+","+fileUrl;
	}
	
	public int getCurrentPos(){
		return currentPos;
	}

	public int getPlayState(){
		return playState;
	}
	public int getmaxDuration(){
		return maxDuration;
	}
	public String getPlayUrl(){
		return fileUrl;
	}
}

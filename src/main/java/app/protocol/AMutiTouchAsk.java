/*
 * Builds a touch packet after a NetHeader built with 4 + 8 + len and 4102. The body is an 8-byte
 * action block, then a 4-byte event count, then the raw event bytes. The constructor stores cmd in
 * bytes 4 to 7 of action, leaving bytes 0 to 3 zero, and copies the events only when len is a
 * positive multiple of 8. Format and SizeOf both follow events_size.
 */
package app.protocol;

import java.io.UnsupportedEncodingException;

public class AMutiTouchAsk
{
	public byte[]				action		= new byte[8];
	public int					events_size	= 0;
	public byte[]				data		= null;
	public NetHeader			head;
	private BaseProtocol		protocol	= BaseProtocol.getBaseProtocolHandle();

	public AMutiTouchAsk(int cmd, int len, byte[] d)
	{
		head = new NetHeader((short)(4 + 8 + len), (short)4102);
		protocol.intToByte(cmd, action, 4);

		// Example: len 16 copies 16 bytes from d, which must hold at least that many; len 12 or 0
		// leaves data null and events_size 0.
		if((len%8 == 0) && len > 0){
			data = new byte[len];
			events_size = len;
			System.arraycopy(d, 0, data, 0, len);
		}else{
			events_size = 0;
		}
	}

	public void Format(byte[] buffer) throws UnsupportedEncodingException
	{
		head.Format(buffer, 0);
		System.arraycopy(action, 0, buffer, NetHeader.SizeOf(),action.length);
		
		protocol.intToByte(events_size, buffer, NetHeader.SizeOf() + action.length);
		if(events_size > 0){
			System.arraycopy(data, 0, buffer, NetHeader.SizeOf() + action.length+4, events_size);
		}
	}

	public int SizeOf()
	{
		return NetHeader.SizeOf() + 8 + 4 + events_size;
	}

	public String Printf(byte[] src)
	{
		String l_head = head.Printf(src);

		byte[] t1 = new byte[5];
		System.arraycopy(src, NetHeader.SizeOf() + 4, t1, 0, 4);
		t1[4] = 0;
		String s1 = new String(protocol.byteToInt(t1) + ",");
		
		byte[] t2 = new byte[5];
		System.arraycopy(src, NetHeader.SizeOf() + 8, t2, 0, 4);
		t2[4] = 0;
		String s2 = new String(Integer.toString(protocol.byteToInt(t2)) + ",");
		String s = "";
		int data_len = protocol.byteToInt(t2);
		// Each 4-byte group is printed as an int, starting at header + 12, the first event byte;
		// events_size 16 gives num 4 and reads header + 12, +16, +20 and +24.
		int num = data_len /4;
		if(data_len > 0 && (protocol.byteToInt(t2) % 4 == 0))
		{
			int i = 0;
			while(++i <= num)
			{
				byte[] tmp = new byte[5];
				System.arraycopy(src, NetHeader.SizeOf() + 8 + i * 4, tmp, 0, 4);
				tmp[4] = 0;
				String ss = new String(Integer.toString(protocol.byteToInt(tmp)) + ",");
				
				s += ss;
				
			}
		}

		return l_head + s1 + s2 + s;
	}
}

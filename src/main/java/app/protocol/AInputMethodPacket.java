/*
 * Carries a byte or text payload after a NetHeader, capped at the capacity of byteArr, which is
 * 2048 by default or the constructor's len. SetData copies the input, truncating it to that
 * capacity, and records the copied count in lengh and head.data_len. Format then writes the header
 * followed by exactly lengh payload bytes, and SizeOf reports header plus lengh. SetData should
 * therefore run before Format and SizeOf; otherwise lengh stays at the full capacity. Printf
 * decodes every byte after the header as UTF-8.
 */
package app.protocol;

import java.io.UnsupportedEncodingException;

import util.log.Logger;

public class AInputMethodPacket {
	private static final Logger logger = Logger.getLogger();
	public NetHeader head;
	/**
	 * Count of payload bytes in use; it starts as the capacity and each SetData call replaces it.
	 */
	public int lengh = 2048;
	public byte[] byteArr = null;
	private BaseProtocol protocol = BaseProtocol.getBaseProtocolHandle();
	
	public AInputMethodPacket(){
		head = new NetHeader((short)lengh, (short)4106);
		byteArr = new byte[lengh];
		
	}
	
	public AInputMethodPacket(int len){
		head = new NetHeader((short)len, (short)4106);
		byteArr = new byte[len];
		
		lengh = len;
		
		
	}
	
	/**
	 * Example: with capacity 2048, a 10-byte source gives lengh 10, while a 3000-byte source is
	 * cut to its first 2048 bytes.
	 */
	public void SetData(byte[] _src)
	{	
		if(_src.length < this.byteArr.length){
			System.arraycopy(_src, 0, this.byteArr, 0, _src.length);
		
			lengh = _src.length;
		}else{
			System.arraycopy(_src, 0, this.byteArr, 0, this.byteArr.length);
			
			lengh = this.byteArr.length;
		}
		head.data_len = (short)lengh;
		
	}
	
	public void SetData(String str){
		head.Format(byteArr, 0);
		logger.info("AInputMethodPacket", "str len " + str.length() + " " + str);
		
		byte[] data = null;
		try {
			data = str.getBytes("UTF-8");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// The UTF-8 byte count may exceed the character count, so the encoded length decides
		if(data.length < this.byteArr.length){
			System.arraycopy(data, 0, this.byteArr, 0, data.length);
		
			lengh = data.length;
		}else{
			System.arraycopy(data, 0, this.byteArr, 0, this.byteArr.length);
			
			lengh = this.byteArr.length;
		}
		head.data_len = (short)lengh;
	}
	
	/**
	 * buffer must hold at least SizeOf() bytes, because the payload is placed directly after the
	 * header.
	 */
	public void Format(byte[] buffer)
	{
		head.Format(buffer, 0);
		System.arraycopy(byteArr, 0, buffer, NetHeader.SizeOf(), lengh);
	}
	
	public int SizeOf()
	{
		return NetHeader.SizeOf() + lengh;
	}
	
	public String Printf(byte[]src)
	{
		String l_head = head.Printf(src);
		
		byte[] t1;
		// Everything past the header in src is taken as payload, so src should be exactly the
		// formatted packet; the extra zero byte at the end of t1 is decoded too and ends up as a
		// trailing NUL character in the string.
		int l_len = src.length - NetHeader.SizeOf();
		t1 = new byte[l_len + 1];
		System.arraycopy(src, NetHeader.SizeOf(), t1, 0, l_len);
		t1[l_len] = 0;
		
		String s1 = "";
		try
		{
			s1 = new String(t1, "UTF-8");
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		
		return l_head +s1;
	}
}

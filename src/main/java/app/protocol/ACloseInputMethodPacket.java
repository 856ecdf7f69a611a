/*
 * Header-only packet built with 0 and 4108: Format writes the NetHeader at offset 0, SizeOf is the
 * header size, and Printf defers to the header.
 */
package app.protocol;

public class ACloseInputMethodPacket {
	public NetHeader		head = new NetHeader((short)0, (short)4108);
	
	public ACloseInputMethodPacket(){
		
	}
	
	public void Format(byte[] buffer){
		head.Format(buffer, 0);
	}
	
	public int SizeOf(){
		return NetHeader.SizeOf();
	}
	
	public String Printf(byte[]src){
		return head.Printf(src);
	}
}

/*
 * Header-only packet: Format writes just a NetHeader built with 0 and 4178, so SizeOf equals the
 * header size.
 */
package app.protocol;

public class ACloseEffectPacket
{
	public NetHeader			head		= new NetHeader((short)0, (short)4178);
	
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

/*
 * Header-only packet built with 0 and 4177; Format writes only the NetHeader, so SizeOf is the
 * header size.
 */
package app.protocol;

public class AOpenEffectPacket
{
	public NetHeader			head		= new NetHeader((short)0, (short)4177);
	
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

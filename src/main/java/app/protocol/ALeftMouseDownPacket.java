/*
 * Header-only packet whose command value is CmdDef.MOUSEDOWN: Format writes only the NetHeader and
 * SizeOf is the header size.
 */
package app.protocol;

import util.comm.CmdDef;

public class ALeftMouseDownPacket {
	public NetHeader		head = new NetHeader((short)0, (short)CmdDef.MOUSEDOWN);
	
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

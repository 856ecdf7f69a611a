/*
 * Header-only packet whose command value is CmdDef.ALIVEPACKET; Format writes only the NetHeader
 * and SizeOf is the header size.
 */
package app.protocol;

import util.comm.CmdDef;

public class AlivePacket {
	public NetHeader		head = new NetHeader((short)0, (short)CmdDef.ALIVEPACKET);
	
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

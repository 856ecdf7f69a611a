/*
 * Formats just the NetHeader and offers IsAckPacket, which checks whether a received buffer
 * consists of nothing but back-to-back headers of this kind.
 */
package app.protocol;

import util.comm.CmdDef;

/**
 * Header-only acknowledgement with command ALIVEPACKETACK.
 */
public class AlivePacketAck
{
	public NetHeader			head		= new NetHeader((short)0, (short)CmdDef.ALIVEPACKETACK);
	
	public void Format(byte[] buffer){
		head.Format(buffer, 0);
	}
	
	public static int SizeOf(){
		return NetHeader.SizeOf();
	}
	
	/**
	 * Example with header size h: buffer_data_len 3h checks the two type bytes at offsets 2, h + 2
	 * and 2h + 2; 3h + 1 returns false at once; 0 returns true because the loop never runs.
	 */
	static public boolean IsAckPacket(byte[] buffer, int buffer_data_len){
		// Only whole headers count, and each one's type must be ALIVEPACKETACK.
		int num = buffer_data_len / AlivePacketAck.SizeOf();
		if(buffer_data_len % AlivePacketAck.SizeOf() == 0){
			BaseProtocol protocol = BaseProtocol.getBaseProtocolHandle();
			byte[]t = new byte[3];
			
			for (int i = 1; i <= num; i++)
			{
				System.arraycopy(buffer, NetHeader.SizeOf()*(i-1)+ 2 , t, 0, 2);
				t[2] = 0;
				short tmp = protocol.byteToShort(t);
				// Masking widens the signed short to its unsigned 0 to 65535 value, so a command
				// code above 32767 still compares equal.
				if((tmp & 0x0000FFFF) != CmdDef.ALIVEPACKETACK){
					return false;
				}
			}
			return true;
			
		}
		return false;
	}
	
	public String Printf(byte[]src){
		return head.Printf(src);
	}
	
}

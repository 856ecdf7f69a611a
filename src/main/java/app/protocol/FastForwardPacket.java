/*
 * Builds the header-only fast-forward command, type 0x206 with zero data length; Format writes the
 * four header bytes and Printf echoes them.
 */
package app.protocol;

public class FastForwardPacket {
	public NetHeader        head;	
	
	public FastForwardPacket()
	{
		head = new NetHeader((short)(0),(short)0x206);
	}
	
	public void Format(byte[] arr)
	{
		head.Format(arr, 0);
	}
	
	public int SizeOf()
	{
		return NetHeader.SizeOf();
	}
	public String Printf( byte[] arr)
	{
		return head.Printf(arr);
	}
}

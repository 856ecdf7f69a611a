/*
 * Builds the header-only stop command, type 0x2002 with zero data length, written as four bytes by
 * Format.
 */
package app.protocol;

public class Stop {
	public NetHeader        head;	
	
	public Stop()
	{
		head = new NetHeader((short)(0),(short)0x2002);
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

/*
 * Builds the header-only play command, type 0x202 with zero data length, written as four bytes by
 * Format.
 */
package app.protocol;

public class Play {
	public NetHeader        head;	
	
	public Play()
	{
		head = new NetHeader((short)(0),(short)0x202);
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

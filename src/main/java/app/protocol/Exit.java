/*
 * Builds the header-only exit command, type 0x2004 with zero data length, so Format writes exactly
 * four bytes.
 */
package app.protocol;

public class Exit {
	public NetHeader        head;	
	
	public Exit()
	{
		head = new NetHeader((short)(0),(short)0x2004);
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

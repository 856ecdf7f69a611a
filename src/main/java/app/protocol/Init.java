/*
 * Builds the header-only init command, type 0x212 with zero data length, written as four header
 * bytes by Format.
 */
package app.protocol;

public class Init {
	public NetHeader        head;	
	
	public Init()
	{
		head = new NetHeader((short)(0),(short)0x212);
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

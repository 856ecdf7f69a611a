/*
 * Builds the header-only uninit command, type 0x213 with zero data length; its static SizeOf is
 * always four bytes.
 */
package app.protocol;

public class UnInit {
	public NetHeader        head;	
	
	public UnInit()
	{
		head = new NetHeader((short)(0),(short)0x213);
	}
	
	public void Format(byte[] arr)
	{
		head.Format(arr, 0);
	}
	
	public static int SizeOf()
	{
		return NetHeader.SizeOf();
	}
	public String Printf( byte[] arr)
	{
		return head.Printf(arr);
	}	
}

/*
 * Builds the header-only login request, type 0x3000 with zero data length; its static SizeOf is
 * always four bytes.
 */
package app.protocol;

public class Login {
	public NetHeader        head;	
	
	public Login()
	{
		head = new NetHeader((short)(0),(short)0x3000);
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

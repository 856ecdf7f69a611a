/*
 * Builds the header-only rewind command, type 0x207 with zero data length; Format writes the four
 * header bytes and Printf echoes them.
 */
package app.protocol;

public class RewindPacket {
	public NetHeader        head;	
	
	public RewindPacket()
	{
		head = new NetHeader((short)(0),(short)0x207);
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

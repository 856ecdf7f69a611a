/*
 * Builds a request of type 0x70 carrying one int service id after the header, eight bytes in all;
 * the header's data_len of 4 counts only that id.
 */
package app.protocol;

public class GetServerPacket {
	BaseProtocol protocol = BaseProtocol.getBaseProtocolHandle();
	public int service_id = 0;

	public NetHeader  head = new NetHeader((short)(4),(short)0x70);
	public GetServerPacket(int aid)
	{

		this.service_id = aid;

	}
	public void Format(byte[] arr)
	{
		head.Format(arr, 0);
		protocol.intToByte(service_id, arr, head.SizeOf());	
	}
	
	public int SizeOf()
	{
		return NetHeader.SizeOf() + 4;
	}
}

/*
 * Holds the fields of a type 0x4001 reply whose header has data length 4; it has no methods, so
 * nothing here fills or writes them.
 */
package app.protocol;

public class GetServerPacketAck {
	BaseProtocol protocol = BaseProtocol.getBaseProtocolHandle();
	public short    hd_type;
	public short    os_type;
	public short	server_name;
	public int service_id = 0;

	public NetHeader  head = new NetHeader((short)(4),(short)0x4001);
	public GetServerPacketAck(int aid)
	{

		this.service_id = aid;

	}
}

/*
 * Collects up to five key codes into a type 9 packet, each key a 2-byte short after the header.
 * SetData appends a key and grows data_len by two, clearData resets both, and Format writes only
 * the keys added so far.
 */
package app.protocol;

public class KeysPacket extends Keys {
	public NetHeader        head;
	private final int keynum = 5;
	public short[] keysArr=null;
	public  short pos=0;
	
	
	public KeysPacket()
	{
		 head = new NetHeader((short)(0),(short)(9));
		 keysArr = new short[keynum];
		 pos=0;
	}
	@Override
	public boolean SetData(short boardKey)
	{
		// A sixth key is refused with false, leaving pos and data_len unchanged.
		if(pos < keynum)
			keysArr[pos++]=boardKey;	
		else{
			return false;
		}
		head.data_len+=2;
		return true;
	}
	@Override
	public void clearData()
	{
		for(int i=0;i < keynum;i++){
			keysArr[i] = 0;
		}
		pos=0;
		head.data_len=0;
	}
	@Override
	public void Format(byte[] arr)
	{
		head.Format(arr, 0);
		for(int i=0;i < pos;i++){
			Protocol.shortToByte(keysArr[i],arr,head.SizeOf()+i*2);
		
		}
		
	}
	
	@Override
	public int SizeOf()
	{
		return NetHeader.SizeOf()+pos*(2);
	}
	@Override
	public String Printf(byte[] arr)
	{
		String ret = head.Printf(arr);
		// The key count comes from the buffer length rather than the header and is capped at five:
		// a 20-byte buffer gives (20-4)/2 = 8, cut to 5.
		int temp = (arr.length-NetHeader.SizeOf())/2;
		byte[] tmparr;
		if(temp>keynum)
			temp=keynum;
		tmparr = new byte[3];
		for(int i=0;i < temp;i++){
			System.arraycopy(arr, head.SizeOf()+i*2, tmparr, 0, 2);
			tmparr[2] = 0;
			ret += new String(Short.toString(Protocol.byteToShort(tmparr))+",");			
		}	
		return ret;
	}	
}

/*
 * Builds a packet like UninstallChannel's but with a one-byte body: header length 1 and code
 * 0x0204, then key. Printf reads that byte from the received buffer and prints it as a signed
 * number.
 */
package app.protocol;

public class VolChange {
	public NetHeader head;
    public byte key;
	
	public VolChange(){
		 head =  new NetHeader((short)1,(short)0x0204);
		 key = 0; 
	}
    
    public void SetData(byte _key){
    	key = _key;
    }
    
    public void Format(byte []buffer){
    	head.Format(buffer, 0);
    	buffer[NetHeader.SizeOf()] = key;
    }
    public static int SizeOf(){
    	return NetHeader.SizeOf()+1;
    }
    
    public String Printf(byte [] src){
    	String h = head.Printf(src);
    	String s0;
    	byte []t= new byte[5];
    	System.arraycopy(src, NetHeader.SizeOf(), t, 0, 1);
    	t[1] = 0;
    	s0 = new String(t[0]+",");
        return h+s0;
    }

}

/*
 * Builds an uninstall packet with header length 4 and code 0x8201 and an int keycode as its body,
 * written right after the header by Format. Printf decodes that int from a received buffer, not
 * from the field.
 */
package app.protocol;

import util.log.Logger;

public class UninstallChannel {
	private static final Logger logger = Logger.getLogger();
	public NetHeader head;
	public int keycode;
	private BaseProtocol protocol;
	
	public UninstallChannel(){
		 protocol = BaseProtocol.getBaseProtocolHandle();
		 head =  new NetHeader((short)4,(short)0x8201);
		 keycode = 0; 
	}
	
    
    public void SetData(int _key){
    	keycode = _key;
    }
    
    public void Format(byte []buffer){
    	head.Format(buffer, 0);
    	protocol.intToByte(keycode, buffer, NetHeader.SizeOf());
    }
    /**
     * The buffer given to Format must hold at least this many bytes: header size plus 4.
     */
    public int SizeOf(){
    	return NetHeader.SizeOf()+4;
    }
    
    public String Printf(byte [] src){
    	String h = head.Printf(src);
    	String s0;
    	byte []t= new byte[5];
    	// Copies the 4 body bytes; the fifth byte of t is the zero after them.
    	System.arraycopy(src, NetHeader.SizeOf(), t, 0, 4);
    	t[4] = 0;
    	s0 = new String(Integer.toString(protocol.byteToInt(t))+",");
        return h+s0;
    }

}

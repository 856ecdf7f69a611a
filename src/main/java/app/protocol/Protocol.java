/*
 * Holds device-type constants and static helpers that convert ints and shorts to and from byte
 * arrays. It also has a Printf that hands a raw packet to a decoder class chosen by its type
 * field. The static cpuType flag picks the byte order for all four converters. The constructor
 * sets that flag, so results depend on whether a Protocol has been built; until then cpuType is
 * false.
 */
package app.protocol;

import util.comm.CmdDef;
import util.log.CLog;

public class Protocol {
	public static final short OT_TYPE = 300;
	public static final short MB_TYPE = 300;
	public static final short PC_TYPE = 200;
	public static final short TV_TYPE = 100;
	public static short packetType = 0;
	public static short devType = OT_TYPE;
	/**
	 * When true, the converters write and read the low byte first; when false, the high byte
	 * first. One value is shared by every caller.
	 */
	public static boolean cpuType = false;
	
	public Protocol() {
		// byte order probe: rebuild an int from a byte array whose first byte is 1
		int testInt=1;
		byte[] testData = new byte[4];
		testData[0] = (byte) testInt;
				
		int value = 0;
		int hv = 0;
		
		for(int i=0;i<4;i++)
		{
			value = value << 8;
			hv = testData[i] & 0xFF;
			value = value | hv;
		}

		if(value==1) {
			cpuType = true;
		} else {
			cpuType = false;
		}		
		
		CLog.eLog("Protocol", "Printf: " + cpuType);
		
	}

	public static String Printf(byte[] data) {
		String ret = null;
		byte[] tmparr;
		  
		// The type is the two bytes at offset 2, after the length field. This local packetType
		// hides the static field, which stays unchanged.
		tmparr = new byte[2];
		System.arraycopy(data, 2, tmparr, 0, 2);
		short packetType = byteToShort(tmparr);
		
		CLog.iLog("Protocol","packetType: " + packetType);
		
		switch (packetType) {
		case 0x0001:
			AlivePacket ap = new AlivePacket();
			return ap.Printf(data);
		case CmdDef.ALIVEPACKETACK:
			AlivePacket aw = new AlivePacket();
			return aw.Printf(data);
		case 0x1004:
			AMouseEvent aevent = new AMouseEvent();
			return aevent.Printf(data);
		case 0x0103:
			ATVRemotePacket atv = new ATVRemotePacket();
			return atv.Printf(data);
		case 0x0101:
			AKeyPacket akey = new AKeyPacket();
			return akey.Printf(data);
		case 0x0102:
			AInputMethodPacket aime = new AInputMethodPacket();
			return aime.Printf(data);
			default:
			break;
		}
		// Types not matched by any case return null.
		return ret;
	}
	
	public static void intToByte(int i, byte[] tab, int offset){  
		// With cpuType false, 0x01020304 is written as 01 02 03 04 from offset; with true, as 04
		// 03 02 01.
		if(!cpuType) {
	        tab[offset+3] = (byte) (0xff & i);
	        tab[offset+2] = (byte) ((0xff00 & i) >> 8);
	        tab[offset+1] = (byte) ((0xff0000 & i) >> 16);
	        tab[offset+0] = (byte) ((0xff000000 & i) >> 24);  			
		} else {
			tab[offset+0] = (byte) (0xff & i);
			tab[offset+1] = (byte) ((0xff00 & i) >> 8);
			tab[offset+2] = (byte) ((0xff0000 & i) >> 16);
			tab[offset+3] = (byte) ((0xff000000 & i) >> 24);
		}
    }

    public static int byteToInt(byte[] bytes){  
    	int addr1;
    	int addr2;
    	int addr3;
    	int addr4;
    	if(!cpuType) {	     
		     addr1 = bytes[3] & 0xff;
		     addr2 = bytes[2] & 0xff;
		     addr3 = bytes[1] & 0xff;
		     addr4 = bytes[0] & 0xff;
    	} else {
    		addr1 = bytes[0] & 0xff;
    		addr2 = bytes[1] & 0xff;
    		addr3 = bytes[2] & 0xff;
    		addr4 = bytes[3] & 0xff;
    		    				
		}
         // bytes needs at least four entries, combined in the same order intToByte writes them, so
         // the two round-trip under one cpuType setting.
         return addr1 | (addr2 << 8) | (addr3 << 16) | (addr4 << 24);
     }
     
    public static void shortToByte(short i, byte[] tab, int offset){  
    	if(cpuType) {
    		tab[offset+1] = (byte) (i >> 8);
    		tab[offset+0] = (byte) (i >> 0);            
    	} else {
	       tab[offset+0]=(byte)(i>>8);
	       tab[offset+1]=(byte)(i>>0);  
    	}        
    }
     
    public static short byteToShort(byte[] bytes){    	
    	short addr1;
    	short addr2;
    	
    	if(cpuType) {
    		addr1 = (short) (bytes[0] & 0xff);
    		addr2 = (short) (bytes[1] & 0xff);
    	} else {
    		addr1 = (short) (bytes[1] & 0xff);
    		addr2 = (short) (bytes[0] & 0xff);
    	}
    	
    	return (short) (addr1 | (addr2 << 8));
    }
}

/*
 * Holds one touch packet with a fixed 14-byte body: event_size followed by three x,y pairs, all
 * shorts. Each constructor fills the points it is given and leaves the rest 0. One point uses
 * header code 0x1005, two or three points use 0x1006, and the seven-argument form uses 0x0401 with
 * a caller-given size. Format writes the header and body into a caller's buffer, and Printf
 * renders a received buffer as text.
 */
package app.protocol;

import java.io.UnsupportedEncodingException;

public class touchEventPacket {
	public NetHeader head;
	public short event_size;
	public short x1;
	public short y1;
	public short x2;
	public short y2;
	public short x3;
	public short y3;
	private BaseProtocol protocol;
	
	public touchEventPacket(short type, short ax1, short ay1){
		protocol = BaseProtocol.getBaseProtocolHandle();
		head =  new NetHeader((short)14,(short)0x1005);
		// Every field is zeroed before the arguments are copied, so points a constructor does not
		// take are sent as 0.
		event_size = 0; 
		x1 = 0; 
		y1 = 0; 
		x2 = 0; 
		y2 = 0; 
		x3 = 0; 
		y3 = 0; 
		
		x1 = ax1;
		y1 = ay1;
		// In this form event_size holds the first argument as given, not a count of points.
		event_size = type;
	}
	public touchEventPacket(short ax1, short ay1, short bx2, short by2){
		protocol = BaseProtocol.getBaseProtocolHandle();
		head =  new NetHeader((short)14,(short)0x1006);
		event_size = 0; 
		x1 = 0; 
		y1 = 0; 
		x2 = 0; 
		y2 = 0; 
		x3 = 0; 
		y3 = 0; 
		
		x1 = ax1;
		y1 = ay1;
		x2 = bx2;
		y2 = by2;
		// event_size matches the number of points supplied: 2 here, 3 in the next constructor.
		event_size = 2;
	}
	public touchEventPacket(short ax1, short ay1, short bx2, short by2, short cx3, short cy3){
		protocol = BaseProtocol.getBaseProtocolHandle();
		head =  new NetHeader((short)14,(short)0x1006);
		event_size = 0; 
		x1 = 0; 
		y1 = 0; 
		x2 = 0; 
		y2 = 0; 
		x3 = 0; 
		y3 = 0; 
		x1 = ax1;
		y1 = ay1;
		x2 = bx2;
		y2 = by2;
		x3 = cx3;
		y3 = cy3;
		event_size = 3;
	}
	    
		public touchEventPacket(short size,short ax1, short ay1, short bx2, short by2, short cx3, short cy3){
			protocol = BaseProtocol.getBaseProtocolHandle();
			head =  new NetHeader((short)14,(short)0x0401);
			event_size = 0; 
			x1 = 0; 
			y1 = 0; 
			x2 = 0; 
			y2 = 0; 
			x3 = 0; 
			y3 = 0; 
			x1 = ax1;
			y1 = ay1;
			x2 = bx2;
			y2 = by2;
			x3 = cx3;
			y3 = cy3;
			event_size = size;
		}
	
	    /**
	     * The buffer must hold at least SizeOf() bytes. The seven shorts sit two bytes apart right
	     * after the header, in field order.
	     */
	    public void Format(byte []buffer) throws UnsupportedEncodingException{
        	head.Format(buffer, 0);
        	protocol.shortToByte(event_size, buffer, NetHeader.SizeOf());
        	protocol.shortToByte(x1, buffer, NetHeader.SizeOf()+2);
        	protocol.shortToByte(y1, buffer, NetHeader.SizeOf()+4);
        	protocol.shortToByte(x2, buffer, NetHeader.SizeOf()+6);
        	protocol.shortToByte(y2, buffer, NetHeader.SizeOf()+8);
        	protocol.shortToByte(x3, buffer, NetHeader.SizeOf()+10);
        	protocol.shortToByte(y3, buffer, NetHeader.SizeOf()+12);
        }
	    public int SizeOf(){
	    	return NetHeader.SizeOf()+14;
	    }
	    
	    public String Printf(byte [] src){
	    	String h = head.Printf(src);
	    	String s1;
	    	String s2;
	    	String s3;
	    	String s4;
	    	String s5;
	    	String s6;
	    	String s7;
	    	// Decodes from src, not from this object's fields. Each short is copied into a
	    	// three-byte array whose last byte is 0 and passed to byteToShort. The values follow
	    	// the header text, separated by commas, with no comma after the last.
	    	byte []t1= new byte[3];
	    	System.arraycopy(src, NetHeader.SizeOf(), t1, 0, 2);
	    	t1[2] = 0;
	        s1 = new String(protocol.byteToShort(t1)+",");
	        byte []t2= new byte[3];
	    	System.arraycopy(src, NetHeader.SizeOf()+2, t2, 0, 2);
	    	t2[2] = 0;
	    	s2 = new String(protocol.byteToShort(t2)+",");
	    	byte []t3= new byte[3];
	    	System.arraycopy(src, NetHeader.SizeOf()+4, t3, 0, 2);
	    	t3[2] = 0;
	    	s3 = new String(protocol.byteToShort(t3)+",");
	        h += s1+s2+s3;	
	    	byte []t4= new byte[3];
	    	System.arraycopy(src, NetHeader.SizeOf()+6, t4, 0, 2);
	    	t4[2] = 0;
	    	s4 = new String(protocol.byteToShort(t4)+",");
	    	byte []t5= new byte[3];
	    	System.arraycopy(src, NetHeader.SizeOf()+8, t5, 0, 2);
	    	t5[2] = 0;
	    	s5 = new String(protocol.byteToShort(t5)+",");
	    	h += s4+s5;
	    	byte []t6= new byte[3];
	    	System.arraycopy(src, NetHeader.SizeOf()+10, t6, 0, 2);
	    	t6[2] = 0;
	    	s6 = new String(protocol.byteToShort(t6)+",");
	    	byte []t7= new byte[3];
	    	System.arraycopy(src, NetHeader.SizeOf()+12, t7, 0, 2);
	    	t7[2] = 0;
	    	s7 = new String(protocol.byteToShort(t7)+"");
	    	h += s6+s7;
	        return h;
	    }
}

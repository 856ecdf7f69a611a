/*
 * Discovers peers by UDP broadcast: a background loop sends the given request packet from port
 * 8009 to port 8000 at the broadcast address and waits for one reply after each send. It records
 * each replying IPv4 host in the shared connMap as "ip&fields", keyed by its numeric address.
 * Other threads steer the loop through the public fields: g_buffer swaps in a new request,
 * ClearDataSet empties the map, and clearing run_flag ends the loop and closes the socket.
 */
package process.thread;

import app.protocol.BaseProtocol;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.solvonix.TcpService;
import net.altevel.UdpService;

import util.comm.ToolClass;
import util.log.Logger;

public class BroadThread extends Thread {
	private static final String TAG = "BroadThread";
	private static final Logger  logger = Logger.getLogger();
    private static final int UDP_DEST_PORT = 8000; //UDP目的端口号
    private static final int UDP_SESSION_PORT = 8009;//UDP源端口号
    private static final int UDP_BUFF_SIZE = 128; //UDP缓冲区大小(定义Buffer大小)
    private static final int SO_TIME_OUT = 500; 
    private static int TIMESCOUNT = 10;
    private static int timeClear = TIMESCOUNT;
    /**
     * Static, so every instance shares it; it is emptied on request and after every TIMESCOUNT
     * steady-phase broadcasts.
     */
    public static Map<Long,String> connMap = new HashMap<Long, String>();
	private DatagramSocket s_socket;
	private DatagramPacket s_packet;
	private DatagramPacket r_packet;
	private byte[] s_buffer = null;
	/**
	 * At the start of its next pass the loop rebuilds s_packet from this buffer, then sets the
	 * field back to null.
	 */
	public byte[] g_buffer = null;

	private byte[] r_buffer = null;
	
	private boolean bFristOpt = true;
	public boolean run_flag = true;
	public boolean clear_flag = false;
	/**
	 * Where the discovery request goes: the setting sensortouch.broadcast, by default the
	 * broadcast address.
	 */
	public static String broadcastAddress()
	{
		return System.getProperty("sensortouch.broadcast", "255.255.255.255");
	}
	public void ClearDataSet()
	{
		clear_flag = true;
	}
	public BroadThread(byte[] broad_packet) throws IOException { 
        //创建发送方的数据报信息
        logger.debug(TAG, "BroadThread: "+broad_packet.length);
		InetAddress address = UdpService
				.CreateInetAddress(broadcastAddress());
		// 创建链接
		s_socket = UdpService.CreateBroadUdpSocket(UDP_SESSION_PORT, 50);
        s_buffer = broad_packet;
		s_packet = UdpService.CreateDatagramPacket(s_buffer, s_buffer.length,
				address, UDP_DEST_PORT);
		//创建接收方的数据报信息 
        r_buffer = new byte[UDP_BUFF_SIZE];
		r_packet = UdpService.CreateDatagramPacket(r_buffer, r_buffer.length);
	}
	

	
	/**
	 * Pacing, traced: for the first 20 passes each pass sleeps 500 ms and then broadcasts. After
	 * that, icount counts down from 20, so 21 idle 500 ms passes come before the next broadcast.
	 * From then on it is reset to 10, giving 11 idle passes, about 5.5 s, between broadcasts.
	 */
	public void run() {
		int icount = 0;
		logger.debug(TAG, "BroadThread running ......"+Thread.currentThread().getName());
        while (run_flag) {
			try {
				
				if(clear_flag)
				{
					connMap.clear();
					clear_flag = false;
				}
				if (g_buffer != null) {
					s_buffer = g_buffer;
					InetAddress address = UdpService
							.CreateInetAddress(broadcastAddress());
					s_packet = UdpService.CreateDatagramPacket(s_buffer,
							s_buffer.length, address, UDP_DEST_PORT);
					logger.info(TAG, "new create a broadcast packet!");
					g_buffer = null;
				}
				if (bFristOpt) {
					if (++icount >= 20)
						bFristOpt = false;
					sleep(500);
				} else {
					if (icount-- < 0) {
						icount = 10;
						// Counts steady-phase broadcasts; with TIMESCOUNT at 10 the map is emptied
						// on every tenth one, so hosts that stop replying drop out.
						timeClear--;
						if(timeClear == 0)
						{
							connMap.clear();
							timeClear = TIMESCOUNT;
						}
					} else {
						sleep(500);
						continue;
					}
				}
				if (s_socket != null) {
					int dest = 0;
					while (dest < 1) {
						s_socket.send(s_packet);
						sleep(500);
						dest++;
					}

					logger.info(TAG, "back already send a broadcast packet,go to recv packet ......");
					s_socket.receive(r_packet);
					// Only the received length is parsed, not what older replies left in the buffer.
					byte[] buffer = Arrays.copyOf(r_packet.getData(), r_packet.getLength());
					if(buffer.length < 1)
					{
						logger.error(TAG, "recv packet buffer.length: "+buffer.length);
					}

					if (buffer.length > 0) {
						// InetAddress.toString gives "hostname/address", so the part after the
						// slash is the textual address; the dot test keeps only IPv4 replies.
						String ip = r_packet.getAddress().toString().split("/")[1];
						if(ip.indexOf(".")>0)
						{
							logger.debug(TAG, "ip.indexOf(\".\") > 0 "+ip);
							if(connMap.get(ToolClass.getStringIpToLong(ip)) == null){
								int i=0;
								for(;i<TcpService.thread_ip_used_que.length;i++){
									if(TcpService.thread_ip_used_que[i]!=null){
										logger.debug(TAG, "ip: "+ip+ " thread_ip_used_que: "+TcpService.thread_ip_used_que[i]);
										if(TcpService.thread_ip_used_que[i].equals(ip)){
											connMap.put(ToolClass.getStringIpToLong(ip), ip + "&" + ByteToString(buffer));
											break;
										}
									}
								}
								
								// The loop reaches the array length only when no entry matched, so
								// only hosts unknown to TcpService are probed, by a TCP connection
								// to port 8001 that is closed as soon as it succeeds.
								if(i>=TcpService.thread_ip_used_que.length){
									TcpService testTcp = new TcpService();
									boolean isConn = testTcp.createConnect(ip, 8001);
									if(isConn){
										testTcp.closeConnect();
										connMap.put(ToolClass.getStringIpToLong(ip),
												ip + "&" + ByteToString(buffer));
									}
								}
							}
						}
					} 
				} else {
					break;
				}

			} catch (InterruptedException e) {
				e.printStackTrace();
				logger.debug(TAG, "e "+e.getMessage());
			}
			catch (IOException e) {
				e.printStackTrace();
				logger.debug(TAG, "e "+e.getMessage());
			}
			
		}
        if(s_socket!=null){
            s_socket.close();
        }
        s_socket = null;
        this.interrupt();
	} 
	/**
	 * Turns a reply into "a&b&c&d&e&text": a short from bytes 0-1, the value of bytes 2-3, an int
	 * from bytes 4-7, shorts from bytes 8-9 and 10-11, and bytes 12 onward decoded as UTF-8.
	 * Replies under 12 bytes give an empty string; for a 20-byte reply the text is the last 8
	 * bytes.
	 */
	public String  ByteToString(byte[] byt)
	{ 
		logger.debug(TAG, "udp packet len: "+byt.length);
		if(byt.length < 12)
			return "";
		BaseProtocol base = BaseProtocol.getBaseProtocolHandle(); 
		byte[] t0 = new byte[3];
		System.arraycopy(byt, 0, t0, 0, 2);
		t0[2] = 0x0;
		String s0 = new String(base.byteToShort(t0)+"");
		
		byte[] t1 = new byte[3];
		System.arraycopy(byt, 2, t1, 0, 2);
		t1[2] = 0x0;
		
		int i = 0;
		short raw = base.byteToShort(t1);
		// The second field holds the unsigned value of bytes 2-3 only when the short is negative;
		// otherwise it stays 0.
		if(raw < 0)
		{
			i = raw & 0xFFFF;
			if(i!=0x8070)
			{
				logger.debug(TAG, "protocol.byteToShort(t1) != 8070 "+i);
			}
		}
		String s1 = new String(i+"");
		
		
		byte[] t2 = new byte[5];
		System.arraycopy(byt, 4, t2, 0, 4);
		t2[4] = 0x0;
		String s2 = new String(""+base.byteToInt(t2));
		
		byte[] t3 = new byte[3];
		System.arraycopy(byt, 8, t3, 0, 2);
		t3[2] = 0x0;
		String s3 = new String(""+ base.byteToShort(t3));
		
		byte[] t4 = new byte[3];
		System.arraycopy(byt, 10, t4, 0, 2);
		t4[2] = 0x0;
		String s4 = new String(""+ base.byteToShort(t4));
		
		byte[] t5 = new byte[byt.length-12];
		System.arraycopy(byt, 12, t5, 0, byt.length-12);
		String s5 = null;
		try {
			s5 = new String(t5, "UTF-8"); 
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return s0+"&"+s1+"&"+s2+"&"+s3+"&"+s4+"&"+s5;
	}
}

package process.thread;

import android.os.SystemClock;
import android.util.Log;

import app.protocol.GetServerPacket;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

public class BroadTrd  extends Thread {

	private static final String TAG = "BroadTrd";
    private static final int UDP_DEST_PORT = 8000; //UDP目的端口号
    private static final int UDP_SESSION_PORT = 8006;//UDP源端口号
    private static final int UDP_BUFF_SIZE = 128; //UDP缓冲区大小(定义Buffer大小)
    private static final int SO_TIME_OUT = 1000; 

    private static int TIMESCOUNT = 18;
    private static int timeClear = TIMESCOUNT;
    
	private DatagramSocket s_socket;
	private DatagramPacket s_packet;
	private DatagramPacket r_packet;

	private byte[] s_buffer = null;
	public byte[] g_buffer = null;

	private byte[] r_buffer = null;
	
	private boolean bFristOpt = true;
	public  Map<Long,String> connMap = new HashMap<Long, String>();
	public boolean run_flag = true;
	public boolean clear_flag = false;
	
	GetServerPacket s_broadpacket = null;
	
	/**
	 * If the address lookup or the socket creation fails, the exception is only printed and
	 * s_socket stays null, so run leaves its loop on the first pass.
	 */
	public BroadTrd() { 
        //创建发送方的数据报信息
        s_broadpacket = new GetServerPacket(1);

        try {
    		InetAddress address = InetAddress.getByName("255.255.255.255"); 
    		s_socket = new DatagramSocket(UDP_SESSION_PORT);
    		Log.d(TAG, "create s_socket："+s_socket);
    		s_socket.setSoTimeout(10000);
    		s_socket.setBroadcast(true); 
    		s_buffer = new byte[s_broadpacket.SizeOf()];
            s_broadpacket.Format(s_buffer);
            
    		s_packet = new DatagramPacket(s_buffer,s_buffer.length,address,UDP_DEST_PORT);
    		//创建接收方的数据报信息 
            r_buffer = new byte[UDP_BUFF_SIZE];
    		r_packet = new DatagramPacket(r_buffer,r_buffer.length); 
        }catch (UnknownHostException e) {
        	e.printStackTrace();
		} catch (SocketException e) {
			e.printStackTrace();
		}
		start();
	} 
	public void ClearDataSet()
	{
		clear_flag = true;
	}
	
	public void run() {
		int icount = 0;
        while (run_flag) {
			try {
				if(clear_flag)
				{
					connMap.clear();
					clear_flag = false;
				}
				// Both branches sleep one second, so the first six passes are paced the same as
				// all later ones.
				if (bFristOpt) {
					if (++icount >= 6)
						bFristOpt = false;
					SystemClock.sleep(1000);
				} else {
					SystemClock.sleep(1000);
				}
				if (s_socket != null) {
					int dest = 0;
					while (dest < 3) {
						s_socket.send(s_packet);
						SystemClock.sleep(50);
						dest++;
					} 

					Log.d(TAG, "already send a broadcast packet,go to recv packet ......");
					s_socket.receive(r_packet);
					// getData returns the whole 128-byte receive buffer, not just the bytes
					// received, so the length test below holds for every reply.
					byte[] buffer = r_packet.getData();
					Log.d(TAG, ByteToString(buffer));
					
					if (buffer.length > 0) {
						String ip = r_packet.getAddress().toString().split("/")[1];
						
						if(ip.indexOf(".")>0)
						{
							Log.d(TAG, "ip.indexOf(\".\")>0"+ip);
						}
						// Counts replies; after 18 of them connMap is emptied and the count starts
						// again.
						timeClear--;
						if(timeClear == 0)
						{
							connMap.clear();
							timeClear = TIMESCOUNT;
						}
					} 
				} else {
					break;
				}

			} catch (IOException e) {
				Log.d(TAG, e.getMessage());
			} 
		}
        if(s_socket!=null){
            s_socket.close();
        }
        s_socket = null;
        this.interrupt();
	}

	public String ByteToString(byte[] byt){
		return "";
	}

}

/*
 * Static helpers for UDP: resolve a host name, open a broadcast-enabled socket on a port with a
 * receive timeout, and build datagram packets either for sending to an address and port or for
 * receiving into a buffer.
 */
package net.altevel;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;

import util.log.Logger;

public class UdpService 
{



	private final static String TAG = "UdpService";
	private static final Logger logger = Logger.getLogger();


	/**
	 * Returns null when the name cannot be resolved; the exception is only logged.
	 */
	public static InetAddress CreateInetAddress( String address  )
	{
		InetAddress add=null ;
		try {
			add = InetAddress.getByName(address);
		} catch (UnknownHostException e) {
			logger.debug(TAG, e.getMessage());
			e.printStackTrace();
		}
		return add;
		
	}

	
	/**
	 * Binds to udp_svr_port; receives then block at most time_out milliseconds before throwing
	 * SocketTimeoutException, and 0 means wait forever. Returns null if the socket cannot be
	 * opened.
	 */
	public static DatagramSocket CreateBroadUdpSocket( int udp_svr_port , int time_out )
	{
		DatagramSocket socket = null;
		try
		{
			socket = new DatagramSocket(udp_svr_port);
			if (socket == null) logger.error(TAG,"CreateUdpSocket: socket == null");
			socket.setSoTimeout(time_out);
			socket.setBroadcast(true);
		} 
		catch (IOException ex)
		{
			logger.debug(TAG, ex.getMessage());

		}
		return socket;
	}

	public static DatagramPacket CreateDatagramPacket(byte[] buffer,int len,InetAddress address, int udp_port) throws IOException
	{
		DatagramPacket packet = new DatagramPacket(buffer,len ,address,udp_port);
		if (packet == null) logger.error(TAG,"CreateDatagramPacket: packet == null");
		return packet;
	}

	public static DatagramPacket CreateDatagramPacket(byte[] buffer , int len) throws IOException
	{
		DatagramPacket packet = new DatagramPacket(buffer,len) ;
		if (packet == null) logger.error(TAG,"CreateDatagramPacket: packet == null");
		return packet;
	}

}

/*
 * Keeps one TCP client connection per instance and reports its health through return codes.
 * createConnect must run first: it opens the socket with a 50 ms read timeout, builds data streams
 * over it and records the server IP in a static 24-slot table shared by every instance, which
 * closeConnect clears again. sendData and ReadData use those streams, and isConnect sends a
 * heartbeat taken from the owning TcpSndThread, so setTcpServiceThread must be called before it.
 * icount_timeout counts read timeouts in a row, and reaching sockettimeoutcount makes the link
 * count as lost.
 */
package net.solvonix;

import app.protocol.BaseProtocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import process.thread.TcpSndThread;

import util.log.Logger;

public class TcpService 
{


	private final static String TAG = "TcpService";
	private static final Logger logger = Logger.getLogger();
	/**
	 * 缓存队列的最大数目
	 */
	public static final int cacheSize = 24;
	/**
	 * Shared by all instances; a null slot is free. When all 24 slots are taken, createConnect
	 * records nothing.
	 */
	public static String [] thread_ip_used_que = new String [cacheSize];
	static BaseProtocol protocol = BaseProtocol.getBaseProtocolHandle();
	public String svr_ip;
	public int svr_port ;

	public TcpSndThread belongThread ;
	private Socket sock;
	private InputStream ips;
	private OutputStream ops;
	private DataOutputStream writer;
	private DataInputStream reader;
	/**
	 * 300 timeouts of up to 50 ms each is about 15 seconds without data before the link counts as
	 * lost.
	 */
	private final int sockettimeoutcount = 300;
	private final int sotimeout = 50;
	private byte[] r_buffer = new byte[1024];
	private byte[] w_buffer = new byte[1024];
	private byte[] zerobuf = new byte[1024];
	public int icount_timeout = 0;
	public void setTcpServiceThread(TcpSndThread bt)
	{
		belongThread = bt;
	}

	public TcpService()
	{
	}

	/**
	 * Returns 0 after closing, 1 if the socket was already closed, and -1 on any exception,
	 * including a call before the first createConnect, when sock is still null.
	 */
	public int closeConnect()
	{
		logger.info(TAG,"closeConnect");
	
		int ret = 0;
		try 
		{
			if(!sock.isClosed())
			{
				writer.flush();
				reader.close();
				writer.close();
				sock.close();

				for(int i=0; i<cacheSize; i++)
				{
					// Only the first slot holding exactly svr_ip is cleared.
					if (thread_ip_used_que[i] != null && thread_ip_used_que[i].equals(svr_ip))
					{
						thread_ip_used_que[i] = null;
						break;
					}
				}

				logger.info(TAG,"socket closed success!");
				icount_timeout = 0;
			}
			else
			{
				logger.info(TAG,"socket has closed,no need to close!" +svr_ip);
				ret = 1;
			}
		} 
		catch (Exception ex) 
		{
			logger.info(TAG,"close socket, Exception\t" + ex.getMessage());
			ex.printStackTrace();
			ret = -1;
			
		}
		return ret;
	}

	public boolean createConnect(String ip ,int port)
	{
		logger.info(TAG,"createConnect");
		svr_ip = ip; 
		svr_port = port;
	
		boolean ret=true;
		try 
		{
			// Drops any earlier connection first; closeConnect catches its own exceptions, so a
			// first call with no socket yet does not stop the connect.
			closeConnect();
			InetAddress serverAddr = InetAddress.getByName(svr_ip);
			logger.info(TAG,"socket has created: " + svr_ip);
			
			sock = new Socket(serverAddr, svr_port);
			logger.info(TAG,"socket has created: " + svr_ip);
			
			ips = sock.getInputStream();
			ops = sock.getOutputStream();
			writer = new DataOutputStream(ops);
			reader = new DataInputStream(ips);
			sock.setTcpNoDelay(true);
			sock.setKeepAlive(true);
			// Reads wait at most 50 ms, so ReadData returns quickly and counts a timeout instead
			// of blocking.
			sock.setSoTimeout(sotimeout);
			logger.info(TAG,"socket has created (" + ip +", " + port + ")");
			//记录used sock_ip info
			for(int i=0; i<cacheSize; i++)
			{
				if(thread_ip_used_que[i]==null)
				{
					thread_ip_used_que[i]=new String(svr_ip);
					break;
				}
			}
			icount_timeout = 0;
		} 
		catch (UnknownHostException ex) 
		{
			logger.info(TAG,"create socket, UnknownHostException\t" + ex.getMessage());
			ex.printStackTrace();
			ret = false;
		} 
		catch (IOException ex)
		{
			logger.info(TAG,"create socket, Exception\t" + ex.getMessage());
			ex.printStackTrace();
			ret = false;
		}
		return ret;
	}

	/**
	 * Opens a fresh socket to the svr_ip and svr_port kept from createConnect, allowing the
	 * connect only 50 ms; unlike createConnect it neither closes the old socket nor records the IP
	 * in thread_ip_used_que.
	 */
	public boolean reConnect()
	{
		logger.info(TAG,"to reConnect ");
		boolean ret=true;
		try 
		{
			InetAddress serverAddr = InetAddress.getByName(svr_ip);
			sock = new Socket();
			sock.setSoTimeout(sotimeout);
			SocketAddress remoteaddr = new InetSocketAddress(serverAddr,svr_port);
			sock.connect(remoteaddr,50);
			logger.info(TAG,"sock to reConnect......");
			sock.setTcpNoDelay(true);
			sock.setKeepAlive(true);
			sock.setSoTimeout(sotimeout);
			ips = sock.getInputStream();
			ops = sock.getOutputStream();
			writer = new DataOutputStream(ops);
			reader = new DataInputStream(ips);
			try
			{
				if(sock.isConnected())
				{
					logger.info(TAG,"reConnect success");
					icount_timeout = 0;
				}
				else
				{
					logger.info(TAG,"reConnect failed");
					ret = false;
				}
			}
			catch(Exception ex)
			{
				logger.info(TAG,"reConnect failed");
				ret = false;
			}	

		} 
		catch (Exception e) 
		{
			logger.info(TAG,"create SOCKET failed:" + svr_ip +":" + svr_port);
			ret = false;
		} 

		return ret;

	}	

	/**
	 * Returns false when a send fails, when ReadData reports -1, or once timeouts reach the limit;
	 * a read that only timed out (0) keeps it true.
	 */
	public boolean isConnect()
	{
		logger.info(TAG,"isConnect");
		boolean ret = true;
		try 
		{
			// Sends one urgent byte and then the owning thread's heartbeat packet; ReadData
			// catches its own exceptions, so none of them reach the catch blocks below.
			sock.sendUrgentData(255);
			writer.write(belongThread.mLivePacket,0,belongThread.mLivePacket.length);
			writer.flush();
			logger.info(TAG,"beat has sent:" + belongThread.Printf(belongThread.mLivePacket));		
			int iret = ReadData();
			if(iret > 0)
			{
				icount_timeout = 0;
			}
			else if(iret < 0)
			{
				ret = false;
			}
		} 
		catch(IOException e)
		{
			// 无消息的异常视为读超时
			if(e.getMessage() == null)
			{
				icount_timeout++;
				if(icount_timeout < sockettimeoutcount)
				{
					ret = true;
				}
				else
				{
					ret = false;
				}
			}
			else
			{
				logger.info(TAG,"IOException beat has sent failed or read data failed " + e.getMessage());
				ret = false;
			}
		}
		catch (Exception e)
		{
			if(e.getMessage() == null)
			{
				icount_timeout++;
				if(icount_timeout < sockettimeoutcount)
				{
					ret = true;
				}
				else
				{
					ret = false;
				}
			}
			else if(e.getMessage() != null)
			{
				logger.info(TAG,"Exception beat has sent failed or read data failed " + e.getMessage());
				ret = false;
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * Writes all of td.buf and flushes; any failure, including a null buf, is logged and returns
	 * false.
	 */
	public boolean sendData(TransportData td)
	{
		boolean ret;
		ret=true;
		try
		{		
			writer.write(td.buf,0,td.buf.length);
			writer.flush();
			logger.error(TAG,"socket has sent");
		} catch (Exception ex) 
		{
			logger.info(TAG,"send socket, Exception\t  " + ex.getMessage());
			ex.printStackTrace();
			ret = false;
		} 
		return ret;
	}
	
	/**
	 * Returns 1 when data arrived, 0 on no data or a timeout below the limit, and -1 on an error,
	 * at the end of the stream, or once the timeout count reaches the limit.
	 */
	public int ReadData()
	{
		int iret = 0;
		int irecv = 0;
		try
		{
			// Clears r_buffer first so bytes from a longer earlier read do not remain behind a
			// shorter one.
			System.arraycopy(zerobuf, 0, r_buffer, 0, r_buffer.length);
			irecv = reader.read(r_buffer);
			if(irecv <= 0)
			{
				logger.info(TAG,"reader.read() <= 0 " + irecv);
				// -1 is the end of the stream: the server closed the connection.
				if(irecv < 0)
					iret = -1;
			}
			else
			{
				icount_timeout = 0;
				logger.error(TAG,"reader recv data len :" + irecv);
				iret = 1;
			}
		}
		catch(Exception ex)
		{
			// A SocketTimeoutException, here raised after the 50 ms read timeout, or an exception
			// with no message counts as a timeout; the 300th in a row returns -1, earlier ones
			// return 0.
			if(ex.getMessage() == null || ex instanceof SocketTimeoutException)
			{
				icount_timeout++;
				if(icount_timeout >= sockettimeoutcount)
				{
					iret = -1;
				}
			}
			else
			{
				logger.info(TAG,"try to ReadData socket, Exception\t" + ex.getMessage());
				ex.printStackTrace();
				iret = -1;
			}
		}
		return iret;
	}
	
}

/*
 * Runs a UDP broadcast search for hosts and returns what it found as a string. Open builds a
 * request packet for a service type, formats it into s_buffer and starts one BroadThread with it;
 * the thread is held in a static field, so a new Open stops the previous thread first. Get
 * rebuilds the packet when the type changes, handing the new buffer to the running thread, then
 * joins the values of BroadThread.connMap into a bar-separated list. Close clears the thread's run
 * flag and then waits five seconds.
 */
package process.inf;

import app.protocol.GetServerPacket;

import java.io.IOException;
import java.util.Map;

import process.thread.BroadThread;

import util.log.Logger;

/**
 * @功能：使用UDP协议，搜索局域网内存活主机IP
 * @OutPut: IP队列
 *
 */

public class IGetIp 
{	
	private final static String TAG="IGetIp";  
	private static final Logger logger = Logger.getLogger();
	
	private static BroadThread sendThread = null;
	//mutex packet
	private GetServerPacket s_broadpacket=null;
	
	private byte[] s_buffer=null;
	
	/**
	 * 当前搜索服务的类型
	 */
	private int mSerivceType=0;
	private String localIp = null;
	private String ipList = "";

	
	
	/*
	 * 发送UDP广播报文，通过sendThread这个变量来发送
	 * SerivceType表示服务的类型
	 */
	private void IpThreadStart(int SerivceType)
	{

		logger.info(TAG,"IpThreadStart,SerivceType: "  +SerivceType);
		mSerivceType=SerivceType;
		//创建广播包
		s_broadpacket=new GetServerPacket(SerivceType);
		//缓冲区大小设定
		s_buffer= new byte[s_broadpacket.SizeOf()];
		//把广播包的内容都放入到这个缓冲区中
		s_broadpacket.Format(s_buffer);		

		try 
		{
			// A thread from an earlier Open is stopped first, and frees the UDP port.
			if(sendThread != null)
				closeScan();
			sendThread = new BroadThread(s_buffer);
			sendThread.start();

			logger.info(TAG, "ip search Thread Start! ");
		} 
		
		catch (IOException e2) 
 		{
			e2.printStackTrace();
		}
	}

	private void closeScan()
	{
		logger.debug(TAG, "closeScan");
		try 
		{
			sendThread.run_flag = false;
			// Gives the thread five seconds to see the cleared flag and end before the caller goes
			// on.
			Thread.sleep(5000);
		} 
		catch (InterruptedException e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 *从广播报文的接收队列里面拿数据，形成适用于客户端的IP表。
	 * @return 用竖线分隔的IP地址列表
	 */
	private String getNetIpAddrList()
	{
		logger.debug(TAG,"getNetIpAddrList !");

		//<key,IP>
		Map<Long,String> connMap=BroadThread.connMap;

		// With values A and B the result is "|A|B|", in the map's key iteration order; an empty
		// map gives a fixed string of two entries instead.
		if (!connMap.isEmpty())
		{
			//先处理IP，加上前面一个“|”，方便后面的处理
			ipList="|";
			//把IP地址合并成一个字符串，使用竖线分割
			for (Object key : connMap.keySet())
			{
				logger.debug(TAG,"IP: "+connMap.get(key));
				ipList +=connMap.get(key);
				ipList += "|";
			}

			logger.debug(TAG, "getNetIpAddrList: " + ipList);
		}
		else 
		{
			logger.debug(TAG, "connMap.isEmpty()");
			ipList ="|<R>重新搜索|<Q>退出搜索|";
		}
		return ipList;
	}

	/**
	 * 开启服务
	 */
	private void Open(int SerivceType)
	{		
		
		logger.info(TAG,"Open interface: "+SerivceType);
		IpThreadStart(SerivceType);
	}
	
	/**
	 * 以类型0开启服务
	 */
	public void Open()
	{
		Open(0);
	}
	
	 /**
	  * 清除已搜索到的数据
	  */
	public void Clear()
	{
		try 
		{
			// Needs Open to have run, since sendThread is null before that.
			sendThread.ClearDataSet();
			Thread.sleep(2000);
		}
		catch (InterruptedException e1)
		{
			e1.printStackTrace();
		}
	}

	 /**
	  * 按新的服务类型重建广播包
	  */
	public void reSetPacket(int Type)
	{
		logger.info(TAG,"mSerivceType!=Typeold "+mSerivceType +"new "+Type);
		s_broadpacket=null;
		s_buffer=null;
		s_broadpacket=new GetServerPacket(Type);
		s_buffer= new byte[s_broadpacket.SizeOf()];
        //把广播包的内容都放入到这个缓冲区中
		s_broadpacket.Format(s_buffer);
		// Without a running thread the new buffer is only kept in s_buffer; otherwise it is also
		// handed to the thread through g_buffer.
		if(sendThread==null)
		{
		
			try
			{
				Thread.sleep(300);
			}
			catch (InterruptedException ex)
			{
				ex.printStackTrace();
			}
		}
    	else
    	{
    		sendThread.g_buffer=s_buffer;
    	}
		mSerivceType=Type;
	}
	/**
	 * 返回指定类型的服务IP地址
	 * @param Type 服务类型
	 * @return IP地址列表字符串
	 */
	public String Get(int Type)
	{
		// A type that differs from the one the current packet was built for triggers a rebuild,
		// then a 200 ms wait before connMap is read.
		if(mSerivceType!=Type)
		{
			logger.info(TAG,"to call get ,mSerivceType!=Type");
			try
			{
				//如果请求的服务类型与接收的不一致
				reSetPacket(Type);
				Thread.sleep(200);
			}
			catch (InterruptedException ex)
			{
				ex.printStackTrace();
			}
		}
		
		getNetIpAddrList();

		return ipList;
	}
	
	/**
	 * 停止搜索线程
	 * @return
	 */
	public boolean Close()
	{
		logger.debug(TAG, "Close");
		closeScan();
		return true;
	}

   

    
}

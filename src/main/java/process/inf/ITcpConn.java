/*
 * Base class for a TCP client; subclasses supply the connection callbacks. start opens a
 * TcpService connection and, on success, starts a TcpSndThread over it, links the service back to
 * that thread and raises the static TcpSndThread.mStat, so a further start is refused while mStat
 * is 1 or more. sendData, onReCon and getTcpConnRecvDataSet work through that thread, and stop
 * clears its run flag, closes the socket and may join it.
 */
package process.inf;

import android.util.Log;

import app.protocol.BaseProtocol;

import net.solvonix.TcpService;

import process.thread.TcpSndThread;

import util.comm.myQueue;
import util.log.Logger;

public abstract class ITcpConn
{		
	private static final Logger logger = Logger.getLogger();
       protected TcpSndThread st= null;
       protected TcpService ts=new TcpService();
       
       private BaseProtocol protocol = BaseProtocol.getBaseProtocolHandle();
       
		public abstract void onConSucc( );
		public abstract void onConError(int errorCode);
		
	   public boolean start( String ip ,int Port )
	   {
		 boolean ret=true; 
		 logger.info("TcpCon","start");
		 if(TcpSndThread.mStat<1)
		   {
			   if (ts.createConnect(ip, Port))
				{
				  st= new TcpSndThread(ts,this);
					logger.info("TcpCon","1111111 new TcpSndThread(this) ");
					st.start();
					ts.setTcpServiceThread(st);
					logger.info("TcpCon","setTcpServiceThread " + st.toString());
					TcpSndThread.mStat++;
					logger.info("TcpCon","batman start!");
				}
			   else
			   {
				   ret=false;
			   }

			}
		   else
		   {
			    ret=false;
			    logger.info("TcpCon","have a thread is run, return...");
			   
		   }
		   return ret;
		   
	   }
       public void stop()
       {
	       logger.info("TcpCon","batman stop enter");
	       if(st != null)
		   {
	    	   	st.bRun=false;

	    	   // The join is skipped when the socket was already closed (1) or the thread is
	    	   // BLOCKED.
	    	   if (ts.closeConnect()!=1)
	    	   {
	    		   if(st.getState()!= Thread.State.BLOCKED )
				   {
					try 
					{
						st.join();
					} 
					catch (Exception ex) {ex.printStackTrace();}
					logger.info("TcpCon","batman stop!");
				   }
	    	   }
		   }
       }
       
       //send metadata
		public void sendData(byte[] buf)
		 {
		
				// buf needs at least 4 bytes: bytes 0-1 are logged as the length and bytes 2-3 as
				// the data type, each copied into a scratch array with a zero after them for
				// byteToShort.
				byte one[] = new byte[5];

				System.arraycopy(buf, 0, one, 0, 2);
				one[2] = 0;
				
				String stmp = new String(	
						Short.toString(protocol.byteToShort(one))+",");
				
				System.arraycopy(buf, 2, one, 0, 2);
				one[2] = 0;
				
				String stmp1 =new String(
						Short.toString(protocol.byteToShort(one))+",");

				Log.e("tcpconn","len :"+stmp+"datatype:"+stmp1);
		
			 st.putData(buf);
		 }
		
		public void onReCon()
		{
			if(st!=null)
			{
		      st.isNeedReconn= true;
			}
		}
		public String getConnSvrIP()
		{
		      return ts.svr_ip;
		}

		public myQueue<byte[]> getTcpConnRecvDataSet()
		{
			// The index is read before updateQueueId runs, so the caller gets the queue that was
			// in use on entry.
			int used_id = st.used_que_id;
			st.change_id_tag =true;
			st.updateQueueId();
			return st.recv_que[used_id];
		}
		
}

package process.module;

import os.andriods.NotifyingHelper;

import process.inf.ITcpConn;
import process.thread.TcpSndThread;

import util.comm.myQueue;
import util.log.Logger;

public class TransitMod extends ITcpConn{
	private static final String TAG = "TransitMod"; 
	private static final Logger  logger = Logger.getLogger();
	private static boolean isConnSuccess = false;
	
	public myQueue<byte[]> r_tvctl_que = new myQueue<byte[]>();
	public myQueue<byte[]> r_vnc_que = new myQueue<byte[]>();
	public myQueue<byte[]> r_pplive_que = new myQueue<byte[]>();
	public myQueue<byte[]> r_best_que = new myQueue<byte[]>();
	public myQueue<byte[]> r_fileshare_que = new myQueue<byte[]>();
	
	private Thread dispacthTread = null;
	private volatile boolean bRun = true;
	
	public TransitMod() {
		// 请求发送线程交换接收队列, 然后分发已写满的那个队列
		dispacthTread = new Thread(){
			int recv_queue_id = -1;
			public void run() {
				while (bRun) {
					try {
						// The inherited st, read on each pass: start() creates it after this constructor.
						TcpSndThread sndThread = st;
						if (sndThread == null) {
							sleep(50);
							continue;
						}
						sndThread.change_id_tag = true;
						// Waits in 50 ms steps until the send thread flips used_que_id and clears
						// the flag, so the queue read next is no longer being written, or stop ends it.
						while (bRun && sndThread.change_id_tag) {
							sleep(50);
						}
						if (sndThread.used_que_id == 0) 
							recv_queue_id = 1;
						else 
							recv_queue_id = 0;

						// Dispatches the queue the send thread is not currently writing:
						// used_que_id 0 means queue 1 is drained, and the reverse.
						dispatchPacket(sndThread.recv_que[recv_queue_id]);
					} catch (Exception e) {
						e.printStackTrace();
						try { sleep(50); } catch (InterruptedException ie) { }
					}
				}
				this.interrupt();
			}
		};
		dispacthTread.start();
	}

	/** Ends the dispatch thread too. */
	@Override
	public void stop() {
		bRun = false;
		super.stop();
	}

	public void dispatchPacket(myQueue recv_que) {
		logger.info(TAG, "dispatchPacket");
		// Empties the queue; each dequeued packet is dropped without further handling.
		while (!recv_que.isEmpty()) {
			recv_que.dequeue();
		}
	}

    @Override
    public void onConError(int error) {
	    logger.info(TAG, "onConError");
		// Static, so a failure on any instance marks the shared state disconnected.
		isConnSuccess = false;
	    if (error == 1) {
	        // Error 1 reports a broken connection, error 2 a failed send; any other code only
	        // logs.
	        NotifyingHelper.getHelper().sendBroadMsg("CONNECT BROKEN@连接断开!", 0x2711);  
	        
	    } 
	    else if(error == 2) {
	    	NotifyingHelper.getHelper().sendBroadMsg("CONNECT SOCKET@数据发送失败,可能网络阻塞或者网络断开 !", 
	    			0x2711);  
	    }
    }

    @Override
    public void onConSucc() {
	    logger.info(TAG, "onConSucc");
		isConnSuccess = true;
	    NotifyingHelper.getHelper().sendBroadMsg("(^_^) CONNECT SUCCESS"+
	    		"@连接成功 IP:"+this.getConnSvrIP(), 0x2711);
    }
}

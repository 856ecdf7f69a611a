/*
 * Sends queued packets over a TcpService connection on its own thread and keeps the link up.
 * putData copies each caller's bytes into send_que under lock_obj, and run polls that queue, sends
 * each entry, and after a failed send or a lost link tries to reconnect, reporting the outcome to
 * the ITcpConn callback. For the two receive queues, another thread sets change_id_tag; the next
 * updateQueueId or getCanWriteQueueId call then flips used_que_id and clears the flag, so the
 * other queue can be drained.
 */
package process.thread;

import app.protocol.AInputMethodPacket;
import app.protocol.AKeyPacket;
import app.protocol.AMouseEvent;
import app.protocol.ATVRemotePacket;
import app.protocol.AlivePacket;
import app.protocol.BaseProtocol;

import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.Queue;

import net.solvonix.TcpService;
import net.solvonix.TransportData;

import process.inf.ITcpConn;

import util.comm.CmdDef;
import util.comm.myQueue;
import util.log.Logger;

/** 发送线程，包含发送队列 */

public class TcpSndThread extends Thread {
	private static final String TAG = "TcpSndThread";
	private static final Logger logger = Logger.getLogger();

	public static int mStat = 0;
	private long lastTime = 0;
	public boolean bRun = true;
	public boolean isNeedReconn = false;

	public Queue<TransportData> send_que = null;
	public myQueue[] recv_que = null;

	// 用于两个缓存 交换作用的 判断 变量
	public boolean change_id_tag = false;

	/**
	 * Index of the receive queue being written; the other one, 1 - used_que_id, is the one a
	 * reader may drain once the flag is cleared.
	 */
	public int used_que_id = 0;

	private TcpService ts = null;
	public byte[] mLivePacket = null;

	private ITcpConn itc = null;

	private Object lock_obj = new Object();
	
	public TcpSndThread(TcpService t, ITcpConn ic) {
		ts = t;
		itc = ic;
		send_que = new LinkedList<TransportData>();
		recv_que = new myQueue[2];
		recv_que[0] = new myQueue<byte[]>();
		recv_que[1] = new myQueue<byte[]>();
		AlivePacket p = new AlivePacket();
		mLivePacket = new byte[p.SizeOf()];
		p.Format(mLivePacket);
	}

	/**
	 * Does nothing unless change_id_tag is set, so repeated calls flip the index only once per
	 * request.
	 */
	public void updateQueueId() {
		if (change_id_tag) {
			if (used_que_id == 0)
				used_que_id = 1;
			else
				used_que_id = 0;
			change_id_tag = false;
		}
	}

	public int getCanWriteQueueId() {
		if (change_id_tag) {
			logger.error(TAG,
					"getCanWriteQueueId change: " + used_que_id);
			if (used_que_id == 0)
				used_que_id = 1;
			else
				used_que_id = 0;
			logger.error(TAG, "getCanWriteQueueId: " + used_que_id);
			change_id_tag = false;
		}
		return used_que_id;
	}

	public String Printf(byte[] src) {

		// The packet type is the short at bytes 2 and 3; 0x01 and ALIVEPACKETACK both print as an
		// alive packet.
		byte[] t = new byte[2];
		System.arraycopy(src, 2, t, 0, 2);
		BaseProtocol p = BaseProtocol.getBaseProtocolHandle();
		short type = p.byteToShort(t);
		String s = null;
		switch (type) {
		case 0x01:
			AlivePacket pt = new AlivePacket();
			s = pt.Printf(src);
			break;
		case CmdDef.ALIVEPACKETACK:
			pt = new AlivePacket();
			s = pt.Printf(src);
			break;
		case 0x0101:
			AKeyPacket ap = new AKeyPacket();
			s = ap.Printf(src);
			break;
		case 0x0102:
			AInputMethodPacket aipp = new AInputMethodPacket();
			s = aipp.Printf(src);
			break;
		case 0x0103:
			ATVRemotePacket atvpp = new ATVRemotePacket();
			s = atvpp.Printf(src);
			break;
		case 0x0104:
			AMouseEvent ame = new AMouseEvent();
			s = ame.Printf(src);
			break;
		default:
			s = "";
			break;

		}
		return s;

	}

	/**
	 * Because the buffer is cloned, the caller may reuse its array as soon as this returns.
	 */
	public void putData(byte[] buf) {
		TransportData td = new TransportData();
		td.buf = buf.clone();
		try {
			synchronized (lock_obj) {
				send_que.offer(td);
			}
		} catch (NoSuchElementException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void Sleep(int time) {
		try {
			sleep(time);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() {

		TransportData td;
		int loop = 0;
		boolean netState = true;
		int READALIVEDIFF = 50;
		boolean isSend = false;
		int numSend = 0;
		boolean toSendBeat = true;
		int number = 0;
		final int MAX_CONNECT_NUM = 1;
		logger.info("SndThread", "SndThread enter");
		while (bRun) {
			// While the network is marked down, queued data waits; the loop still runs every 10 ms
			// so the reconnect and link checks keep running.
			if (true == send_que.isEmpty() || !netState) {
				this.Sleep(10);
				isSend = false;
				numSend = 0;
			} else {
				try {
					synchronized (lock_obj) {
						td = send_que.poll();
					}
					if (td != null) {
						isSend = true;
						numSend++;
						if ( false == ts.sendData(td)) {						
							ts.closeConnect();
							netState = false;
							isNeedReconn = true;
						}
						// After more than 50 sends in a row, the link check below is forced before
						// the usual 300 passes.
						if (numSend > READALIVEDIFF) {
							toSendBeat = true;
							numSend = 0;
						}
					}
				} catch (NoSuchElementException e1) {
					e1.printStackTrace();
					continue;
				} catch (Exception e1) {
					e1.printStackTrace();
					continue;
				}
			}

			loop++;
			if (isNeedReconn ) {
				logger.info("isNeedReconn = true: "+ isNeedReconn +" "+ ts.icount_timeout);
				isNeedReconn = false;
					// A failed reconnect ends the thread: it reports error 1 and returns without
					// reaching the final mStat decrement, so mStat falls by exactly one on every
					// exit.
					if (ts.reConnect()) {
						netState = true;
						if (System.currentTimeMillis() - lastTime > 5000) {
							lastTime = System.currentTimeMillis();
						}

					} else {
						mStat--;
						this.interrupt();
						itc.onConError(1);
						lastTime = System.currentTimeMillis();
						return;
					}
			}
			// The link check runs once per 300 passes, about 3 s when idle at 10 ms a pass, or
			// earlier when toSendBeat forces it.
			if (loop <= 300 && !toSendBeat ) {
				continue;
			}

			logger.info("loop: "+loop+" isSend " + isSend
					+ " isNeedReconn " + isNeedReconn + " " + ts.icount_timeout);

			toSendBeat = false;
			loop = 0;

			if (ts.isConnect())
				number = 0;
			else {
				ts.closeConnect();
				// MAX_CONNECT_NUM is 1: the first failed check sets number to 1 and reconnects,
				// and a second failure in a row gives up. A check that finds the link up resets
				// number to 0.
				if (number == MAX_CONNECT_NUM) {
					mStat--;
					itc.onConError(1);
					lastTime = System.currentTimeMillis();
					this.interrupt();
					return;
				}
				number++;
				if (ts.reConnect()) {
					netState = true;
					// onConSucc fires only when more than 5 s have passed since lastTime, so a
					// reconnect soon after an earlier report stays silent.
					if (System.currentTimeMillis() - lastTime > 5000) {
						itc.onConSucc();
						lastTime = System.currentTimeMillis();
					}

				} else {
					mStat--;
					itc.onConError(1);
					lastTime = System.currentTimeMillis();
					this.interrupt();
					return;
				}
			}
		}
		logger.info("SndThread", "SndThread quit");
		mStat--;
	}
}

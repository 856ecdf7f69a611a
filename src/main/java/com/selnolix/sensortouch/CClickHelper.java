/*
 * Turns single-finger touches into mouse packets sent through MultiScreenApplication.m_tcpClient.
 * onTouch passes each single-finger event to CMoveCalcHelper for move packets, then uses down and
 * up times and positions to recognise taps and double taps. A thread started by the constructor
 * waits 150 ms before sending a flagged tap, so a double tap can clear the flag first. The one
 * packet and buffer are filled by onTouch, CMoveCalcHelper and that thread alike.
 */
package com.selnolix.sensortouch;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.protocol.AMouseEvent;

import util.log.CLog;

/**
 * 判断是否为点击事件以及双指事件
 */
public class CClickHelper {
	private static final String TAG = "TcpService";
	// 放大倍数      
	public static float sensitivity_radio = 1f;  
	//点击事件允许的间隔时间
	private static long secondcacheTime = 0;
	/**
	 * These static thresholds are fixed when the class loads. With the default ratio of 1, a
	 * double tap needs its two ups within 300 ms and a tap needs down to up within 200 ms;
	 * changing sensitivity_radio later does not alter them.
	 */
	private static long seconddiffTime = (long) (300 * sensitivity_radio);
	private static long sigcacheTime = 0;
	private static long sigdiffTime = (long) (200 * sensitivity_radio);

	private static long mutiCacheTime = 0;
	
	private static boolean thread_run = true;//点击线程是否运行
			
	private volatile MotionEvent sig_event;
	private CMoveCalcHelper movecalchelper = new CMoveCalcHelper();
			
	private AMouseEvent packet = new AMouseEvent();
	private byte[] buffer = new byte[AMouseEvent.SizeOf()];
	
	public Object lock_obj = new Object();
	
	private int clickCount = 0;
	
	private float isSigClickX = 0;
	private float isSigClickY = 0;
	private float _isSigClickX = 0;
	private float _isSigClickY = 0;
	private volatile boolean issigtouch = false;//是否为单击事件
	/**
	 * Computed per instance at construction: 15 with ratio 1. It is compared with the distance
	 * from the down point to the up point of one touch.
	 */
	private double sig_max_dis = 15 * sensitivity_radio;//相邻两次点击事件允许的最大位移
	private Object lock_obj1 = new Object();
	private Object lock_obj2 = new Object();

	// MultiPoint calculations
	private boolean istwofingeraction = false;// 是否为双指事件
	private floatPoint lastPacket1 = new floatPoint(0, 0);// 双指事件第一手指坐标
	private floatPoint lastPacket2 = new floatPoint(0, 0);// 双指事件第二手指坐标
	private floatPoint curPacket1 = new floatPoint(0, 0);// 双指事件第一手指坐标
	private floatPoint curPacket2 = new floatPoint(0, 0);// 双指事件第二手指坐标
	private int slopelow1 = 0;// 双指事件第一指水平滑动次数
	private int slopebig1 = 0;// 双指事件第二指水平滑动次数
	private int slopecount = 0;
	private int max_slope_count = (int) (3 * sensitivity_radio);// 小于该值第一指认为是垂直滑动大于则认为是水平滑动
	
	private floatPoint fristPacket = new floatPoint(0, 0);
	private floatPoint endPacket = new floatPoint(0, 0);
	private int actionnumber = 0;
	// 调用该类的Activity
	private Context belongCt = null;
	Thread clickTread = null;

	public CClickHelper(Context act) {
		belongCt = act;
		clickTread = null;

		clickTread = new Thread() {

			@Override
			public void run() {// 重写run方法
				try {
					// The thread polls every 10 ms. When a tap is flagged it sleeps 150 ms while
					// holding lock_obj1, then rechecks the flag under lock_obj2, the lock the
					// double-tap branch takes to clear it. A still-set flag sends type 11 with the
					// raw coordinates of the saved down event.
					while (thread_run) {
						SystemClock.sleep(10);
						synchronized (lock_obj1) {
							if (issigtouch){
								SystemClock.sleep(150);
								synchronized (lock_obj2) {
									if (issigtouch) {
										CLog.eLog(TAG, "---------------------singer click had happen---------------------!");
										// Restarting the tap count means the next up begins a new
										// double-tap pair.
										clickCount = 0;
										packet.SetData((byte) 11,
												(short) sig_event.getRawX(),
												(short) sig_event.getRawY(),
												(short) 0);
										packet.Format(buffer);
										if (MultiScreenApplication.m_tcpClient != null) {
											if (MultiScreenApplication.m_tcpClient.isConnSuccess) {
												MultiScreenApplication.m_tcpClient.toSendData(buffer);
											}
										}
										// Only a sent click drops its event: a new touch that
										// cancelled it has saved its own.
										sig_event = null;
									}
								}
								issigtouch = false;
							}

						}
					}

				} catch (Exception e) {
					e.printStackTrace();// 显示错误
				} finally {
					interrupt();// 中断线程
				}
			}
		};
		clickTread.start();// 开始线程
	}

	public boolean onTouch(View v, MotionEvent event) {
		long time = System.currentTimeMillis();
		int pointerCount = event.getPointerCount();

		// With one pointer, each event first goes to CMoveCalcHelper. A positive result means
		// buffer holds a move packet, which is sent unless a two-finger action is flagged.
		if(pointerCount == 1){
			// Single finger actions
    		if(movecalchelper.onDealEvent(v, event, buffer)>0){
    			//事件移动  
    			if(MultiScreenApplication.m_tcpClient!=null&&!istwofingeraction)
	                 MultiScreenApplication.m_tcpClient.toSendData(buffer);
    		}
    	

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A down restarts the tap timer and position, and a tap still waiting in the
				// thread is dropped so this touch replaces it.
				isSigClickX = event.getX();
				isSigClickY = event.getY();
				sigcacheTime = time;
				mutiCacheTime = time;
				if (issigtouch){
					 issigtouch = false;
	                 sig_event = null;
				}
				// Keeps a copy of the event for the click thread, which reads it 150 ms or more
				// later, after the framework has recycled the original.
				sig_event = MotionEvent.obtain(event);
				 
				break;// 按下
			case MotionEvent.ACTION_UP:// 抬起
				//点击事件处理
				_isSigClickX = event.getX();
				_isSigClickY = event.getY();
				float x = _isSigClickX - isSigClickX;
				float y = _isSigClickY - isSigClickY;
				// Example with defaults: down at (100,100) and up at (106,108) 120 ms later give a
				// distance of 10, under 15, and 120 ms, under 200, so a tap is flagged.
				if (Math.sqrt(x * x + y * y) < sig_max_dis
						&& time - sigcacheTime < sigdiffTime) {
					CLog.eLog(TAG, "1 time: "+(time - sigcacheTime)+ " dis: "+Math.sqrt(x * x + y * y));
					synchronized (lock_obj1) {
						 issigtouch = true;
					}
				}else {
					CLog.eLog(TAG, "2 time: "+(time - sigcacheTime)+ " dis: "+Math.sqrt(x * x + y * y));
				}

				//双击事件处理
				if (clickCount == 0) {
					clickCount++;
					secondcacheTime = time;
					break;
				} else {

					CLog.eLog(TAG, "clickCount " + clickCount + " time: " + (time - sigcacheTime)
									+ " dis: " + Math.sqrt(x * x + y * y));
					// The second up counts when it comes within 300 ms of the previous up and its
					// own down-to-up movement is under 15. Distance between the two taps is not
					// measured.
					if (time - secondcacheTime <= seconddiffTime
							&& Math.sqrt(x * x + y * y) < sig_max_dis) {
						
						// Clearing the flag under lock_obj2 stops a tap that is still pending when
						// the second up arrives from being sent.
						synchronized (lock_obj2) {
							 issigtouch = false;
						}
						
						CLog.eLog(TAG, "---------------------double click had happen---------------------!");
						
						clickCount = 0;
						packet.SetData((byte) 5, (short) 0,	(short) 0, (short) 0);
						packet.Format(buffer);
						if (MultiScreenApplication.m_tcpClient != null) {
							if (MultiScreenApplication.m_tcpClient.isConnSuccess &&!istwofingeraction) {
								MultiScreenApplication.m_tcpClient.toSendData(buffer);
							}
						}
						// Types 5 and 6 are sent 50 ms apart on the calling thread. clickCount is
						// already 0, so a third tap starts a new pair.
						SystemClock.sleep(50);
						packet.SetData((byte) 6, (short) 0, (short) 0, (short) 0);
						packet.Format(buffer);
						if (MultiScreenApplication.m_tcpClient != null) {
							if (MultiScreenApplication.m_tcpClient.isConnSuccess &&!istwofingeraction) {
								MultiScreenApplication.m_tcpClient.toSendData(buffer);
							}
						}

					}
					else
					{
						// A second up that was too late or moved too far becomes the first up of a
						// new pair.
						secondcacheTime = time;
					}
					break;
				}
			case MotionEvent.ACTION_MOVE:// 移动

				break;// 移动
			}

		}

		// This runs for any pointer count. On up or cancel, a flagged two-finger action is closed
		// with a type 13 packet and the flag is cleared.
		if(event.getAction() == MotionEvent.ACTION_CANCEL||event.getAction() == MotionEvent.ACTION_UP){
			CLog.vLog(TAG, " sensitivity_radio: "+sensitivity_radio+" max_slope_count "+max_slope_count+" sigdiffTime "+sigdiffTime+" seconddiffTime "+seconddiffTime+" sig_max_dis "+sig_max_dis);
			actionnumber = 0;
			if (istwofingeraction) {
				packet.SetData((byte) 13,
						(short) 0,
						(short) 0,
						(short) 0);
				packet.Format(buffer);
				if (MultiScreenApplication.m_tcpClient != null) {
					if (MultiScreenApplication.m_tcpClient.isConnSuccess) {
						MultiScreenApplication.m_tcpClient.toSendData(buffer);
					}
				}
				istwofingeraction = false;
			}

		}

		return true;
	}
}

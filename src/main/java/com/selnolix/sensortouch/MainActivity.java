/*
 * Turns touches, shakes and key presses on a full-screen image pager into packets sent to a remote
 * screen through the shared TCP client held by MultiScreenApplication. onCreate builds the views
 * and starts a long-press polling thread. When no connection is up, it shows a spinner and
 * schedules runnable, which checks Wi-Fi, starts device search once and calls setDev to reconnect
 * to a saved address or to pick a device. onTouch converts one-, two- or three-finger motion into
 * interpolated packets scaled to a 1920x1080 space, and a release while disconnected asks mHandler
 * to start the connect path again. Static flags such as isOpen, initState and toDefConn carry
 * state between these steps and across activity restarts.
 */
package com.selnolix.sensortouch;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;
import android.widget.ViewFlipper;

import app.protocol.ACloseEffectPacket;
import app.protocol.ATVRemotePacket;
import app.protocol.touchEventPacket;

import java.io.UnsupportedEncodingException;

import process.thread.BroadThread;

import util.comm.ToolClass;
import util.log.CLog;

/**
 * Serves as the touch listener for the flipper; the gesture callbacks further down only satisfy
 * the interface.
 */
public class MainActivity extends Activity implements View.OnTouchListener ,
GestureDetector.OnGestureListener {
	
	static String TAG = "MainActivity";
	
	/**
	 * Set in onCreate and cleared by quitActivity, so static code can reach the live activity.
	 */
	public static MainActivity mainAct = null;

	/**
	 * Stays true until runnable first finds Wi-Fi on and starts device search; afterwards runnable
	 * goes straight to setDev.
	 */
	private static boolean initState = true;
	/**
	 * Makes setDev run device selection even while connected; set by ACTIONSCAN and cleared inside
	 * setDev.
	 */
	private static boolean reScan = false;
	/**
	 * Asks setDev to try the saved address first; setDev clears it when that attempt does not
	 * connect.
	 */
	public static boolean toDefConn = true;
	/**
	 * While true, onTouch hands every event to mouseHelper instead of building touch packets.
	 */
	public static boolean isMouse = false;
	/**
	 * True while a search spinner is marked open; mHandler and onTouch start no new connect cycle
	 * while it is set.
	 */
	private static boolean isOpen = false;
	/**
	 * Records that onStop dropped a live connection, so onStart knows to reconnect.
	 */
	private static boolean isHomeBack = false;
	
	/**
	 * Number of flipper pages and the wrap point of ShakeListener.imgIndex.
	 */
	public static int imageNumber = 2;
	
	private ProgressDialog m_scanProcessDlg = null;
	MultiScreenApplication m_app = null;
	MyHandler myHandler = null;
	
	private int displayHeight = 0;
	private int displayWidth = 0;
	
	/**
	 * Bundle keys read by mHandler; a missing key reads as 0, which matches none of the codes
	 * below.
	 */
	public static final String WIFICHECK = "WIFICHECK";
	public static final String KEYVALUE = "KEYVALUE";
	public static final String DEGREE = "DEGREE";
	public static final String ACTIONCMD = "ACTIONCMD";
	
	public static final int WIFIISOPEN = 5566;// 检查到WIFI开启
	public static final int WIFIICLOSE = 5567;// 检查到WIFI关闭
	public static final int WIFIREOPEN = 5568;
	public static final int DEGREEOPEN = 0xD32;
	
	public static final int ACTIONSCAN = 5569;
	
	/*
	 * 消息响应
	 */
	public final Handler mHandler = new Handler()

	{
		// Checks every key of the bundle in turn, so one message can trigger several branches.
		// WIFIISOPEN and ACTIONSCAN show the reconnect spinner and WIFIREOPEN shows the search
		// spinner, each scheduling runnable 100 ms later, but only while no spinner is open.
		// WIFIICLOSE closes the spinner. A positive KEYVALUE is wrapped in an ATVRemotePacket and
		// sent only when the client exists and reports success; otherwise it is dropped.
		@Override
		public void handleMessage(Message msg) {
			Integer val_id = 0;
			if (msg.getData().getInt(WIFICHECK) == WIFIISOPEN) {
				if (!isOpen) {

					showDialog(MultiScreenApplication.RECONN_GETDATA);
					myHandler.postDelayed(runnable, 100);
					Log.e(TAG, "msg.getData().getInt(WIFICHECK) == WIFIISOPEN  isOpen= " + isOpen);
				}
			} else if (msg.getData().getInt(WIFICHECK) == WIFIREOPEN) {

				if (!isOpen) {
					showDialog(MultiScreenApplication.GETTING_DIALOG);
					myHandler.postDelayed(runnable, 100);
					Log.e(TAG, "msg.getData().getInt(WIFICHECK) == WIFIISOPEN  isOpen= " + isOpen);
				}
			} else if (msg.getData().getInt(WIFICHECK) == WIFIICLOSE) {
				showDialog(MultiScreenApplication.CLOSE_DIALOG);
				Log.e(TAG, "msg.getData().getInt(WIFICHECK) == WIFIICLOSE  isOpen= " + isOpen);
			}
			
			if (msg.getData().getInt(ACTIONCMD) == ACTIONSCAN) {
				if (!isOpen) {

					showDialog(MultiScreenApplication.RECONN_GETDATA);
					myHandler.postDelayed(runnable, 100);
					// Setting reScan after postDelayed still works, because runnable runs on this
					// thread only after this message returns.
					reScan = true;
					Log.e(TAG, "msg.getData().getInt(WIFICHECK) == WIFIISOPEN  isOpen= " + isOpen);
				}
			}
			
			if(msg.getData().getInt(DEGREE) == DEGREEOPEN){
				CLog.vLog(TAG, "tvSensor getInt(DEGREE) == DEGREEOPEN ");
				Dialog dig = new degreeDialog(MainActivity.this,1);
				if(dig != null){
					dig.show();
				}
			}
			
			val_id = msg.getData().getInt(KEYVALUE);
			if (val_id > 0) {
				ATVRemotePacket packet = new ATVRemotePacket();
				// shortValue keeps the low 16 bits of the key code.
				packet.SetData(val_id.shortValue());
				byte[] buffer = new byte[ATVRemotePacket.SizeOf()];
				packet.Format(buffer);

				if ((MultiScreenApplication.m_tcpClient != null) && (MultiScreenApplication.m_tcpClient.isConnSuccess)) {
					MultiScreenApplication.m_tcpClient.toSendData(buffer);
				}
			}
		}
	};
	
	/**
	 * Holds the bottom menu while it is shown; touches, Back and Menu dismiss it and reset it to
	 * null.
	 */
	private PopupWindow mPopup = null;
	/**
	 * Acts on key-down only. Back closes the popup and consumes the key when one is open;
	 * otherwise it shows an exit confirmation. Menu rebuilds the popup from R.layout.bottom_pop,
	 * anchored to the bottom of the flipper. Every event except the consumed popup close is passed
	 * on to super.dispatchKeyEvent.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				if(mPopup !=null){
					mPopup.dismiss();
					mPopup =null;
					return true;
				}else{
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage("        确认离开?       ").setCancelable(false)
							.setPositiveButton("是", new DialogInterface.OnClickListener() {
								// Stops services and finishes through quitActivity, sends an
								// ACloseEffectPacket if the client still reports a connection,
								// then kills the process.
								public void onClick(DialogInterface dialog, int id) {
									quitActivity();
									System.gc();
			
									ACloseEffectPacket packet = new ACloseEffectPacket();
									byte[] buffer = new byte[packet.SizeOf()];
									packet.Format(buffer);
			
									Log.e(TAG, "ACloseEffectPacket " + packet.Printf(buffer));
			
									if ((MultiScreenApplication.m_tcpClient != null) && (MultiScreenApplication.m_tcpClient.isConnSuccess)) {
										MultiScreenApplication.m_tcpClient.toSendData(buffer);
									}
			
									android.os.Process.killProcess(android.os.Process.myPid());
									System.exit(0);
								}
			
							}).setNegativeButton("否", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
					AlertDialog alert = builder.create();
					alert.show();
				}
				break;
			case KeyEvent.KEYCODE_MENU:
				// A popup that is still showing is closed first, so pressing Menu again builds a
				// fresh one instead of stacking a second.
				if(mPopup !=null && mPopup.isShowing()){
				    mPopup.dismiss();
				    mPopup =null;
				}
				if(mPopup ==null){
					mPopup = new PopupWindow(getLayoutInflater().inflate(R.layout.bottom_pop, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				    // Not focusable, so key events keep reaching this activity while the popup is
				    // up, which lets Back and Menu close it here.
				    mPopup.setFocusable(false);
				    mPopup.setOutsideTouchable(true);
				    mPopup.setTouchable(true);
				    mPopup.setAnimationStyle(R.style.popup_in_out);
				    mPopup.showAtLocation(flipper, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
				break;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Clears isOpen so a spinner flag left from before the stop cannot block new connect attempts.
	 * If onStop dropped a connection, it forces toDefConn and calls setDev to reconnect to the
	 * saved address.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		Log.e(TAG, "start onStart~~~------------");

		isOpen = false;

		if (isHomeBack) {
			isHomeBack = false;
			toDefConn = true;
			setDev();
		}
		
		ShakeListener.testMouseEventEffect();
	}

	/**
	 * Cancels a pending runnable so no scan starts in the background. If connected, it stops the
	 * connection and sets isHomeBack for onStart.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		Log.e(TAG, "start onStop~~~");
		
		if (myHandler != null) {
			myHandler.removeCallbacks(runnable);
		}

		if ((MultiScreenApplication.m_tcpClient != null) && (MultiScreenApplication.m_tcpClient.isConnSuccess)) {
			isHomeBack = true;
			MultiScreenApplication.m_tcpClient.stopConn();
		}
	}
    
    /**
     * Time of the last two-finger event; 0 means no two-finger gesture is under way.
     */
    private long mutiCacheTime = 0l;
    
	/**
	 * Time of the last single-finger event, or 0 when no single press is under way; volatile
	 * because the long-press thread reads it.
	 */
	private volatile long sigCacheTime = 0l;
	/**
	 * Time of the last three-finger event, with 0 meaning none under way.
	 */
	private long mulCacheTime = 0l;
    
    /**
     * Interpolation step count, recomputed on each move and kept between 1 and 10.
     */
    private int sendcount = 50;
	
	/**
	 * Displacement of the first pointer between the last two events, used by the long-press
	 * distance test.
	 */
	float x = 0;
	float y = 0;
	
	private CClickHelper mouseHelper = new CClickHelper(this);
	
	/**
	 * Registers itself in mainAct, resets initState and isOpen, then builds the views before
	 * anything uses flipper. When the application object exists, it starts the long-press thread,
	 * records the screen size used by CoordinateConvert, allocates the shared packet buffer and
	 * interpolation points, and attaches the touch listener. If the client is already connected it
	 * stops there; otherwise it shows the search spinner and runs runnable after 1500 ms.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mainAct = this;
		
		initState = true;
		isOpen = false;

		setUI();
		setShareListen();

		myHandler = null;
		myHandler = new MyHandler();

		m_app = (MultiScreenApplication) getApplication();

		if (null != m_app) {
			
                 longPressThread = null;
                 
                 sim_run = true;
                 // Every 200 ms while a single finger is down, reports a long press at the last
                 // raw position once more than LONGPRESSTIME ms have passed since that finger's
                 // last event. Each move refreshes sigCacheTime, so the report only comes after
                 // 2000 ms with no event, and it repeats every poll until release clears the flag.
                 // The loop ends when onDestroy clears sim_run.
                 longPressThread = new Thread() {
     				@Override
     				public void run() {
     					try {
     						while(sim_run){
     							SystemClock.sleep(200);
     		                    if(f_sim_pressFlag){
     		                    	if(sigCacheTime != 0){
     	                                long c1 = System.currentTimeMillis();
     	                                if ((c1 - sigCacheTime) > LONGPRESSTIME) {
     	                                	sensorView.notifyLongPress(new Point((int)curPacket1.x,(int)curPacket1.y));
     	                                }
     	                           }
     		                    }
     						}
     					} catch (Exception e) {
     						e.printStackTrace();
     					} finally {
     						this.interrupt();
     					}
     				}
     			};
     			longPressThread.start();
     			
     			// Read once; CoordinateConvert divides by these sizes.
     			DisplayMetrics dm = new DisplayMetrics();
    			getWindowManager().getDefaultDisplay().getMetrics(dm);
    	        displayHeight = dm.heightPixels;
    	        displayWidth = dm.widthPixels;
    	        
    	        rt = null;
    	        // Spans the whole screen with left at 0.
    	        rt = new Rect(0,0,displayWidth,displayHeight);
    	        
    	        buffer = null;
    	        // One buffer, sized from a single-point packet, is reused by every touch packet
    	        // that Format writes.
    	        buffer =new byte[new touchEventPacket((short)1,(short)1,(short)1).SizeOf()];
    	        
    	        // arr1, arr2 and arr3 each have 36 slots, so one loop over arr1.length fills all
    	        // three with the objects that interpolation writes into.
    	        for(int loop = 0 ;loop < arr1.length; loop++){
    	        	arr1[loop] = new floatPoint();
    	        	arr2[loop] = new floatPoint();
    	        	arr3[loop] = new floatPoint();
    	        }

    			flipper.setOnTouchListener(this);
    			flipper.setFocusableInTouchMode(true);
    			
    			// An existing connection needs no spinner or scan.
    			if ((MultiScreenApplication.m_tcpClient != null) && (MultiScreenApplication.m_tcpClient.isConnSuccess)) {
    				return;
    			} else {
    				showDialog(MultiScreenApplication.GETTING_DIALOG);
    				myHandler.postDelayed(runnable, 1500);
    			}
    		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.v(TAG, "onDestroy.....");
		// Ends the long-press polling thread that onCreate started.
		sim_run = false;

	}
	
	/**
	 * Builds the dialogs for showDialog ids. CLOSE_DIALOG is an action rather than a dialog, and
	 * the two spinner ids also set isOpen on first creation.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
		case MultiScreenApplication.CLOSE_DIALOG:
			// CLOSE_DIALOG returns no dialog. It only closes the current progress dialog and
			// clears isOpen.
			isOpen = false;
			if (m_scanProcessDlg != null) {
				if (m_scanProcessDlg.isShowing()) {
					m_scanProcessDlg.dismiss();
				}
			}
			return null;
		case MultiScreenApplication.GETTING_DIALOG:
			// GETTING_DIALOG and RECONN_GETDATA differ only in message text. Both mark isOpen,
			// and both use a translucent spinner offset from the center.
			isOpen = true;
			m_scanProcessDlg = new ProgressDialog(this);
			m_scanProcessDlg.setProgress(0);
			m_scanProcessDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			m_scanProcessDlg.setMessage("自动检测网络中.....！");
			m_scanProcessDlg.setIndeterminate(true);
			m_scanProcessDlg.setCancelable(true);
			m_scanProcessDlg.setCanceledOnTouchOutside(true);

			Window mWindow = m_scanProcessDlg.getWindow();
			WindowManager.LayoutParams lp = mWindow.getAttributes();
			lp.x = 10;
			lp.y = 220;
			lp.alpha = 0.4f;
			lp.dimAmount = 0.5f;
			m_scanProcessDlg.onWindowAttributesChanged(lp);

			return m_scanProcessDlg;
		case MultiScreenApplication.RECONN_GETDATA:
			isOpen = true;
			m_scanProcessDlg = new ProgressDialog(this);
			m_scanProcessDlg.setProgress(0);
			m_scanProcessDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			m_scanProcessDlg.setMessage("正在连接网络.......");
			m_scanProcessDlg.setIndeterminate(true);
			m_scanProcessDlg.setCancelable(true);
			m_scanProcessDlg.setCanceledOnTouchOutside(true);

			Window mWindow1 = m_scanProcessDlg.getWindow();
			WindowManager.LayoutParams lp1 = mWindow1.getAttributes();
			lp1.x = 10;
			lp1.y = 220;
			lp1.alpha = 0.4f;
			lp1.dimAmount = 0.5f;
			m_scanProcessDlg.onWindowAttributesChanged(lp1);

			return m_scanProcessDlg;
		default:
			m_scanProcessDlg = (ProgressDialog) builder.create();
			return m_scanProcessDlg;
		}
	}

	/**
	 * GETTING_DIALOG and RECONN_GETDATA are kept once created: showing one again marks it as the
	 * open spinner.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		if (id == MultiScreenApplication.GETTING_DIALOG || id == MultiScreenApplication.RECONN_GETDATA) {
			isOpen = true;
			m_scanProcessDlg = (ProgressDialog) dialog;
		}
	}
	
	/**
	 * Static so that the exit dialog can call it. It stops services through the application,
	 * finishes the activity and clears mainAct, so a second call does nothing.
	 */
	public static void quitActivity() {
		if (mainAct != null) {
			mainAct.m_app.ToStopServices();
			
			mainAct.finish();
			mainAct = null;
		}
	}
	
	/**
	 * Returns false when the application or its Wi-Fi manager is missing. Otherwise it sets
	 * isWifiFlag to false when Wi-Fi is disabled and to true when the state is WIFI_STATE_ENABLED,
	 * then returns that flag.
	 */
	private boolean checkWifi() {
		boolean ret_val = false;
		if (null == m_app) {
			Log.d(TAG, "m_app == null");
		} else if (null == m_app.mWiFiManager) {
			Log.d(TAG, "m_app.mWiFiManager == null");
		} else {			
			if (m_app.mWiFiManager.isWifiEnabled() == false) {
				m_app.isWifiFlag = false;
			} else {
				if (m_app.mWiFiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
					m_app.isWifiFlag = true;
				}
			}
			Log.d(TAG, "m_app.isWifiFlag: " + m_app.isWifiFlag);
			ret_val = m_app.isWifiFlag;
		}
		return ret_val;
	}
	
	/**
	 * Used by runnable when Wi-Fi is off.
	 */
	private void toSetWifiPage() {
		Intent it = new Intent();
		it.setClass(MainActivity.this, SetNetActivity.class);
		startActivity(it);	
	}
	
	/**
	 * First, when toDefConn is set, it tries the saved address: if BroadThread.connMap holds an
	 * entry for it, it connects and returns early. Otherwise it clears the device list, searches
	 * again and closes the spinner. When not connected, or when reScan forces it, a single
	 * parsable entry is connected directly, any other non-empty list opens DeviceActivity, and an
	 * empty list opens SetNetActivity.
	 */
	private void setDev() {
		MultiScreenApplication app = (MultiScreenApplication) getApplication();
		if (toDefConn) {
			String SAVE_IP = "";
			SharedPreferences settings = getSharedPreferences(MultiScreenApplication.SAVE_CONN, MODE_PRIVATE);// 获取到Activity数据引用
			SAVE_IP = settings.getString(MultiScreenApplication.SAVE_CONN_IP, "");
			// The address must contain a dot after its first character before the saved-address
			// path is tried.
			if ((SAVE_IP != null) && (SAVE_IP.indexOf(".") > 0)) {
				// Pauses the calling thread for 2000 ms, then looks the address up in connMap
				// under its long form.
				SystemClock.sleep(2000);
				if (BroadThread.connMap.get(ToolClass.getStringIpToLong(SAVE_IP)) != null) {
					app.ToServiceConnTv(SAVE_IP);

					// If the new connection already reports success, an open device list screen is
					// closed.
					if ((MultiScreenApplication.m_tcpClient != null) && (MultiScreenApplication.m_tcpClient.isConnSuccess) && (DeviceActivity.act != null)) {
						DeviceActivity.act.finish();
					}
					return;
				}
			}
			// The saved address did not match, so later calls skip it until onStart sets toDefConn
			// again.
			toDefConn = false;
		}

		if (app != null) {
			if (app.m_devList != null) {
				app.m_devList.clear();
			}
		}

		// The list read below is whatever m_devList holds once searchDevices returns.
		app.searchDevices();
		this.showDialog(MultiScreenApplication.CLOSE_DIALOG);

		if (!((MultiScreenApplication.m_tcpClient != null) && (MultiScreenApplication.m_tcpClient.isConnSuccess)) || reScan) {
			reScan = false;
			
			if (!(app.m_devList.isEmpty()) && (app.m_devList.size() != 0)) {

				boolean jumpTag = true;

				if (app.m_devList.size() == 1) {
					String info = app.m_devList.get(0);

					// A single-space entry is removed; since it has no '@', the device list screen
					// still opens.
					if (info.equals(" ")) {
						app.m_devList.remove(0);
					}

					if (info != null) {

						int split = info.indexOf("@");
						int split1 = info.indexOf("-");

						if (split != -1) {
							if (split1 != -1) {
								String ip = info.substring(0, split - 1);

								Toast.makeText(MainActivity.this, "当前IP只搜索到:" + ip + " 开启自动连接。", Toast.LENGTH_SHORT).show();

								app.ToServiceConnTv(ip);

								jumpTag = false;
							}
						}
					}
				}

				// Reached with more than one entry, or with one entry lacking '@' or '-'; the list
				// screen returns its choice under DEVICE_REQUEST_CODE.
				if (jumpTag) {
					Intent it = new Intent();
					it.setClass(MainActivity.this, DeviceActivity.class);
					it.putStringArrayListExtra("dev_list", app.m_devList);
					startActivityForResult(it, MultiScreenApplication.DEVICE_REQUEST_CODE);
				}
			} else {
				Intent it = new Intent();
				it.setClass(MainActivity.this, SetNetActivity.class);
				startActivity(it);
			}
		}
	}
	/**
	 * Closes any spinner and sends the user to SetNetActivity when Wi-Fi is off. With Wi-Fi on,
	 * the first run starts services, registers the receiver and searches for devices on a new
	 * thread, and every run then calls setDev. On that first run, setDev starts as soon as the
	 * thread is started and does not wait for its search.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			showDialog(MultiScreenApplication.CLOSE_DIALOG);
			if (!checkWifi()) {
			    toSetWifiPage();
			} else {
				if (m_app.isWifiFlag){
					if ( MainActivity.initState) {
						MainActivity.initState = false;
						// 搜索设备
						Thread searchThread = new Thread() {
							@Override
							public void run() {
								try {
									m_app.ToStartSerives(MainActivity.this);
									m_app.ToRegisterReceiver();
									m_app.searchDevices();
								} catch (Exception e) {
									e.printStackTrace();
								} finally {
									this.interrupt();
								}
							}
						};
						searchThread.start();
					}
				}	
				if (!MainActivity.initState && m_app.isWifiFlag) {
					setDev();
				} 
			}
		}
	};
	
	/**
	 * Only logs messages; the activity uses it to post and cancel runnable on the looper of the
	 * thread that created it, the main thread in onCreate.
	 */
	class MyHandler extends Handler {

		public MyHandler() {
		}

		public MyHandler(Looper L) {
			super(L);
		}

		@Override
		public void handleMessage(Message msg) {
			Log.d("MyHandler", "handleMessage......");
		}
	}
 
	/**
	 * The gesture callbacks return false and do nothing.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
 
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}
 
	@Override
	public void onLongPress(MotionEvent e) {
	}
 
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
 
	@Override
	public void onShowPress(MotionEvent e) {
 
	}
 
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	public ShakeListener mShaker = null;
	
	/**
	 * On each shake, advances ShakeListener.imgIndex with wraparound; with imageNumber 2, index 1
	 * becomes 2 and is reset to 0. A positive direction shows the next page with the left
	 * animations, and anything else shows the previous page with the right ones.
	 */
	private void setShareListen() {
		mShaker = null;
		mShaker = new ShakeListener(this);
		mShaker.setOnShakeListener(new ShakeListener.OnShakeListener() {
			public void onShake(double dirent) {
				Log.e("setShareListen", "onShake");
				
				ShakeListener.imgIndex++;
				if(ShakeListener.imgIndex==imageNumber){
					ShakeListener.imgIndex = 0;
				}
				if (dirent > 0) {
					flipper.setInAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.layout.left_in));
					flipper.setOutAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.layout.left_out));
					flipper.showNext();
				} else {
					flipper.setInAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.layout.right_in));
					flipper.setOutAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.layout.right_out));
					flipper.showPrevious();
				}
			}
		});
	}
	
	private GestureDetector detector = null;
	private ViewFlipper flipper = null;
	public sensorView sensor_view =null;
	/**
	 * sfv and sensor_view are both looked up from R.id.Myview in setUI.
	 */
	private SurfaceView sfv = null;
	private SurfaceHolder sfh = null;
	
	/**
	 * Passes every event to sensorView.notifyTouchPoint and closes the popup. Mouse mode is
	 * delegated. Otherwise, one, two or three pointers become touch packets, interpolated between
	 * the previous and current positions, and a release sends an end packet.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		sensorView.notifyTouchPoint(event);
		
		if(mPopup !=null && mPopup.isShowing()){
		    mPopup.dismiss();
		    mPopup =null;
		}
		if (isMouse)
			return mouseHelper.onTouch(v, event);
		
		long c1 = System.currentTimeMillis();
			
			int pointerCount = event.getPointerCount();
			
			// With four or more pointers nothing is sent, but the event is still consumed.
			if (pointerCount == 1 || pointerCount ==2 || pointerCount ==3 ) {
				// Masking strips the pointer index, so ACTION_POINTER_DOWN for any finger lands in
				// the first group.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_POINTER_DOWN:
					case MotionEvent.ACTION_MOVE:
						
						//单指模拟器按下
						if(pointerCount == 1){
							f_sim_pressFlag = true;
							// A fresh press has no previous point, so exactly one packet with
							// first field 1 is sent at the converted raw position.
							if(event.getAction() == MotionEvent.ACTION_DOWN || sigCacheTime == 0l || event.getAction() == MotionEvent.ACTION_POINTER_DOWN){
			                   CLog.iLog(TAG, "pointerCount == 1 ACTION_****_DOWN sigCacheTime == 0");
			                   curPacket1.x = event.getRawX();
			                   curPacket1.y = event.getRawY();
			                   p1.x = event.getRawX();
			                   p1.y = event.getRawY();
				               t1 =  CoordinateConvert(p1);
							   muti = new touchEventPacket((short) 1, (short) t1.x, (short) t1.y);
							   try {
									muti.Format(buffer);
									Log.e(TAG, muti.Printf(buffer));
									if ((MultiScreenApplication.m_tcpClient != null)
											&& (MultiScreenApplication.m_tcpClient.isConnSuccess)) {
										MultiScreenApplication.m_tcpClient.toSendData(buffer);
									}
							   } catch (UnsupportedEncodingException e) {
									e.printStackTrace();
							   }
							}else{
								CLog.iLog(TAG, "pointerCount == 1 ACTION_MOVE_**** ");
								// One step per 8 ms since the last event, clamped: 40 ms gives 5,
								// 100 ms gives 12 and becomes 8, and under 8 ms gives 0 and
								// becomes 8.
								sendcount = (int)((c1 - sigCacheTime) / 8);
								
								if(sendcount == 0){
									sendcount = 8;
								}else if(sendcount > 10){
									sendcount = 8;
								}
								
								curPacket1.x = event.getRawX();
								curPacket1.y = event.getRawY();
								
					    		// The returned count i bounds how many arr1 points are converted
					    		// and sent.
					    		int i = CTools.Interpolation(lastPacket1, curPacket1, arr1, sendcount);
					    		
								CLog.vLog(TAG, "ACTION_MOVE  sendcount " + sendcount + " "+(c1 - sigCacheTime) + " i " + i);
								for(int k =0;k<i;k++){
									t1 = CoordinateConvert(arr1[k]);
									muti = new touchEventPacket((short)1, (short)t1.x, (short)t1.y);
									try {
										muti.Format(buffer);
										if ((MultiScreenApplication.m_tcpClient != null)
												&& (MultiScreenApplication.m_tcpClient.isConnSuccess)) {
											MultiScreenApplication.m_tcpClient.toSendData(buffer);
										}
								   } catch (UnsupportedEncodingException e) {
										e.printStackTrace();
								   }
								}
								
								x = curPacket1.x - lastPacket1.x;
								y = curPacket1.y - lastPacket1.y;
								
								// A long press is also reported during a move when more than 2000
								// ms passed since the last event and the finger moved less than 10
								// px.
								if ((c1 - sigCacheTime) > LONGPRESSTIME && Math.sqrt(x * x + y * y) < LONGPRESSDIS && f_sim_pressFlag ) {
									sensorView.notifyLongPress(new Point((int)curPacket1.x,(int)curPacket1.y));
								}
							}
						    
						   // Stored after every single-finger event, so the next move interpolates
						   // from here and the long-press thread measures from now.
						   lastPacket1.x = curPacket1.x;
						   lastPacket1.y = curPacket1.y;
						   sigCacheTime = c1;
						}
						
							if(pointerCount==2){
								// A second finger ends the single press, which stops long-press
								// reports.
								f_sim_pressFlag = false;
								// A two-finger start records positions from getX and getY, which
								// are view-relative rather than raw, and sends nothing.
								if(event.getAction() == MotionEvent.ACTION_POINTER_DOWN || mutiCacheTime == 0l ){
									CLog.vLog(TAG, "pointerCount == 2 ACTION_POINTER_DOWN mutiCacheTime == 0");
									lastPacket1.x = event.getX(0);
									lastPacket1.y = event.getY(0);
									lastPacket2.x = event.getX(1);
									lastPacket2.y = event.getY(1);
									mutiCacheTime = c1;
								}else{
							      CLog.vLog(TAG, "pointerCount == 2 ACTION_MOVE ");
					              sendcount = (int)((c1 - mutiCacheTime) / 8);
									
								  if(sendcount == 0){
									  sendcount = 8;
								  }else if(sendcount > 10){
									  sendcount = 8;
								  }
									
								  curPacket1.x = event.getX(0);
								  curPacket1.y = event.getY(0);
								  curPacket2.x = event.getX(1);
								  curPacket2.y = event.getY(1);
									
							      int i = CTools.Interpolation(lastPacket1, curPacket1, arr1, sendcount);
							      int j = CTools.Interpolation(lastPacket2, curPacket2, arr2, sendcount);
							      // Each packet pairs the two fingers' points at the same index,
							      // so only as many as the shorter run are sent.
							      int h = Math.min(i, j);
							             
						          CLog.vLog(TAG, "ACTION_MOVE  sendcount " + sendcount + " "+(c1 - mutiCacheTime) + " h " + h );
						          
							         for(int k =0;k<h;k++){
							        	t1 = CoordinateConvert(arr1[k]);
							        	t2 = CoordinateConvert(arr2[k]);
							        	muti = new touchEventPacket( (short) t1.x, (short) t1.y,(short) t2.x, (short) t2.y);
										try {
											muti.Format(buffer);
											
											if ((MultiScreenApplication.m_tcpClient != null) && (MultiScreenApplication.m_tcpClient.isConnSuccess)) {
												MultiScreenApplication.m_tcpClient.toSendData(buffer);
											}
							            } catch (UnsupportedEncodingException e) {
											e.printStackTrace();
								        }
							        }
							       
								
							       lastPacket1.x = curPacket1.x;
								   lastPacket1.y = curPacket1.y;
							       lastPacket2.x = curPacket2.x;
							       lastPacket2.y = curPacket2.y;
								 
								   mutiCacheTime = c1;
								}
							}
								
							if(pointerCount==3){
								f_sim_pressFlag = false;
								// Same order as the two-finger branch with the test inverted: a
								// move with a recorded time interpolates, while anything else
								// records the start.
								if( (event.getAction() != MotionEvent.ACTION_POINTER_DOWN) && mulCacheTime != 0l ){
							      CLog.vLog(TAG, "pointerCount == 2 ACTION_MOVE ");
					              sendcount = (int)((c1 - mulCacheTime) / 8);
									
								  if(sendcount == 0){
									  sendcount = 8;
								  }else if(sendcount > 10){
									  sendcount = 8;
								  }
									
								  curPacket1.x = event.getX(0);
								  curPacket1.y = event.getY(0);
								  curPacket2.x = event.getX(1);
								  curPacket2.y = event.getY(1);
								  curPacket3.x = event.getX(2);
								  curPacket3.y = event.getY(2);
									
							      int i = CTools.Interpolation(lastPacket1, curPacket1, arr1, sendcount);
							      int j = CTools.Interpolation(lastPacket2, curPacket2, arr2, sendcount);
							      int n = CTools.Interpolation(lastPacket3, curPacket3, arr3, sendcount);
							      
							      int h = Math.min(i, j );
							          // h ends as the smallest of i, j and n; for example, 8, 6
							          // and 7 give 6.
							          h = Math.min(h, Math.min(n, j));
								  
									             
						          CLog.vLog(TAG, "ACTION_MOVE  sendcount " + sendcount + " "+(c1 - mulCacheTime) + " h " + h );
						          
							         for(int k =0;k<h;k++){
							        	t1 = CoordinateConvert(arr1[k]);
							        	t2 = CoordinateConvert(arr2[k]);
							        	t3 = CoordinateConvert(arr3[k]);
							        	muti = new touchEventPacket( (short) t1.x, (short) t1.y,(short) t2.x, (short) t2.y,(short) t3.x, (short) t3.y);
							        
										try {
											muti.Format(buffer);
											if ((MultiScreenApplication.m_tcpClient != null) && (MultiScreenApplication.m_tcpClient.isConnSuccess)) {
												MultiScreenApplication.m_tcpClient.toSendData(buffer);
											}
							            } catch (UnsupportedEncodingException e) {
											e.printStackTrace();
								        }
							        }
							       
								
							       lastPacket1.x = curPacket1.x;   lastPacket1.y = curPacket1.y;
							       lastPacket2.x = curPacket2.x;   lastPacket2.y = curPacket2.y;
							       lastPacket3.x = curPacket3.x;   lastPacket3.y = curPacket3.y;
								 
								   mulCacheTime = c1;
								}else{
									CLog.vLog(TAG, "pointerCount == 3 ACTION_POINTER_DOWN mutiCacheTime == 0");
									lastPacket1.x = event.getX(0); lastPacket1.y = event.getY(0);
									lastPacket2.x = event.getX(1); lastPacket2.y = event.getY(1);
									lastPacket3.x = event.getX(2); lastPacket3.y = event.getY(2);
									
									mulCacheTime = c1;
								}
							}
							break;
					case MotionEvent.ACTION_UP:
				    case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_OUTSIDE:
					case MotionEvent.ACTION_POINTER_UP:
						// Final long-press check at release, using the last single-finger
						// positions and time.
						x = curPacket1.x - lastPacket1.x;
						y = curPacket1.y - lastPacket1.y;
						
						if ((c1 - sigCacheTime) > LONGPRESSTIME && Math.sqrt(x * x + y * y) < LONGPRESSDIS && f_sim_pressFlag ) {
							sensorView.notifyLongPress(new Point((int)curPacket1.x,(int)curPacket1.y));
						}
						
						// Zeroing all three times makes the next touch of any pointer count start
						// fresh.
						f_sim_pressFlag = false;
						sigCacheTime = 0l;
						mutiCacheTime = 0l;
						mulCacheTime = 0l;

						// The end packet, with first field 4 and zero coordinates, is sent on
						// every up, cancel or outside event, including one finger of several
						// lifting.
						muti = new touchEventPacket((short)4,(short)0,(short)0);
						try {
							muti.Format(buffer);

							if ((MultiScreenApplication.m_tcpClient != null) && (MultiScreenApplication.m_tcpClient.isConnSuccess)) {
								MultiScreenApplication.m_tcpClient.toSendData(buffer);
							} else {
								// While disconnected and no spinner is open, a reconnect message
								// is posted at most once per 1000 ms; an up 600 ms after the last
								// prompt is ignored, while one 1200 ms later posts again.
								if ((!isOpen) && (Math.abs(c1 - lastUpTime) >= 1000 || lastUpTime == 0)) {
									lastUpTime = c1;
									Message msg = mHandler.obtainMessage();
									Bundle b = new Bundle();
									b.putInt(WIFICHECK, WIFIISOPEN);
									msg.setData(b);
									mHandler.sendMessage(msg);
								}
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						break;
				}
			}
		
		// Returning true keeps the rest of the gesture coming to this listener.
		return true;
	}

	//多点触摸实时发送数据
	private touchEventPacket muti = null;
	/**
	 * Allocated in onCreate and shared by every packet sent from onTouch.
	 */
	private byte[] buffer = null;
	
	/**
	 * Converted 1920x1080 coordinates for pointers 1 to 3.
	 */
	private Point t1 = new Point();
	private Point t2 = new Point();
	private Point t3 = new Point();
	
	/**
	 * p1 receives the raw position of a fresh single press.
	 */
	private floatPoint p1 = new floatPoint();
	private floatPoint p2 = new floatPoint();
	private floatPoint p3 = new floatPoint();
	
	/**
	 * Previous and current positions of pointer 1; the pairs below do the same for pointers 2 and
	 * 3.
	 */
	private floatPoint lastPacket1 = new floatPoint(0,0);
	private floatPoint curPacket1 = new floatPoint(0,0);
	
	/**
	 * Interpolated points for pointer 1, filled by CTools.Interpolation; arr2 and arr3 serve
	 * pointers 2 and 3.
	 */
	private floatPoint[] arr1 = new floatPoint[36];
	
    private floatPoint[] arr2 = new floatPoint[36];
    
    private floatPoint lastPacket2 = new floatPoint(0,0);
    private floatPoint curPacket2 = new floatPoint(0,0);

    private floatPoint[] arr3 = new floatPoint[36];

    private floatPoint lastPacket3 = new floatPoint(0,0);
    private floatPoint curPacket3 = new floatPoint(0,0);
    /**
     * Scales a screen point to 1920x1080; on a 960x540 display, (480, 270) becomes (960, 540). It
     * subtracts rt.left from in.x in place, which changes the caller's point, but rt.left is 0 as
     * set in onCreate. Y gets no offset.
     */
    private Point CoordinateConvert(floatPoint in){
    	Point out = new Point();
    	in.x = in.x - rt.left;
    	out.x = (int)(in.x*1920.0/displayWidth);
    	out.y = (int)(in.y*1080.0/displayHeight);
    	return out;
    }
    
    //去掉状头栏转换
    private Rect rt = null;
	
	//自定义控制，触摸屏
	private long lastUpTime =0;
	
	/**
	 * volatile so that onDestroy's write is seen by the long-press thread.
	 */
	private volatile boolean sim_run = false;
	private Thread longPressThread =null;
	
	/**
	 * True only while exactly one finger is down outside mouse mode; read by the long-press
	 * thread.
	 */
	private volatile boolean f_sim_pressFlag = false;
	/**
	 * Long-press threshold in milliseconds; LONGPRESSDIS is the largest move in pixels that still
	 * counts as holding still.
	 */
	private int LONGPRESSTIME = 2000; //长按时间
	private int LONGPRESSDIS = 10;
	
	/**
	 * setContentView must come before the findViewById calls. The surface is made transparent so
	 * the flipper pages show through it, and the flipper gets imageNumber pages.
	 */
	private void setUI() {
		detector = null;
		detector = new GestureDetector(this);
		setContentView(R.layout.main);
		
		sfv = findViewById(R.id.Myview);
		sfh = sfv.getHolder();
		sfh.setFormat(PixelFormat.TRANSPARENT);
		sfv.setBackgroundColor(Color.TRANSPARENT);
		flipper = findViewById(R.id.viewFlipper);
		for (int i = 0; i < imageNumber; i++)
			flipper.addView(addTextView(i));
		sensor_view = findViewById(R.id.Myview);
	}
	
	/**
	 * inSampleSize 2 decodes each image at half width and half height, a quarter of the pixels.
	 * Only indexes 0 and 1 get a background; any other index returns an empty vertical layout.
	 */
	private View addTextView(int i) {
		System.gc();
		
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 2;
		LinearLayout output = new LinearLayout(this);
		output.setOrientation(LinearLayout.VERTICAL);
		
		Bitmap bmp = null;
		Drawable dabg = null;
		switch (i) {
		case 0:
			bmp = BitmapFactory.decodeResource(getBaseContext().getResources(),
					R.drawable.sensor_bg0,opts);
			dabg = new BitmapDrawable(bmp);
			output.setBackgroundDrawable(dabg);
			break;
		case 1:
			bmp = BitmapFactory.decodeResource(getBaseContext().getResources(),
					R.drawable.sensor_bg1,opts);
			dabg = new BitmapDrawable(bmp);
			output.setBackgroundDrawable(dabg);
			break;
	    }
	    return output;
	}
}

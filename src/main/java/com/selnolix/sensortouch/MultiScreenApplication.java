/*
 * Holds the app's process-wide state in static fields that other classes read and write directly:
 * the TCP link to the TV, the helper that talks to the background service, the media lists and the
 * screens' handlers. Activities call ToStartSerives to create the service helper,
 * ToRegisterReceiver to listen for connection broadcasts, and ToServiceConnTv to ask the service
 * to connect to an address. ToStopServices tears this down again. UpdateReceiver turns broadcast
 * text into handler messages for whichever screens are registered, sends an opening packet once
 * connected, and shows the text as a throttled toast. searchDevices fills m_devList from a network
 * scan.
 */
package com.selnolix.sensortouch;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import app.protocol.AOpenEffectPacket;
import app.search.ipAddrHelper;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

import os.andriods.NotifyingHelper;

import process.thread.BroadThread;

public class MultiScreenApplication extends Application
{	
	/**
	 * Takes its name from Application, not from this subclass, so log lines are tagged
	 * "Application".
	 */
	private static final String TAG = Application.class.getSimpleName();
	public static final String SAVE_CONN = "connIP";
	public static final String SAVE_CONN_IP = "connect_ip";
	
	public static final int WIFI_REQUEST_CODE = 3;/*unit =  use for intent*/
	public static final int DEVICE_REQUEST_CODE = 4;/*unit =  use for intent*/
	public static final int FINISH_REQUEST_CODE = 5;/*unit =  use for intent*/
	public static final int MEDIA_REQUEST_CODE = 11;/*unit =  use for intent*/
	public static final int BESTV_REQUEST_CODE = 12;/*unit =  use for intent*/
	public static final int BESTV_VIDEO_REQUEST_CODE = 13;/*unit =  use for intent*/
	
	public static final int GETTING_DIALOG = 1;
	public static final int CLOSE_DIALOG = 0;
	public static final int FAIl_GETDATA = 2;
	public static final int RECONN_GETDATA = 3;
	public static final int STOP_DIR_SCAN = 6;
	
	public static final int STATE_UPDATE = 7;
	public static final int STATE_UPDATE_START = STATE_UPDATE + 1;
	public static final int STATE_UPDATE_PAUSE = STATE_UPDATE + 2;
	public static final int STATE_UPDATE_STOP = STATE_UPDATE + 3;
	
	public static final int DEV_CONNECT_CODE = 50;
	public static final int STOP_BOOT_SCREEN = 30;
	public static final int CONNECT_CLOSE_CODE = 60;
	public static final int CONNECT_OPEN_CODE = 61;
	
	public static final String broadcastAction = "andriod.tv.network.ack";
	
	/**
	 * These handlers and the connection are shared across screens; each is null until some screen
	 * or the service sets it, so every use checks for null first.
	 */
	public static DataHelper dataHandle = null;
	public static TcpMod m_tcpClient = null;
	public static boolean m_isShareFlag = false;	
	public static Handler m_homeHandler = null;
	public static Handler m_mediaHandler = null;
	public static Handler m_plugHandler = null;	
	
	/**
	 * Time of the last toast shown by UpdateReceiver, used to throttle toasts to one per 3000 ms.
	 */
	private static long showTime = 0; 
	
	public static int m_jumpFlag = 0;
	//保存媒体目录列表
	public static List<HashMap<String, Object>> m_videoDirList = new ArrayList<HashMap<String, Object>>();
	public static List<HashMap<String, Object>> m_musicDirList = new ArrayList<HashMap<String, Object>>();
	public static List<HashMap<String, Object>> m_photoDirList = new ArrayList<HashMap<String, Object>>();
	
	//保存媒体文件列表
	public static List<HashMap<String, Object>> m_videoFileList = new ArrayList<HashMap<String, Object>>();
	public static List<HashMap<String, Object>> m_musicFileList = new ArrayList<HashMap<String, Object>>();
	public static List<HashMap<String, Object>> m_photoFileList = new ArrayList<HashMap<String, Object>>();
	//保存当前显示的列表
	public static List<HashMap<String, Object>> m_videoCurrList = new ArrayList<HashMap<String, Object>>();
	public static List<HashMap<String, Object>> m_musicCurrList = new ArrayList<HashMap<String, Object>>();
	public static List<HashMap<String, Object>> m_photoCurrList = new ArrayList<HashMap<String, Object>>();
	
	public ipAddrHelper m_devScan = null;
	
	public String BesTvId = "020001000310496";
	
	public UpdateReceiver receiver = null;
	private String recvInfo = "";
	public ArrayList<String> m_devList = new ArrayList<String>();	
	
	@SuppressWarnings("unused")
	private int mCurActivity = 0;
	
	public boolean isReLoginBestv = false;
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		// The first call raises the priority of the calling thread; the second sets it again, this
		// time naming the thread id explicitly.
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);
		android.os.Process.setThreadPriority(android.os.Process.myTid(), android.os.Process.THREAD_PRIORITY_FOREGROUND);	
		mWiFiManager = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}
	
	public void setCurActivity(int actPos)
	{
		mCurActivity = actPos;
	}
	
	public int getCurActivity()
	{
		return mCurActivity;
	}
	
	public void setHomeHandler(Handler handler)
	{
		m_homeHandler = handler;
	}
	
	@Override
	public void onTerminate()
	{
		super.onTerminate();
		Log.v(TAG, "---onTerminate---");
		// Kills the whole process, so no static state survives into a later start.
		System.exit(0);
	}

	private Intent serviceIntent = null;	
	public void ToStartSerives(Activity activity)
	{			
		Log.e(TAG,  "ToStartSerives");
		// The helper is created and the service started only once; later calls do nothing until
		// ToStopServices clears dataHandle.
		if(null == dataHandle)
		{	
			dataHandle = new DataHelper(activity);
			serviceIntent = new Intent(activity,  NotifyingHelper.class);
			startService(serviceIntent);
		}
	}
	public void ToStopServices()
	{
		Log.e(TAG, "ToStopServices");
		if(null != receiver)
		{
			unregisterReceiver(receiver);
			receiver = null;
		}
			
		// The exit command is sent after stopService has been requested, and dataHandle is cleared
		// last so that ToStartSerives can build a fresh helper and service.
		MsgDef.MsgInner msg = new MsgDef.MsgInner();
		msg.setExitSerivce();
		if(null != serviceIntent)
			stopService(serviceIntent);
		DataSR.ToSendInnerData(dataHandle, msg);
		dataHandle = null;
	}
	public boolean isScanDir = false;
	public boolean isWifiFlag = false;
	/**
	 * One flag per slot, all false at start.
	 */
	public boolean[] sendServer = new boolean[6];
	public boolean hasHome = false;
	public WifiManager mWiFiManager = null;
	private WifiInfo mWiFiInfo = null;
	private int netId = -1;
	public void StartHttpd()
	{
		Environment.getExternalStorageDirectory();
	}
	
	public void StopHttpd()
	{
	}
	
	public enum INDEX{HOME, MEDIA_SHARE, BESTV, BESTV_DETAIL};

	public class UpdateReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			Log.d(TAG, "UpdateReceiver onReceive");
			// The broadcast text has the form "prefix CONNECT SUCCESS@message" or "prefix CONNECT
			// EXCEPTION@message", as built by TcpMod.
			recvInfo = intent.getStringExtra(ConstDef.BROADCAST_ACK);
			
			if(recvInfo.indexOf("CONNECT") >= 0)
			{
				Message msg = new Message();
				if(recvInfo.indexOf("CONNECT EXCEPTION") >= 0)
				{					
					//清空设备扫描列表
					Log.d(TAG, "CONNECT EXCEPTION");
					// On a lost connection the stale scan results and the broadcast thread's
					// connection map are cleared, so the next search starts empty.
					m_devList.clear();
					msg.what = CONNECT_CLOSE_CODE;
					if(m_mediaHandler != null)
						m_mediaHandler.sendMessage(msg);
					if(m_plugHandler != null)
						m_plugHandler.sendMessage(Message.obtain(msg));
					
					BroadThread.connMap.clear();
					// Tells the main screen to recheck Wi-Fi, and sets toDefConn so that it falls
					// back to the default connection flow.
					Message msg1 = MainActivity.mainAct.mHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putInt(MainActivity.WIFICHECK, MainActivity.WIFIISOPEN);
					msg1.setData(b);
					MainActivity.mainAct.mHandler.sendMessage(msg1);
					MainActivity.toDefConn = true;
				}
				else if(recvInfo.indexOf("CONNECT SUCCESS") >= 0)
				{
					Log.d(TAG, "CONNECT SUCCESS");
					msg.what = CONNECT_OPEN_CODE;

					// The home screen takes priority; the plug screen is told only when no home
					// handler is registered.
					if(m_homeHandler != null)
					{
						m_homeHandler.sendMessage(msg);
						isReLoginBestv = true;
					}
					else if(m_plugHandler != null)
					{
						sendPlayMsg();
					}
					
					// Once connected, an opening packet is formatted and sent straight away, but
					// only if the shared client reports a live connection.
					AOpenEffectPacket packet = new AOpenEffectPacket();
					byte[] buffer = new byte[packet.SizeOf()];
					packet.Format(buffer);
					Log.e(TAG, "AOpenEffectPacket " + packet.Printf(buffer));
					if((null != m_tcpClient) && m_tcpClient.isConnSuccess)
						m_tcpClient.toSendData(buffer);		
 
					MainActivity.toDefConn = false;
					// Closes the device picker if it is still open, since a connection now exists.
					if(DeviceActivity.act != null )
					{
						DeviceActivity.act.finish();
						DeviceActivity.act = null;
					}
				}			
			}
			// Shows only the text after '@'. For "(^_^) CONNECT SUCCESS@text" that is "text"; with
			// no '@', indexOf gives -1 and substring(0) keeps the whole string.
			int pos = recvInfo.indexOf("@");
			String info = recvInfo.substring(pos + 1);	
			long curTime = System.currentTimeMillis();
			// Toasts closer than 3000 ms to the previous one are dropped, so bursts of broadcasts
			// show only one.
			if(curTime - showTime > 3000)
			{
				Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
				showTime = curTime;
			}
			
		}
	}
	
	/**
	 * Turns milliseconds into "mm:ss" with no hour field. For example, 125000 gives 125 s, so
	 * "02:05"; 3700000 gives "61:40"; 999 ms truncates to 0 s and gives "00:00".
	 */
	public static String MediaDuration(int positon)
	{
		String strTime = "00:00";
		int minute = 0;
		int second = 0;
		int time = positon / 1000;
		if(positon != 0)
		{
			if(time >= 60)
			{
				minute = time / 60;
				second = time % 60;
				strTime = isSmallThan10(minute) + ":" + isSmallThan10(second);
			}			
			else
			{
				strTime = "00:" + isSmallThan10(time);
			}
		}
		
		return strTime;
	}
	
	/**
	 * Pads single digits with a leading zero: 5 becomes "05", while 12 stays "12".
	 */
	public static String isSmallThan10(int number)
	{		
		if(number < 10)
		{
			return "0" + number;
		}
		else
		{
			return String.valueOf(number);
		}
	}
	
	/**
	 * Returns the first address seen that contains a dot and is not 127.0.0.1. The sb.length()
	 * check keeps the first match and ignores later ones. Returns an empty string if nothing
	 * matches, and null if the interfaces cannot be listed.
	 */
	public String getLocalIpAddress()
	{
		StringBuffer sb = new StringBuffer("");
		try
		{
			for(Enumeration<NetworkInterface> enumNI = NetworkInterface.getNetworkInterfaces(); enumNI.hasMoreElements();)
			{
				NetworkInterface ni = enumNI.nextElement();
				for(Enumeration<InetAddress> ips = ni.getInetAddresses(); ips.hasMoreElements();)
				{
					InetAddress local = ips.nextElement();
					if((local.getHostAddress().indexOf(".") > 0) && !local.getHostAddress().equals("127.0.0.1") && sb.length() == 0)
						sb.append(local.getHostAddress());
				}
			}
			Log.e("WifiPreference IpAddress", sb.toString());
			return sb.toString();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Creates the scan helper on first use and then reuses it.
	 */
	public String getDevices()
	{
		if(m_devScan == null)
			m_devScan = ipAddrHelper.getIpAddrHelper();

		return m_devScan.getIpAddr(ConstDef.TVREMOTE_ID, 0);
	}
	
	public void closeTcpClient()
	{
		// The client is stopped and released only while it reports a live connection; otherwise
		// the reference is kept as it is.
		if((null != m_tcpClient) && m_tcpClient.isConnSuccess)
		{
			m_tcpClient.stopConn();
			m_tcpClient = null;
		}
	}
	
	public void setBesTvId(String tvId)
	{
		BesTvId = tvId.trim();
	}
	
	public String getBesTvId()
	{
		return BesTvId;
	}
	
	/**
	 * Passes the address to the service as a BUILD_CONN message; if ToStartSerives has not run
	 * yet, the request is only logged.
	 */
	public void ToServiceConnTv(String ip)
	{
		Log.e(TAG, "ToServiceConnTv: " + ip);
		MsgDef.MsgInner msg = new MsgDef.MsgInner();
		msg.setConnType();
		msg.SetData(ip);
		if(null != dataHandle)
			dataHandle.SendDataToService(msg);
		else
			Log.e(TAG, "error: dataHandle==null");		
	}
	
	public void ToRegisterReceiver()
	{
		Log.v(TAG, "ToRegisterReceiver");
		// Guards against registering twice; ToStopServices unregisters it and resets the field to
		// null.
		if(null == receiver)
		{
			receiver = new UpdateReceiver();
			 IntentFilter filter = new IntentFilter();
			 filter.addAction(broadcastAction);
			 registerReceiver(receiver, filter);
		}		
	}
	public void searchDevices()
	{
		String strIPList = null;
		// Counts down from 6 to 0, so the scan is tried up to 7 times with 500 ms pauses, about
		// 3.5 s at most.
		int retryCount = 6;
		for( ;retryCount >= 0; retryCount--)
		{
			strIPList = getDevices();
			// A null result or either status string ends the search early and leaves the previous
			// m_devList untouched.
			if(null == strIPList || strIPList.equals("please define search Object!") ||
					strIPList.equals("please wait!"))
				return;
			// A dot means at least one address has arrived. If all 7 tries fail, the last result
			// is still formatted below.
			if(strIPList.indexOf(".") > 0)					
				break;
			else
				SystemClock.sleep(500);
		}
		CharSequence groups[] = CTools.GetFormatIPList(strIPList);	

		if(!m_devList.isEmpty())
			m_devList.clear();

		for(int ii=0; ii<groups.length; ii++)
		{
			// Entries tagged "<R>" or "<Q>" are left out of the device list.
			if((String.valueOf(groups[ii]).indexOf("<R>") < 0) && (String.valueOf(groups[ii]).indexOf("<Q>") < 0))
				m_devList.add(String.valueOf(groups[ii]));
		}
	}
	
	public void sendPlayMsg()
	{		
		Message msg = new Message();
		//判断是做为卫星连接终端还是播放同屏
		if(m_isShareFlag)
		{
			msg.what = DEV_CONNECT_CODE;
			m_plugHandler.sendMessage(msg);
		}
	}
}

/*
 * Android service that turns result strings into broadcasts other components can receive. onCreate
 * fills a static table from action types to broadcast action names and publishes the instance
 * through getHelper, so callers can reach sendBroadMsg only after the service has been created.
 * Each broadcast carries the message under the extra key "Ack".
 */
package os.andriods;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.ConditionVariable;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

import util.log.Logger;

public class NotifyingHelper extends Service 
{
	
	private final static String TAG="NotifyingHelper";
	private static final Logger logger = Logger.getLogger();
		
  	//通知客户端的活动的类型
    public static final String VNC   = "andriod.vnc.network.ack";
    public static final String TVREMOTE    = "andriod.tv.network.ack";
    public static final String PCREMOTE    = "andriod.pc.network.ack";
    public static final String PPLIVE    = "andriod.pplive.network.ack";
    public static final String BEST    = "andriod.best.network.ack";
    public static final String FILESHARE    = "andriod.file.network.ack";
  
    //通知管理器
    private NotificationManager mNM;
    //<广播接收器,>
    private static  Map<Integer,String> map = new HashMap<Integer,String>();
    //用来说明map是否已初始化
    private  static boolean tag = true;
    private static NotifyingHelper helper = null;
    /**
     * Id of the notification that onDestroy cancels.
     */
    private static int MOOD_NOTIFICATIONS = 0x12345678;
    
    //条件变量
    private ConditionVariable mCondition;
	  
	    

    /**
     * Returns null until onCreate has run.
     */
    public static NotifyingHelper getHelper() {
		return helper;
	}

	@Override
    public void onCreate() 
    {
    	
        mNM = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        

        //初始化map

        if(tag)
        {    	
        	// Keys 1 to 5 map to VNC, TVREMOTE, PPLIVE, BEST and FILESHARE; no key maps to
        	// PCREMOTE. tag is static, so the table is filled once per process even if the service
        	// is created again.
        	map.put(1, VNC);	
        	map.put(2, TVREMOTE);	
        	map.put(3, PPLIVE);	
        	map.put(4, BEST);	
        	map.put(5, FILESHARE);	
        	tag = !tag;
        }
        
        helper = NotifyingHelper.this;
    }
    
    public void sendBroadMsg(String msg){
    
    	// Always uses the TVREMOTE action.
    	Intent intent = new Intent(TVREMOTE);
    	
    	intent.putExtra("Ack",msg);
    	sendBroadcast(intent);   	
    }
    
    public void sendBroadMsg(String msg,int act_type){
    	
    	String str = map.get(act_type);
    	
    	// An act_type outside 1 to 5, such as 0 or 6, is logged and nothing is sent.
    	if(str==null){
    		logger.error(TAG,"str == null");
    		return;
    	}

    	Intent intent = new Intent(str);
    	
    	intent.putExtra("Ack",msg);
    	sendBroadcast(intent);   	
    }
    
    
    @Override
    public void onDestroy()
    {
    	if(mNM != null)
    		mNM.cancel(MOOD_NOTIFICATIONS);
    	
    	if(mCondition != null)
    		mCondition.close();
    	super.onDestroy();
    }
    

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    // Binder returned to clients that bind to this service.
    private final IBinder mBinder = new Binder() {
        // Adds nothing to Binder's default transaction handling.
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            return super.onTransact(code, data, reply, flags);
        }
    };
  
}

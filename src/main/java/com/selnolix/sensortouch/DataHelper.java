/*
 * Connects an activity to DataService and forwards messages to it over the service's binder. The
 * constructor calls ToStartHelper, which builds the intent and connection once through init() and
 * then binds. onServiceConnected fills the static service reference and connection flag and sends
 * any message queued while unbound. GetDataHelper exposes the instance only while connected.
 * ToDestroyHelper unbinds.
 */
package com.selnolix.sensortouch;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.widget.Toast;

import util.log.CLog;

/**
 * Wraps the binding to DataService and holds one process-wide instance in static fields, so the
 * most recently constructed helper replaces the earlier one; each keeps its own connection to unbind.
 */
public class DataHelper {
    private static final   String       LOG_TAG          = "DataHelper";
    private static final   String  	 	DESCRIPTOR       = "";
    private static final   int  	 	DESCRIPTOR_LEN   = 8;
    private static final   Integer 	    OUTERMSG         = 20001;
    /**
     * INNERMSG is the binder transaction code used by SendDataToService.
     */
    private static final   Integer 	    INNERMSG         = 20002;
    
    /**
     * This field is null until onServiceConnected runs and is reset to null on disconnect; callers
     * such as DataSR dereference it directly.
     */
    public static          DataService  myService        = null;
    private                ServiceConnection serviceConnection = null;
	private	static         Intent                 serviceIntent      = null;
	/**
	 * 1 means bound and connected; 0 means not connected. It is shared across all instances.
	 */
	private static         Integer                IsConnSucc         = 0;
	private static 	       DataHelper      		  IFdataHelper       = null;
	private                Activity               activity           = null;
    /**
     * Only one message is held: a second send before connecting replaces the first.
     */
    private                MsgDef.MsgInner        cacheMsg           = null;
	private                boolean 				  IsNeedInit         = true;
    public DataHelper(Activity a){ 
    	CLog.vLog(LOG_TAG, "DataHelper create");
    	activity          = a;
    	IFdataHelper      = this;
        ToStartHelper();
    }
    
    public static DataHelper GetDataHelper(){
    	CLog.vLog(LOG_TAG, "GetDataHelper");
    	if(IsConnSucc == 1){
    		return IFdataHelper;
    	}else{
    		return null;
    	}
    }
    
    /**
     * init() assigns both fields with `new`, so it returns true and IsNeedInit becomes false after
     * the first call. Later calls bind again with the same connection object.
     */
    public void ToStartHelper(){
   	if(IsNeedInit){
   		IsNeedInit = !init();
   		CLog.eLog(LOG_TAG, "Need to relay Init: " + IsNeedInit);
   	}
   	boolean state = activity.bindService(serviceIntent, serviceConnection,
                  Context.BIND_AUTO_CREATE);
   	if(!state)CLog.eLog(LOG_TAG, "activity bindService call state " + IsNeedInit);
     }
    
    public void ToDestroyHelper(){
    	if(serviceConnection != null){
    		CLog.eLog(LOG_TAG, "ToDestroy");
	              activity.unbindService(serviceConnection);
    	}
    }
    
    public boolean init(){
    	serviceIntent     = new Intent(activity,DataService.class);
    	CLog.eLog(LOG_TAG, "init serviceIntent: " + serviceIntent.toString() + " " + activity.toString());
    	serviceConnection = new ServiceConnection(){
    		// Clears the static state so GetDataHelper returns null and later sends are cached,
    		// then unbinds and shows a toast.
    		public void onServiceDisconnected(ComponentName name){
    			CLog.eLog(LOG_TAG, "onServiceDisconnected");
    			myService                  = null;
    			IsConnSucc                 = 0;
    			if(serviceConnection != null){
	                activity.unbindService(serviceConnection);}
	            Toast.makeText(activity, "Service Failed.", Toast.LENGTH_SHORT).show();
    		}
    		// The cast to DataService.MyBinder requires a local binder from the same process. The
    		// cached message is flushed only after myService is set, because SendDataToService
    		// needs both the flag and the service.
    		public void onServiceConnected(ComponentName name, IBinder service){
        		CLog.eLog(LOG_TAG, "onServiceConnected");                
    			IsConnSucc                 = 1;
                myService                  = ((DataService.MyBinder)service).getService();
                if(cacheMsg != null){
                	SendDataToService(cacheMsg);
                	cacheMsg = null;
                }
    		}
    	};
    	CLog.eLog(LOG_TAG, "serviceConnection: " + serviceConnection.toString());
    	if((serviceIntent == null)||(serviceConnection == null)){
    		return false;
    	}else{
    		return true;
    	}
    }
    
    /**
     * While not connected, stores the message and returns null. Otherwise it writes the token "|",
     * the order int and the data string into a Parcel, and makes a synchronous transaction (flags
     * 0) with code INNERMSG.
     */
    public Parcel SendDataToService(MsgDef.MsgInner msg) {
    	 if(IsConnSucc == 0){
    		CLog.eLog(LOG_TAG, "SendDataToService: service not start let start wait serivce!");
    	    cacheMsg = msg;
    	     return null;
    	 }

         Parcel _data  = Parcel.obtain();
         Parcel _reply = Parcel.obtain();
         CLog.iLog(LOG_TAG, "SendDataToService: send MSG ORDER " + msg.ReadOrder()  );
         CLog.iLog(LOG_TAG, "SendDataToService: send MSG Data "  + msg.ReadData());
         try { 
         		
         /* 通过服务的IBinder引用来实现接口方法的调用 */
		  /* 写入接口描述符，用于验证 */
          _data.writeInterfaceToken("|");
         /* 继续写入客户端请求的数据 */
          _data.writeInt(msg.ReadOrder());
          _data.writeString(msg.ReadData());
          /* 通过myService获得IBinder引用 */
          myService.getIBind().transact(INNERMSG, _data, _reply, 0);
          /* 从Parcel容器中读取异常结果 */
          _reply.readException();

       } catch (RemoteException e) {
           e.getStackTrace();
    } finally {
    /* 回收Parcel容器 */
          _reply.recycle();
          _data.recycle();
    }
       return _reply;
    }
       
}

/*
 * Static send helpers over a DataHelper. They either forward a MsgInner through the helper's
 * binder path, or encode a key or mouse action into a protocol packet and pass the bytes to the
 * connected service. A null handle means nothing is sent, although the packet is still built.
 */
package com.selnolix.sensortouch;

import app.protocol.AMouseEvent;
import app.protocol.ATVRemotePacket;
import app.protocol.Protocol;

import util.log.CLog;

public class DataSR {
    private static final   String    LOG_TAG  = "DataSR";
    
	public static void ToSendInnerData(DataHelper dataHandle,MsgDef.MsgInner msg){
		CLog.vLog(LOG_TAG, "ToSendData");
        if(dataHandle  != null){
           	dataHandle.SendDataToService(msg);
        }
	}
	
	/**
	 * The int is narrowed to short, so values outside 16 bits wrap; 70000 becomes 4464. This needs
	 * a connected service, because myService is set only in onServiceConnected.
	 */
	public static void ToSendData(DataHelper dataHandle, int data){
		CLog.vLog(LOG_TAG, "ToSendData intger: " + data);
    	ATVRemotePacket KeyToDev  = new ATVRemotePacket();
        KeyToDev.SetData((short)data);
        byte[] bufKeyToDev = new byte[KeyToDev.SizeOf()];
        KeyToDev.Format(bufKeyToDev);
        if(dataHandle  != null){
           	dataHandle.myService.toDirectSend(bufKeyToDev);
        }
	}
	
	public static void toDirectSend(DataHelper dataHandle, byte[] data){
        if(dataHandle != null){
           	dataHandle.myService.toDirectSend(data);
        }
	}
	
	/**
	 * The action is narrowed to a byte and val to a short, and both coordinates are sent as 0.
	 */
	public static void ToSendMouseAction(DataHelper dataHandle, int action,int val){		
		CLog.vLog(LOG_TAG, "ToSendMouseAction: " + action + " " + val);
		AMouseEvent  mouseevent = new AMouseEvent();
        mouseevent.SetData((byte)action, (short)0,(short)0,(short)val);
        byte[] buffMouse = new byte[mouseevent.SizeOf()];
        mouseevent.Format(buffMouse);
		CLog.vLog(LOG_TAG, "ToSendMouseAction: " + Protocol.Printf(buffMouse));
        if(dataHandle != null){
           	dataHandle.myService.toDirectSend(buffMouse);
        }
	}

}

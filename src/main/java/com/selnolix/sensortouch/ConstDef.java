/*
 * Application-wide constants: preference and cache keys, menu item ids, fling thresholds in
 * pixels, feature ids and network ports. Apart from MOUSE_FIT_NUMBER, all are compile-time final.
 */
package com.selnolix.sensortouch;

import android.view.Menu;

public class ConstDef {
	final public static String  TEST_IPADDR          = "127.0.0.1";
	final public static String  CACHE_ADDR           = "CACHEIPADDR";
	final public static String  IPCACHE_NAME         = "andriod.app.IpCache";
	final public static String  BROADCAST_ACK        = "Ack";
	/**
	 * Menu.NONE is 0, so these item ids run from 2 to 5.
	 */
	final public static int     MENU_HELP            = Menu.NONE + 2;
	final public static int     MENU_SEARCH          = Menu.NONE + 3;
	final public static int     MENU_SETTINGS        = Menu.NONE + 4;
	final public static int     MENU_INPUTMETHOD     = Menu.NONE + 5;
	final public static int     REQUEST_CODE         = 1;
	final public static int 	FLING_MIN_DISTANCE   = 16;           //默认滑动支持16像素
	final public static int 	FLING_MIN_VELOCITY   = 16;   
	final public static int 	MOUSE_FLING_MIN_DISTANCE   		 = 30;           
	final public static int 	MOUSE_FLING_MAX_DISTANCE   		 = 30; 
	final public static int 	WHEEL_FLING_MIN_DISTANCE   		 = 2;
	final public static int 	WHEEL_FLING_MAX_DISTANCE   		 = 4; 		
    /**
     * Several ids share a value: PCREMOTE_ID, TVREMOTE_ID and BESTLOGIN_ID are all 2, and VNC_ID
     * and PPLIVELOGIN_ID are both 1, so code cannot tell these features apart by id alone.
     */
    final public static int 	VNC_ID                = 1; 
    final public static int 	PCREMOTE_ID           = 2; 
    final public static int     FILESHARE_ID          = 5; 
    final public static int     TVREMOTE_ID           = 2; 
    final public static int 	BESTLOGIN_ID          = 2; 
    final public static int 	PPLIVELOGIN_ID        = 1; 
    final public static int 	PPLIVE_ID             = 3;
    final public static int 	BEST_ID               = 4; 
    final public static int     FILESHARE_PORT        = 8002; 
    final public static int     TVREMOTE_PORT         = 8001; 
    /**
     * This field is not final, so any class can change it at runtime and every reader sees the new
     * value.
     */
    public static float         MOUSE_FIT_NUMBER      = 1.1415926f;
	final public static String  PACKET_ADDR           = "andriod.app";	
	/**
	 * PREFS_NAME names the SharedPreferences file, and PREFS_ADDR and PREFS_STATE are keys within
	 * it.
	 */
	final public static String  PREFS_NAME            = "andriod.app.PrefsFile"; 	
	final public static String  PREFS_ADDR            = "IPADDR"; 
	final public static String  PREFS_STATE           = "IPSTATE"; 
	
}

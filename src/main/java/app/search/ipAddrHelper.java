/*
 * Keeps one shared instance built on demand. The first getIpAddrHelper call creates and opens an
 * IGetIp, and later calls return the same instance. closeAddrHelper clears all static state, so
 * the next call builds a fresh one. startIpSearch queries IGetIp for a service type, ignores the
 * answer and always returns "start ok!".
 */
package app.search;

import process.inf.IGetIp;

import util.log.Logger;

public class ipAddrHelper {
	private final static Logger logger = Logger.getLogger();
	private static final String TAG = "ipAddrHelper";
	private static ipAddrHelper ipaddrhelper =null;
	private static String curIpList = ""; 
	private static IGetIp  getIp = null;
    private static boolean tag = true;	
	
	private ipAddrHelper() {
	   curIpList = "";
	}
    /**
     * Only a time_out of exactly 0 queries IGetIp. A negative value is checked first and returns
     * an error text, as does a missing IGetIp, and a positive value returns "please wait!".
     */
    public String getIpAddr(int serivceType, int time_out){
    	String ls ="please wait!";
    	if(time_out < 0){
    		ls = "time_out < 0"; 
    	}else if(getIp == null){
    		ls = "please define search Object!";
    	}else if(time_out == 0){
    		ls = getIp.Get(serivceType);
    	}
    	return ls;
    }
    
    public static ipAddrHelper getIpAddrHelper() {
		if (tag) {
			getIp = new IGetIp();
			logger.info(TAG, "create interface IGetIp sussess! "+getIp.toString());
		    if(getIp!=null){
		    	getIp.Open();
		    }
		    ipaddrhelper = new ipAddrHelper();
			logger.info(TAG, "create tvAddrHelper sussess!"+ipaddrhelper.toString());
			tag = false;
		} else {
			logger.info(TAG, "only get tvAddrHelper! "+ipaddrhelper.toString());
		}
		return ipaddrhelper;
	}
    
    public static void closeAddrHelper() {
    	logger.info(TAG, "closeAddrHelper! ");
    	ipaddrhelper = null;
    	tag = true;
    	getIp = null;
    	curIpList = "";
    }
    
    public String startIpSearch(int serivceType){
    	 logger.info(TAG, "startIpSearch! "+serivceType);
    	 if(getIp!=null){
    	    getIp.Get(serivceType);
    	 }
    	return "start ok!"; 
    }
}

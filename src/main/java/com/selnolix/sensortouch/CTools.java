/*
 * Static helpers for counting substrings, splitting `|`-delimited lists into display entries,
 * hit-testing points against rectangles, plane geometry, bit-string conversion and zero-terminated
 * byte buffers. Both list parsers count bars with count() and then walk the string, cutting it
 * after each bar.
 */
package com.selnolix.sensortouch;

import android.graphics.Rect;

import util.log.CLog;

public class CTools {
    private static final String TAG = "CTools";
    private static CharSequence[] items = null;
    private static String[] itemstr = null;
    /**
     * Counts non-overlapping matches by jumping past each match. For example, "|a|b|" with "|"
     * gives 3, and an empty str gives 0.
     */
    public static int count(String str, String key)  
  	{  
  	      
  	    int count=0;  
  	    int index=0;  
  	    while( index < str.length() && (index=str.indexOf(key,index))!=-1 )  
  	    {      
  	          
  	        index=index+key.length();  
  	        count++;  
  	    }  
  	    return count;  
  	}  
	/**
	 * Returns the texts found between consecutive bars; any text before the first bar or after the
	 * last is dropped. For "|a|b|" the count is 3, so the array has 2 slots: the first pass cuts
	 * "a" between bars 0 and 2, then the list becomes "a|b|" and "b" is cut. Fewer than two bars
	 * returns {" "}.
	 */
	public static String[] GetFormatIPList1(final String IpList){
		String list = IpList;
		int count = CTools.count(list, "|");
		int y = 0;
		CLog.dLog(TAG, "GetFormatIPList: " + count);
		if(count > 1){
			itemstr = new String[CTools.count(list, "|")-1];
			for(int i = 0 ; i < itemstr.length ; i ++){	
				int f = list.indexOf("|");
				int s = list.indexOf("|",f+1);
				if((f >= 0)&&(s > f)){
					itemstr[y] = list.substring(f+1,s);	
					CLog.dLog(TAG, "GetFormatIPList: " + itemstr[y++]);}
				// Dropping everything through the first bar makes the closing bar of this entry
				// the opening bar of the next pass.
				list = list.substring(f+1);
			}	
			return itemstr;
		}else{
			itemstr = new String[1];
			itemstr[0] = " ";
		}
		return itemstr;
	}
	public static CharSequence[] GetFormatIPList(final String IpList){
		String list = IpList;
		CharSequence reslt = null;
		int count = CTools.count(list, "|");
		int y = 0;
		int logIndex = 0;
		CLog.dLog(TAG, "GetFormatIPList: " + count);
		if(count > 1){
			items = new CharSequence[count(list,"|")-1];
			for(int i = 0 ; i < items.length ; i ++){	
				int f = list.indexOf("|");
				int s = list.indexOf("|",f+1);
				if((f >= 0)&&(s > f)){
					if(list.substring(f+1, s).indexOf("&") > 0){
						if(list.substring(f+1, s).split("&").length == 7){
							String remote_type = list.substring(f+1, s).split("&")[4];
							reslt = list.substring(f+1, s).split("&")[0] + " ";
							String version   = list.substring(f+1, s).split("&")[6];
							items[y++] = reslt + "@" + remote_type + "-" + version;	
						}
					}else{
							items[y++] = list.substring(f+1, s);	
						}
					
					CLog.dLog(TAG, "GetFormatIPList: " + items[logIndex++]);}
				list = list.substring(f+1);
			}		
			return items;
		}else{
			items = new CharSequence[1];
			items[0] = " ";
		}
		return items;
	}
	/**
	 * Rect.contains treats left and top as inclusive and right and bottom as exclusive, and an
	 * empty rect contains nothing.
	 */
	public static boolean IsInRect(final int _x , final int _y , Rect rt){
		CLog.vLog(TAG, "IsInRect: input:x: " + _x + " y:" + _y + " Rect: X0= " + rt.left 
				                                                     + " X1= " + rt.right
				                                                     + " Y0= " + rt.top 
				                                                     + " Y1= " + rt.bottom + "\n");
		return rt.contains(_x, _y);
	}
	/**
	 * Returns only the seconds within the current minute; for example, 125000 ms gives 125000 %
	 * 60000 = 5000, which is 5.
	 */
	public static int formatDuring(long mss) {  
	        int seconds = (int) (mss % (1000 * 60) / 1000);
	       return seconds;
	}  
	 /**
	  * Subtracts the code of '0', so '0' becomes 0 and '1' becomes 1. Any other character maps to
	  * its offset from '0'.
	  */
	 public static int[] BinstrToIntArray(String binStr) {  
	        char[] temp = binStr.toCharArray();  
	        int[] result = new int[temp.length];  
	        for (int i = 0; i < temp.length; i++) {  
	            result[i] = temp[i] - 48;  
	        }  
	        return result;  
	    }  
		 /**
		  * The most significant bit comes first: "101" gives 1<<2 + 0<<1 + 1<<0 = 5. The char cast
		  * keeps only the low 16 bits.
		  */
		 public static char BinstrToChar(String binStr) {  
		        int[] temp = BinstrToIntArray(binStr);  
		        int sum = 0;  
		        for (int i = 0; i < temp.length; i++) {  
		            sum += (temp[temp.length - 1 - i] << i);  
		        }  
		        return (char) sum;  
	 }  
	    /* 将第一个0字节之前的内容转换为字符串 */  
	    public static String ByteToString(byte byt[]) {  
	        // new String(byte[]) decodes with the platform default charset.
	        int i = 0;  
	        for (; i < byt.length; i++) {  
	            if (byt[i] == 0)  
	                break;  
	        }  
	        String s = "";  
	        if (i == 0)  
	            return s;  
	  
	        byte t[] = new byte[i];  
	        System.arraycopy(byt, 0, t, 0, i);  
	        s = new String(t);  
	        return s;  
	    }  
	    
	    /**
	     * When x1 == x2 the float division gives Infinity, or NaN when the points coincide.
	     */
	    public static float slope(float x1,float y1,float x2,float y2){
	    	return  (y2-y1)/(x2 - x1);
	    } 
	    public static double dis(float x1,float y1,float x2,float y2){
	    	return  Math.sqrt((y2-y1)*(y2 - y1) + (x2 - x1)*(x2 - x1));
	    }  	   	    
	    /**
	     * Uses Newton's iteration starting from a/2 and returns the previous estimate once two
	     * estimates agree within 1e-15. For a=4 the estimate stays at 2. For a=0, 0/0 makes the
	     * result NaN, the comparison is false, and 0 is returned.
	     */
	    public static double sqrt(double a)   
	    {   
	        double tmp = 0.0;   
	        double result = a / 2;  
	    
	        do  
	        {   
	            tmp = result;   
	            result = (a / result + result) / 2;   
	    
	        } while(Math.abs(tmp - result) > 1e-15);   
	    
	        return tmp;   
	    } 
        /**
         * Every element of `out` must be non-null and there must be at least 2 of them. All points
         * are zeroed, then `a` and `b` fill the first two, and 2 is returned as the number of
         * points written.
         */
        public static int Interpolation(floatPoint a,floatPoint b,floatPoint[] out,int splitnumber){
            for(int i = 0 ; i < out.length ; i ++){
            	out[i].x = 0;
            	out[i].y = 0;
            }
            int count = 0;
    		out[count].x = a.x;
    		out[count++].y = a.y;
        	out[count].x = b.x;
        	out[count++].y = b.y;
            return 2;
        }

}

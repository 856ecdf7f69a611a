/*
 * Defines the command codes for internal messages to the background service, and a small mutable
 * holder that pairs one command code with a string payload. Callers create a MsgInner, pick a
 * command with one of its setters, optionally attach data, and then pass it on.
 */
package com.selnolix.sensortouch;

public class MsgDef 
{
	public static class MsgInner
	{
		/**
		 * Every command code sits just above this base, so the defined commands run from 10001 to
		 * 10006.
		 */
		public static final int MSGDEFVAL    = 10000;
		public static final int BUILD_CONN   = MSGDEFVAL + 1;
		public static final int CLOSE_CONN   = MSGDEFVAL + 2;
		public static final int REBUILD_CONN = MSGDEFVAL + 3;
		public static final int EXIT_SERVICE = MSGDEFVAL + 4;
		public static final int TOGET_TVIP   = MSGDEFVAL + 5;
		public static final int TOINIT_SERACH = MSGDEFVAL + 6;
		
		public static final int MSGTYPE      = MSGDEFVAL * 2;
		public static final int TOPTAG       = MSGDEFVAL + 100;
		
		/**
		 * Stays 0 until a setter runs, so a message whose setters were never called carries no
		 * command code.
		 */
		private int order = 0;
		private String data = "";
		
		public int ReadOrder()
		{
			return order;
		}
		public void SetData(String val)
		{
			data = val;
		}
		public String ReadData()
		{
			return data;
		}
		public void setConnType()
		{			
			order = BUILD_CONN;
		}
		public void setReConn()
		{
			order = REBUILD_CONN;
		}
		public void setCloseConn()
		{			
			order = CLOSE_CONN;
		}
		public void setExitSerivce()
		{			
			order = EXIT_SERVICE;
		}
		public void setToGetTvIP()
		{			
			order = TOGET_TVIP;
		}
		public void setInitSearchMod()
		{			
			order = TOINIT_SERACH;
		}
	}
}

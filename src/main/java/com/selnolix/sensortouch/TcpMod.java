/*
 * Keeps one TCP connection to a fixed address and port on top of ITcpConn. It tracks whether the
 * link is up in isConnSuccess, which other classes check before sending. The connection callbacks
 * update that flag and broadcast "CONNECT SUCCESS" or "CONNECT EXCEPTION" text for the
 * application's receiver to act on.
 */
package com.selnolix.sensortouch;

import os.andriods.NotifyingHelper;

import process.inf.ITcpConn;

public class TcpMod extends ITcpConn{
	private String connIP = "";
	private int port = 0;
	public boolean isConnSuccess = false;
	private Object lock_obj = new Object();
	public TcpMod(String IP, int portNum)
	{
		connIP = IP;
		port = portNum;
		// Connects during construction; if that fails, it retries once through reConnect, which
		// can block the caller for about a second.
		isConnSuccess = super.start(connIP, port);
		if(true != isConnSuccess)
			reConnect();
	}	
	public boolean reConnect()
	{
		try
		{
			// Stops any half-open link and waits one second before starting again. If the wait is
			// interrupted, the start is still attempted.
			super.stop();
			Thread.sleep(1000);
		} catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		
		isConnSuccess = super.start(connIP, port);		
		return isConnSuccess;
	}	
	public void toReCon()
	{
		// The lock lets only one reconnect run at a time when several senders fail together.
		synchronized(lock_obj)
		{
			onReCon();
		}
	}
	public void stopConn()
	{
		super.stop();
		isConnSuccess = false;
	}
	public void toSendData(byte []data)
	{
		// Data sent while disconnected is not queued; the call only starts a reconnect, and the
		// data is dropped.
		if(isConnSuccess)
			super.sendData(data);
		else
			toReCon();
	}
	@Override
	public void onConError(int error) 
	{
		isConnSuccess = false;
		// The text before '@' is what UpdateReceiver matches, and the part after it is shown to
		// the user as a toast.
		NotifyingHelper.getHelper().sendBroadMsg("Q_Q CONNECT EXCEPTION@连接关闭: " + connIP);
		super.stop();
	}
	@Override
	public void onConSucc() 
	{
		isConnSuccess = true;
		NotifyingHelper.getHelper().sendBroadMsg("(^_^) CONNECT SUCCESS@重连成功: " + connIP);
	}
}

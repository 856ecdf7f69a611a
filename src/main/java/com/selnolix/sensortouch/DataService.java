/*
 * Bound Android service that relays client input to a TV-side TCP server on port 8001 and manages
 * that connection. Clients use the binder's transact path: code 20002 carries control commands
 * (connect, close, reconnect, exit, device search), and code 20001 carries packed data frames that
 * are unpacked and written to the socket. Connection work runs on a new thread per command in
 * DoNetWorking. Every outcome is reported as a broadcast whose text is a status tag, an '@', then
 * a message. The TCP client lives in the static MultiScreenApplication.m_tcpClient, shared with
 * the activities, and its isConnSuccess flag decides whether data is sent or a reconnect is tried.
 */
package com.selnolix.sensortouch;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.SystemClock;

import app.protocol.Protocol;
import app.search.ipAddrHelper;

import process.inf.ITcpConn;

import util.log.CLog;

/*
 * 该类作为客户端与TV端数据交互服务类，其他客户端的Activity要使用该服务，必须绑定该服务。 在本地使用继承了Binder的MyBinder操作该服务类进行网络交互。
 */
public class DataService extends Service {
	private static final String TAG = "DataService";
	/**
	 * Port used for every TcpMod created here, by BUILD_CONN and by tryReconnect alike.
	 */
	private static final int TCP_PORT = 8001;
	private static final int DESCRIPTOR_LEN = 8;
	/**
	 * Byte offset from the parcel's entry position to a data frame's first child length. It starts
	 * at 8 and is replaced by each INNERMSG with the size of that transaction's interface header,
	 * so an earlier control message sets where later data frames are parsed from.
	 */
	private static int getOffSet = 8;
	//自定义消息
	private static final Integer OUTERMSG = 20001;
	/**
	 * Together with OUTERMSG, these are the only transaction codes acted on; any other code falls
	 * through handleTransactions and still returns true.
	 */
	private static final Integer INNERMSG = 20002;

	//缓存数据buff
	private static final int CURDATABUFF = 128;
	private static byte []gDataBuff = new byte[CURDATABUFF];

	// 当前连接IP
	private static String connIP = "";
	/**
	 * Device-search helper, created lazily by the first TOGET_TVIP or TOINIT_SERACH command.
	 */
	public static ipAddrHelper myScan = null;

	/**
	 * Single binder handed to every client by onBind, and also used by toDirectSend for
	 * reconnects.
	 */
	private MyBinder myBinder = new MyBinder();

	public class MyBinder extends Binder {
		public DataService getService() {
			CLog.wLog(TAG, "getService.");
			return DataService.this;
		}

		/**
		 * Every transaction is routed to the shared parser and reported as handled whatever its
		 * content; the reply parcel is never written.
		 */
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply,
									 int flags) {
			CLog.wLog(TAG, "onTransact");
			return handleTransactions(code, data, reply, flags);
		}


		public boolean handleTransactions(int code, Parcel data, Parcel reply, int flags) {
			CLog.wLog(TAG, "para code is: " + code);
			Integer size = data.dataSize();
			// pos is where the parcel cursor stood on entry; all offsets below, including
			// getOffSet, are relative to it.
			Integer pos = data.dataPosition();
			CLog.wLog(TAG, "handleTransactions data size: "
					+ "pos:" + size.toString() + " " + pos);
			//协议
			//最小长度:4
			//最大长度:128
			/***************************父Parcel数据********************************/
			//父字符串长度(1*4)				            By 索引:0==>Len + 0
			//父数据区域开始
			/*       ****************子数据*******************												***/
			/*       子数据长度(4)                  By 索引:0==>Len + 1        By内部索引:0								***/
			//子协议开始
			/*         ①信令类型(2)              By 索引:0==>Len + 4       By内部索引: 4                 ***/
			/*         ②目标地址(2)              By 索引:1==>Len + 8       By内部索引:  8               ***/
			/*         ③Port(2)                  By 索引:2==>Len +10        By内部索引: 10               ***/
			/*         ④游戏Code(2)              By 索引:3==>Len +12        By内部索引: 12               ***/
			/*         ⑤keystatus(2)             By 索引:4==>Len +14        By内部索引:  14              ***/
			/*         子数据 ⑥Max 数据(110)                                                                        ***/
			//子协议结束
			//父数据区域结束
			if (code == OUTERMSG) {
				CLog.wLog(TAG, "MSG TYPE : OUTERMSG");
				/**********************************
				 *           父祯offset
				 *     ①后8个字节为系统自带;
				 *     ②读取第8个字节(Len)，读取子数据个数;
				 *     ③顺序读取子数据个数的offSet个字节，每次偏移读取的字节数为Len+4;
				 *     ④Len+8 ~ Len+16为所需的数据
				 *
				 */
				for(Integer i = getOffSet; i < size;) {
					data.setDataPosition(pos + i);
					Integer len = data.readInt();
					CLog.wLog(TAG, "service read data packet len:" + len);
					i += 4;
					//协议头部分:
					/*
					 * ①如果父Parcel剩余字节数小于子数据长度也直接抛弃该祯（网络丢包)
					 * ②如果子数据长度非法小于4个字节，直接抛弃该祯
					 */
					if(size - i >= len && len >= 4) {
						data.setDataPosition(pos + i);
						// A fresh local array sized exactly to len, separate from the static
						// 128-byte gDataBuff. Each child is sent as soon as it is read, so
						// children before an invalid one still go out.
						byte[] gDataBuff = new byte[len];
						data.readByteArray(gDataBuff);
						CLog.wLog(TAG, "service receive val:"
								+ Protocol.Printf(gDataBuff));
						i += len;
						toDirectSend(gDataBuff);
					}else {
						break;
					}
				}
			}else if (code == INNERMSG) {
				//读取接口描述符后读取当前信令类型
				data.enforceInterface("|");
				// Records how many bytes the interface token took, so the next OUTERMSG starts its
				// child scan right after a header of the same size.
				getOffSet = data.dataPosition() - pos;
				Integer recv = data.readInt();
				CLog.wLog(TAG, "MSG TYPE: INNERMSG " + " VAL:" + recv);
				String IP = "";
				switch(recv) {
					//请求建立TCP网络连接，重新设定网络地址
					case MsgDef.MsgInner.BUILD_CONN:
						CLog.wLog(TAG, "INNERMSG VAL IS BUILD_CONN");
						IP = data.readString().trim();
						CLog.wLog(TAG, "BUILD_CONN ip: " + IP);
						DoNetWorking(IP,MsgDef.MsgInner.BUILD_CONN);
						break;
					//关闭TCP网络连接，如果已有连接关闭连接.
					case MsgDef.MsgInner.CLOSE_CONN:
						// IP is still empty here, so the close broadcast carries no address.
						DoNetWorking(IP,MsgDef.MsgInner.CLOSE_CONN);
						break;
					//TCP重新连接功能，仅在原有连接存在时有效
					case MsgDef.MsgInner.REBUILD_CONN:
						CLog.wLog(TAG, "REBUILD_CONN.....");
						IP = data.readString().trim();
						CLog.wLog(TAG, "REBUILD_CONN ip: " + IP);
						DoNetWorking(IP,MsgDef.MsgInner.REBUILD_CONN);
						break;
					case MsgDef.MsgInner.EXIT_SERVICE:
						CLog.wLog(TAG, "EXIT_SERVICE..........!");
						connIP = "";
						// Terminates the whole process at once; the break after it is never
						// reached.
						System.exit(0);
						break;
					//获取设备IP列表
					case MsgDef.MsgInner.TOGET_TVIP:
						CLog.wLog(TAG, "TOGET_TVIP..........!");
						if(myScan== null) {
							myScan = ipAddrHelper.getIpAddrHelper();
						}
						// The list is fetched through the singleton accessor rather than myScan
						// and is broadcast with a TOGET_TVIP prefix.
						String ipList = ipAddrHelper.getIpAddrHelper().getIpAddr(ConstDef.TVREMOTE_ID, 0);
						sendBroadMsg("TOGET_TVIP" + ipList);
						break;
					//启动设备搜索
					case MsgDef.MsgInner.TOINIT_SERACH:
						CLog.wLog(TAG, "TOINIT_SERACH..........!");
						if(myScan== null) {
							myScan = ipAddrHelper.getIpAddrHelper();
						}
						String type = data.readString();
						type = type.trim();
						// The search type arrives as text and is parsed as a decimal integer;
						// non-numeric text throws NumberFormatException out of the transaction.
						myScan.startIpSearch(new Integer(type));
						break;
					default:
						CLog.wLog(TAG, "RECV ERROR MESSAGE!");
						break;
				}
			}
			return true;
		}

		/**
		 * Synchronous reconnect to connIP, the last address that connected successfully. It stops
		 * any current client, installs the new TcpMod as m_tcpClient even if that client failed,
		 * broadcasts the result, and returns isConnSuccess as read right after construction.
		 */
		private boolean tryReconnect()
		{
			CLog.wLog(TAG, "tryReconnect.....");
			if (MultiScreenApplication.m_tcpClient != null) {
				MultiScreenApplication.m_tcpClient.stop();
				MultiScreenApplication.m_tcpClient.isConnSuccess = false;
			}
			MultiScreenApplication.m_tcpClient = new TcpMod(connIP,TCP_PORT);

			if( MultiScreenApplication.m_tcpClient.isConnSuccess == true){
				sendBroadMsg(
						"(^_^) CONNECT SUCCESS@"+
								"重连成功: "+connIP);
			}else{
				sendBroadMsg(
						"Q_Q CONNECT FAILED@"
								+ "重连失败: "+connIP);
			}
			return (MultiScreenApplication.m_tcpClient.isConnSuccess);
		}


	}

	/**
	 * Runs one connection command on a new thread per call, reading and writing the shared static
	 * m_tcpClient and Protocol.devType. A successful build or rebuild stores the address in connIP
	 * and persists it under SAVE_CONN_IP in the SAVE_CONN preferences.
	 */
	private void DoNetWorking(final String ipAddr, final int tag) {
		CLog.wLog(TAG, "DoNetWorking......");
		Thread ConnTread = new Thread() {
			public void run() {
				SharedPreferences settings = getSharedPreferences(MultiScreenApplication.SAVE_CONN, MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				try {
					// Closing switches the protocol device type to OT_TYPE and broadcasts only
					// when there was a client to stop.
					if(tag == MsgDef.MsgInner.CLOSE_CONN) {
						//设置设备类型
						Protocol.devType = Protocol.OT_TYPE;
						CLog.wLog(TAG, "DoNetWorking CLOSE_CONN");
						//如果已存在连接，则关闭当前连接
						if (MultiScreenApplication.m_tcpClient != null) {
							MultiScreenApplication.m_tcpClient.stop();
							MultiScreenApplication.m_tcpClient.isConnSuccess = false;
							//提示用户连接已关闭!
							sendBroadMsg(
									"Q_Q CONNECT CLOSE@"
											+ "连接关闭: "+ipAddr);
						}
					}else if(tag == MsgDef.MsgInner.REBUILD_CONN) {
						CLog.wLog(TAG, "DoNetWorking REBUILD_CONN");
						//设置设备类型
						Protocol.devType = Protocol.TV_TYPE;
						//如果已存在连接，则重新连接
						if (MultiScreenApplication.m_tcpClient != null) {
							// Reconnects the existing client in place; with no client, nothing is
							// attempted and the failure message is sent.
							MultiScreenApplication.m_tcpClient.reConnect();
						}
						if( MultiScreenApplication.m_tcpClient != null && MultiScreenApplication.m_tcpClient.isConnSuccess == true){

							connIP = ipAddr;
							editor.putString(MultiScreenApplication.SAVE_CONN_IP, connIP);
							editor.commit();
							//新连接建立成功，提示用户连接成功
							sendBroadMsg(
									"(^_^) CONNECT SUCCESS@"+
											"重连成功: "+ipAddr);
						}else{
							//新连接建立失败，提示用户失败信息
							sendBroadMsg(
									"Q_Q CONNECT FAILED@"
											+ "重连失败: "+ipAddr);
						}
					}else if(tag == MsgDef.MsgInner.BUILD_CONN) {
						CLog.wLog(TAG, "DoNetWorking BUILD_CONN");
						//设置设备类型
						Protocol.devType = Protocol.TV_TYPE;
						//如果已存在连接，则关闭当前连接
						if (MultiScreenApplication.m_tcpClient != null) {
							MultiScreenApplication.m_tcpClient.stop();
							MultiScreenApplication.m_tcpClient.isConnSuccess = false;
						}
						// The new client replaces m_tcpClient only if it connected. On failure the
						// previous, already stopped client stays installed with isConnSuccess
						// false, so the check below reports failure.
						TcpMod temp = new TcpMod(ipAddr, TCP_PORT);
						if (temp != null
								&& temp.isConnSuccess == true) {
							MultiScreenApplication.m_tcpClient = temp;
						}
						if (MultiScreenApplication.m_tcpClient != null
								&& MultiScreenApplication.m_tcpClient.isConnSuccess == true) {
							connIP = ipAddr;
							editor.putString(MultiScreenApplication.SAVE_CONN_IP, connIP);
							editor.commit();
							//新连接建立成功，提示用户连接成功
							sendBroadMsg(
									"(^_^) CONNECT SUCCESS@"+
											"连接建立: "+ipAddr);
						} else {
							//新连接建立失败，提示用户失败信息
							sendBroadMsg(
									"Q_Q CONNECT FAILED@"
											+ "连接失败: "+ipAddr);
						}
					}
					// Keeps the thread alive three seconds after the attempt; an exception
					// anywhere in the branch is swallowed and ends the thread without a broadcast.
					SystemClock.sleep(3000);
				}catch(Exception e) {
				} finally {
					this.interrupt();
				}
			}
		};
		ConnTread.start();
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	//发送广播消息
	private void sendBroadMsg(String msg){
		CLog.wLog(TAG, "sendBroadMsg");
		// Receivers registered for broadcastAction read the text from the BROADCAST_ACK extra.
		Intent intent = new Intent(MultiScreenApplication.broadcastAction);
		intent.putExtra(ConstDef.BROADCAST_ACK, msg);
		sendBroadcast(intent);
	}
	//接口IF
	class IFTcpConn extends ITcpConn{
		/**
		 * Byte-order flag fixed at construction by testCpuEndian; it selects the branches in
		 * intToByte and shortToByte.
		 */
		public  boolean cpuType = false;
		/*
		 * CPU判断
		 */
		public IFTcpConn(){
			cpuType = testCpuEndian();
		}

		/*
		 * 连接异常
		 */
		@Override
		public void onConError(int error){
			CLog.wLog(TAG, "onConError");

			// Marks the shared client disconnected, so the next toDirectSend tries a reconnect;
			// error codes other than 1 and 2 only print.
			MultiScreenApplication.m_tcpClient.isConnSuccess = false;
			if (error == 1) {
				sendBroadMsg(
						"CONNECT BROKEN@"+
								"连接断开!");
			} else if (error == 2) {
				sendBroadMsg(
						"CONNECT SOCKET@"+
								"数据发送失败,可能网络阻塞或者网络断开 !");
			}
			System.out.println("socket onConError");
		}

		/**
		 * With cpuType true the most significant byte goes first, otherwise the least significant:
		 * in the else branch 0x12345678 becomes {0x78,0x56,0x34,0x12}.
		 */
		public byte[] intToByte(int i) {
			byte[] bt = new byte[4];
			if(cpuType){
				bt[3] = (byte)(0xff & i);
				bt[2] = (byte)((0xff00 & i) >> 8);
				bt[1] = (byte)((0xff0000 & i) >> 16);
				bt[0] = (byte)((0xff000000 & i) >> 24);
			}
			else{
				bt[0] = (byte)(0xff & i);
				bt[1] = (byte)((0xff00 & i) >> 8);
				bt[2] = (byte)((0xff0000 & i) >> 16);
				bt[3] = (byte)((0xff000000 & i) >> 24);
			}
			return bt;
		}
		/**
		 * Byte order is the reverse of intToByte's for the same flag: with cpuType false, 0x1234
		 * becomes {0x12,0x34}, most significant first.
		 */
		public byte[] shortToByte(short s){
			byte[] bt = new byte[2];
			if(cpuType){
				bt[1] = (byte)(s >> 8);
				bt[0] = (byte)(s >> 0);
			}
			else{
				bt[0] = (byte)(s >> 8);
				bt[1] = (byte)(s >> 0);
			}
			return bt;
		}

		/**
		 * Assembles tmp = {1,0,0,0} most significant first, giving 0x01000000 rather than 1. The
		 * result is therefore false on any hardware, and cpuType stays false.
		 */
		public boolean testCpuEndian(){
			byte[] tmp = new byte[4];
			tmp[0] = 1;
			int res = 0 ;
			for (int i = 0; i < 4; i++) {
				res <<= 8;
				int temp = tmp[i] & 0xFF;
				res |= temp;
			}
			return (res == 1);
		}

		/*
		 * 连接成功
		 */
		@Override
		public void onConSucc() {
			CLog.wLog(TAG, "onConSucc");
			// Sets the flag that toDirectSend checks before sending.
			MultiScreenApplication.m_tcpClient.isConnSuccess = true;
			sendBroadMsg(
					"(^_^) CONNECT SUCCESS@"+
							"连接成功 IP:"+getConnSvrIP());
			System.out.println("socket onConSucc");
		}

	}
	@Override
	public void onRebind(Intent intent) {
		CLog.wLog(TAG, "onRebind");
		super.onRebind(intent);
	}
	@Override
	public boolean onUnbind(Intent intent) {
		CLog.wLog(TAG, "onUnbind");
		return super.onUnbind(intent);
	}

	public MyBinder getIBind() {
		CLog.wLog(TAG, "getIBind");
		return myBinder;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		CLog.wLog(TAG, "onBind.");
		// myBinder is already set by its field initializer, so this only recreates it if it has
		// been cleared.
		if (myBinder == null) {
			myBinder = new MyBinder();
		}
		return myBinder;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		CLog.wLog(TAG, "onStart.");
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		CLog.wLog(TAG, "onDestroy.");
	}


	/**
	 * Sends one child frame on the calling thread. A connected client gets it directly; otherwise
	 * one synchronous tryReconnect is made, and if that fails the data is dropped and a broadcast
	 * is sent.
	 */
	public void toDirectSend(byte[] data) {
		if (MultiScreenApplication.m_tcpClient != null && MultiScreenApplication.m_tcpClient.isConnSuccess == true) {
			MultiScreenApplication.m_tcpClient.sendData(data);
		}else {
			if( myBinder.tryReconnect() == true) {
				MultiScreenApplication.m_tcpClient.sendData(data);
			}else{
				//有按键信息产生，并且接受数据Buff容量不为零，提示用户数据发送失败，请检查网络
				sendBroadMsg(
						"CONNECT EXCEPTION@"+
								"按键数据发送失败,请检查网络!");
			}
		}

	}
}

/*
 * Turns single-finger moves into relative mouse packets of type 1, sending at most 68 in one
 * second. All position, time and rate state is static, so every instance shares it. A down resets
 * that state, and each later event other than up adds its raw delta to an accumulator. Small
 * deltas that arrive close together are held back and merged until enough time or distance builds
 * up.
 */
package com.selnolix.sensortouch;

import android.view.MotionEvent;
import android.view.View;

import app.protocol.AMouseEvent;
import app.protocol.Protocol;

import util.log.CLog;

/**
 * 计算移动坐标的类
 */

public class CMoveCalcHelper {
	private static final String LOG_TAG = "CMoveCalc";

	private static final int iCount = 68; // 每秒频率控制68次
	private static float lastX = 0; // 记录上一次X的坐标
	private static float lastY = 0; // 记录上一次Y的坐标
	private static long lastTime = 0; // 记录的上一次的时间
	private static float _velocityX = 0; // 记录累加速度的X坐标
	private static float _velocityY = 0; // 记录累加速度的Y坐标
	// 频率控制
	private static int iCtr = 0;
	private static int iLastSecond = 0;
	// 时间控制频率
	private static long sumDiffTime = 0; // 记录时间差的和
	// 速度逻辑计算频率
	private static int iSpeed = 0;
	// 累加还是重置: 100 累加, 101 重置
	private static int speedState = 101;

	private View view = null;
	private MotionEvent event = null;

	public CMoveCalcHelper() {
		CLog.vLog(LOG_TAG, "CMoveCalc create");
	}

	public int onDealEvent(View v, MotionEvent e, byte[] buffer) {
		int iResult = 0;

		float nowX = 0, nowY = 0;
		float velocityX = 0;
		float velocityY = 0;
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			iResult = 0;
			lastX = e.getRawX();
			lastY = e.getRawY();
			lastTime = System.currentTimeMillis();
			// iLastSecond starts as the CTools.formatDuring value of the down time, and the
			// per-second count restarts when that value changes.
			iLastSecond = CTools.formatDuring(lastTime);
			iCtr = 0;
			_velocityX = 0;
			_velocityY = 0;
			break;
		case MotionEvent.ACTION_UP:
			break;
		default:
			// 获取当前坐标
			nowX = e.getRawX();
			nowY = e.getRawY();

			// 记录移动速度
			velocityX = nowX - lastX;
			velocityY = nowY - lastY;

			// 移动速度动作判断
			if (speedState == 100) // 累加
			{
				velocityX += _velocityX;
				velocityY += _velocityY;
				_velocityX = velocityX;
				_velocityY = velocityY;

			} else if (speedState == 101) // 重置
			{
				// velocityX计算后都需要重新赋值
				_velocityX = velocityX;
				_velocityY = velocityY;

			}

			// 存储位置上一次的移动坐标
			lastX = nowX;
			lastY = nowY;

			// 判断位移是否有效
			if ((velocityX == 0) && (velocityY == 0)) {
				CLog.eLog(LOG_TAG, "(velocityX == 0)&&(velocityY == 0)");
				break;
			}

			// 时间控制频率
			// 计算距离上一次的时间差
			long nowTime = System.currentTimeMillis();
			long diffTime = nowTime - lastTime;
			sumDiffTime += diffTime;
			lastTime = nowTime;

			// 当前时间
			int nowSecond = CTools.formatDuring(nowTime);

			// 频率控制,进入新的一秒时清零计数
			boolean tag = false;
			// Once 68 sends are used in the same second, the move is dropped and the accumulator
			// cleared, so that motion is lost.
			if ((iCtr >= iCount) && (iLastSecond == nowSecond)) {
				// 本秒发送次数已满
				CLog.eLog(LOG_TAG, " nowSecond: " + nowSecond + " data send too many!");
				// 逻辑判断频率
				sumDiffTime = 0;
				iSpeed = 0;
				_velocityX = 0;
				_velocityY = 0;
				break;
			} else if ((iLastSecond != nowSecond) && (iCtr >= iCount)) {
				iCtr = 0;
				// 频率控制,记录本秒频率
				tag = true;
				iLastSecond = nowSecond;

				// 逻辑判断频率
				sumDiffTime = 0;
				iSpeed = 0;
			} else if ((sumDiffTime < (1000 / iCount)) && calcDis(_velocityX, _velocityY)) {
				// 时间间隔短且位移小时只累计，不发送
				tag = false;
				iSpeed++;
				// From the third hold in a row, the next delta replaces the accumulator instead of
				// adding to it.
				if (iSpeed > 2) {
					speedState = 101;
				} else {
					speedState = 100;
				}
			} else {
				// 频率控制,记录本秒频率
				iCtr++;
				tag = true;

				// 逻辑判断频率
				sumDiffTime = 0;
				iSpeed = 0;
			}

			if (tag) {// 需要发送时
				if ((_velocityX != 0) || (_velocityY != 0)) {
					velocityX = _velocityX;
					velocityY = _velocityY;
					_velocityX = 0;
					_velocityY = 0;
				}

				AMouseEvent t = new AMouseEvent();
				float fx, fy;
				// Dividing by ConstDef.MOUSE_FIT_NUMBER and casting to short truncates toward
				// zero, so a scaled delta under 1 is sent as 0.
				fx = velocityX / ConstDef.MOUSE_FIT_NUMBER;
				fy = velocityY / ConstDef.MOUSE_FIT_NUMBER;
				int nowShortSecond = CTools.formatDuring(nowTime);
				t.SetData((byte) 1, (short) fx, (short) fy, (short) nowShortSecond);
				t.Format(buffer);
				// Returning 1 tells the caller that buffer now holds a packet to send.
				iResult = 1;
				CLog.eLog(LOG_TAG, "Calc result DataToService: " + Protocol.Printf(buffer));
			} else {
				CLog.eLog(LOG_TAG, "iCtr: " + iCtr + " iSpeed: " + iSpeed
						+ " X: " + _velocityX + " Y: " + _velocityY);
				CLog.eLog(LOG_TAG, "diffTime: " + diffTime + " nowSecond: "
						+ nowSecond + " sumDiffTime: " + sumDiffTime);
			}

			break;
		}

		return iResult;
	}

	// 计算速度差,如果速度差的X和Y的绝对值小于30那么就是累加速度，否则就是重置速度
	private boolean calcDis(float x, float y) {
		// 若为累加速度，则返回 true
		boolean bAdd = true;

		float delX = 30f;
		float delY = 30f;

		// Both components must be under 30 in absolute value: (29,-10) gives true and (30,0) gives
		// false.
		if ((Math.abs(x) < delX) && (Math.abs(y) < delY)) {
			bAdd = true;
		} else {
			bAdd = false;
		}

		return bAdd;
	}

}

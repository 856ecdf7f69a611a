/*
 * Streams the accelerometer to the TV and detects shakes. Each reading is forwarded to the main
 * screen's sensor view, scaled by a stored sensitivity, packed into a sensor packet and sent over
 * the shared TCP client when it is connected. The same readings feed a shake detector that counts
 * strong readings on any axis. When enough of them arrive close together, it reports the summed
 * value of the dominant axis to the registered listener. resume and pause register and unregister
 * the listener.
 */
package com.selnolix.sensortouch;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

import app.protocol.AMouseEvent;
import app.protocol.ASonsorPacket;

import java.io.UnsupportedEncodingException;

import util.log.CLog;

public class ShakeListener implements SensorEventListener {
    private static final int FORCE_THRESHOLD = 400;
    private static final int TIME_THRESHOLD = 100;
    private static final int SHAKE_TIMEOUT = 200;
    private static final int SHAKE_DURATION = 500;
    private static final int SHAKE_COUNT = 6;    
    private static final int SHAKE_DIFFTIME = 30;
    /**
     * Android reports acceleration in m/s², and gravity alone is about 9.8, so a reading only
     * counts as strong when the phone is moved sharply.
     */
    private static final int ACCELER_VALUE = 16;
    
    private SensorManager mSensorMgr;
    private float mLastX = -1.0f, mLastY = -1.0f, mLastZ = -1.0f;
    private long mLastTime;
    private OnShakeListener mShakeListener;
    private Context mContext;
    private int mShakeCount = 0;
    private long mLastShake;
    private long mLastForce;
    /**
     * A multiplier applied to every axis before sending; it is 1 unless a value is stored in
     * preferences.
     */
    public float sensitivity_radio = 1;
    private double disx, disy, disz;

    /**
     * Public counter shared by all instances.
     */
    public static int imgIndex = 0;

    public interface OnShakeListener {
        public void onShake(double arrow);
    }
    
    public ShakeListener(Context context) {    	
        mContext = context;
        disx = 0.0;
        disy = 0.0;
        disz = 0.0;
        // The context must be an Activity for the preference read; onSensorChanged also casts it
        // to MainActivity.
        ShPfDB db = new ShPfDB((Activity) context);
        String sensitivity = db.dbRead("com.selnolix.IntelligentControl","tvSensor_sensitivity");
        if(null != sensitivity)
        	sensitivity_radio = Float.parseFloat(sensitivity);
        // Starts listening as soon as it is built. resume throws if the device has no sensor
        // service or no accelerometer.
        resume();
    }

    public void setOnShakeListener(OnShakeListener listener) {
        mShakeListener = listener;
    }

    public void resume() {
        mSensorMgr = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        if (mSensorMgr == null) {
            throw new UnsupportedOperationException("Sensors not supported");
        }
        // Game rate delivers readings quickly enough for the shake window measured below.
        boolean supported = mSensorMgr.registerListener(this, mSensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
        if (!supported) {
            // Cleans up the failed registration before throwing, so that no partial listener is
            // left behind.
            mSensorMgr.unregisterListener(this);
            throw new UnsupportedOperationException("Accelerometer not supported");
        }
    }

    public void pause() {
        if (mSensorMgr != null) {
            mSensorMgr.unregisterListener(this);
            // Clearing the manager lets a later resume look it up again.
            mSensorMgr = null;
        }
    }
    byte[] buffer = null;
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) { }

    @Override
    public void onSensorChanged(SensorEvent event) {
    	
    	((MainActivity) mContext).sensor_view.onSensorChanged(event);
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
        {        	        				

			// The axes are reordered and sign-flipped before sending: scaled y first, then -x and
			// -z, each truncated toward zero by the short cast. For example, with sensitivity 2
			// and values (1.5, 3.7, 9.8), the packet gets 7, -3 and -19.
			ASonsorPacket packet = new ASonsorPacket((short) 1,
					(short) (sensitivity_radio * event.values[1]),
					(short) (-1.0 * event.values[0] * sensitivity_radio),
					(short) (-1.0 * event.values[2] * sensitivity_radio));
			try
			{
				buffer = null;
				buffer = new byte[packet.SizeOf()];
				packet.Format(buffer);			
			} catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
			
			// Every reading is sent while the link reports a live connection; when it does not,
			// the packet is not sent.
			if((null != MultiScreenApplication.m_tcpClient) && MultiScreenApplication.m_tcpClient.isConnSuccess)
				MultiScreenApplication.m_tcpClient.toSendData(buffer);         
            
            long now = System.currentTimeMillis(); 
            
            // More than 200 ms since the last strong reading starts a new shake, clearing both the
            // count and the sums.
            if ((now - mLastForce) > SHAKE_TIMEOUT) 
            {
                mShakeCount = 0;
                disx = disy = disz = 0;
            }
            // The gap to the previous reading of any strength, not just the previous strong one.
            long now_mLastTime = now - mLastTime;

            double disx_event = event.values[0];
        	double disy_event = event.values[1];
        	double disz_event = event.values[2];
        	// Only readings above 16 on at least one axis are added to the sums and counted.
        	if((Math.abs(disx_event) > ACCELER_VALUE) || (Math.abs(disy_event) > ACCELER_VALUE) || (Math.abs(disz_event) > ACCELER_VALUE))
        	{
            	disx += disx_event;
            	disy += disy_event;
            	disz += disz_event;
            	CLog.eLog("ShakeListener", " x "+Math.abs(event.values[0])+" y: "+Math.abs(event.values[1])+" z: "+Math.abs(event.values[2]));
            	CLog.eLog("ShakeListener", "mShakeCount: "+mShakeCount+" now - mLastTime: "+now_mLastTime);
	            // Fires on the sixth strong reading in a row, as long as each follows the one
	            // before within 200 ms and the gap to the previous event is under 30 ms. Otherwise
	            // the count keeps growing and the test runs again on the next strong reading.
	            if (++mShakeCount >= SHAKE_COUNT && now_mLastTime < SHAKE_DIFFTIME) 
	            {
	                mShakeCount = 0;
	                if (mShakeListener != null) 
	                {
	                	// The axis is chosen from this reading alone, but the value reported is
	                	// that axis's sum over the whole shake. If two axes tie for the largest,
	                	// no callback is made.
	                	if(Math.abs(disx_event) > Math.abs(disy_event) && Math.abs(disx_event) > Math.abs(disz_event))
	                	{	                		
		                    mShakeListener.onShake(disx);
	                	}
	                	else if(Math.abs(disy_event) > Math.abs(disx_event) && Math.abs(disy_event) > Math.abs(disz_event))
	                	{
		                    mShakeListener.onShake(disy);
	                	}
	                	else if(Math.abs(disz_event) > Math.abs(disy_event) && Math.abs(disz_event) > Math.abs(disx_event))
	                	{
		                    mShakeListener.onShake(disz);
	                	}
	                }
	                // The sums are cleared after a shake fires, even when no listener is set.
	                disx = disy = disz = 0;
	            }	            
            	// Only strong readings move this time forward, which is what lets the 200 ms
            	// timeout end a shake.
            	mLastForce = now;     
        	}            
            mLastTime = now;  
            mLastX = event.values[SensorManager.DATA_X];
            mLastY = event.values[SensorManager.DATA_Y];
            mLastZ = event.values[SensorManager.DATA_Z];
        }
    }
    
    /**
     * Sends four mouse packets with codes 1, 11, 5 and 6, about 3 ms apart, reusing one buffer.
     * Each send happens only while the shared client reports a live connection.
     */
    public static void testMouseEventEffect(){

		AMouseEvent packet = new AMouseEvent();
		byte[] buffer = new byte[AMouseEvent.SizeOf()];
		byte btTmp = 1; 
		packet.SetData(btTmp,(short)0,(short)0,(short)0);
		packet.Format(buffer);
		if((null != MultiScreenApplication.m_tcpClient) && MultiScreenApplication.m_tcpClient.isConnSuccess)
			MultiScreenApplication.m_tcpClient.toSendData(buffer);
		SystemClock.sleep(3);
		btTmp = 11; 
		packet.SetData(btTmp,(short)0,(short)0,(short)0);
		packet.Format(buffer);
		if((null != MultiScreenApplication.m_tcpClient) && MultiScreenApplication.m_tcpClient.isConnSuccess)
			MultiScreenApplication.m_tcpClient.toSendData(buffer);
		SystemClock.sleep(3);
		btTmp = 5; 
		packet.SetData(btTmp,(short)0,(short)0,(short)0);
		packet.Format(buffer);
		if((null != MultiScreenApplication.m_tcpClient) && MultiScreenApplication.m_tcpClient.isConnSuccess)
			MultiScreenApplication.m_tcpClient.toSendData(buffer);
		SystemClock.sleep(3);
		btTmp = 6; 
		packet.SetData(btTmp,(short)0,(short)0,(short)0);
		packet.Format(buffer);
		if((null != MultiScreenApplication.m_tcpClient) && MultiScreenApplication.m_tcpClient.isConnSuccess)
			MultiScreenApplication.m_tcpClient.toSendData(buffer);
	}
}

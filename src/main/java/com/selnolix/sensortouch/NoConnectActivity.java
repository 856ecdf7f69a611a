/*
 * Shown when no TV is connected: its confirm button runs a device search and then opens either the
 * network setup screen, if nothing was found, or the device picker with the list it found, before
 * closing itself.
 */
package com.selnolix.sensortouch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class NoConnectActivity extends Activity implements View.OnClickListener
{
    private MultiScreenApplication m_app = null;
	
    @Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// m_app is always null in a fresh instance, so the layout is set up on every create.
		if(m_app == null)
		{
	        setContentView(R.layout.no_connect_dev);         
	        Button btn = findViewById(R.id.btn_confirm);
	        btn.setOnClickListener(this);
	        
	        m_app = (MultiScreenApplication)getApplication();				
		}
	}	
	@Override
	public void onClick(View v)
	{
		switch (v.getId()) 
		{
		case R.id.btn_confirm:
			// Falls through into default, which only breaks, so nothing else happens.
			searchDevices();			
		default:
			break;
		}		
	}
	
	/**
	 * 搜索附近所有设备	
	 */
	private void searchDevices()
	{			
		m_app.searchDevices();		
		// Both checks test the same emptiness; an empty list means the search found no devices or
		// ended early.
		if(m_app.m_devList.isEmpty() || (m_app.m_devList.size() == 0))
		{
			Intent intent = new Intent();
			intent.setClass(this, SetNetActivity.class);
			startActivity(intent);
		}
		else
		{
			Intent intent = new Intent();
			intent.setClass(this, DeviceActivity.class);
			intent.putStringArrayListExtra("dev_list", m_app.m_devList);
			this.startActivityForResult(intent, MultiScreenApplication.DEVICE_REQUEST_CODE);
		}
		// Closes this screen in both cases, so the result of the picker is not delivered back to
		// it.
		finish();
	}	
}

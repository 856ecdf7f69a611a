/*
 * Shows the devices found on the local network and connects to the one the user taps. Each entry
 * is a string with an address before '@', a version between '@' and the first '-', and a name
 * after that '-'; the adapter and the click handler both slice it by those markers. The list is
 * the application's m_devList, refreshed each time the screen starts, and the button opens
 * DeviceSetActivity for manual entry. The static act field points to the visible instance and is
 * cleared whenever the activity finishes itself.
 */
package com.selnolix.sensortouch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 
 * 该类作为查找局域网在线设备显示列表
 */
public class DeviceActivity extends Activity {

	static String TAG = "DeviceActivity";
	public static DeviceActivity act = null;

	ListView devListView;
	DevistAdapter devAdapter;
	ArrayList<String> devList = null;
	MultiScreenApplication m_app = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.device_list);
		act = this;
		m_app = (MultiScreenApplication) this.getApplication();
		TextView devTitle = this.findViewById(R.id.dev_dlg_title);
		devTitle.setText(this.getResources().getString(R.string.dev_title));

		Button btn = this.findViewById(R.id.tv_setting);
		btn.setText(this.getResources().getString(R.string.dev_btn));
		btn.setOnClickListener(new DevSetListener());

		devListView = this.findViewById(R.id.tv_list);
		devListView.setOnItemClickListener(new ItemClickEvent());
		// Initial list from the launching intent; onStart replaces it with the application's list.
		devList = getIntent().getStringArrayListExtra("dev_list");

		devAdapter = new DevistAdapter();
		devListView.setAdapter(devAdapter);
		devAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onStart() {
		super.onStart();
		m_app.searchDevices();
		// With nothing found, a second search is started and the screen closes instead of showing
		// an empty list.
		if (m_app.m_devList.size() == 0) {
			m_app.searchDevices();
			DeviceActivity.this.finish();
			act = null;
		} else {
			act = this;
			// The adapter now reads the application's own list object, so entries added there
			// appear on the next notify.
			devList = m_app.m_devList;
			devAdapter.notifyDataSetChanged();
		}
		
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean ret;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			DeviceActivity.this.finish();
			act = null;
			// Returning false after finishing reports the back key as unhandled.
			ret = false;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	private class DevSetListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(DeviceActivity.this, DeviceSetActivity.class);
			DeviceActivity.this.startActivity(intent);
			DeviceActivity.this.finish();
			act = null;
		}
	}

	public class DevistAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public DevistAdapter() {
			inflater = getLayoutInflater();
		}

		@Override
		public int getCount() {
			return devList.size();
		}

		@Override
		public Object getItem(int position) {
			return devList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.device_item_templete,
						null);
			}
			String ip;
			String name;
			TextView tvName = convertView.findViewById(R.id.tv_name);
			TextView tvIP = convertView.findViewById(R.id.tv_ip);
			String info = devList.get(position);
			// A lone-space entry is removed from the list; it has no '@', so the method then
			// returns the view without setting any text.
			if (info.equals(" ")) {
				devList.remove(position);
				notifyDataSetChanged();
			}
			Log.v(TAG, "info:" + info);
			if (info != null) {
				int split = info.indexOf("@");
				int split1 = info.indexOf("-");
				if (split == -1 || split1 == -1)
					return convertView;
				// The address ends one character before '@': for "A1 @v-Name", ip is "A1" and name
				// is "Name".
				ip = info.substring(0, split - 1);
				name = info.substring(split1 + 1, info.length()).trim();
				tvName.setText(name);
				tvIP.setText(ip);
			}
			return convertView;
		}

	}

	class ItemClickEvent implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			String item = devList.get(position);
			int split = item.indexOf("@");
			int split1 = item.indexOf("-");
			String ip = item.substring(0, split - 1);
			String ver = item.substring(split + 1, split1);
			Log.i(TAG, "Version ："+ver);
			// Only an address with a '.' after its first character connects, and any text after a
			// tab is cut off before connecting and storing. Entries marked <R> do nothing, and
			// entries marked <Q> only close the screen.
			if (ip.indexOf(".") > 0) {
				if (MultiScreenApplication.m_tcpClient != null) {
					MultiScreenApplication.m_tcpClient.stopConn();
				}
				m_app.ToServiceConnTv(ip.split("\t")[0]);
				ShPfDB db = new ShPfDB(DeviceActivity.this);
				// The chosen address is saved under the same SAVE_CONN and SAVE_CONN_IP keys that
				// DataService writes.
				db.dbStore(MultiScreenApplication.SAVE_CONN, MultiScreenApplication.SAVE_CONN_IP, ip.split("\t")[0]);
                Log.i(TAG, "requestCode == SHARE_REQUEST_CODE-----ItemClickEvent");
				//重新登录到投屏空间
				if(MultiScreenApplication.m_jumpFlag==0&&MultiScreenApplication.m_isShareFlag){
				}
				((MultiScreenApplication)getApplication()).isReLoginBestv = true;
				DeviceActivity.this.finish();
				act = null;

			} else if (ip.indexOf("<R>") >= 0) {

			} else if (ip.indexOf("<Q>") >= 0) {
				if(MultiScreenApplication.m_jumpFlag==0&&MultiScreenApplication.m_isShareFlag){
				}
				DeviceActivity.this.finish();
				act = null;
			}
		}
		
	}
}

/*
 * Manual connection screen: the typed address is checked as a dotted quad, any current TCP
 * connection is stopped, and the application is asked to connect to the address. After a short
 * pause, the shared m_tcpClient's isConnSuccess decides the outcome. Success closes the screen;
 * failure offers a retry/cancel dialog. The cancel button turns off the application's share flag
 * before closing.
 */
package com.selnolix.sensortouch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class DeviceSetActivity extends Activity {
	boolean IsConn = false;
	String ip = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_setting);
		final EditText edit = this.findViewById(R.id.dev_ip_text);
		Button conBtn = this.findViewById(R.id.dev_conn);
		conBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ip = null;
				ip = edit.getText().toString();
				if (ip.length() < 7) { // the minimum ip address length
					Toast.makeText(DeviceSetActivity.this.getApplicationContext(),
							"请输入要连接设备IP", Toast.LENGTH_SHORT).show();
					return;
				} else {
					// Splitting on literal dots drops trailing empty parts, so "1.2.3." yields
					// three parts and fails the count check. "1..2.3" yields four parts, and its
					// empty part then fails parsing.
					String[] substr = ip.trim().split("\\.");
					if (substr.length != 4) {
						Toast.makeText(DeviceSetActivity.this.getApplicationContext(),
								"请输入正确的IP地址", Toast.LENGTH_SHORT).show();
						return;
					} else {
						for (int i = 0; i < 4; i++) {
							int num;
							try {
								num = Integer.parseInt(substr[i]);
							} catch (NumberFormatException e) {
								num = -1; // an empty or non-numeric part is out of range
							}
							if (i == 0) {
								if (num > 0 && num <= 255)
									continue;
								else {
									Toast.makeText(DeviceSetActivity.this
													.getApplicationContext(),
											"请输入正确的IP地址", Toast.LENGTH_SHORT).show();
									return;
								}
							}
							if (num < 0 || num > 255) {
								Toast.makeText(DeviceSetActivity.this
												.getApplicationContext(),
										"请输入正确的IP地址", Toast.LENGTH_SHORT).show();
								return;
							}
						}
					}
				}
				
				if (MultiScreenApplication.m_tcpClient != null) {
					MultiScreenApplication.m_tcpClient.stopConn();
				}
				
				MultiScreenApplication m_app = (MultiScreenApplication) DeviceSetActivity.this
						.getApplication();
				m_app.ToServiceConnTv(ip);
				// Blocks the UI thread for 100 ms and then reads the shared client state once. A
				// connection that completes later is still treated as a failure, and the dialog is
				// shown.
				SystemClock.sleep(100);
				if (MultiScreenApplication.m_tcpClient != null
						&& MultiScreenApplication.m_tcpClient.isConnSuccess == true) {
					//重新登录到投屏空间
					if(MultiScreenApplication.m_jumpFlag==0&&MultiScreenApplication.m_isShareFlag){
					}
					((MultiScreenApplication)getApplication()).isReLoginBestv = true;
					DeviceSetActivity.this.finish();
				} else {
					AlertDialog.Builder connErrorDlg = new AlertDialog.Builder(
							DeviceSetActivity.this);
					connErrorDlg.setTitle(DeviceSetActivity.this.getResources()
							.getString(R.string.conn_error_title));
					connErrorDlg.setMessage(DeviceSetActivity.this
							.getResources().getString(R.string.conn_error_msg));
					connErrorDlg.setPositiveButton(DeviceSetActivity.this
							.getResources().getString(R.string.retry),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									// Retry only dismisses the dialog, leaving the typed address
									// in place for another tap.
									return;
								}
							});

					connErrorDlg.setNegativeButton(DeviceSetActivity.this
							.getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									DeviceSetActivity.this.finish();
								}
							});
					connErrorDlg.create().show();
				}
			}
		});

		Button canelBtn = this.findViewById(R.id.dev_cancel);
		canelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Leaving by cancel turns the application's share flag off before closing; a
				// successful connect leaves the flag unchanged.
				if(MultiScreenApplication.m_isShareFlag){
					MultiScreenApplication.m_isShareFlag = false;
				}
				
				DeviceSetActivity.this.finish();
			}
		});
	}
}

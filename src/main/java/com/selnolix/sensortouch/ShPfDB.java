/*
 * Wraps the parent activity's private SharedPreferences so that one string value can be stored or
 * read under a given file name and key.
 */
package com.selnolix.sensortouch;

import android.app.Activity;
import android.content.SharedPreferences;

import util.log.CLog;

public class ShPfDB
{
	private static final String LOG_TAG = "ShPfDB";
	private Activity mParent = null;
	
	public ShPfDB(Activity shpf)
	{
		mParent = shpf;
	}
	public void dbStore(String dbName, String key, String value)
	{
		SharedPreferences settings  = mParent.getSharedPreferences(dbName, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Each store also writes silentMode = true into the same file, next to the caller's key.
		editor.putBoolean("silentMode", true);
		editor.putString(key, value);
		// commit() writes synchronously, so the value is on disk before the log line below.
		editor.commit();	
		CLog.vLog(LOG_TAG, "dbStore success " + value);
	}
	
	public String dbRead(String dbName, String key)
	{
		SharedPreferences settings  = mParent.getSharedPreferences(dbName, Activity.MODE_PRIVATE);
		settings.getBoolean("silentMode", false);
		// Returns null when the key has never been stored, which callers use to keep their
		// defaults.
		String ConIPData = settings.getString(key, null);
		CLog.vLog(LOG_TAG, "ToReadIPData success " + ConIPData);
		return ConIPData;
	}
}

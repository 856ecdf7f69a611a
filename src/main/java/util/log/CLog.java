/*
 * Sends messages to Android's Log at a level chosen by a string constant, and offers one shorthand
 * method per level plus a plain standard-output variant.
 */
package util.log;

import android.util.Log;

public class CLog {
	public static final String VERBOSE = "verbose";
	public static final String INFO = "info";
	public static final String DEBUG = "debug";
	public static final String WARN = "warn";
	public static final String ERROR = "error";

	/**
	 * Matches type with equals against the five constants; any other string logs nothing, and a
	 * null type throws NullPointerException.
	 */
	public static void Log(String type, String tag, String message) {
		if (type.equals(VERBOSE)) {
			Log.v(tag, message);
		} else if (type.equals(DEBUG)) {
			Log.d(tag, message);
		} else if (type.equals(INFO)) {
			Log.i(tag, message);
		} else if (type.equals(WARN)) {
			Log.w(tag, message);
		} else if (type.equals(ERROR)) {
			Log.e(tag, message);
		}

	}

	public static void iLog(String tag, String message) {
		Log(INFO, tag, message);
	}

	public static void vLog(String tag, String message) {
		Log(VERBOSE, tag, message);
	}

	public static void eLog(String tag, String message) {
		Log(ERROR, tag, message);
	}

	public static void dLog(String tag, String message) {
		Log(DEBUG, tag, message);
	}

	public static void wLog(String tag, String message) {
		Log(WARN, tag, message);
	}

	/**
	 * Prints to standard output only, with no tag or level, unlike the three-argument overload.
	 */
	public static void Log(String message) {
		System.out.println(message);
	}
}

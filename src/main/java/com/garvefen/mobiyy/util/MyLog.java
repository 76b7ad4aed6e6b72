/*
 * Writes error and debug messages to Android's log, but only while the shared DEBUG flag is true.
 */
package com.garvefen.mobiyy.util;

import android.util.Log;

/**
 * Log wrapper used across the app, so logging can be switched off in one place.
 */
public class MyLog {

	public static boolean DEBUG = true;

	public static void e(String tag, String msg) {
		if (DEBUG) {
			// String.valueOf turns a null message into the text "null" before it reaches Log.
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}
}

/*
 * Installs itself as the default uncaught-exception handler the first time getInstance runs. It
 * logs each crash's thread name and stack trace, then passes the crash to the handler that was
 * installed before.
 */
package com.garvefen.mobiyy.expection;

import android.util.Log;

import com.garvefen.mobiyy.util.MyLog;

/**
 * Default uncaught-exception handler: logs the crash and hands it on to the previous handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";

	private static CrashHandler mInstance;

	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
		// The previous handler has to be read before it is replaced. The singleton keeps a second
		// instance from capturing this one and logging each crash twice.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public static synchronized CrashHandler getInstance() {
		if (mInstance == null) {
			mInstance = new CrashHandler();
		}
		return mInstance;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		MyLog.e(TAG, thread.getName() + " crashed: " + Log.getStackTraceString(ex));
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}

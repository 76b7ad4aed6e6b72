/*
 * Keeps every activity passed to add on a lazily created singleton stack. finishActivities pops
 * them all, finishes each one that is not already finishing, and leaves the stack empty.
 */
package com.garvefen.mobiyy.app;

import android.app.Activity;

import java.util.Stack;

/**
 * The app's stack of open activities; MobiApp.onFini finishes them all.
 */
public class ActivityManager {

	private static ActivityManager mInstance;

	private final Stack<Activity> activities = new Stack<Activity>();

	public static synchronized ActivityManager getInstance() {
		if (mInstance == null) {
			mInstance = new ActivityManager();
		}
		return mInstance;
	}

	public void add(Activity activity) {
		activities.push(activity);
	}

	/**
	 * Entries leave the stack only here.
	 */
	public void finishActivities() {
		while (!activities.isEmpty()) {
			Activity activity = activities.pop();
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}

/*
 * Plain stand-in for the Umeng feedback service: there is no feedback screen to open and nothing
 * to sync.
 */
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {

	public FeedbackAgent(Context context) {
	}

	public void startFeedbackActivity() {
	}

	public void sync() {
	}
}

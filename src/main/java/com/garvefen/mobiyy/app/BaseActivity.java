/*
 * Registers every subclass screen with ActivityManager right after the platform's onCreate, so all
 * of them can be finished at once.
 */
package com.garvefen.mobiyy.app;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the plain screens: each joins the ActivityManager stack that MobiApp.onFini empties.
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().add(this);
	}
}

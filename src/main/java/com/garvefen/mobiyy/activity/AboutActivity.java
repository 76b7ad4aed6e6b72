/*
 * Fills the about screen's title with the app name and its version line with MobiApp.versionName,
 * and closes when the header's left icon is tapped.
 */
package com.garvefen.mobiyy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garvefen.mobiyy.R;
import com.garvefen.mobiyy.app.BaseActivity;
import com.garvefen.mobiyy.app.MobiApp;

/**
 * 关于: the product's name and version.
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		((TextView) findViewById(R.id.title_text)).setText(R.string.app_name);
		((TextView) findViewById(R.id.versionNum)).setText(MobiApp.versionName);
		// The header's left icon works as back: it only finishes this screen and returns to
		// whichever screen opened it.
		findViewById(R.id.left_icon_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}

/*
 * Checks which activity LoadingActivity starts for three saved states. With no cookies it opens
 * the welcome guide, with isFirst=false it opens registration, and with isReg=true as well it
 * opens the main screen. The main screen is started from the intent Loading produced, and the test
 * checks that it shows the data tab.
 */
package com.garvefen.mobiyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garvefen.mobiyy.activity.LoadingActivity;
import com.garvefen.mobiyy.activity.MainActivity;
import com.garvefen.mobiyy.activity.RegisterActivity;
import com.garvefen.mobiyy.activity.WelcomeActivity;
import com.garvefen.mobiyy.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Runs the loading screen's animations to their end before waiting for the activity it starts,
	 * and fails when that is not the expected class.
	 */
	private Intent next(Class<?> launched) throws Exception {
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		AppHost.finishAnimations(loading);
		Intent intent = AppHost.awaitStarted(loading);
		assertEquals(launched.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void firstRunShowsTheGuide() throws Exception {
		next(WelcomeActivity.class);
	}

	@Test
	public void guideSeenButNotRegisteredShowsRegistration() throws Exception {
		Utils.setCookie(RuntimeEnvironment.getApplication(), "isFirst", "false");
		next(RegisterActivity.class);
	}

	@Test
	public void registeredPlayerGetsTheMainScreenOnTheDataTab() throws Exception {
		Utils.setCookie(RuntimeEnvironment.getApplication(), "isFirst", "false");
		Utils.setCookie(RuntimeEnvironment.getApplication(), "isReg", "true");
		// Starts MainActivity from the exact intent LoadingActivity produced.
		MainActivity main = AppHost.start(MainActivity.class, next(MainActivity.class));
		assertTrue(((RadioButton) main.findViewById(R.id.radio_data)).isChecked());
		assertEquals("数据中心", ((TextView) main.findViewById(R.id.title_text)).getText().toString());
	}
}

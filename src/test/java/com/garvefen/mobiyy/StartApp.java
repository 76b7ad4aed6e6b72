/*
 * Walks the app from its launcher activity through up to five screens, printing each screen's
 * visible texts. Saved cookies from the system property are set before the first screen. For each
 * screen it binds the service, builds the activity from the current intent, idles three seconds,
 * prints, then takes the next started intent. The walk ends when no further activity is started.
 */
package com.garvefen.mobiyy;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvefen.mobiyy.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * README's start: launches the manifest's launcher activity in Robolectric, follows the screens it
 * opens and prints each with its visible texts. -Dcookies="isFirst=false;isReg=true" sets saved
 * state first. Run by name only: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// With no property the split yields one empty piece, which the contains check skips.
		for (String pair : System.getProperty("cookies", "").split(";")) {
			if (pair.contains("=")) {
				// The key is the text before the first "=" and the value everything after it, so
				// "a=b=c" stores "b=c" under "a".
				Utils.setCookie(RuntimeEnvironment.getApplication(), pair.split("=")[0], pair.split("=", 2)[1]);
			}
		}
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The first matching activity is taken; an app without a launcher activity throws here.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
		Intent intent = launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		for (int screens = 0; intent != null && screens < 5; screens++) {
			AppHost.bindService();
			@SuppressWarnings("unchecked")
			Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
			AppHost.idle(3000);
			print(activity);
			intent = AppHost.awaitStarted(activity);
		}
	}

	private static void print(Activity activity) {
		StringBuilder texts = new StringBuilder();
		collect(activity.getWindow().getDecorView(), texts);
		// Each collected text already begins with " | ", so they follow the class name directly.
		System.out.println("screen: " + activity.getClass().getSimpleName() + texts);
	}

	/**
	 * Depth-first in child order; a view that is not VISIBLE hides its whole subtree, and empty
	 * texts are skipped.
	 */
	private static void collect(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" | ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}

/*
 * Covers the extras reached from MainActivity's settings tab: the about screen, the version check,
 * feedback and the guide, the portrait taken from the album or the camera and cropped, and
 * CrashHandler as the thread default handler. Each started intent is taken from the shadow and
 * built into its screen by hand, and results are fed back with receiveResult, so the tests drive
 * every hop between screens themselves. The portrait tests check files written under the external
 * storage directory, named after Utils.getDeviceId.
 */
package com.garvefen.mobiyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvefen.mobiyy.activity.AboutActivity;
import com.garvefen.mobiyy.activity.MainActivity;
import com.garvefen.mobiyy.activity.PhotoSelectActivity;
import com.garvefen.mobiyy.activity.WelcomeActivity;
import com.garvefen.mobiyy.app.MobiApp;
import com.garvefen.mobiyy.crop.CropImageActivity;
import com.garvefen.mobiyy.expection.CrashHandler;
import com.garvefen.mobiyy.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ExtrasTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void aboutUpdateFeedbackAndGuideFromSettings() throws Exception {
		MainActivity main = AppHost.registeredMain();
		main.findViewById(R.id.radio_setting).performClick();
		AppHost.idle(100);
		// The settings page shows MobiApp.versionName, while the about screen is expected to show
		// the fixed text 1.0.
		assertEquals(MobiApp.versionName, ((TextView) main.findViewById(R.id.versionNum)).getText().toString());

		main.findViewById(R.id.productInfo).performClick();
		Intent about = shadowOf(main).getNextStartedActivity();
		AboutActivity aboutScreen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
		assertEquals("莫比YY", ((TextView) aboutScreen.findViewById(R.id.title_text)).getText().toString());
		assertEquals("1.0", ((TextView) aboutScreen.findViewById(R.id.versionNum)).getText().toString());
		aboutScreen.findViewById(R.id.left_icon_iv).performClick();
		assertTrue(aboutScreen.isFinishing());

		main.findViewById(R.id.checkVer).performClick();
		// The version check shows a dialog at once; after idling, the dialog is gone and the
		// up-to-date toast has replaced it.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		AppHost.idle(100);
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		main.findViewById(R.id.feedback).performClick();

		main.findViewById(R.id.newFun).performClick();
		Intent guide = shadowOf(main).getNextStartedActivity();
		// The guide is opened with type 1; after paging to item 4, its enter button finishes the
		// guide and starts no other screen.
		assertEquals(1, guide.getIntExtra("type", 0));
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, guide).setup().get();
		((android.support.v4.view.ViewPager) welcome.findViewById(R.id.guidePager)).setCurrentItem(4);
		welcome.findViewById(R.id.enterBtn).performClick();
		assertTrue(welcome.isFinishing());
		assertNull(shadowOf(welcome).getNextStartedActivity());
	}

	@Test
	public void albumPictureIsCroppedSquareIntoThePortrait() throws Exception {
		// A 300 by 200 PNG is served for the content URI, so a square crop of the shorter side
		// gives the 200 by 200 bitmap asserted on the crop screen.
		Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));

		MainActivity main = AppHost.registeredMain();
		main.findViewById(R.id.radio_setting).performClick();
		AppHost.idle(100);
		main.findViewById(R.id.userFace).performClick();
		PhotoSelectActivity select = Robolectric.buildActivity(PhotoSelectActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		select.findViewById(R.id.album).performClick();
		Intent pick = shadowOf(select).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// Returning the picked URI makes the select screen start CropImageActivity; the crop
		// result is then fed back to the select screen, which finishes.
		shadowOf(select).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

		Intent crop = shadowOf(select).getNextStartedActivity();
		assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
		CropImageActivity cropScreen = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
		Bitmap shown = ((BitmapDrawable) ((ImageView) cropScreen.findViewById(R.id.crop_iv)).getDrawable()).getBitmap();
		assertEquals(200, shown.getWidth());
		assertEquals(200, shown.getHeight());
		cropScreen.findViewById(R.id.done_btn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).getResultCode());
		shadowOf(select).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropScreen).getResultIntent());
		assertTrue(select.isFinishing());

		// The portrait is saved as a jpg named after the device id, and a freshly built main
		// screen loads it into userFace as a square bitmap.
		File portrait = new File(Environment.getExternalStorageDirectory() + "/MobiYY/portrait/" + Utils.getDeviceId(app) + ".jpg");
		assertTrue(portrait.length() > 0);
		main = AppHost.registeredMain();
		main.findViewById(R.id.radio_setting).performClick();
		AppHost.idle(100);
		Bitmap face = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.userFace)).getDrawable()).getBitmap();
		assertEquals(face.getWidth(), face.getHeight());
	}

	@Test
	public void cameraPictureGoesThroughTheCropIntoThePortrait() throws Exception {
		// Built without an intent, the select screen's camera path passes its EXTRA_OUTPUT URI on
		// as the data of the crop action, and the bitmap in the crop result's data extra is
		// written to that output file.
		PhotoSelectActivity select = Robolectric.buildActivity(PhotoSelectActivity.class).setup().get();
		select.findViewById(R.id.camera).performClick();
		Intent camera = shadowOf(select).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		shadowOf(select).receiveResult(camera, Activity.RESULT_OK, new Intent());
		Intent crop = shadowOf(select).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(output, crop.getData());
		Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		shadowOf(select).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		assertTrue(select.isFinishing());
		assertTrue(new File(output.getPath()).length() > 0);
		// a crop screen that answers OK without an intent
		shadowOf(select).receiveResult(crop, Activity.RESULT_OK, null);
	}

	@Test
	public void crashIsLoggedAndHandedOn() throws Exception {
		CrashHandler handler = CrashHandler.getInstance();
		// The singleton must already be the thread default before the test touches it.
		assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());
		Throwable[] handedOn = new Throwable[1];
		// mDefaultHandler is swapped by reflection for a lambda that records what it receives, so
		// the crash can be seen handed on without reaching the handler that was there before; the
		// finally block puts that one back for later tests.
		Field previous = CrashHandler.class.getDeclaredField("mDefaultHandler");
		previous.setAccessible(true);
		Object before = previous.get(handler);
		previous.set(handler, (Thread.UncaughtExceptionHandler) (t, e) -> handedOn[0] = e);
		try {
			RuntimeException crash = new IllegalStateException("boom");
			handler.uncaughtException(Thread.currentThread(), crash);
			assertSame(crash, handedOn[0]);
			// The first log under the tag CrashHandler has to carry the exception message.
			assertTrue(ShadowLog.getLogsForTag("CrashHandler").get(0).msg.contains("boom"));
		} finally {
			previous.set(handler, before);
		}
	}
}

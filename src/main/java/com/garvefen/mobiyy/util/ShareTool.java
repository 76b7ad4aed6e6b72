/*
 * Shares a caption and a bitmap through an explicit send intent aimed at the WEIXIN package. The
 * bitmap is first saved to the media store so the intent can carry its URI, and the scene decides
 * which screen class receives it.
 */
package com.garvefen.mobiyy.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.garvefen.mobiyy.app.MobiApp;

public class ShareTool {

	private static final String WEIXIN = "com.tencent.mm";

	/**
	 * Hands the text and image to WeChat with a plain share intent: scene 0 a chat, 1 the moments.
	 * Returns false when there is no image to share.
	 */
	public static boolean shareTextToWeiXin(String text, int scene, Bitmap bitmap) {
		if (bitmap == null) {
			MyLog.e("ShareTool", "no image to share");
			return false;
		}
		// insertImage returns null when the save fails. In that case the intent goes out with the
		// text only.
		String path = MediaStore.Images.Media.insertImage(MobiApp.mcontext.getContentResolver(), bitmap, "mobiyy", text);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setClassName(WEIXIN, scene == 1 ? WEIXIN + ".ui.tools.ShareToTimeLineUI" : WEIXIN + ".ui.tools.ShareImgUI");
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.putExtra("Kdescription", text);
		if (path != null) {
			intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
		}
		// The activity is started from MobiApp.mcontext rather than from an activity, and Android
		// requires a new task in that case.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			MobiApp.mcontext.startActivity(intent);
			return true;
		} catch (Exception e) {
			MyLog.e("ShareTool", "WeChat is not installed: " + e);
			return false;
		}
	}
}

/*
 * Plain stand-in for the QQ share SDK, a sign-in and share service that is not rebuilt: a share
 * answers the listener from the request, onComplete when the bundle's imageLocalUrl file exists,
 * onError otherwise.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;

public class Tencent {

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		String image = params.getString("imageLocalUrl");
		if (image != null && new File(image).isFile()) {
			listener.onComplete(image);
		} else {
			listener.onError(new UiError(-1, "no image " + image));
		}
	}

	/**
	 * Empty here; in the QQ SDK this call passes the returned result on to the listener.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}

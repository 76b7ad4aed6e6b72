/*
 * Logs every IUiListener callback at error level under the TAG field; onComplete calls toString on
 * the response, so it needs a non-null one.
 */
package com.garvefen.mobiyy.util;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class BaseUiListener implements IUiListener {

	public String TAG = "QQ Responds";

	@Override
	public void onComplete(Object response) {
		MyLog.e(TAG, "onComplete:" + response.toString());
	}

	@Override
	public void onError(UiError e) {
		MyLog.e(TAG, "qq onError:" + e.toString());
	}

	@Override
	public void onCancel() {
		MyLog.e(TAG, "qq onCancel:");
	}
}

package com.garvefen.mobiyy.util;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Every callback is only logged, at error level. onComplete needs a non-null response because
 * toString is called on it.
 */
public class BaseUiListener implements IUiListener {

	public String TAG = "QQ Responds";

	@Override
	public void onComplete(Object response) {
		String RETURN = "onComplete:";
		RETURN += response.toString();
		MyLog.e(TAG, RETURN);
	}

	@Override
	public void onError(UiError e) {
		String RETURN = "qq onError:";
		RETURN += e.toString();
		MyLog.e(TAG, RETURN);
	}

	@Override
	public void onCancel() {
		MyLog.e(TAG, "qq onCancel:");
	}
}

// Plain stand-in for the QQ SDK interface com.tencent.tauth.IUiListener (not the real SDK).
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}

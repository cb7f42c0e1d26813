/* Stand-in for Tencent's QQ SDK (a sign-in service; not rebuilt): the result callback. */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}

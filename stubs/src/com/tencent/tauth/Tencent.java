/*
 * Stand-in for Tencent's QQ SDK (a sign-in service; not rebuilt). QQ sign-in cannot be had here:
 * login reports to its listener that the sign-in did not complete, and no identity is made up.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

import com.tencent.connect.auth.QQToken;

public class Tencent {
	/** Error code reported when the QQ service cannot be reached. */
	public static final int ERROR_UNAVAILABLE = -6;

	private final QQToken token;

	private Tencent(String appId) {
		token = new QQToken();
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public boolean isSessionValid() {
		return token.getAccessToken() != null;
	}

	public void logout(Context context) {
		token.setAccessToken(null);
	}

	/**
	 * Always fails; the QQ SDK starts the QQ sign-in.
	 */
	public int login(Activity activity, String scope, IUiListener listener) {
		listener.onError(new UiError(ERROR_UNAVAILABLE, "QQ sign-in is not available", null));
		return ERROR_UNAVAILABLE;
	}

	public QQToken getQQToken() {
		return token;
	}
}

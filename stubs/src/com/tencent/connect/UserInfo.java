/*
 * Stand-in for Tencent's QQ SDK (a sign-in service; not rebuilt): the user-profile query. With no
 * signed-in token it reports an error, as the service would; it makes up no profile.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	/**
	 * Always reports an error; the QQ SDK fetches the profile.
	 */
	public void getUserInfo(IUiListener listener) {
		listener.onError(new UiError(-1, token.getAccessToken() == null ? "not signed in" : "QQ service not available", null));
	}
}

/* Stand-in for Tencent's QQ SDK (a sign-in service; not rebuilt): the session token. */
package com.tencent.connect.auth;

public class QQToken {
	private String accessToken;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
}

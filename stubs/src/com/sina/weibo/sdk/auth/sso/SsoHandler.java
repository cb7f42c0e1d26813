/* Stand-in for the Weibo SDK (a sign-in service; not rebuilt): hands an activity result on to the
 * sign-in it started. The app starts none, so there is nothing to hand on. */
package com.sina.weibo.sdk.auth.sso;

import android.content.Intent;

public class SsoHandler {
	/**
	 * Does nothing; the Weibo SDK finishes the sign-in with this result.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}

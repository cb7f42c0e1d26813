/*
 * Stand-in for the WeChat SDK (a sign-in service; not rebuilt). WeChat sign-in cannot be had here:
 * registration needs an app id and the WeChat app on the device, requests are not delivered, and
 * no response arrives, so the app reports that the sign-in did not complete. No identity is made up.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public final class WXAPIFactory {
	/** The package name of the WeChat app. */
	static final String WECHAT_PACKAGE = "com.tencent.mm";

	private WXAPIFactory() {}

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			private boolean registered;

			public boolean registerApp(String id) {
				registered = id != null && id.length() > 0 && installed(context);
				return registered;
			}

			public boolean sendReq(BaseReq req) {
				return registered && installed(context);
			}

			// Never calls the handler; the WeChat SDK passes it the response.
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				return false;
			}
		};
	}

	static boolean installed(Context context) {
		try {
			context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}

/* Stand-in for the WeChat SDK (a sign-in service; not rebuilt): the sign-in request. */
package com.tencent.mm.sdk.openapi;

public final class SendAuth {
	private SendAuth() {}

	public static class Req extends BaseReq {
		public String scope;
		public String state;
	}
}

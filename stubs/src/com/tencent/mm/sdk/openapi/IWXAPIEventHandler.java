/* Stand-in for the WeChat SDK (a sign-in service; not rebuilt): receives WeChat's requests and responses. */
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}

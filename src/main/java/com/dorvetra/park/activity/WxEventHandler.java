/*
 * Forwards each WeChat SDK response to LoginAct's sessionCallback as message 2048 with errCode in
 * arg1; incoming requests are ignored.
 */
package com.dorvetra.park.activity;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

class WxEventHandler implements IWXAPIEventHandler {
	final LoginAct activity;
	WxEventHandler(LoginAct act){
		this.activity=act;
	}
	@Override
	public void onReq(BaseReq req) {
	}
	@Override
	public void onResp(BaseResp resp) {
		activity.sessionCallback.obtainMessage(2048, resp.errCode, 0,resp).sendToTarget();
	}
}

/*
 * Receives callbacks from the WeChat SDK: onCreate passes the launching intent to
 * AppManager.sdk.handleIntent with this activity as handler, and the SDK then calls onReq or
 * onResp, which forward to the static listener when one is set.
 */
package com.dorvetra.park.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.dorvetra.util.AppManager;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler
{
    /**
     * Static so that code outside this activity can receive the forwarded events; while it is
     * null, events are dropped.
     */
    public static IWXAPIEventHandler listener = null;
    
    @Override
    public void onReq(BaseReq req)
    {
        if (WXEntryActivity.listener != null)
        {
            WXEntryActivity.listener.onReq(req);
        }
    }
    
    @Override
    public void onResp(BaseResp resp)
    {
        if (WXEntryActivity.listener != null)
        {
            WXEntryActivity.listener.onResp(resp);
        }
        else
        {
            switch (resp.errCode)
            {
                default:
                    break;
            }
            
        }
        // Runs whether or not a listener took the response, so the activity closes after every
        // response.
        finish();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AppManager.sdk.handleIntent(getIntent(), this);
    }
}

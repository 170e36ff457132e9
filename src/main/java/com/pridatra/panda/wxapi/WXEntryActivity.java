/*
 * Receives callbacks from the WeChat SDK. Each launch or new intent goes to IWXAPI.handleIntent,
 * which calls onReq or onResp here, and the activity finishes after each. Responses are posted on
 * the default EventBus by type, so the receiving screen must be registered when the result
 * arrives.
 */
package com.pridatra.panda.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pridatra.panda.event.WXShareInfoEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * Where the WeChat SDK delivers login and share results. A login result (SendAuth.Resp) is posted
 * as is for LoginActivity; a share result is posted as a WXShareInfoEvent for MainActivity.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /** The app id LoginActivity registers with. */
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the latest delivery when the activity is reused.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        // An intent the SDK does not handle closes the activity at once.
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            EventBus.getDefault().post(resp);
        } else {
            EventBus.getDefault().post(new WXShareInfoEvent(resp.errCode));
        }
        finish();
    }
}

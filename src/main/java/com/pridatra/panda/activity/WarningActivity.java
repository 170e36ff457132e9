/*
 * Displays the message passed in the "msg" extra and replaces the normal back behaviour. The
 * confirm button and back both call toLogin, so the only way out of this screen leads to login.
 */
package com.pridatra.panda.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.pridatra.panda.R;
import com.pridatra.panda.base.BaseActivity;
import com.pridatra.panda.util.UserInfoCache;

/**
 * Shown when the server reports an expired session (errno 501). Its button, and back, clear the
 * cached user and leave only the login screen.
 */
public class WarningActivity extends BaseActivity {

    /**
     * Called with the application context from a network thread, hence NEW_TASK; SINGLE_TOP keeps
     * several expired answers from stacking several screens.
     */
    public static void actionStart(Context context, String msg) {
        Intent intent = new Intent(context, WarningActivity.class);
        intent.putExtra("msg", msg);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warning);
        initTranslate();
        TextView tvContent = findViewById(R.id.tv_content);
        // TextView shows null as empty text, so a missing extra leaves the message blank.
        tvContent.setText(getIntent().getStringExtra("msg"));
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toLogin();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never simply closes this screen.
        toLogin();
    }

    /**
     * Clears the cached user before opening login, then finishes every other activity, this one
     * included.
     */
    private void toLogin() {
        UserInfoCache.getInstance().logOut();
        LoginActivity.actionStart(mContext);
        ActivityUtils.finishOtherActivities(LoginActivity.class);
    }
}

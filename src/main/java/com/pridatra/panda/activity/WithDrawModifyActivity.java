/*
 * Lets the user edit two values kept in the UserInfoCache singleton, a real name and the value
 * read by getZfbAccount. onCreate fills the two input fields from the cache, and the submit button
 * checks both fields, writes them back to the cache, posts a WithDrawInfoModifyEvent on the
 * default EventBus and closes the screen. Because the cache is written before the event is posted,
 * subscribers can read the new values from UserInfoCache.
 */
package com.pridatra.panda.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.blankj.utilcode.util.ToastUtils;
import com.pridatra.panda.R;
import com.pridatra.panda.base.BaseActivity;
import com.pridatra.panda.event.WithDrawInfoModifyEvent;
import com.pridatra.panda.util.UserInfoCache;

import org.greenrobot.eventbus.EventBus;

public class WithDrawModifyActivity extends BaseActivity {

    EditText etAccount;
    EditText etName;
    Button btnSubmit;

    /**
     * Takes no extras; the screen reads everything it shows from UserInfoCache.
     */
    public static void actionStart(Context context) {
        Intent starter = new Intent(context, WithDrawModifyActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_draw_modify);
        initTranslate();
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        etAccount = findViewById(R.id.et_account);
        etName = findViewById(R.id.et_name);
        btnSubmit = findViewById(R.id.btn_submit);
        String realName = UserInfoCache.getInstance().getRealName();
        String zfbAccount = UserInfoCache.getInstance().getZfbAccount();
        // A null or empty cached value leaves the field with whatever text the layout gives it.
        if (realName != null && realName.length() > 0) {
            etName.setText(realName);
        }
        if (zfbAccount != null && zfbAccount.length() > 0) {
            etAccount.setText(zfbAccount);
        }

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the account and the real name are required
                if (etAccount.getText().toString().trim().length() == 0 || etName.getText().toString().trim().length() == 0) {
                    ToastUtils.showShort("请完善提现信息！");
                    return;
                }
                // The check above trims, but the untrimmed text is stored, so " abc " passes and
                // is cached with its spaces.
                String name = etName.getText().toString();
                UserInfoCache.getInstance().setRealName(name);
                String account = etAccount.getText().toString();
                UserInfoCache.getInstance().setZfbAccount(account);

                // The event carries no data; receivers must read the values from UserInfoCache.
                EventBus.getDefault().post(new WithDrawInfoModifyEvent());
                WithDrawModifyActivity.this.finish();
            }
        });
    }
}

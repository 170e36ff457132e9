/*
 * Account-cancellation screen whose only action, the cancellation button, opens a
 * CancellationDialog built on the mContext inherited from BaseActivity.
 */
package com.pridatra.panda.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pridatra.panda.R;
import com.pridatra.panda.base.BaseActivity;
import com.pridatra.panda.dialog.CancellationDialog;

public class CancellationActivity extends BaseActivity {

    /**
     * Needs no extras; any Context can start it.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, CancellationActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancellation);
        initTranslate();

        findViewById(R.id.btn_cancellation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is created on every tap rather than reused.
                new CancellationDialog(mContext).show();
            }
        });
    }
}

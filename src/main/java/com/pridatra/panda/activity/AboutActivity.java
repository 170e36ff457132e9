/*
 * Shows the about screen. The layout is inflated and translated by initTranslate, then the version
 * label is filled in and the back icon closes the screen.
 */
package com.pridatra.panda.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.pridatra.panda.R;
import com.pridatra.panda.base.BaseActivity;

/**
 * 关于我们: the app name and version.
 */
public class AboutActivity extends BaseActivity {

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initTranslate();
        TextView tvVersion = findViewById(R.id.tv_version);
        // The version name is read from the installed package at run time, so the label needs no
        // change when the app is updated. A "v" is put in front of it.
        tvVersion.setText("当前版本：v" + AppUtils.getAppVersionName());
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

/*
 * Base activity that keeps itself in mContext for subclasses and offers a dark-font status bar
 * setup that they call when needed.
 */
package com.pridatra.panda.base;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;

public class BaseActivity extends AppCompatActivity {
    protected Activity mContext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is null until this has run.
        mContext = this;
    }

    /**
     * 沉浸式状态栏
     */
    public void initTranslate() {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }
}

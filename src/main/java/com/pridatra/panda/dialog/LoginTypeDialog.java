/*
 * Shows a full-width sheet at the bottom of the screen for choosing a login method. The phone
 * option starts LoginByPhoneActivity and then closes the sheet; cancel only closes it.
 */
package com.pridatra.panda.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pridatra.panda.R;
import com.pridatra.panda.activity.LoginByPhoneActivity;

/**
 * 底部弹窗 登录方式选择
 */
public class LoginTypeDialog extends BaseDialog {
    private String contentText;
    private TextView tvPhone;
    private TextView tvCancel;

    public LoginTypeDialog(Context context) {
        super(context);
    }

    public LoginTypeDialog(Context context, String contentText) {
        super(context);
        this.contentText = contentText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_login_type);
        initView();
    }

    private void initView() {
        tvPhone = findViewById(R.id.tv_phone);
        tvCancel = findViewById(R.id.tv_cancel);
        tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity is started with the dialog's own context, and only afterwards is
                // the sheet dismissed.
                LoginByPhoneActivity.actionStart(getContext());
                dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void init(Context context) {
        // Pins the window to the bottom edge at full screen width and content height, with zero
        // decor padding so it reaches the screen edges.
        Window window = getWindow();
        window.setWindowAnimations(R.style.BottomAnim);
        window.setGravity(Gravity.BOTTOM); //此处设置dialog显示的位置为底部
        window.getDecorView().setPadding(0, 0, 0, 0);  //消除边距

        WindowManager.LayoutParams lp = window.getAttributes(); //获取对话框当前的参数值
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;        //宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;     //高度
        window.setAttributes(lp);
    }

    @Override
    public boolean isCancelAble() {
        return true;
    }
}

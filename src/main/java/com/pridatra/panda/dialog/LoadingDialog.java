/*
 * Shows a centered, wrap-content loading dialog whose text can be replaced by a string given to
 * the constructor.
 */
package com.pridatra.panda.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pridatra.panda.R;

/**
 * 加载窗口
 */
public class LoadingDialog extends BaseDialog {

    private TextView tvContent;
    /**
     * Null when the one-argument constructor is used. In that case initView leaves the layout's
     * own text in place.
     */
    private String contentText;

    public LoadingDialog(Context context) {
        super(context);
    }

    public LoadingDialog(Context context, String contentText) {
        super(context);
        this.contentText = contentText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        initView();
    }

    private void initView() {
        tvContent = findViewById(R.id.tv_content);
        // The text is set only when a string was given, so a null never replaces the layout's
        // default.
        if (contentText != null) {
            tvContent.setText(contentText);
        }
    }

    @Override
    public void init(Context context) {
        // Centers the window at content size, with the BottomAnim animation and no decor padding.
        Window window = getWindow();
        window.setWindowAnimations(R.style.BottomAnim);
        window.setGravity(Gravity.CENTER); //此处可以设置dialog显示的位置为居中
        window.getDecorView().setPadding(0, 0, 0, 0);  //消除边距

        WindowManager.LayoutParams lp = window.getAttributes(); //获取对话框当前的参数值
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;        //宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;     //高度
        window.setAttributes(lp);
    }

    @Override
    public boolean isCancelAble() {
        return true;
    }
}

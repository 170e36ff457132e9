/*
 * Shows a consent dialog that explains which permissions and data uses the app relies on, with a
 * red, clickable policy link inside the text. The constructor keeps the host Activity, onCreate
 * inflates the layout and then wires the views in initView, and init sets up the window's
 * animation, position and size. Tapping refuse closes the dialog and finishes the host Activity.
 * Tapping agree closes the dialog and then calls the optional OnAggreListener. isCancelAble
 * reports false to BaseDialog.
 */
package com.pridatra.panda.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.pridatra.panda.R;
import com.pridatra.panda.base.WebUtils;

public class YinSiTipDialog extends BaseDialog {
    private Button btnRefuse;
    private Button tvAggre;
    private TextView tvPrivider;
    /**
     * Kept so that refusing can finish the host screen, not just close the dialog.
     */
    Activity activity;

    public YinSiTipDialog(Activity context) {
        super(context);
        this.activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_yinsi_tips);
        // Must run after setContentView, because findViewById only finds views once the layout is
        // inflated.
        initView();
    }

    private void initView() {
        btnRefuse = findViewById(R.id.btn_refuse);
        tvAggre = findViewById(R.id.btn_aggre);
        tvPrivider = findViewById(R.id.tv_provider);

        btnRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first takes the dialog window down before its host Activity finishes.
                dismiss();
                activity.finish();
            }
        });
        tvAggre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The listener is optional; when none was set, agreeing only closes the dialog.
                if(listener != null){
                    listener.onAggre();
                }
            }
        });

        // Builds the text in three appended parts: the lead paragraph, the policy link, then the
        // closing sentence. setForegroundColor and setClickSpan style only the most recent append,
        // so only the policy title is red and clickable, and create() puts the result into
        // tvPrivider.
        SpanUtils.with(tvPrivider)
                .append("欢迎来到抽多多!为了更好地保护您的权益在此为您介绍在服务的过程中我们将如何规范安全地收集、存储、保护、使用及对外提供您的信息，请您充分了解:为保障APP稳定运行或提供服务，抽多多 APP需向您申请必要的手机权限，包括IDFA权限(用于您推荐更感兴趣的内容)、麦克风相机相册权限(用于用户向客服反馈问题以及沟通)以及隐私权政策中所列举的其他使用具体功能时所需申请的权限类型。当您开启权限后，抽多多APP才会收集必要的信息。更多详情，敬请查阅")
                .append("《隐私权政策》").setForegroundColor(Color.parseColor("#F54A45"))
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // Opens the policy page with the dialog's own context, so the dialog stays
                        // open behind it.
                        WebUtils.toYinsi(getContext());
                    }
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);  // 去除下划线
                    }
                })
                .append("全文。我们承诺:将以业界领先的个人信息安全保护水平，全力守护您的信息安全!")
                .create();
    }

    @Override
    public void init(Context context) {
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.BottomAnim);
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    @Override
    public boolean isCancelAble() {
        // Always false, so BaseDialog is told this dialog is not cancelable.
        return false;
    }


    /**
     * Stays null until setOnAggreListener is called.
     */
    OnAggreListener listener;

    public void setOnAggreListener(OnAggreListener listener) {
        this.listener = listener;
    }

    public interface OnAggreListener{
        void onAggre();
    }
}

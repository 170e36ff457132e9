/*
 * Shows a centered tip dialog with one or two buttons, whose texts and message are fixed by the
 * constructor chosen before it is shown. onCreate inflates the layout, then initView hides the
 * left button and its divider when no left text was given. initListener wires both buttons to
 * dismiss first and then notify the optional onSelectClickListener. Cancelability comes from the
 * canCancel flag, which defaults to true.
 */
package com.pridatra.panda.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.pridatra.panda.R;

public class SimpleTipsDialog extends BaseDialog {
    private Button btnConfirm, btnCancel;
    private View line;
    private TextView tvContent;

    private String leftText;
    private String rightText;
    private String contentText;
    /**
     * Returned by isCancelAble; changed by the four-argument constructor with a boolean or by
     * setCanCancel.
     */
    boolean canCancel = true;

    /**
     * Optional; when null, both buttons only dismiss the dialog.
     */
    private onSelectClickListener onSelectClickListener;

    public interface onSelectClickListener {
        void onConfirm();

        void onCancel();
    }

    public void setOnSelectClickListener(SimpleTipsDialog.onSelectClickListener onSelectClickListener) {
        this.onSelectClickListener = onSelectClickListener;
    }


    public SimpleTipsDialog(Context context, String rightText, String contentText) {
        super(context);
        this.rightText = rightText;
        this.contentText = contentText;
    }

    /**
     * Single-message form: no left text, so only the confirm button shows, labeled from
     * R.string.enter_.
     */
    public SimpleTipsDialog(Context context, String contentText) {
        super(context);
        this.contentText = contentText;
        this.rightText =context.getString(R.string.enter_);
    }

    public SimpleTipsDialog(Context context, String leftText, String rightText, String contentText) {
        super(context);
        this.leftText = leftText;
        this.rightText = rightText;
        this.contentText = contentText;
    }

    /**
     * Like the two-string form, but a null rightText falls back to R.string.enter_ instead of
     * leaving the confirm text null.
     */
    public SimpleTipsDialog(Context context, String rightText, String contentText,boolean canCancel) {
        super(context);
        this.canCancel=canCancel;
        this.contentText = contentText;
        this.rightText = rightText != null ? rightText : context.getString(R.string.enter_);
    }

    /**
     * Changes the value isCancelAble returns from this call on.
     */
    public  void setCanCancel( boolean cancel){
        canCancel=cancel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_simple_tips);
        initView();
        initListener();
    }

    private void initView() {
        btnConfirm = findViewById(R.id.btn_confirm);
        btnCancel = findViewById(R.id.btn_cancel);
        line = findViewById(R.id.line);
        tvContent = findViewById(R.id.tv_content);

        // Only a null leftText hides the cancel button and divider; an empty string still shows an
        // empty button.
        if (leftText == null) {
            btnCancel.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {
            btnCancel.setText(leftText);
        }

        btnConfirm.setText(rightText);
        tvContent.setText(contentText);
    }

    private void initListener() {
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed whether or not a listener is set, and the listener is
                // called only after dismiss.
                dismiss();
                if (onSelectClickListener != null) {
                    onSelectClickListener.onConfirm();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onSelectClickListener != null) {
                    onSelectClickListener.onCancel();
                }
            }
        });
    }

    @Override
    public void init(Context mContext) {
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.BottomAnim);
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    @Override
    public boolean isCancelAble() {
        return canCancel;
    }
}

/*
 * Bottom-sheet menu with save-picture, copy and cancel actions. Each tap closes the sheet, and
 * save and copy then call the optional OnSelectListener, which a caller attaches with
 * setOnSelectListener before any tap.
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

public class WxContactOpDialog extends BaseDialog {

    private TextView tvSave, tvCancel, tvCopy;
    /**
     * Null until setOnSelectListener is called; both click handlers check for null before using
     * it.
     */
    OnSelectListener listener;
    private String contentText;

    public WxContactOpDialog(Context context) {
        super(context);
    }

    public WxContactOpDialog(Context context, String content) {
        super(context);
        this.contentText = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wx_contact_op);
        initView();
    }

    private void initView() {
        tvSave = findViewById(R.id.tv_save_pic);
        tvCancel = findViewById(R.id.tv_cancel);
        tvCopy = findViewById(R.id.tv_copy);
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes first, then calls back. With no listener set, the tap only closes the
                // sheet.
                dismiss();
                if (listener != null) {
                    listener.onSavePic();
                }
            }
        });

        tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as save: the sheet closes, then onCopy is called if a listener is
                // set.
                dismiss();
                if (listener != null) {
                    listener.onCopy();
                }
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the sheet; no listener method is called.
                dismiss();
            }
        });


    }

    @Override
    public void init(Context context) {
        // Full-width window anchored to the bottom with a slide animation, and its height follows
        // the layout's content.
        Window window = getWindow();
        window.setWindowAnimations(R.style.BottomAnim);
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;//宽高可设置具体大小
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the two actions that need the caller; cancel has none.
     */
    public interface OnSelectListener {
        void onCopy();

        void onSavePic();
    }

    @Override
    public boolean isCancelAble() {
        // Returns true, the opposite of the value WithDrawDialog returns.
        return true;
    }
}

/*
 * Base for the app's dialogs. It applies the MyBaseDialog theme by default, sizes and places the
 * window in init, and sets whether the dialog can be cancelled from isCancelAble in onCreate.
 * Subclasses override init and isCancelAble to change the layout and how the dialog can be
 * dismissed.
 */
package com.pridatra.panda.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.pridatra.panda.R;

public class BaseDialog extends Dialog {
    public BaseDialog(Context context) {
        super(context, R.style.MyBaseDialog);
        // init is called from this constructor, which runs before a subclass constructor body. An
        // override must therefore not read subclass fields; the overrides shown only touch the
        // window.
        init(context);
    }

    public BaseDialog(Context context,  int themeResId) {
        super(context, themeResId);
        init(context);
    }

    public void init(Context context){
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.BottomAnim);
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width= WindowManager.LayoutParams.MATCH_PARENT;
        lp.height=WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default of false means back presses and outside taps do nothing unless a subclass
        // returns true.
        setCancelable(isCancelAble());
        setCanceledOnTouchOutside(isCancelAble());
    }

    public  boolean isCancelAble(){
        return false;
    };

}

/*
 * Keeps at most one loading dialog open through a shared static field: each showLoading call
 * dismisses any dialog still showing, then creates and shows a new one, and stopLoading dismisses
 * the current one.
 */
package com.pridatra.panda.util;

import android.content.Context;

import com.pridatra.panda.dialog.LoadingDialog;

public class LoadUtils {

    public static LoadingDialog loadingDialog;


    public static void showLoading(Context context) {


        showLoading(context, "正在加载中...");
    }

    public static void showLoading(Context context, String tip) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = new LoadingDialog(context, tip);

        loadingDialog.show();
    }

    public static void showLoading(Context context, String tip, boolean isCanceled) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = new LoadingDialog(context, tip);
        // isCanceled controls both the back key and touches outside the dialog; the two-argument
        // overload leaves both at the dialog's defaults.
        loadingDialog.setCancelable(isCanceled);
        loadingDialog.setCanceledOnTouchOutside(isCanceled);
        loadingDialog.show();
    }

    public static void stopLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}

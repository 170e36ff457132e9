/*
 * Shows an update prompt from an UpdateInfo and, on confirm, either starts an APK download or
 * opens the update link in another app. initView fills in the message and hides the close image
 * when isUpdate is 2, a forced update. In that case isCancelAble also returns false, so the prompt
 * cannot be dismissed. update picks its path from the URL: it must start with http, and a URL
 * containing .apk goes to DownManager. Otherwise an inviteCode query parameter is added before an
 * ACTION_VIEW intent is fired.
 */
package com.pridatra.panda.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.pridatra.panda.R;
import com.pridatra.panda.entity.UpdateInfo;
import com.pridatra.panda.util.DownManager;
import com.pridatra.panda.util.UserInfoCache;

public class UploadDialog extends BaseDialog {
    /**
     * The Activity passed to DownManager.startDownload; the web-link path uses getContext()
     * instead.
     */
    Activity context;
    private UpdateInfo updateInfo;


    private Button btnConfirm;
    private ImageView imgClose;
    private TextView tvContent;

    public UploadDialog(Activity context, UpdateInfo updateInfo) {
        super(context);
        this.context = context;
        this.updateInfo = updateInfo;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_splash_df);
        initView();
    }

    private void initView() {

        btnConfirm = findViewById(R.id.bt_confirm);
        imgClose = findViewById(R.id.img_close);
        tvContent = findViewById(R.id.tv_content);
        imgClose.setOnClickListener((v) -> {
            dismiss();
        });
        btnConfirm.setOnClickListener((v) -> {
            // Confirm never dismisses the dialog, so it stays up while the download runs or the
            // link opens.
            update();
        });
        if (updateInfo.getIsUpdate() == 2) {
            imgClose.setVisibility(View.GONE);
        }
        tvContent.setText(updateInfo.getContent());
    }

    private void update() {
        // startsWith("http") accepts both http and https URLs; anything else only shows the error
        // message.
        if (updateInfo.getUrl().startsWith("http")) {

            String url = updateInfo.getUrl();

            // Any URL containing .apk anywhere, even in its query, takes the download path and is
            // saved under the fixed file name.
            if (url.contains(".apk")) {

                DownManager downManager = new DownManager();

                downManager.startDownload(context, url, StringUtils.getString(R.string.app_name), "pandaMall.apk");
                ToastUtils.showShort("已进入后台下载，可在通知栏查看下载进度");
            } else {
                // Skipped when inviteCode already appears anywhere in the URL; otherwise the
                // separator depends on an existing query, e.g. a.com/x becomes
                // a.com/x?inviteCode=CODE and a.com/x?y=1 becomes a.com/x?y=1&inviteCode=CODE.
                if (!url.contains("inviteCode")) {
                    if (url.contains("?")) {
                        url += ("&inviteCode=" + UserInfoCache.getInstance().getInviteCode());
                    } else {
                        url += ("?inviteCode=" + UserInfoCache.getInstance().getInviteCode());
                    }
                }
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                getContext().startActivity(intent);
            }


        } else {
            ToastUtils.showShort("下载地址有误！");
        }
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
        // False only for a forced update (isUpdate 2), matching the hidden close image.
        return updateInfo.getIsUpdate() != 2;
    }
}

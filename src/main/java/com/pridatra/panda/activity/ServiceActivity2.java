/*
 * Collects a feedback text and sends it with the caller's "from" value as its feedType. onCreate
 * reads that extra and wires the back and submit buttons. submit checks the text, posts it, and
 * closes the screen only when the server reports success.
 */
package com.pridatra.panda.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.ToastUtils;
import com.pridatra.panda.R;
import com.pridatra.panda.base.BaseActivity;
import com.pridatra.panda.entity.BaseResult;
import com.pridatra.panda.http.ApiImService;
import com.pridatra.panda.http.RetrofitUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 联系客服: how to reach customer service, and a feedback box. "from" names the screen the user
 * came from and is sent with the feedback as its type.
 */
public class ServiceActivity2 extends BaseActivity {
    EditText etContent;
    /**
     * Holds whatever the starter passed as the "from" extra. It is null when the extra is absent
     * and goes into the map unchanged, null included.
     */
    String from;

    public static void actionStart(Context context, String from) {
        Intent intent = new Intent(context, ServiceActivity2.class);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service2);
        initTranslate();
        from = getIntent().getStringExtra("from");
        etContent = findViewById(R.id.et_content);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // The text is trimmed first, so blank or whitespace-only feedback is refused with a toast
        // and no request is made.
        String content = etContent.getText().toString().trim();
        if (content.length() == 0) {
            ToastUtils.showShort("请输入反馈内容！");
            return;
        }
        // Only two fields are sent: content and feedType.
        Map<String, Object> map = new HashMap<>();
        map.put("content", content);
        map.put("feedType", from);
        RetrofitUtils.getInstance().get(ApiImService.class)
                .submitFeedback(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<Boolean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult<Boolean> baseResult) {
                        // errno 0 shows a thank-you toast and closes the screen. Other codes show
                        // the server's errmsg and leave the typed text in place so the user can
                        // try again.
                        if (baseResult.getErrno() == 0) {
                            ToastUtils.showShort("提交成功，感谢您的反馈！");
                            finish();
                        } else {
                            ToastUtils.showShort("提交失败：" + baseResult.getErrmsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport failure shows the exception message, and the screen stays
                        // open.
                        ToastUtils.showShort("请求失败：" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}

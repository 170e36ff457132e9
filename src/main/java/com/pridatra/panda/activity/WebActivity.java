/*
 * Shows a web page in a WebView, using the URL and optional title from the starting intent. Links
 * with http or https schemes, or no URL at all, load inside the WebView. Other schemes are handed
 * to an external app; if none can handle it, payment-app schemes open their website. A chrome
 * client drives the progress bar. The hardware back key and the toolbar home item step back
 * through WebView history before closing. JavaScript and DOM storage are on, mixed content is
 * blocked from Lollipop on, and SSL errors cancel the load.
 */
package com.pridatra.panda.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ToastUtils;
import com.pridatra.panda.R;
import com.pridatra.panda.base.BaseActivity;

public class WebActivity extends BaseActivity {
    /**
     * Public key constant for the title extra; actionStart itself writes the literal "title".
     */
    public static final String TITLE = "title";
    public static final int REQUEST_PHOTO = 10000;
    private static final int TypeVip = 1;
    private static final int RealCertifyLive = 2;
    private static final int RealCertifyLiveVoice = 3;
    private static final int RealCertifyLiveVideo = 4;
    private static final int RealCertifySit = 5;
    @SuppressLint("StaticFieldLeak")
    private WebView webView;
    @SuppressLint("StaticFieldLeak")
    private TextView tvTitle;
    @SuppressLint("StaticFieldLeak")
    private ProgressBar progressBar;
    private String mUrl;
    private String mTitle;
    private boolean isNeedFinish;
    private int typeCode;
    /**
     * 跳转到下个界面
     *
     * @param context 上下文
     * @param url     网页url
     * @param title   标题
     */

    public static void actionStart(Context context, String url, String title) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntent();
        setContentView(R.layout.activity_webview);
        webView = findViewById(R.id.webview);
        tvTitle = findViewById(R.id.tv_title);
        progressBar = findViewById(R.id.progress);
        initTranslate();
        progressBar.setMax(100);
        initWebView(webView);
        if (!TextUtils.isEmpty(mTitle)) {
            tvTitle.setText(mTitle);
        }
    }

    private void initIntent() {
        Intent intent = getIntent();
        mUrl = intent.getStringExtra("url");
        mTitle = intent.getStringExtra("title");
        // Passes the URL through configUrl, which returns it unchanged here; a subclass can
        // override it to rewrite the URL before loading.
        mUrl = configUrl(mUrl);
    }

    public String configUrl(String url) {
        return url;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar home item only steps back in history; with no history it falls through to
        // the default handling.
        if (item.getItemId() == android.R.id.home) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        //设置适应屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // 不支持缩放
        webSettings.setSupportZoom(false);
        //默认缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //允许访问文件
        webSettings.setAllowFileAccess(true);
        //支持通过JS打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //支持自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        //设置默认编码
        webSettings.setDefaultTextEncodingName("utf-8");
        // setMixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webSettings.setJavaScriptEnabled(true);
        // 开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                //开始加载
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //结束加载
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning super's result lets the WebView load empty and http/https URLs itself.
                // The startsWith("http") test also matches https.
                if(TextUtils.isEmpty(url))
                    return super.shouldOverrideUrlLoading(view,url);
                if (url.startsWith("http")) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                if (intent.resolveActivity(getPackageManager()) == null) {
                    skipBrowser(url);
                } else {
                    startActivity(intent);
                    finish();
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the page with the certificate error from loading, with no
                // prompt to the user.
                handler.cancel();
            }
        });

        webView.setOnKeyListener((v, keyCode, event) -> {

            // Acts only on key down so one back press is handled once. Back is always consumed: it
            // goes back in history or finishes the activity.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        if (webView.canGoBack()) {
                            webView.goBack();
                        } else {
                            finish();
                        }
                        return true;
                }
            }
            return false;
        });
        mMyWebChromeClient = new MyWebChromeClient();
        webView.setWebChromeClient(mMyWebChromeClient);
        // Loads mUrl as set in initIntent, after the clients are attached so they see this first
        // load.
        webView.loadUrl(mUrl);
    }

    private void skipBrowser(String url) {
        String httpUrl = "";
        Intent skipApp = new Intent(Intent.ACTION_VIEW);
        if (url.startsWith("weixin://")) {
            ToastUtils.showLong("当前手机未安装微信，无法支付");
            httpUrl = "https://weixin.qq.com";
        } else if (url.startsWith("alipays://")) {
            ToastUtils.showLong("当前手机未安装支付宝，无法支付");
            httpUrl = "https://www.alipay.com/";
        }
        if (TextUtils.isEmpty(httpUrl)) {
            return;
        }
        skipApp.setData(Uri.parse(httpUrl));
        startActivity(skipApp);
    }


    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy.
        webView.destroy();
        super.onDestroy();
    }

    private MyWebChromeClient mMyWebChromeClient;

    public class MyWebChromeClient extends WebChromeClient {
        private ValueCallback<Uri[]> valueCallback;

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Shows the bar while a load is below 100 and hides it (INVISIBLE, keeping its space)
            // at 100. The visibility checks avoid setting the same state again.
            ProgressBar pb = progressBar;
            pb.setProgress(newProgress);
            if (newProgress == 100) {
                if (pb.getVisibility() == View.VISIBLE) {
                    pb.setVisibility(View.INVISIBLE);
                }
            } else {
                if (pb.getVisibility() != View.VISIBLE) {
                    pb.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Only looks at the page URL when no title came in the intent. Query parsing is
            // limited to hierarchical URIs because getQueryParameter throws on opaque ones.
            if (TextUtils.isEmpty(mTitle) && !TextUtils.isEmpty(view.getUrl())) {
                Uri uri = Uri.parse(view.getUrl());
                if (uri != null && !uri.isOpaque()) {
                    if (uri.getQueryParameter("isFullScreen") != null) {
                        Boolean.valueOf(uri.getQueryParameter("isFullScreen"));
                    }
                }
            }
        }


        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true tells the WebView this client has taken over the file chooser
            // request.
            valueCallback = filePathCallback;
            return true;
        }
    }

}

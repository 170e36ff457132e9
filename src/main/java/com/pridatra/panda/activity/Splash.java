/*
 * Runs the launch screen: it shows a fake loading bar, asks for privacy consent on the very first
 * launch, then asks the server for a check flag and either moves on or shows a splash ad. Several
 * delayed Handler callbacks (a 4000 ms fallback, a 1000 ms post-check delay and the ad callbacks)
 * can all call toNexPage. That method uses the isLoadAd and isToNextPage flags so that only one
 * call actually routes. Routing goes to the welcome pages on first entry, otherwise to login or
 * home, or just finishes when the screen was reopened via actionStart. App.isOnSplash is true from
 * onCreate until onDestroy.
 */
package com.pridatra.panda.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.SPUtils;
import com.pridatra.panda.R;
import com.pridatra.panda.base.App;
import com.pridatra.panda.base.BaseActivity;
import com.pridatra.panda.dialog.YinSiTipDialog;
import com.pridatra.panda.entity.BaseResult;
import com.pridatra.panda.http.ApiImService;
import com.pridatra.panda.http.RetrofitUtils;
import com.pridatra.panda.util.AdvUtils;
import com.pridatra.panda.util.UserInfoCache;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class Splash extends BaseActivity {
    public static final String TAG = "Splash";
    FrameLayout mSplashContainer;
    LinearLayout logoLayout;
    ProgressBar progressBar;
    TextView tvProgress;

    /**
     * Delay before the fallback call to toNexPage, counted from checkStatus, so the screen can
     * leave even if the status request or the ad never answers.
     */
    private static final int SPLASH_TIME = 4000;
    /**
     * Passed to AdvUtils as the ad load timeout.
     */
    private static final int AD_TIME_OUT = 3500;
    /**
     * Read from the "backToFront" extra. Both start helpers set it to true, so in those cases
     * toNexPage only finishes and returns to the screen below.
     */
    private boolean backToFront = false;
    /**
     * Suffix chosen by progress % 3. For example, progress 4 gives index 1 (two dots), 8 gives
     * index 2 (one dot) and 12 gives index 0 (three dots).
     */
    private String[] progressStr = new String[]{"...", "..", "."};
    /**
     * Set after the first successful routing so later timer or ad callbacks do not open a second
     * screen.
     */
    private boolean isToNextPage = false;//正在处理的时候,防止重复操作
    /**
     * While true, toNexPage returns early, so the fallback timer cannot cut off an ad that has
     * started showing. onAdClose or loadError clear it.
     */
    private boolean isLoadAd = false;//是否加载了广告

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, Splash.class);
        intent.putExtra("backToFront", true);
        context.startActivity(intent);
    }

    /**
     * Same as actionStart, but adds FLAG_ACTIVITY_NEW_TASK so it can be started from a
     * non-activity context.
     */
    public static void actionStartNewTask(Context context) {
        Intent intent = new Intent(context, Splash.class);
        intent.putExtra("backToFront", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.isOnSplash = true;
        Log.d("TAG=========", Splash.class.getSimpleName() + "   onCreate: ============================");
        backToFront = getIntent().getBooleanExtra("backToFront", false);
        setContentView(R.layout.activity_splash);
        initTranslate();
        mSplashContainer = findViewById(R.id.splash_adv_container);
        logoLayout = findViewById(R.id.logo_layout);
        progressBar = findViewById(R.id.progress);
        tvProgress = findViewById(R.id.tv_progress);

        // The progress animation runs on its own, separate from the real loading, which is driven
        // by the delayed check below.
        updateProgress();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // FIRST_LOGIN defaults to true, so a fresh install shows the privacy dialog.
                // checkStatus, and with it every timer and request, waits until the user agrees.
                boolean isFirstLogin = SPUtils.getInstance().getBoolean("FIRST_LOGIN", true);
                if (isFirstLogin) {
                    YinSiTipDialog dialog = new YinSiTipDialog(Splash.this);
                    dialog.setOnAggreListener(new YinSiTipDialog.OnAggreListener() {
                        @Override
                        public void onAggre() {
                            // Stored before checkStatus so the dialog is skipped on later
                            // launches.
                            SPUtils.getInstance().put("FIRST_LOGIN", false);
                            checkStatus();
                        }
                    });
                    dialog.show();
                } else {
                    checkStatus();
                }
            }
        }, 200);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        intent.getData();
    }

    /**
     * Each run adds 4 every 200 ms and reschedules itself while the value is below 100. That is 25
     * steps, about 5 seconds, unless the activity finishes first.
     */
    private void updateProgress() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Stops the chain once the activity is finishing so no further updates are posted.
                if (isFinishing() || progressBar == null) return;
                progressBar.setProgress(progressBar.getProgress() + 4);
                tvProgress.setText("百万商品加载中" + progressStr[progressBar.getProgress() % 3]);
                if (progressBar.getProgress() < 100) {
                    updateProgress();
                }
            }
        }, 200);
    }

    //检查服务器状态以及是否加载启动页广告
    private void checkStatus() {
        Log.d(TAG, "checkStatus: ======================检查状态");

        //做广告加载超时动作
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                toNexPage();
            }
        }, SPLASH_TIME);
        App.getInstance().initOtherSDK();
        RetrofitUtils.getInstance().get(ApiImService.class)
                .getCheckStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<Boolean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult<Boolean> result) {
                        // Only errno 0 with data true skips the ad and routes after 1000 ms. errno
                        // 0 with false, or any non-zero errno, falls through to getAdv.
                        if (result.getErrno() == 0) {
                            Log.d("TAG=========", Splash.class.getSimpleName() + "   获取到服务器数据: ============================");
                            // Stores the server flag globally before branching, so other code can
                            // read it after this screen.
                            App.isCheck = result.getData();
                            if (result.getData()) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        toNexPage();
                                    }
                                }, 1000);
                                return;
                            }
                        }
                        getAdv();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Loads the splash ad into mSplashContainer. loadError and onAdClose both clear isLoadAd and
     * call toNexPage, which moves on to the next screen. onAdStart sets it and shows the logo
     * strip.
     */
    private void getAdv() {
        Log.d("TAG=========", Splash.class.getSimpleName() + "   开始获取广告: ============================");
        Log.d(TAG, "getAdv: ===================");
        //加载广告
        AdvUtils.getInstance().getSplashAd(this, mSplashContainer,
                new AdvUtils.OnAdvListener() {
                    //表示广告加载失败
                    @Override
                    public void loadError(String errorMsg) {
                        isLoadAd = false;
                        toNexPage();
                    }

                    @Override
                    public void onAdLoad() {

                    }

                    @Override
                    public void loadSuccess(View view) {

                    }

                    @Override
                    public void onAdStart() {
                        logoLayout.setVisibility(View.VISIBLE);
                        Log.d("TAG=========", Splash.class.getSimpleName() + "   开始加载广告: ============================");
                        isLoadAd = true;
                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onAdClose() {
                        isLoadAd = false;
                        toNexPage();
                        Log.d("TAG=========", Splash.class.getSimpleName() + "   广告结束: ============================");
                    }
        }, AD_TIME_OUT);
    }

    /**
     * Order of the guards matters: finishing, ad on screen and already-routed each return before
     * any navigation. Calls made while an ad is showing are dropped, which is why onAdClose has to
     * call this again.
     */
    private void toNexPage() {
        Log.d("TAG=========", Splash.class.getSimpleName() + "   toNexPage: ============================");
        if (isFinishing()) return;
        if (isLoadAd) return;
        if (isToNextPage) return;
        // Reopened from an existing task: only close this screen, without touching FIRST_ENTER or
        // opening another activity.
        if (backToFront) {
            finish();
            return;
        }
        // FIRST_ENTER is cleared right after scheduling the welcome screen, so later launches go
        // straight to login or home.
        if (SPUtils.getInstance().getBoolean("FIRST_ENTER", true)) {
            toWelcome();
            SPUtils.getInstance().put("FIRST_ENTER", false);
        } else {
            if (!UserInfoCache.getInstance().isLogin()) {
                toLogin();
            } else {
                toHome();
            }
        }
        // Set after the branch; each target method posts its start 500 ms later, while this flag
        // blocks repeat calls at once.
        isToNextPage = true;
    }

    /**
     * The 500 ms delay also applies to toLogin and toHome. Each starts its target and then
     * finishes the splash screen.
     */
    private void toWelcome() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                WelcomeActivity.actionStart(Splash.this);
                finish();
            }
        }, 500);
    }

    private void toLogin() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LoginActivity.actionStart(Splash.this);
                finish();
            }
        }, 500);
    }

    private void toHome() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MainActivity.actionStart(Splash.this);
                finish();
            }
        }, 500);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ======================splash  ");
        // Clears the global flag set in onCreate.
        App.isOnSplash = false;
    }


}

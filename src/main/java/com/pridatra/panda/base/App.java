/*
 * Application entry that sets up shared helpers, holds app-wide flags in static fields and brings
 * the splash back when the user returns from the background. onCreate stores the instance, starts
 * the utility library, reads the device id and pre-initialises push; full push setup waits for
 * initOtherSDK. The static flags are plain fields that other screens read and write, with no
 * locking.
 */
package com.pridatra.panda.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.Utils;
import com.pridatra.panda.activity.Splash;
import com.pridatra.panda.push.PushHelper;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class App extends Application {
    private static App instance;

    public static boolean isCheck = false;//审核模式
    public static boolean isOpenLotShow = false;//开奖页插屏广告是否已展示
    public static boolean isMineShow = false;//我的页插屏广告是否已展示
    public static boolean isOnSplash = false;
    /**
     * 60 * 1000 is 60000, one minute in milliseconds.
     */
    public static long lastCodeTime = 60 * 1000;//验证码倒计时剩余时间
    public static int shareRpkId = 0;//分享任务的红包id
    public static String deviceId = "";

    static {
        // Lists whose layout holds no refresh header of its own get this one, so pull to refresh works there too.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
    }

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance is set first, so getInstance returns null only before onCreate has run.
        instance = this;
        Utils.init(this);
        deviceId = DeviceUtils.getAndroidID();
        PushHelper.preInit(this);
        registerActivityLifecycleCallbacks(new BackToFront());
    }

    /**
     * Counts started activities; when the app comes back to the front after all of them were
     * stopped, and no splash is on screen, shows the splash again (it only finishes after its ad).
     */
    private class BackToFront implements ActivityLifecycleCallbacks {
        private int started;
        private boolean inBackground;

        @Override
        public void onActivityStarted(Activity activity) {
            // started++ compares the old count, so only the step from zero to one counts as coming
            // to the front.
            if (started++ == 0 && inBackground && !isOnSplash) {
                Splash.actionStartNewTask(App.this);
            }
            inBackground = false;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // A stop caused by rotation or another configuration change leaves inBackground false,
            // so the recreated activity's start does not show the splash.
            if (--started == 0 && !activity.isChangingConfigurations()) {
                inBackground = true;
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    /**
     * 用户同意隐私政策后初始化第三方SDK
     */
    public void initOtherSDK() {
        PushHelper.init(this);
    }
}

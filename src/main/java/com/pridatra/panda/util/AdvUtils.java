/*
 * Wraps an ad mediation SDK in a lazily created singleton that shows splash, interstitial and
 * rewarded ads, and preloads the last two. Each getter builds an AdSlot and starts a load. On load
 * success it shows the ad at once and relays show, close, completion and error events to an
 * optional OnAdvListener. App.isCheck stops interstitial and reward requests before any load. The
 * instance field isLoadAdv is the only state shared across reward calls: it blocks a second reward
 * request until the first one ends in failure, close, completion, video error or skip. initAdvLoad
 * defers preloading until the SDK configuration has loaded.
 */
package com.pridatra.panda.util;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTMediationAdSdk;
import com.bytedance.msdk.api.TTSettingConfigCallback;
import com.bytedance.msdk.api.TTVideoOption;
import com.bytedance.msdk.api.interstitial.TTInterstitialAd;
import com.bytedance.msdk.api.interstitial.TTInterstitialAdListener;
import com.bytedance.msdk.api.interstitial.TTInterstitialAdLoadCallback;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.reward.TTRewardAd;
import com.bytedance.msdk.api.reward.TTRewardedAdListener;
import com.bytedance.msdk.api.reward.TTRewardedAdLoadCallback;
import com.bytedance.msdk.api.splash.TTSplashAd;
import com.bytedance.msdk.api.splash.TTSplashAdListener;
import com.bytedance.msdk.api.splash.TTSplashAdLoadCallback;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.pridatra.panda.base.App;

import java.util.HashMap;
import java.util.Map;

public class AdvUtils {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static AdvUtils instance;
    /**
     * Fetched from TTAdSdk on the first getTTAdManager call and then cached.
     */
    TTAdManager ttAdManager;
    public boolean isClick = false;
    /**
     * Set when a reward load starts and cleared by the reward failure, close, completion,
     * video-error and skip callbacks. While it is true, getRewardAdv returns without loading. The
     * show, click, verify and cache callbacks leave it set.
     */
    private boolean isLoadAdv = false;


    /**
     * Checks for null, then checks again inside a lock on the class, so two threads arriving
     * together create only one instance.
     */
    public static AdvUtils getInstance() {
        if (instance == null) {
            synchronized (AdvUtils.class) {
                if (instance == null) {
                    instance = new AdvUtils();
                }
            }
        }
        return instance;
    }

    public TTAdManager getTTAdManager() {
        if (ttAdManager == null) {
            ttAdManager = TTAdSdk.getAdManager();
        }
        return ttAdManager;
    }

    /**
     * Loads a splash ad and shows it in viewGroup as soon as loading succeeds. timeout is handed
     * to loadAd. listener may be null. The listener gets onAdStart on show, onAdClose on skip or
     * dismiss, and loadError on load failure, show failure or timeout.
     */
    public void getSplashAd(Activity activity, ViewGroup viewGroup, OnAdvListener listener, int timeout) {
        String codeId = "887574571";
        // Final so that the show and load callbacks below can refer to the same ad object.
        final TTSplashAd mTTSplashAd = new TTSplashAd(activity, codeId);
        mTTSplashAd.setTTAdSplashListener(new TTSplashAdListener() {
            @Override
            public void onAdClicked() {
                // Clicks are only logged and are not passed to the listener.
                Log.d(TAG, "onAdClicked: ---------------------------------");
            }

            @Override
            public void onAdShow() {
                if (listener != null) {
                    listener.onAdStart();
                }

            }

            @Override
            public void onAdShowFail(AdError adError) {
                if (listener != null) {
                    listener.loadError(adError.message);
                }
                Log.d(TAG, "onAdShowFail: ---------------------------------");
            }

            // Skip and dismiss both report onAdClose, so a caller sees the same close signal
            // whichever way the splash ends.
            @Override
            public void onAdSkip() {
                Log.d(TAG, "onAdSkip: ---------------------------------");
                if (listener != null) {
                    listener.onAdClose();
                }
            }

            @Override
            public void onAdDismiss() {
                Log.d(TAG, "onAdDismiss: ---------------------------------");

                if (listener != null) {
                    listener.onAdClose();
                }

            }
        });

        // The ad area is the full screen width by the screen height less 90dp. For example, a
        // 1080x2340 screen at density 3 gives 1080x2070, since 90dp is 270px.
        AdSlot adSlot = new AdSlot.Builder()
                .setImageAdSize(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight() - SizeUtils.dp2px(90))
                .build();

        PangleNetworkRequestInfo networkRequestInfo = new PangleNetworkRequestInfo("YOUR_PANGLE_APP_ID", "887577879");
        mTTSplashAd.loadAd(adSlot, networkRequestInfo,
                new TTSplashAdLoadCallback() {
                    @Override
                    public void onSplashAdLoadFail(AdError adError) {
                        Log.d(TAG, adError.message);
                        if (listener != null) {
                            listener.loadError(adError.message);
                        }
                    }

                    @Override
                    public void onSplashAdLoadSuccess() {
                        Log.d(TAG, "onSplashAdLoadSuccess: ===================================");
                        //加载成功后把广告展示到传入的容器中
                        if (mTTSplashAd != null) {
                            // Load success itself sends nothing to the listener; onAdStart arrives
                            // later through onAdShow.
                            mTTSplashAd.showAd(viewGroup);
                        }
                    }

                    @Override
                    public void onAdLoadTimeout() {
                        Log.d(TAG, "onAdLoadTimeout: ==================================");
                        // A timeout is reported through loadError with a fixed message, the same
                        // path that load and show failures take.
                        if (listener != null) {
                            listener.loadError("获取广告超时");
                        }
                    }
                }, timeout);
    }

    public static final String TAG = "AdvUtils";

    /**
     * Loads the interstitial slot and shows it as soon as it loads. It takes no listener, so
     * failures are only logged. Returns at once when App.isCheck is set.
     */
    public void getInsertAdv(Activity activity) {
        if (App.isCheck) {
            return;
        }
        TTInterstitialAd mInterstitialAd = new TTInterstitialAd(activity, "946763410");
        TTVideoOption ttVideoOption = VideoOptionUtil.getTTVideoOption();

        // These settings match the interstitial preload in loadAdv.
        AdSlot adSlot = new AdSlot.Builder()
                .setAdStyleType(1)
                .setImageAdSize(600, 600)
                .setTTVideoOption(ttVideoOption)
                .setDownloadType(1)
                .setSplashButtonType(1)
                .build();


        mInterstitialAd.loadAd(adSlot, new TTInterstitialAdLoadCallback() {
            @Override
            public void onInterstitialLoadFail(AdError adError) {
                Log.d(TAG, "onInterstitialLoadFail: ====================" + adError.message);
            }

            @Override
            public void onInterstitialLoad() {

                // The show listener is attached after the load succeeds and before showAd, so it
                // is in place for every show event.
                mInterstitialAd.setTTAdInterstitialListener(new TTInterstitialAdListener() {

                    @Override
                    public void onInterstitialShowFail(AdError adError) {
                        Log.d(TAG, "onInterstitialShowFail: ====================" + adError.message);
                    }

                    @Override
                    public void onInterstitialShow() {

                    }

                    @Override
                    public void onInterstitialClosed() {

                    }

                    @Override
                    public void onInterstitialAdClick() {

                    }

                    @Override
                    public void onAdLeftApplication() {
                        Log.d(TAG, "onAdLeftApplication: ==============================");
                    }

                    @Override
                    public void onAdOpened() {

                    }
                });
                mInterstitialAd.showAd(activity);

            }
        });

    }

    /**
     * Loads the reward slot and shows it on load, relaying events to listener, which may be null.
     * Returns without doing anything when App.isCheck is set or when an earlier reward request has
     * not yet ended.
     */
    public void getRewardAdv(Activity activity, OnAdvListener listener) {

        if (App.isCheck) {
            return;
        }

        if (isLoadAdv) {
            return;
        }

        // Set before the load starts, so a second call made while this one is pending returns at
        // the check above.
        isLoadAdv = true;

        String codeId = "946763407";
        TTRewardAd mttRewardAd = new TTRewardAd(activity, codeId);
        // The video plays muted, with the AdMob app volume at 0.
        TTVideoOption option = new TTVideoOption.Builder().setMuted(true).setAdmobAppVolume(0.f).build();

        // Custom data keyed per network name, attached to the slot through setCustomData.
        Map<String, String> map = new HashMap<>();
        map.put("pangle", "pangle media_extra");
        map.put("gdt", "gdt custom data");
        map.put("ks", "ks custom data");
        AdSlot adSlot = new AdSlot.Builder()
                .setTTVideoOption(option)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)  //奖励的数量
                .setUserID("user123") //用户id,必传参数
                .setAdStyleType(1)
                .setCustomData(map)
                .setOrientation(1) //必填参数，期望视频的播放方向
                .build();
        //加载广告
        mttRewardAd.loadRewardAd(adSlot, new TTRewardedAdLoadCallback() {

            @Override
            public void onRewardVideoAdLoad() {
                Log.e(TAG, "load RewardVideo ad success !" + mttRewardAd.isReady());
                //加载成功后弹出广告
                if (mttRewardAd != null) {
                    Log.d(TAG, "reward ad loadinfos: " + mttRewardAd.getAdLoadInfoList());
                }
                // Shows the ad straight from the load callback, so the caller cannot hold a loaded
                // ad for later.
                mttRewardAd.showRewardAd(activity, new TTRewardedAdListener() {
                    @Override
                    public void onRewardedAdShow() {
                        Log.d(TAG, "onRewardedAdShow: ================================");
                        if (listener != null) {
                            // onAdStart fires when the reward video is shown, not when it loads.
                            listener.onAdStart();
                        }
                    }

                    @Override
                    public void onRewardClick() {
                        Log.d(TAG, "onRewardClick: ================================");
                    }

                    @Override
                    public void onRewardedAdShowFail(AdError adError) {
                        Log.d(TAG, "onRewardedAdShowFail: ================================" + adError.message);
                        if (listener != null) {
                            listener.loadError(adError.message);
                        }
                        // Each terminal callback clears isLoadAdv so that the next getRewardAdv
                        // call can load again.
                        isLoadAdv = false;
                    }

                    @Override
                    public void onRewardedAdClosed() {
                        Log.d(TAG, "onRewardedAdClosed: ======================");
                        if (listener != null) {
                            listener.onAdClose();
                        }
                        isLoadAdv = false;
                    }

                    // Completion tells the listener through onVideoComplete and clears the flag.
                    // If a close follows, that callback clears the flag again and calls onAdClose.
                    @Override
                    public void onVideoComplete() {
                        Log.d(TAG, "onRewardedAdClosed: ======================");
                        if (listener != null) {
                            listener.onVideoComplete();
                        }
                        isLoadAdv = false;
                    }

                    @Override
                    public void onVideoError() {
                        Log.d(TAG, "onRewardedAdClosed: ======================");
                        if (listener != null) {
                            listener.loadError("广告加载失败！");
                        }
                        isLoadAdv = false;
                    }

                    // Reward verification is only logged, and the listener gets no call here.
                    @Override
                    public void onRewardVerify(RewardItem paramRewardItem) {
                        Log.d(TAG, "onRewardVerify: ================================");
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.d(TAG, "onSkippedVideo: ================================");
                        isLoadAdv = false;
                    }
                });
            }


            @Override
            public void onRewardVideoCached() {
                Log.d(TAG, "onRewardVideoCached....缓存成功" + mttRewardAd.isReady());

            }


            @Override
            public void onRewardVideoLoadFail(AdError adError) {
                //加载失败
                Log.e(TAG, "load RewardVideo ad error : " + adError.code + ", " + adError.message);
                if (mttRewardAd != null) {
                    Log.d(TAG, "reward ad loadinfos: " + mttRewardAd.getAdLoadInfoList());
                }
                if (listener != null) {
                    listener.loadError(adError.message);
                }
                // A load failure reaches the listener through loadError and clears the flag.
                isLoadAdv = false;
            }

        });
    }


    /**
     * Preloads ads once the mediation config is available: at once if it has already loaded,
     * otherwise from the configLoad callback registered here.
     */
    public void initAdvLoad(Activity activity) {
        if (TTMediationAdSdk.configLoadSuccess()) {
            loadAdv(activity);
        } else {
            TTMediationAdSdk.registerConfigCallback(new TTSettingConfigCallback() {
                @Override
                public void configLoad() {
                    Log.d(TAG, "configLoad: ======================================");
                    loadAdv(activity);
                }
            });
        }
    }

    /**
     * Preloads the same interstitial and reward slots with the same settings as getInsertAdv and
     * getRewardAdv. Callbacks are null, so results go nowhere. Both ad objects are local and
     * dropped after the call.
     */
    public void loadAdv(Activity activity) {
        TTInterstitialAd mInterstitialAd = new TTInterstitialAd(activity, "946763410");
        TTVideoOption ttVideoOption = VideoOptionUtil.getTTVideoOption();
        AdSlot adSlot = new AdSlot.Builder()
                .setAdStyleType(1)
                .setImageAdSize(600, 600)
                .setTTVideoOption(ttVideoOption)
                .setDownloadType(1)
                .setSplashButtonType(1)
                .build();
        mInterstitialAd.loadAd(adSlot, null);


        // Uses the same reward slot id and settings as getRewardAdv, but this preload neither
        // checks App.isCheck nor touches isLoadAdv.
        TTRewardAd mttRewardAd = new TTRewardAd(activity, "946763407");
        TTVideoOption option = new TTVideoOption.Builder().setMuted(true).setAdmobAppVolume(0.f).build();

        Map<String, String> map = new HashMap<>();
        map.put("pangle", "pangle media_extra");
        map.put("gdt", "gdt custom data");
        map.put("ks", "ks custom data");
        AdSlot adSlot2 = new AdSlot.Builder()
                .setTTVideoOption(option)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)  //奖励的数量
                .setUserID("user123") //用户id,必传参数
                .setAdStyleType(1)
                .setCustomData(map)
                .setOrientation(1) //必填参数，期望视频的播放方向
                .build();
        //加载广告
        mttRewardAd.loadRewardAd(adSlot2, null);
    }

    /**
     * Listener for ad events. Within this class only onAdStart, onAdClose, loadError and
     * onVideoComplete are ever called.
     */
    public interface OnAdvListener {
        void onAdStart();

        void onAdClose();

        void loadSuccess(View view);

        void loadError(String msg);

        void onAdLoad();

        void onVideoComplete();

    }

}

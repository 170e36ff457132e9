/*
 * Sets up Umeng push in two steps. preInit configures the ACCS client with the Umeng key and
 * message secret under the tag "default", then pre-initialises Umeng. Outside the main process it
 * goes straight on to init; in the main process it stops there and leaves init to a separate call.
 * init completes Umeng setup, installs message and click handlers that log each payload, registers
 * the device and, on success, binds the logged-in user id as an alias. Vendor channels for Xiaomi,
 * Huawei, Oppo and Vivo are registered only when init runs in the main process.
 */
package com.pridatra.panda.push;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.pridatra.panda.entity.UserInfo;
import com.pridatra.panda.util.UserInfoCache;
import com.taobao.accs.ACCSClient;
import com.taobao.accs.AccsClientConfig;
import com.taobao.agoo.TaobaoRegister;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class PushHelper{

    private static final String TAG = "PushHelper";

    public static void preInit(Context context) {
        // Failures in the ACCS setup are caught and printed, so UMConfigure.preInit below still
        // runs.
        try {
            AccsClientConfig.Builder builder = new AccsClientConfig.Builder();
            // The ACCS app key is the Umeng key with a "umeng:" prefix, and its tag "default" is
            // the same tag handed to TaobaoRegister below.
            builder.setAppKey("umeng:" + PushConstants.APP_KEY);
            builder.setAppSecret(PushConstants.MESSAGE_SECRET);
            builder.setTag("default");
            ACCSClient.init(context, builder.build());

            TaobaoRegister.setAccsConfigTag(context, "default");
        } catch (Exception e) {
            e.printStackTrace();
        }

        UMConfigure.preInit(context, PushConstants.APP_KEY, PushConstants.CHANNEL);

        // In the main process preInit returns without calling init, so init has to be called on
        // its own there.
        if (!isMainProcess(context)){
            init(context);
        }
    }


    public static void init(Context context) {
        // Uses the same key and channel as preInit, and adds the phone device type and the message
        // secret.
        UMConfigure.init(context, PushConstants.APP_KEY, PushConstants.CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, PushConstants.MESSAGE_SECRET);

        PushAgent pushAgent = PushAgent.getInstance(context);
        pushAgent.setResourcePackageName("com.pridatra.panda");

        // The handlers are installed before register is called.
        pushAdvancedFunction(context);

        //注册推送服务，每次调用register方法都会回调该接口
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回deviceToken deviceToken是推送消息的唯一标志
                Log.i(TAG, "deviceToken --> " + deviceToken);

                // The logged-in user's id is set as the alias of type "uid" again on every
                // successful registration, and the comment above says that callback fires on each
                // register call. Before a login there is no user, so no alias is set.
                UserInfo user = UserInfoCache.getInstance().getUserInfo();
                if (user == null) {
                    return;
                }
                // The alias result is only logged, and a failed setAlias is not retried.
                pushAgent.setAlias(String.valueOf(user.getId()), "uid", new UTrack.ICallBack() {
                    @Override
                    public void onMessage(boolean isSuccess, String message) {
                        Log.i(TAG, "setAlias " + isSuccess + " msg:" + message);
                    }
                });
            }

            @Override
            public void onFailure(String code, String desc) {
                // A failure is only logged, and nothing here retries the registration.
                Log.e(TAG, "register failure：--> " + "code:" + code  + ",desc:" + desc);
            }
        });

        // Vendor registration runs only in the main process; in other processes init stops after
        // register.
        if (isMainProcess(context)){
            registerDeviceChannel(context);
        }
    }


    private static void registerDeviceChannel(Context context){
        MiPushRegistar.register(context, PushConstants.MI_ID, PushConstants.MI_KEY);
        // Huawei registration takes the Application, obtained by casting the application context.
        HuaWeiRegister.register((Application) context.getApplicationContext());
        OppoRegister.register(context, PushConstants.OPPO_KEY, PushConstants.OPPO_SECRET);
        VivoRegister.register(context);
    }

    public static boolean isMainProcess(Context context) {
        // Delegates the process check to UMUtils.
        return UMUtils.isMainProgress(context);
    }

    private static void pushAdvancedFunction(Context context){
        PushAgent pushAgent = PushAgent.getInstance(context);

        pushAgent.setDisplayNotificationNumber(0);

        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            //处理通知消息
            @Override
            public void dealWithNotificationMessage(Context context, UMessage msg) {
                // Each override calls super first, so the SDK's default handling still runs before
                // the raw payload is logged.
                super.dealWithNotificationMessage(context, msg);

                Log.i(TAG, "notification receiver:" + msg.getRaw().toString());
            }

            //处理自定义消息
            @Override
            public void dealWithCustomMessage(Context context, UMessage msg) {
                super.dealWithCustomMessage(context, msg);

                Log.i(TAG, "custom receiver:" + msg.getRaw().toString());
            }
        };
        pushAgent.setMessageHandler(messageHandler);

        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void openActivity(Context context, UMessage uMessage) {
                super.openActivity(context, uMessage);

                Log.i(TAG, "click openActivity: " + uMessage.getRaw().toString());
            }

            @Override
            public void launchApp(Context context, UMessage uMessage) {
                super.launchApp(context, uMessage);

                Log.i(TAG, "click launchApp: " + uMessage.getRaw().toString());
            }

            @Override
            public void dismissNotification(Context context, UMessage uMessage) {
                super.dismissNotification(context, uMessage);

                Log.i(TAG, "click dismissNotification: " + uMessage.getRaw().toString());
            }
        };
        pushAgent.setNotificationClickHandler(notificationClickHandler);
    }
}

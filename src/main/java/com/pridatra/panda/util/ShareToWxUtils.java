/*
 * Shares an invite web page to WeChat in two ways. shareByUmeng fetches share texts from the
 * server, picks one at random (or builds a fallback from the cached invite code on an error or
 * empty reply) and opens the Umeng share panel on the activity. An instance instead registers with
 * the WeChat SDK in its constructor; toShare runs the same fetch, stores the choice in shareInfo
 * and then calls share, which sends the page straight to a chat or the timeline depending on dest.
 * Both paths add inviteCode and usrid parameters to the link before sharing.
 */
package com.pridatra.panda.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.ToastUtils;
import com.pridatra.panda.R;
import com.pridatra.panda.entity.BaseResult;
import com.pridatra.panda.entity.ShareInfo;
import com.pridatra.panda.http.ApiImService;
import com.pridatra.panda.http.RetrofitUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Random;

public class ShareToWxUtils {
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Target scene; left at 0 by the one-argument constructor and compared only against
     * WXSceneSession in share.
     */
    private  int dest;
    Context context;
    private IWXAPI api;
    /**
     * Set by getShareInfo's callbacks and read by share, so share must run only after one of them
     * assigns it.
     */
    private ShareInfo shareInfo;

    public ShareToWxUtils(Context context) {
        this.context = context;
        // The api object is built and registered here, once per instance, before any request is
        // sent.
        api = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
    }

    /**
     * Requires context to implement LifecycleOwner, since onSubscribe casts it; otherwise a
     * ClassCastException is thrown when subscribing.
     */
    public static void shareByUmeng(Activity context){
        RetrofitUtils.getInstance().get(ApiImService.class).getShareInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<List<ShareInfo>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The answer opens the share panel on this activity, so it is dropped once
                        // the activity is destroyed.
                        ((LifecycleOwner) context).getLifecycle().addObserver(new LifecycleEventObserver() {
                            @Override
                            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                                if (event == Lifecycle.Event.ON_DESTROY) {
                                    d.dispose();
                                }
                            }
                        });
                    }

                    @Override
                    public void onNext(BaseResult<List<ShareInfo>> listBaseResult) {
                        ShareInfo shareInfo;
                        if (listBaseResult.getErrno()==0&&listBaseResult.getData()!=null&&listBaseResult.getData().size()>0){
                            Random random = new Random();
                            // nextInt yields 0 to size minus 1, so any entry of the non-empty list
                            // can be picked.
                            int ranIndex = random.nextInt(listBaseResult.getData().size());
                            shareInfo = listBaseResult.getData().get(ranIndex);
                        }else{
                            // An error code, null data or an empty list all fall back to a
                            // ShareInfo built from the cached invite code.
                            shareInfo=new ShareInfo(UserInfoCache.getInstance().getInviteCode());
                        }
                        umengDisplay(context, shareInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request also uses the fallback, so the user still gets a share
                        // panel when the request fails.
                        ShareInfo shareInfo=new ShareInfo(UserInfoCache.getInstance().getInviteCode());
                        umengDisplay(context, shareInfo);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    private static void umengDisplay(Activity context, ShareInfo shareInfo) {
        String link = shareInfo.getLink();
        // contains matches the text anywhere in the link. Example: link "p", invite code "AB" and
        // user id 7 become "p?inviteCode=AB&usrid=7"; a link "p?x=1" gets "&inviteCode=AB"
        // instead.
        if(!link.contains("inviteCode")){
            if(link.contains("?")){
                link+="&inviteCode="+ UserInfoCache.getInstance().getInviteCode();
            }else{
                link+="?inviteCode="+ UserInfoCache.getInstance().getInviteCode();
            }
        }

        if(!link.contains("usrid")){
            link+="&usrid="+ UserInfoCache.getInstance().getUserInfo().getId();
        }
        UMWeb umWeb = new UMWeb(link);
        umWeb.setTitle(shareInfo.getName());//标题
        umWeb.setThumb(new UMImage(context, R.drawable.shared_img));  //缩略图
        umWeb.setDescription(shareInfo.getContent());//描述
        // The panel offers only the WeChat chat, moments and favorites targets; the listener only
        // logs and shows toasts, so nothing else happens on success.
        new ShareAction(context).withMedia(umWeb)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        Log.d("TAG================", "onStart: =====================");
                        ToastUtils.showShort("正在启动分享...");
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        Log.d("TAG================", "onResult: =====================");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        Log.d("TAG================", "onError: =====================");

                        ToastUtils.showShort(throwable.getMessage());
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        Log.d("TAG================", "onCancel: =====================");
                        ToastUtils.showShort("分享已取消！");
                    }
                })
                .open();
    }


    //指定分享场景，非0分享到朋友圈
    public ShareToWxUtils(Context context, int dest) {
        this.context = context;
        this.dest = dest;

        api = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
    }

    /**
     * Sharing happens asynchronously once the request returns; toShare itself returns immediately.
     */
    public void toShare(){
        //获取分享文案
        getShareInfo();
    }

    private boolean share() {
        // Without the WeChat client installed nothing is sent, and false is returned after a
        // toast.
        boolean wxAppInstalled = api.isWXAppInstalled();
        if (wxAppInstalled) {//判断微信客户端是否安装
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the transaction id for this request.
            req.transaction = String.valueOf(System.currentTimeMillis());
            // Only a dest equal to WXSceneSession goes to a chat; every other value goes to the
            // timeline.
            req.scene = dest == SendMessageToWX.Req.WXSceneSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            req.message = getMediaMessage(shareInfo);
            api.sendReq(req);
            return true;
        }
        ToastUtils.showShort("未安装微信，分享失败！");
        return false;
    }

    private WXMediaMessage getMediaMessage( ShareInfo shareInfo) {
        String link = shareInfo.getLink();
        // Builds the link exactly as umengDisplay does, so both paths follow the same parameter
        // rules.
        if(!link.contains("inviteCode")){
            if(link.contains("?")){
               link+="&inviteCode="+UserInfoCache.getInstance().getInviteCode();
            }else{
               link+="?inviteCode="+UserInfoCache.getInstance().getInviteCode();
            }
        }
        if(!link.contains("usrid")){
            link+="&usrid="+ UserInfoCache.getInstance().getUserInfo().getId();
        }

        WXWebpageObject webpage = new WXWebpageObject(link);//url
        WXMediaMessage wxMediaMessage = new WXMediaMessage(webpage);//WXMediaMessage media对象
        wxMediaMessage.title = shareInfo.getName();//标题
        wxMediaMessage.description = shareInfo.getContent();//描述
        // The thumbnail is decoded from the shared_img resource on every call.
        wxMediaMessage.setThumbImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.shared_img));
        return wxMediaMessage;
    }

    private void getShareInfo() {
        RetrofitUtils.getInstance().get(ApiImService.class).getShareInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<List<ShareInfo>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult<List<ShareInfo>> listBaseResult) {
                        if (listBaseResult.getErrno()==0&&listBaseResult.getData()!=null&&listBaseResult.getData().size()>0){
                            Random random = new Random();
                            int ranIndex = random.nextInt(listBaseResult.getData().size());
                            shareInfo = listBaseResult.getData().get(ranIndex);
                        }else{
                           shareInfo=new ShareInfo(UserInfoCache.getInstance().getInviteCode());
                        }
                        // share runs on the main thread here, after shareInfo has been assigned on
                        // either branch.
                        share();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors fall back to the invite-code ShareInfo too, so share is attempted
                        // on every reply.
                        shareInfo=new ShareInfo(UserInfoCache.getInstance().getInviteCode());
                        share();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

}

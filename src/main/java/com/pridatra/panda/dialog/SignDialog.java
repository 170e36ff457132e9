/*
 * Shows the daily sign-in dialog: a four-column grid of sign-in days from a SignInfo, a
 * highlighted tips line with the maximum points and cash, and one action button. When no SignInfo
 * is passed in, the grid starts empty and getSignInfo fills the adapter, tips and button text once
 * the server answers. The button always closes this dialog first and then, based on isSign, the
 * last day's flag and isWd, opens SignDialog2 for the current day, asks for Alipay details,
 * requests a withdrawal, starts a WeChat share, or shows an already-signed toast.
 */
package com.pridatra.panda.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.pridatra.panda.R;
import com.pridatra.panda.activity.WithDrawModifyActivity;
import com.pridatra.panda.adapter.SignInAdapter;
import com.pridatra.panda.entity.BaseResult;
import com.pridatra.panda.entity.SignInfo;
import com.pridatra.panda.entity.WdInfo;
import com.pridatra.panda.http.ApiImService;
import com.pridatra.panda.http.RetrofitUtils;
import com.pridatra.panda.util.ShareToWxUtils;
import com.pridatra.panda.util.UserInfoCache;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignDialog extends BaseDialog{
    RecyclerView recyclerView;
    SignInAdapter adapter;
    TextView tvTips;
    Button btnGet;
    /**
     * Null until the caller passes one in or getSignInfo succeeds; the button handler and
     * isComplate both treat null as nothing to act on.
     */
    SignInfo signInfo;

    /**
     * Kept as an Activity because SignDialog2 is constructed with it.
     */
    Activity activity;
    public SignDialog(Activity context, SignInfo signInfo) {
        super(context);
        this.signInfo = signInfo;
        this.activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sign);
        initView();
        // Fetches only when the caller gave no data; initView has already set up an empty adapter
        // for the response to fill.
        if(signInfo == null){
            getSignInfo();
        }
    }

    private void initView() {
        recyclerView = findViewById(R.id.recyclerview);
        btnGet = findViewById(R.id.btn_get);
        tvTips = findViewById(R.id.tv_tips);

        findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        if(this.signInfo == null){
            // A null list leaves the grid empty until getSignInfo calls setNewData.
            adapter = new SignInAdapter(null);
        }else {
            adapter = new SignInAdapter(this.signInfo.getSignin());
            adapter.setSign(signInfo.isSign());
            adapter.setWd(signInfo.isWd());
            tvTips.setText(new SpanUtils()
                    .append("每日签到，最高获得")
                    .append(""+ signInfo.getMaxGrades())
                    .setForegroundColor(Color.parseColor("#F54A45"))
                    .append("积分和")
                    .append(""+ signInfo.getMaxRmb())
                    .setForegroundColor(Color.parseColor("#F54A45"))
                    .append("元现金红包。积分可在积分商城兑换商品!签到红包满100即可提现。")
                    .create());
        }
        // Four columns, so seven days would lay out as one row of 4 and one of 3.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),4));
        recyclerView.setAdapter(adapter);

        // isComplate gives false for a null signInfo, so the button reads "领取" while data is still
        // loading.
        if(isComplate(signInfo)){
            btnGet.setText("分享好友，提现100元红包");
        }else {
            btnGet.setText("领取");
        }
        btnGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before any branch, so every follow-up dialog, activity or
                // toast appears with this one already gone, and a tap with no data simply closes
                // it.
                dismiss();
                if(signInfo == null){
                    return;
                }
                if(signInfo.isSign() && !isComplate(signInfo)){
                    // When isSign is true and the cycle is not complete, SignDialog2 opens for the
                    // day getCurSignPosition picks. That is the first unsigned day after a signed
                    // one, or day 0 if day 0 is unsigned.
                    SignInfo.SignEntity signEntity = signInfo.getSignin().get(getCurSignPosition(signInfo.getSignin(),signInfo.isSign()));
                    SignDialog2 signDialog2 = new SignDialog2(activity,signEntity);
                    signDialog2.show();
                }else {
                    // When the last day is signed, the cycle is done, as the button says: isWd
                    // chooses withdrawal, otherwise a WeChat share. If the last day is not signed,
                    // the user is told today is already signed.
                    boolean isComplate = signInfo.getSignin().get(signInfo.getSignin().size() - 1).isSignFlag();
                    if(isComplate){
                        //现金，或分享
                        if(signInfo.isWd()){
                            String name = UserInfoCache.getInstance().getRealName();
                            String account =  UserInfoCache.getInstance().getZfbAccount();
                            // A withdrawal needs both the cached real name and Alipay account; if
                            // either is null or empty the user is offered WithDrawModifyActivity
                            // instead, and the return keeps getWD from running with missing
                            // values.
                            if(name == null || name.length() ==0 || account == null || account.length() ==0 ){
                                SimpleTipsDialog simpleTipsDialog = new SimpleTipsDialog(getContext(), "取消","立即添加",  "您未添加支付宝账号，需绑定有效支付宝账号和真实姓名，否则会导致打款失败。\n" +
                                        "若长时间未打款请联系客服！“我的->联系客服->提供账号ID”。\n" +
                                        "注意：我司不保存您的支付宝账号和真实姓名，请放心使用");
                                simpleTipsDialog.show();
                                simpleTipsDialog.setOnSelectClickListener(new SimpleTipsDialog.onSelectClickListener() {
                                    @Override
                                    public void onConfirm() {
                                        WithDrawModifyActivity.actionStart(getContext());
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                                return;
                            }
                            getWD();
                        }else {
                            // Last day signed but isWd false: the finished cycle leads to a WeChat
                            // share instead of a withdrawal.
                            ShareToWxUtils utils = new ShareToWxUtils(getContext());
                            utils.toShare();
                        }
                    }else {
                        // Only reached when isSign is false and the last day is still unsigned.
                        ToastUtils.showShort("今日已签到，明天再来吧～");
                    }
                }
            }
        });
    }

    /**
     * Treats the cycle as complete when the last day's flag is set, e.g. flags [true, true, false]
     * give false and [true, true, true] give true. A null signInfo gives false, and the list must
     * be non-empty because the last index is read directly.
     */
    private boolean isComplate(SignInfo signInfo) {
        if(signInfo == null){
            return false;
        }
        List<SignInfo.SignEntity> list = signInfo.getSignin();
        return list.get(list.size()-1).isSignFlag();
    }

    /**
     * Sizes the window to its content, centered, with no decor padding and the BottomAnim
     * animation style.
     */
    @Override
    public void init(Context context) {
        Window window = getWindow();
        window.setWindowAnimations(R.style.BottomAnim);
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0,0,0,0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }


    /**
     * Returns false, unlike RedPackgeProgressDialog; the close image and the action button are the
     * ways out this class sets up.
     */
    @Override
    public boolean isCancelAble() {
        return false;
    }

    /**
     * Loads sign-in data when none was passed in. On errno 0 it replaces signInfo and repeats what
     * initView does for a non-null SignInfo: the new list and flags go into the adapter, the tips
     * are rebuilt with red highlights, and the button text is chosen again. On any failure
     * signInfo stays null, so the button only closes the dialog.
     */
    private void getSignInfo() {
        RetrofitUtils.getInstance().get(ApiImService.class).getSignInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<SignInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult<SignInfo> baseResult) {
                        if (baseResult.getErrno() == 0){
                            signInfo = baseResult.getData();
                            adapter.setNewData(signInfo.getSignin());
                            adapter.setSign(signInfo.isSign());
                            adapter.setWd(signInfo.isWd());
                            tvTips.setText(new SpanUtils()
                                    .append("每日签到，最高获得")
                                    .append(""+ signInfo.getMaxGrades())
                                    .setForegroundColor(Color.parseColor("#F54A45"))
                                    .append("积分和")
                                    .append(""+ signInfo.getMaxRmb())
                                    .setForegroundColor(Color.parseColor("#F54A45"))
                                    .append("元现金红包。积分可在积分商城兑换商品!签到红包满100即可提现。")
                                    .create());
                            if(isComplate(signInfo)){
                                btnGet.setText("分享好友，提现100元红包");
                            }else {
                                btnGet.setText("领取");
                            }
                        }else {
                            ToastUtils.showShort("获取签到信息失败！");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort("获取签到信息失败！");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends the cached real name and Alipay account under the keys "name" and "account". Success
     * needs errno 0 and data.isSuccess(); anything else shows the failure dialog, and a network
     * error a toast.
     */
    private void getWD() {
        String name = UserInfoCache.getInstance().getRealName();
        String account =  UserInfoCache.getInstance().getZfbAccount();
        // The name and account are read again from UserInfoCache here, after the click handler has
        // checked them.
        Map<String,String> map = new HashMap<>();
        map.put("account",account);
        map.put("name",name);

        RetrofitUtils.getInstance().get(ApiImService.class).wd(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<WdInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult<WdInfo> baseResult) {
                        // getData() is read only once errno is 0, because && stops at the first
                        // false operand. Both result dialogs call dismiss() on this dialog when
                        // confirmed, though the button click has already dismissed it.
                        if (baseResult.getErrno() == 0  && baseResult.getData().isSuccess()){
                            SimpleTipsDialog simpleTipsDialog = new SimpleTipsDialog(getContext(), "知道了","申请提现成功。我司会尽快核实并打款，若长时间未打款请联系客服！“我的->联系客服->提供账号ID:xxx");
                            simpleTipsDialog.show();
                            simpleTipsDialog.setOnSelectClickListener(new SimpleTipsDialog.onSelectClickListener() {
                                @Override
                                public void onConfirm() {
                                    dismiss();
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }else {
                            SimpleTipsDialog simpleTipsDialog = new SimpleTipsDialog(getContext(), "知道了","提现失败，请联系客服！“我的->联系客服->提供账号ID::xxx");
                            simpleTipsDialog.show();
                            simpleTipsDialog.setOnSelectClickListener(new SimpleTipsDialog.onSelectClickListener() {
                                @Override
                                public void onConfirm() {
                                    dismiss();
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort("请求失败！");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 当前是第几天签到
     */
    private int getCurSignPosition(List<SignInfo.SignEntity> list, boolean isSign ){
        // Returns -1 for a null or empty list, whenever isSign is false, and when no unsigned day
        // follows a signed one, such as when every day is signed. Traced with isSign true: flags
        // [true, true, false, false] pass index 0 and 1 because both are signed, then return 2;
        // flags starting with false return 0 at once.
        if(list == null || list.size() ==0){
            return -1;
        }
        for (int i = 0; i <list.size() ; i++) {
            if(i == 0 && !list.get(i).isSignFlag() && isSign){
                return i;
            }
            // A day counts as current only if the day before it is signed, so [true, false, false]
            // returns 1, the first unsigned day, and later unsigned days are never reached.
            if( i > 0 &&  list.get(i-1).isSignFlag() && !list.get(i).isSignFlag() && isSign){
                return i;
            }
        }
        return -1;
    }
}

/*
 * Shows the signed-in user's profile page: avatar, nickname, invite code, bound phone, points and
 * cash balance, plus entries that open record, shop, invite, share, support and settings screens.
 * Profile text comes from the cached user info, while balances are fetched from the server each
 * time the page becomes visible or resumes. Balance loading is a chain: getAssets requests the
 * asset list and then checkRedpackge, which calls getMoneyInfo only when the server reports a
 * balance. The isLoadData flag and the two amount fields are shared between those callbacks and
 * the click handler.
 */
package com.pridatra.panda.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.pridatra.panda.R;
import com.pridatra.panda.activity.AboutActivity;
import com.pridatra.panda.activity.BindPhoneActivity;
import com.pridatra.panda.activity.InviteDetailActivity;
import com.pridatra.panda.activity.JifenRecordActivity;
import com.pridatra.panda.activity.JifenShopActivity;
import com.pridatra.panda.activity.JoinRecordActivity;
import com.pridatra.panda.activity.MyFollowActivity;
import com.pridatra.panda.activity.RewardRecordActivity;
import com.pridatra.panda.activity.ServiceActivity2;
import com.pridatra.panda.activity.SettingActivity;
import com.pridatra.panda.activity.YueRecordActivity;
import com.pridatra.panda.base.App;
import com.pridatra.panda.base.BaseFragment;
import com.pridatra.panda.dialog.SimpleTipsDialog;
import com.pridatra.panda.entity.AssetsInfo;
import com.pridatra.panda.entity.BaseResult;
import com.pridatra.panda.entity.RedpakegeInfo;
import com.pridatra.panda.http.ApiImService;
import com.pridatra.panda.http.RetrofitUtils;
import com.pridatra.panda.util.GlideUtils;
import com.pridatra.panda.util.PandaUtils;
import com.pridatra.panda.util.ShareToWxUtils;
import com.pridatra.panda.util.UserInfoCache;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * One listener instance handles every clickable view, dispatching on the view id in onClick.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Each call builds a new fragment, so callers that want one shared page must keep the returned
     * instance.
     */
    public static MineFragment getInstance(){
        return new MineFragment();
    }


    ImageView head;
    TextView tvJifen;
    TextView tvYue;
    TextView tvName;
    TextView tvId;
    TextView tvJoinRecord;
    TextView tvRewardRecord;
    TextView tvFollow;
    TextView tvBindPhone;
    TextView tvPhontNum;
    TextView tvShare;
    TextView tvAbout;
    TextView tvContact;
    TextView tvSetting;
    ImageView imgQuestion;
    ImageView imgBindPhone;
    TextView tvWithDrawTips;
    View viewJifenShop;
    LinearLayout llJifen;
    RelativeLayout rlJifen;
    TextView tvJifenShop;
    private TextView tvShareCode;
    /**
     * True while an asset request is in flight; getAssets returns early while it is set, and both
     * onNext and onError clear it.
     */
    private boolean isLoadData = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState){
        // Every view looked up below must exist in this layout, since the click wiring
        // dereferences them without null checks.
        View view = inflater.inflate(R.layout.fragment_mine, container, false);

        head = view.findViewById(R.id.img_head);
        tvJifen = view.findViewById(R.id.tv_jifen);
        tvYue = view.findViewById(R.id.tv_yue);
        tvName = view.findViewById(R.id.tv_name);
        tvId = view.findViewById(R.id.tv_id);
        tvJoinRecord = view.findViewById(R.id.tv_join_record);
        tvRewardRecord = view.findViewById(R.id.tv_reward_record);
        tvFollow = view.findViewById(R.id.tv_my_follow);
        tvBindPhone = view.findViewById(R.id.tv_band_phone);
        tvPhontNum = view.findViewById(R.id.tv_phone);
        tvShare = view.findViewById(R.id.tv_share_app);
        tvAbout = view.findViewById(R.id.tv_about_me);
        tvContact = view.findViewById(R.id.tv_contact);
        tvSetting = view.findViewById(R.id.tv_setting);
        imgQuestion = view.findViewById(R.id.img_question);
        imgBindPhone = view.findViewById(R.id.img_bind_phone);
        tvWithDrawTips = view.findViewById(R.id.tv_with_draw_tips);
        viewJifenShop = view.findViewById(R.id.padding_jifen_shop);
        llJifen = view.findViewById(R.id.layout_jifen);
        rlJifen = view.findViewById(R.id.rl_jifen);
        tvJifenShop = view.findViewById(R.id.tv_jifen_shop);
        tvShareCode = view.findViewById(R.id.tv_share_code);

        tvJifen.setOnClickListener(this);
        tvYue.setOnClickListener(this);
        tvName.setOnClickListener(this);
        tvId.setOnClickListener(this);
        tvJoinRecord.setOnClickListener(this);
        tvRewardRecord.setOnClickListener(this);
        tvFollow.setOnClickListener(this);
        tvBindPhone.setOnClickListener(this);
        tvShare.setOnClickListener(this);
        tvAbout.setOnClickListener(this);
        tvContact.setOnClickListener(this);
        tvSetting.setOnClickListener(this);
        imgQuestion.setOnClickListener(this);

        // These three views have no field, so they are wired straight from the inflated tree.
        view.findViewById(R.id.img_question2).setOnClickListener(this);
        view.findViewById(R.id.tv_invite).setOnClickListener(this);
        view.findViewById(R.id.tv_jifen_shop).setOnClickListener(this);

        // When App.isCheck is set, the points area is collapsed to a fixed 200dp block and its
        // rows, tips and shop link are hidden; getAssets repeats the same hiding after each
        // successful load.
        if(App.isCheck) {
            // Deferred with post so the changes run from the view's message queue after
            // onCreateView has returned the view.
            rlJifen.post(new Runnable() {
                @Override
                public void run() {
                    rlJifen.getLayoutParams().height = SizeUtils.dp2px(200f);
                    llJifen.setVisibility(View.GONE);
                    tvWithDrawTips.setVisibility(View.GONE);
                    viewJifenShop.setVisibility(View.GONE);
                    tvJifenShop.setVisibility(View.GONE);
                }
            });
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Reads the cached user info once here; only the phone row is refreshed later, through
        // initView on resume.
        GlideUtils.load(getActivity(), UserInfoCache.getInstance().getUserInfo().getAvatar(), head);
        tvName.setText(UserInfoCache.getInstance().getUserInfo().getNickname());
        tvShareCode.setText(String.format("我的邀请码:%s", UserInfoCache.getInstance().getInviteCode()));
        initView();
        // onResume also calls getAssets right after this, and that second call is skipped while
        // this request is still in flight because of isLoadData.
        getAssets();
    }

    /**
     * Switches between showing the formatted bound number and showing the bind icon, so only one
     * of the two is visible at a time.
     */
    private void initView(){
        String phone = UserInfoCache.getInstance().getUserInfo().getMobile();
        // Null and empty are both treated as "no phone bound".
        if(phone == null || phone.length() == 0){
            tvPhontNum.setVisibility(View.GONE);
            imgBindPhone.setVisibility(View.VISIBLE);
        }else{
            tvPhontNum.setText(PandaUtils.formatMoblie(phone));
            tvPhontNum.setVisibility(View.VISIBLE);
            imgBindPhone.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            getAssets();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Calling initView here refreshes the phone row after returning from the bind-phone
        // screen.
        getAssets();
        initView();
    }

    /**
     * Last loaded points total passed to the points record screen; it stays empty until a load
     * succeeds with a type-1 entry.
     */
    String jifenAmout = "";
    /**
     * Last shown cash balance passed to the cash record screen; it starts as "0" and is later
     * replaced by the formatted value from the balance calls.
     */
    String yueAmount = "0";

    @Override
    public void onClick(View v) {
        // Most branches open a screen and then log an analytics event named after the entry; about
        // and settings log nothing.
        if(v.getId() == R.id.tv_jifen){
            JifenRecordActivity.actionStart(getActivity(), jifenAmout);
            MobclickAgent.onEvent(getContext(), "me_coin");
        }else if(v.getId() == R.id.tv_yue){
            YueRecordActivity.actionStart(getActivity(), yueAmount);
            MobclickAgent.onEvent(getContext(), "me_cash");
        }else if(v.getId() == R.id.tv_join_record){
            JoinRecordActivity.actionStart(getActivity());
            MobclickAgent.onEvent(getContext(), "me_joinRecord");
        }else if(v.getId() == R.id.tv_reward_record){
            RewardRecordActivity.actionStart(getActivity());
            MobclickAgent.onEvent(getContext(), "me_rewardRecord");
        }else if(v.getId() == R.id.tv_my_follow){
            MyFollowActivity.actionStart(getActivity());
            MobclickAgent.onEvent(getContext(), "me_like");
        }else if(v.getId() == R.id.tv_band_phone){
            // Re-reads the cached phone at click time, so a number bound since the page was built
            // is honoured.
            String phone = UserInfoCache.getInstance().getUserInfo().getMobile();
            // An already bound number is only shown in a dialog; the bind screen opens only when
            // none is stored.
            if(phone != null && phone.length() > 0){
                SimpleTipsDialog dialog = new SimpleTipsDialog(getActivity(), "确定", "您已绑定手机号：" + phone);
                dialog.show();
            }else {
                BindPhoneActivity.actionStart(getActivity());
            }
        }else if(v.getId() == R.id.tv_invite){
            InviteDetailActivity.actionStart(getActivity());
            MobclickAgent.onEvent(getContext(), "me_inviter");
        }else if(v.getId() == R.id.tv_jifen_shop){
            JifenShopActivity.actionStart(getActivity());
            MobclickAgent.onEvent(getContext(), "me_coinShop");
        }else if(v.getId() == R.id.tv_share_app){
            ShareToWxUtils.shareByUmeng(getActivity());
            MobclickAgent.onEvent(getContext(), "me_shared");
        }else if(v.getId() == R.id.tv_about_me){
            AboutActivity.actionStart(getActivity());
        }else if(v.getId() == R.id.tv_contact){
            ServiceActivity2.actionStart(getActivity(), "我的页面");
            MobclickAgent.onEvent(getContext(), "me_contactUs");
        }else if(v.getId() == R.id.tv_setting){
            SettingActivity.actionStart(getActivity());
        }else if(v.getId() == R.id.img_question){
            // Fixed help text for the points balance, shown in a one-button dialog.
            new SimpleTipsDialog(getActivity(), "知道了", "1.积分可以用于兑换抽多多优惠券以及其他实物奖品\n" +
                    "2.积分通过抽多多抢购中奖即可获得\n" +
                    "3.积分每个月月底会进行清零\n" +
                    "4.任何通过不正当手段(包括但不限于侵犯第三个合法权益、作弊、扰乱系统、实施网络攻击、批量注册、用机器注册账号、用机器模拟客户端等方式)获得积分，抽多多有权冻结或撤销用户获得的幸运币并要求相关赔偿").show();
        }else if(v.getId() == R.id.img_question2){
            // Same style of dialog explaining the cash balance and when it is cleared.
            new SimpleTipsDialog(getActivity(), "知道了", "1.现金通过抽多多任务获取即可获得\n" +
                    "2.现金每周一(0点)清零,需尽快完成任务提现\n" +
                    "3.任何通过不正当手段(包括但不限于侵犯第三个合法权益、作弊、扰乱系统、实施网络攻击、批量注册、用机器注册账号、用机器模拟客户端等方式)获得现金，抽多多有权冻结或撤销用户获得的现金并要求相关赔偿").show();
        }
    }

    /**
     * Requests the asset list on an IO thread, delivers the result on the main thread, and then
     * starts the cash check; the cash check runs only when the guard lets the asset request start.
     */
    private void getAssets(){
        if(isLoadData){
            return;
        }
        isLoadData = true;
        RetrofitUtils.getInstance().get(ApiImService.class).getAssets()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<List<AssetsInfo>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseResult<List<AssetsInfo>> result) {
                        // The list is used only when the call succeeded and holds at least two
                        // entries; otherwise nothing is updated, but the guard is still cleared
                        // below.
                        if(result.getErrno() == 0 && result.getData() != null && result.getData().size() >= 2){
                            // Every entry is visited: only the entry with coin type 1 sets the
                            // points text, while the ID label is rewritten for each entry, so the
                            // last entry's user id is the one shown.
                            for(int i = 0; i < result.getData().size(); ++i){
                                AssetsInfo info = result.getData().get(i);
                                if(info.getCoinType() == 1){
                                    jifenAmout = info.getTotalAmount();
                                    tvJifen.setText(info.getTotalAmount());
                                }

                                tvId.setText("ID:" + info.getUserId());

                                // Visibility is reapplied on every entry, undoing or repeating the
                                // hiding from onCreateView depending on App.isCheck.
                                if(App.isCheck) {
                                    llJifen.setVisibility(View.GONE);
                                    tvWithDrawTips.setVisibility(View.GONE);
                                    viewJifenShop.setVisibility(View.GONE);
                                    tvJifenShop.setVisibility(View.GONE);
                                }else{
                                    llJifen.setVisibility(View.VISIBLE);
                                    tvWithDrawTips.setVisibility(View.VISIBLE);
                                    viewJifenShop.setVisibility(View.VISIBLE);
                                    tvJifenShop.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        // Cleared after the result is handled so the next visibility change or
                        // resume can fetch again.
                        isLoadData = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request shows the error message as a toast and clears the guard
                        // so a later resume can retry.
                        ToastUtils.showShort("请求失败：" + e.getMessage());
                        isLoadData = false;
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        // Runs right after subscribing, without waiting for the asset result, so both requests can
        // be in flight at once.
        checkRedpackge();
    }

    /**
     * Fetches the cash balance and formats it with PandaUtils.get2Money; it is only called from
     * checkRedpackge after a positive answer.
     */
    private void getMoneyInfo(){
        RetrofitUtils.getInstance().get(ApiImService.class).getMyRedPakage()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<RedpakegeInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult<RedpakegeInfo> result) {
                        // On a non-zero errno or a failed call the previous balance text is left
                        // as it is.
                        if(result.getErrno() == 0){
                            yueAmount = PandaUtils.get2Money(result.getData().getMoney());
                            tvYue.setText(yueAmount);
                        }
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
     * Asks the server whether the user has a cash balance at all, avoiding the balance call when
     * there is none.
     */
    private void checkRedpackge(){
        RetrofitUtils.getInstance().get(ApiImService.class).hasRedPakage()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<Boolean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult<Boolean> result) {
                        // A true answer fetches the real amount; a false answer or a non-zero
                        // errno shows the formatted zero amount instead.
                        if (result.getErrno() == 0 && result.getData()) {
                            getMoneyInfo();
                        }else{
                            yueAmount = PandaUtils.get2Money(0.0);
                            tvYue.setText(yueAmount);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Unlike getAssets, the failure toast here carries no error detail, and
                        // the cash label keeps its previous value.
                        ToastUtils.showShort("请求失败！");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}

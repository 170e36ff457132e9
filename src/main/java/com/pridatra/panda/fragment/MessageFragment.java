/*
 * Shows the newest draw: its code spread over seven digit boxes, the list of draw items, and the
 * user's own winning entries for that draw date. A refresh runs getData, then getLotCode. Only
 * when getLotCode returns a code do getLotName and getMyLot run, and both pass the openCode that
 * getLotCode stored to their adapters. isLoadData stops getData from starting a second getLotCode
 * while one is pending. Refreshes start from onActivityCreated, onResume, and onHiddenChanged when
 * the fragment is shown again, and tvMore hands the stored data to DateRewardRecordActivity2.
 */
package com.pridatra.panda.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.pridatra.panda.R;
import com.pridatra.panda.activity.DateRewardRecordActivity2;
import com.pridatra.panda.activity.GoodsDetailActivity;
import com.pridatra.panda.activity.LotCodeHistoryActivity;
import com.pridatra.panda.activity.MainActivity;
import com.pridatra.panda.activity.RuleDescActivity;
import com.pridatra.panda.adapter.RewardAdapter;
import com.pridatra.panda.base.BaseFragment;
import com.pridatra.panda.entity.BasePage;
import com.pridatra.panda.entity.BaseResult;
import com.pridatra.panda.entity.LotCodeInfo;
import com.pridatra.panda.entity.LotNamesInfo;
import com.pridatra.panda.http.ApiImService;
import com.pridatra.panda.http.RetrofitUtils;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MessageFragment extends BaseFragment {
    ImageView imgHistory, imgQuestion;
    RecyclerView recyclerView;
    RecyclerView myCodeRecyclerView;
    TextView tvNo, tvNum1, tvNum2, tvNum3, tvNum4, tvNum5, tvNum6, tvNum7,tvMore;
    /**
     * adapter lists the draw items from getLotName, and myCodeAdapter lists the user's winning
     * entries from getMyLot. Both are created in onActivityCreated, after onCreateView.
     */
    RewardAdapter adapter,myCodeAdapter;

    /**
     * Set to true when getData starts getLotCode. Any getLotCode or getLotName callback sets it
     * back to false, while getMyLot never changes it.
     */
    private boolean isLoadData = false;
    /**
     * Both start empty and are overwritten on each successful getLotCode, so until then tvMore
     * passes empty strings.
     */
    private String openCode = "";
    private String lotDate = "";
    /**
     * Digit boxes in display order: getLotCode writes character i of the code into nums[i].
     */
    TextView[] nums;
    View statusbar;

    public static MessageFragment getInstance() {
        return new MessageFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        statusbar = view.findViewById(R.id.statusbar);
        // This call must follow the statusbar lookup, because initTranslate hands that view to
        // ImmersionBar.
        initTranslate();
        imgHistory = view.findViewById(R.id.img_history);
        imgQuestion = view.findViewById(R.id.img_question);
        tvNo = view.findViewById(R.id.tv_no);
        tvNum1 = view.findViewById(R.id.tv_num1);
        tvNum2 = view.findViewById(R.id.tv_num2);
        tvNum3 = view.findViewById(R.id.tv_num3);
        tvNum4 = view.findViewById(R.id.tv_num4);
        tvNum5 = view.findViewById(R.id.tv_num5);
        tvNum6 = view.findViewById(R.id.tv_num6);
        tvNum7 = view.findViewById(R.id.tv_num7);
        recyclerView = view.findViewById(R.id.recyclerview);
        myCodeRecyclerView = view.findViewById(R.id.recyclerview_mycode);
        // Nested scrolling is turned off on both lists so they move with the enclosing page
        // instead of scrolling on their own.
        myCodeRecyclerView.setNestedScrollingEnabled(false);
        recyclerView.setNestedScrollingEnabled(false);
        tvMore = view.findViewById(R.id.tv_more);

        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes myCodeAdapter's current list together with the lotDate and openCode
                // stored by the last successful getLotCode.
                DateRewardRecordActivity2.actionStart(getActivity(), myCodeAdapter.getData(), lotDate, openCode);
            }
        });
        // The array is built only after all seven boxes are found, so every slot holds a bound
        // view.
        nums = new TextView[]{tvNum1, tvNum2, tvNum3, tvNum4, tvNum5, tvNum6, tvNum7};

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        imgHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LotCodeHistoryActivity.actionStart(getActivity());
                MobclickAgent.onEvent(getContext(), "prize_history");
            }
        });
        imgQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RuleDescActivity.actionStart(getActivity(), 1);
                MobclickAgent.onEvent(getContext(), "prize_rule");
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The draw list starts without data and shows layout_empty_list2 until getLotName fills
        // it.
        adapter = new RewardAdapter(null);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.layout_empty_list2, recyclerView);

        myCodeRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        myCodeAdapter = new RewardAdapter(null, true);
        myCodeAdapter.bindToRecyclerView(myCodeRecyclerView);
        // The empty view for the user's entries carries a button that switches the host to
        // position 0. The cast assumes the host activity is MainActivity.
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.layout_empty_lot, myCodeRecyclerView, false);
        emptyView.findViewById(R.id.btn_lot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).selectPosition(0);
            }
        });
        myCodeAdapter.setEmptyView(emptyView);

        // Tapping a row in either list opens GoodsDetailActivity for that item's id and logs the
        // prize_shop analytics event.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                GoodsDetailActivity.actionStart(getActivity(), adapter.getItem(position).getId());
                MobclickAgent.onEvent(getContext(), "prize_shop");
            }
        });
        myCodeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                GoodsDetailActivity.actionStart(getActivity(), myCodeAdapter.getItem(position).getId());
                MobclickAgent.onEvent(getContext(), "prize_shop");
            }
        });
        // This is the first refresh. onResume calls getData again soon after, and if this request
        // is still pending, the isLoadData guard makes that call return at once.
        getData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d("TAG", "onHiddenChanged: ===============================================");
        if (!hidden) {
            getData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d("TAG", "setUserVisibleHint: =========================================");
    }

    @Override
    public void onResume() {
        super.onResume();
        getData();
    }

    /**
     * Returns without a request while the flag is set. For example, onActivityCreated sets it and
     * starts getLotCode, and an onResume that arrives before the reply sends nothing.
     */
    private void getData() {
        if (isLoadData) {
            return;
        }
        isLoadData = true;
        getLotCode();
    }

    /**
     * Fetches the draw items with an empty string argument. On errno 0 with a non-null list, it
     * replaces the adapter data and then gives the adapter the openCode that getLotCode stored.
     */
    private void getLotName() {
        RetrofitUtils.getInstance().get(ApiImService.class).getLotNames("")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<List<LotNamesInfo>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult<List<LotNamesInfo>> result) {
                        if (result.getErrno() == 0) {
                            if (result.getData() != null && result.getData().size() >= 0) {
                                adapter.setNewData(result.getData());
                                adapter.setOpenCode(openCode);
                            }
                        }
                        // Cleared whether or not errno is 0, so a server-side error does not block
                        // later refreshes.
                        isLoadData = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort("请求失败：" + e.getMessage());
                        isLoadData = false;
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void getLotCode() {
        // Calls with the arguments (1, 1) and uses only the first entry of the returned list.
        RetrofitUtils.getInstance().get(ApiImService.class).getLotCodes(1, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<BasePage<LotCodeInfo>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult<BasePage<LotCodeInfo>> result) {
                        if (result.getErrno() == 0) {
                            // With a nonzero errno or an empty list, the digit boxes, the header
                            // and the stored code keep their previous values.
                            if (result.getData().getList() != null && result.getData().getList().size() > 0) {
                                LotCodeInfo info = result.getData().getList().get(0);
                                // Each character fills one box: for the code 4061823, the boxes
                                // read 4, 0, 6, 1, 8, 2, 3 from the first to the seventh.
                                for (int i = 0; i < info.getCode().length(); i++) {
                                    nums[i].setText(""+info.getCode().charAt(i));
                                }
                                tvNo.setText(info.getLotDate() + "期开奖码");
                                // Kept for tvMore and for setOpenCode in getLotName and getMyLot.
                                openCode = info.getCode();
                                lotDate = info.getLotDate();

                                // Both follow-up requests start only after openCode is stored,
                                // because their handlers pass it to the adapters.
                                getLotName();
                                getMyLot(info.getLotDate());
                            }
                        }
                        // Cleared right after the follow-up requests start, so the guard covers
                        // only this request; getLotName clears it again when it answers.
                        isLoadData = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort("请求失败：" + e.getMessage());
                        isLoadData = false;
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void getMyLot(String lotDate) {
        // Fetches the user's winning entries for the given draw date with the arguments (1, 100),
        // and never sets or clears isLoadData.
        RetrofitUtils.getInstance().get(ApiImService.class).getMyJLotWinByDate(1,100,lotDate)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<BasePage<LotNamesInfo>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult<BasePage<LotNamesInfo>> result) {
                        if (result.getErrno() == 0) {
                            // A non-empty list replaces the data and shows tvMore. An empty one
                            // clears the previous draw's data and hides tvMore. On a nonzero
                            // errno, tvMore is left unchanged.
                            if (result.getData() != null && result.getData().getList().size() > 0) {
                                myCodeAdapter.setNewData(result.getData().getList());
                                myCodeAdapter.setOpenCode(openCode);
                                tvMore.setVisibility(View.VISIBLE);
                            }else {
                                myCodeAdapter.setNewData(null);
                                tvMore.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only a toast is shown here: the list and tvMore keep their previous
                        // state.
                        ToastUtils.showShort("请求失败：" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void initTranslate() {
        ImmersionBar.with(this)
                .navigationBarEnable(false).statusBarView(statusbar)
                .statusBarDarkFont(true, 0.2f).init();
    }
}

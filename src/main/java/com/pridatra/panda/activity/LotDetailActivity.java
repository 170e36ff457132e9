/*
 * Shows one draw's detail: the winning code split into single digits, the prizes drawn for that
 * date, and the current user's wins for that date. The draw code and date arrive as intent extras
 * and are shown at once. Two requests then fill two lists that share the same item adapter class,
 * and both adapters are given the draw code. The "more" link appears only when the user has at
 * least one win, and it passes the wins already loaded, the date and the code to the full record
 * screen. Tapping a row in either list opens that goods item and logs a "prize_shop" analytics
 * event.
 */
package com.pridatra.panda.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pridatra.panda.R;
import com.pridatra.panda.adapter.RewardAdapter;
import com.pridatra.panda.base.BaseActivity;
import com.pridatra.panda.entity.BasePage;
import com.pridatra.panda.entity.BaseResult;
import com.pridatra.panda.entity.LotNamesInfo;
import com.pridatra.panda.http.ApiImService;
import com.pridatra.panda.http.RetrofitUtils;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class LotDetailActivity extends BaseActivity {
    TextView tvNo;
    TextView tvNum1;
    TextView tvMore;
    TextView tvNum2;
    TextView tvNum3;
    TextView tvNum4;
    TextView tvNum5;
    TextView tvNum6;
    TextView tvNum7;
    RecyclerView recyclerView;
    RewardAdapter adapter;
    RecyclerView myCodeRecyclerView;
    RewardAdapter myCodeAdapter;
    /**
     * Kept as a field because it is read again when the prize list arrives.
     */
    String lotCode;
    /**
     * The seven digit views, in display order, used to spread the draw code one character per
     * view.
     */
    TextView[] textViews;

    public static void actionStart(Context context, String lotDate, String lotCode) {
        Intent intent = new Intent(context, LotDetailActivity.class);
        intent.putExtra("lotCode", lotCode);
        intent.putExtra("lotDate", lotDate);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lot_detail);
        initTranslate();

        lotCode = getIntent().getStringExtra("lotCode");
        String lotDate = getIntent().getStringExtra("lotDate");
        tvNo = findViewById(R.id.tv_no);
        tvNum1 = findViewById(R.id.tv_num1);
        tvNum2 = findViewById(R.id.tv_num2);
        tvNum3 = findViewById(R.id.tv_num3);
        tvNum4 = findViewById(R.id.tv_num4);
        tvNum5 = findViewById(R.id.tv_num5);
        tvNum6 = findViewById(R.id.tv_num6);
        tvNum7 = findViewById(R.id.tv_num7);
        tvMore = findViewById(R.id.tv_more);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        myCodeRecyclerView = findViewById(R.id.recyclerview_mycode);
        myCodeRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Created with no data; the empty layout shows until getLotName delivers a non-empty list.
        adapter = new RewardAdapter(null);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOpenCode(lotCode);
        adapter.setEmptyView(R.layout.layout_empty_list, recyclerView);
        myCodeAdapter = new RewardAdapter(null, true);
        myCodeAdapter.bindToRecyclerView(myCodeRecyclerView);
        myCodeAdapter.setOpenCode(lotCode);
        // The user's own list uses a different empty layout from the prize list.
        myCodeAdapter.setEmptyView(R.layout.layout_empty_list3, myCodeRecyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                GoodsDetailActivity.actionStart(mContext, LotDetailActivity.this.adapter.getItem(position).getId());
                MobclickAgent.onEvent(mContext, "prize_shop");
            }
        });
        myCodeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                GoodsDetailActivity.actionStart(mContext, LotDetailActivity.this.myCodeAdapter.getItem(position).getId());
                MobclickAgent.onEvent(mContext, "prize_shop");
            }
        });

        textViews = new TextView[]{tvNum1, tvNum2, tvNum3, tvNum4, tvNum5, tvNum6, tvNum7};
        // Stops at whichever is shorter, the seven views or the code. A code of "12345" fills the
        // first five views and leaves the last two as laid out.
        for (int i = 0; i < textViews.length && i < lotCode.length(); i++) {
            textViews[i].setText(lotCode.charAt(i) + "");
        }

        findViewById(R.id.img_question).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RuleDescActivity.actionStart(mContext, 1);
            }
        });
        tvNo.setText(lotDate + "期开奖码");
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the rows already shown, not a fresh query, along with the same date and
                // code.
                DateRewardRecordActivity2.actionStart(mContext, myCodeAdapter.getData(), lotDate, lotCode);
            }
        });
        // The two requests run on their own and fill separate lists, so their order of arrival
        // does not matter.
        getLotName(lotDate);
        getMyLot(lotDate);

    }

    /**
     * 获取抽中的奖品列表
     */
    private void getLotName(String lotDate) {

        RetrofitUtils.getInstance().get(ApiImService.class).getLotNames(lotDate)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<List<LotNamesInfo>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult<List<LotNamesInfo>> baseResult) {
                        if (baseResult.getErrno() == 0) {
                            // The prize list is shown with at least one entry. With none, or on a
                            // nonzero errno, the empty view stays.
                            if (baseResult.getData() != null && baseResult.getData().size() >= 1) {
                                adapter.setNewData(baseResult.getData());
                                // The code is set again after the new data is in place.
                                adapter.setOpenCode(lotCode);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort("请求失败：" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 获取自己在该期中的奖
     */
    private void getMyLot(String lotDate) {
        // Asks for the first page of up to 100 of the user's wins for this date.
        RetrofitUtils.getInstance().get(ApiImService.class).getMyJLotWinByDate(1, 100, lotDate)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<BasePage<LotNamesInfo>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult<BasePage<LotNamesInfo>> baseResult) {
                        if (baseResult.getErrno() == 0) {
                            // The "more" link depends on whether the user has any win for this
                            // date. A nonzero errno leaves both the list and the link as they are.
                            if (baseResult.getData() != null && baseResult.getData().getList().size() > 0) {
                                myCodeAdapter.setNewData(baseResult.getData().getList());
                                tvMore.setVisibility(View.VISIBLE);
                            } else {
                                tvMore.setVisibility(View.GONE);
                            }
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
}

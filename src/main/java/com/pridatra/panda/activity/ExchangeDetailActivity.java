/*
 * Lets the user exchange points for one goods item. onCreate reads the goods id from the intent,
 * wires the back, add-address and exchange buttons, and binds the address adapter. It then starts
 * two separate requests: one fills the goods views and the other fills the address list. The
 * adapter's data is the shared state: the row whose default flag is set is the delivery address,
 * and submitOrder sends its id together with goodsId. The address dialogs and the default radio
 * both end by reloading the list, which applies the checking rule again.
 */
package com.pridatra.panda.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pridatra.panda.R;
import com.pridatra.panda.adapter.AddrListAdapter;
import com.pridatra.panda.base.BaseActivity;
import com.pridatra.panda.dialog.AddAddrDialog;
import com.pridatra.panda.entity.AddrInfo;
import com.pridatra.panda.entity.BasePage;
import com.pridatra.panda.entity.BaseResult;
import com.pridatra.panda.entity.GoodsDetailInfo;
import com.pridatra.panda.entity.SubmitOrderResult;
import com.pridatra.panda.http.ApiImService;
import com.pridatra.panda.http.RetrofitUtils;
import com.pridatra.panda.util.GlideUtils;
import com.pridatra.panda.util.PandaUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Exchange of one points goods: the goods, the user's addresses (the checked one receives it) and
 * the exchange button.
 */
public class ExchangeDetailActivity extends BaseActivity {
    ImageView imgGoods;
    TextView tvName, tvPrice, tvDesc;
    RecyclerView recyclerView;
    AddrListAdapter adapter;
    /**
     * Read from the "id" extra and 0 when that extra is missing. It is sent unchanged to both the
     * detail request and the order request.
     */
    int goodsId;

    /**
     * The id travels under the "id" key, which is the same key onCreate reads back.
     */
    public static void actionStart(Context context, int goodsId) {
        Intent intent = new Intent(context, ExchangeDetailActivity.class);
        intent.putExtra("id", goodsId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_detail);
        initTranslate();
        goodsId = getIntent().getIntExtra("id", 0);
        imgGoods = findViewById(R.id.img_goods);
        tvName = findViewById(R.id.tv_name);
        tvPrice = findViewById(R.id.tv_price);
        tvDesc = findViewById(R.id.tv_desc);
        recyclerView = findViewById(R.id.recyclerview);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_add_addr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddrDialog(new AddAddrDialog(mContext));
            }
        });
        findViewById(R.id.btn_exchange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitOrder();
            }
        });

        // Created with no data. The rows arrive later through setNewData in getAddrList.
        adapter = new AddrListAdapter(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter.bindToRecyclerView(recyclerView);
        // The empty layout shows while the user has no address, and in that state submitOrder
        // refuses to send.
        adapter.setEmptyView(R.layout.layout_empty_list, recyclerView);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                AddrInfo item = adapter.getItem(position);
                int id = view.getId();
                if (id == R.id.tv_copy) {
                    // Name and phone are separated by spaces, but province, city and detail are
                    // joined with no separator.
                    PandaUtils.copyContent(mContext, item.getName() + " " + item.getTel() + " "
                            + item.getProvince() + item.getCity() + item.getAddressDetail());
                } else if (id == R.id.tv_modify) {
                    showAddrDialog(new AddAddrDialog(mContext, item));
                } else if (id == R.id.rad) {
                    // The radio does not check the row locally. The check only appears after the
                    // server save succeeds and the list reloads.
                    setDefaultAddr(item);
                }
            }
        });

        getGoodsDetail();
        getAddrList();
    }

    /**
     * Both the add and the edit dialog reload the whole address list when they report completion,
     * so a new or edited address appears with the flags the server returns.
     */
    private void showAddrDialog(AddAddrDialog dialog) {
        dialog.setonOpComplateListener(new AddAddrDialog.onOpComplateListener() {
            @Override
            public void onComplate() {
                getAddrList();
            }
        });
        dialog.show();
    }

    /**
     * Saves the address as the default (address/save with isDefault), then reloads the list.
     */
    private void setDefaultAddr(AddrInfo item) {
        // The same addAddr call is used here with the row's id and all of its current fields, and
        // isDefault is set to true.
        Map<String, Object> map = new HashMap<>();
        map.put("id", item.getId());
        map.put("name", item.getName());
        map.put("tel", item.getTel());
        map.put("province", item.getProvince());
        map.put("city", item.getCity());
        map.put("addressDetail", item.getAddressDetail());
        map.put("isDefault", true);
        RetrofitUtils.getInstance().get(ApiImService.class).addAddr(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // errno 0 means success and triggers a reload. Any other code shows the
                    // server's errmsg, and a transport error shows a generic failure toast.
                    if (result.getErrno() == 0) getAddrList();
                    else ToastUtils.showShort(result.getErrmsg());
                }, e -> ToastUtils.showShort("请求失败！"));
    }

    /**
     * The checked address receives the goods.
     */
    private void checkAddr(int position) {
        // This change is local and is not saved to the server. Each row's flag is true only at
        // position, so for three rows, position 0 gives true, false, false.
        List<AddrInfo> list = adapter.getData();
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setDefault(i == position);
        }
        // A full refresh is needed because several rows' radios may change at once.
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the first flagged row, so if several rows are flagged the earliest wins. Returns
     * null for an empty list or when no row is flagged.
     */
    private AddrInfo getCheckedAddr() {
        for (AddrInfo info : adapter.getData()) {
            if (info.isDefault()) {
                return info;
            }
        }
        return null;
    }

    /**
     * The goods views are filled only when the result, its data and the info inside are all
     * present. Otherwise a toast reports the failure.
     */
    private void getGoodsDetail() {
        RetrofitUtils.getInstance().get(ApiImService.class)
                .getGoodsDetail(goodsId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<GoodsDetailInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult<GoodsDetailInfo> result) {
                        if (result.getErrno() == 0 && result.getData() != null && result.getData().getInfo() != null) {
                            GlideUtils.load(mContext, result.getData().getInfo().getPicUrl(), imgGoods);
                            tvName.setText(result.getData().getInfo().getName());
                            // The retail price is formatted by formatMoney and shown with a points
                            // suffix.
                            tvPrice.setText(PandaUtils.formatMoney(result.getData().getInfo().getRetailPrice()) + "积分");
                            tvDesc.setText(result.getData().getInfo().getBrief());
                        } else {
                            ToastUtils.showShort("获取商品信息失败！");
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
     * All addresses in one page. If none is marked default, the first one is checked.
     */
    private void getAddrList() {
        // Asks for page 1 with a size of 100, so only the first 100 addresses can be listed or
        // picked.
        RetrofitUtils.getInstance().get(ApiImService.class)
                .getAddrList(1, 100)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<BasePage<AddrInfo>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult<BasePage<AddrInfo>> result) {
                        if (result.getErrno() == 0 && result.getData() != null) {
                            // setNewData replaces the list, so any flag set earlier by checkAddr
                            // is dropped and rebuilt from the server answer.
                            adapter.setNewData(result.getData().getList());
                            // When the server marks no address as default, the first row is
                            // checked locally. For example, three addresses with no default leave
                            // row 0 as the delivery address. A failed answer leaves the old list
                            // untouched.
                            if (getCheckedAddr() == null && adapter.getData().size() > 0) {
                                checkAddr(0);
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
     * Sends only goodsId and the checked address id. Without a checked address, a toast asks the
     * user to add one and nothing is sent.
     */
    private void submitOrder() {
        AddrInfo addrInfo = getCheckedAddr();
        if (addrInfo == null) {
            ToastUtils.showShort("请先添加收货地址！");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("goodsId", goodsId);
        map.put("addressId", addrInfo.getId());
        RetrofitUtils.getInstance().get(ApiImService.class)
                .submitOrder(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<SubmitOrderResult>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult<SubmitOrderResult> result) {
                        // On success the exchange record screen opens and this screen closes, so
                        // pressing back does not return to the item just exchanged.
                        if (result.getErrno() == 0) {
                            ToastUtils.showShort("兑换成功！");
                            ExchangRecordActivity.actionStart(mContext);
                            finish();
                        } else {
                            ToastUtils.showShort("兑换失败：" + result.getErrmsg());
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
}

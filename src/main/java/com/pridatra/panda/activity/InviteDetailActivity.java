/*
 * Shows who invited the current user and pages through the users they have invited. getInviteInfo
 * fills the header: with an inviter it shows name, ID and avatar, and with none it shows a panel
 * that opens WriteInviteCodeDialog. The dialog's code goes to bindInviter, which submits it and
 * then reloads the inviter. getData loads the invitee list into InviteDetailAdapter, driven by
 * pull-to-refresh (back to page 1) and the adapter's load-more callback (next page). pageNo is
 * shared by both paths and names the page the next response belongs to.
 */
package com.pridatra.panda.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pridatra.panda.R;
import com.pridatra.panda.adapter.InviteDetailAdapter;
import com.pridatra.panda.base.BaseActivity;
import com.pridatra.panda.dialog.WriteInviteCodeDialog;
import com.pridatra.panda.entity.BasePage;
import com.pridatra.panda.entity.BaseResult;
import com.pridatra.panda.entity.InviteInfo;
import com.pridatra.panda.entity.InviteInfo2;
import com.pridatra.panda.http.ApiImService;
import com.pridatra.panda.http.RetrofitUtils;
import com.pridatra.panda.util.GlideUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class InviteDetailActivity extends BaseActivity {

    ImageView imgHead;
    TextView tvInvite;
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;

    InviteDetailAdapter adapter;

    /**
     * Page that the last or in-flight list request asked for, starting at DEFAULT_PAGENO. A failed
     * load-more steps it back so the same page is requested again.
     */
    private int pageNo = DEFAULT_PAGENO;
    private int pageSize = 20;
    public static final int DEFAULT_PAGENO = 1;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, InviteDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_detail);
        initTranslate();

        llInviteInfo = findViewById(R.id.ll_invite_info);
        llInviteWrite = findViewById(R.id.ll_write_invite);
        imgHead = findViewById(R.id.img_head);
        tvInvite = findViewById(R.id.tv_invite_info);
        recyclerView = findViewById(R.id.recyclerview);
        refreshLayout = findViewById(R.id.refresh);

        // Each tap builds a new dialog and keeps it in the dialog field so that a successful bind
        // can close it.
        llInviteWrite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog = new WriteInviteCodeDialog(mContext);
                dialog.setOnSelectListener(new WriteInviteCodeDialog.OnSelectListener() {
                    @Override
                    public void onSelect(String inviteCode) {
                        bindInviter(inviteCode);
                    }
                });
                dialog.show();
            }
        });

        // Refresh restarts from page 1, so getData replaces the list instead of appending to it.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNo = DEFAULT_PAGENO;
                getData();
            }
        });
        //配置适配器
        adapter = new InviteDetailAdapter(null);
        // The adapter starts with no data, so the empty-list layout shows until a page arrives
        // with items.
        adapter.setEnableLoadMore(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.layout_empty_list, recyclerView);

        // Load-more advances pageNo before requesting, e.g. from 1 to 2, and getData appends that
        // page.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                pageNo++;
                getData();
            }
        }, recyclerView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });

        // The invitee list and the inviter header are requested independently, and their results
        // can arrive in either order.
        getData();
        getInviteInfo();
    }

    /**
     * Loads page pageNo of invitees and updates the adapter's paging state. Page 1 replaces the
     * list and later pages append. More pages remain while getPages is greater than pageNo: with 3
     * pages, page 2 calls loadMoreComplete and page 3 calls loadMoreEnd.
     */
    private void getData() {
        RetrofitUtils.getInstance().get(ApiImService.class)
                .getInviteeList(pageNo, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<BasePage<InviteInfo2>>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult<BasePage<InviteInfo2>> baseResult) {
                        if (baseResult.getErrno() == 0 && baseResult.getData() != null) {
                            if (pageNo == DEFAULT_PAGENO) {
                                adapter.setNewData(baseResult.getData().getList());
                            } else {
                                adapter.addData(baseResult.getData().getList());
                            }
                            if (baseResult.getData().getPages() > pageNo) {
                                adapter.loadMoreComplete();
                            } else {
                                adapter.loadMoreEnd();
                            }
                        } else {
                            // A failed later page rolls pageNo back, e.g. from 3 to 2, so the next
                            // load-more retries page 3. A failed first page leaves the current
                            // list as shown.
                            if (pageNo != DEFAULT_PAGENO) {
                                pageNo--;
                                adapter.loadMoreFail();
                            }
                        }
                        // The refresh indicator is stopped whether the response succeeded or not.
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (pageNo != DEFAULT_PAGENO) {
                            pageNo--;
                            adapter.loadMoreFail();
                        }
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Last dialog opened from the write-invite panel; it stays null until that panel is first
     * tapped.
     */
    WriteInviteCodeDialog dialog;

    /**
     * 绑定邀请人
     */
    private void bindInviter(String inviteCode) {
        // Sends the entered code as "inviteCode". On success the dialog is closed and the inviter
        // is fetched again, so the header can switch to the inviter panel. On failure the dialog
        // stays open and the server's errmsg is appended to the toast.
        Map<String, String> map = new HashMap<>();
        map.put("inviteCode", inviteCode);
        RetrofitUtils.getInstance().get(ApiImService.class)
                .bindInviter(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult baseResult) {
                        if (baseResult.getErrno() == 0) {
                            ToastUtils.showShort("邀请人绑定成功！");
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            getInviteInfo();
                        } else {
                            ToastUtils.showShort("邀请人绑定失败！" + baseResult.getErrmsg());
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
     * The two header panels; initInviter makes one visible and hides the other.
     */
    LinearLayout llInviteInfo, llInviteWrite;

    /**
     * 我的邀请人
     */
    private void getInviteInfo() {
        // Fetches the current user's inviter. With errno 0 the data, which may be null, goes to
        // initInviter; any other errno leaves the header unchanged and shows no message.
        RetrofitUtils.getInstance().get(ApiImService.class)
                .getMyInviter()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<InviteInfo>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult<InviteInfo> baseResult) {
                        if (baseResult.getErrno() == 0) {
                            initInviter(baseResult.getData());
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

    private void initInviter(InviteInfo inviteInfo) {
        // A null inviter means none is bound yet, so the panel for entering a code is shown in
        // place of the details.
        if (inviteInfo != null) {
            llInviteInfo.setVisibility(View.VISIBLE);
            llInviteWrite.setVisibility(View.GONE);
            tvInvite.setText("我的邀请人：" + inviteInfo.getNickname() + "ID:" + inviteInfo.getId());
            GlideUtils.load(mContext, inviteInfo.getAvatar(), imgHead);
        } else {
            llInviteWrite.setVisibility(View.VISIBLE);
            llInviteInfo.setVisibility(View.GONE);
        }
    }
}

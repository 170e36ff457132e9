/*
 * Announces the withdrawal amount, plays a celebration sound and lists people fetched from the
 * server. initView fills both amount labels from wdMoney, binds an empty RedPersonListAdapter,
 * starts the sound and then requests the list. The submit button replaces this dialog with
 * RedPackgeGuideDialog for the same packet. A failed response, or one with a non-zero errno, shows
 * a toast and closes the dialog. onStop releases the media player.
 */
package com.pridatra.panda.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.pridatra.panda.R;
import com.pridatra.panda.adapter.RedPersonListAdapter;
import com.pridatra.panda.entity.BaseResult;
import com.pridatra.panda.entity.RedPackgePersonInfo;
import com.pridatra.panda.entity.RedpakegeInfo;
import com.pridatra.panda.http.ApiImService;
import com.pridatra.panda.http.RetrofitUtils;
import com.pridatra.panda.util.PandaUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.List;

public class RedPackgeMoneyDialog extends BaseDialog {

    RecyclerView     recyclerView;

    TextView     tvMoney;
    TextView     tvMoney2;

    RedpakegeInfo                    redpakegeInfo;
    Activity                         context;
    RedPersonListAdapter             adapter;
    /**
     * Created in playAudio and released in onStop.
     */
    MediaPlayer mediaPlayer;

    public RedPackgeMoneyDialog(Activity context,RedpakegeInfo redpakegeInfo) {
        super(context);
        this.context= context;
        this.redpakegeInfo = redpakegeInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_red_packge_money);
        initView();
    }

    private void initView() {
        this.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        this.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // The same RedpakegeInfo is handed on, so the guide dialog shows amounts for this
                // packet.
                new RedPackgeGuideDialog(context,redpakegeInfo).show();
            }
        });
        tvMoney  = findViewById(R.id.tv_money);
        tvMoney2  = findViewById(R.id.tv_money2);
        recyclerView  = findViewById(R.id.recyclerview);

        tvMoney.setText("恭喜你获得 "+ PandaUtils.get2Money(redpakegeInfo.getWdMoney()) +" 元提现资格");

        tvMoney2.setText(PandaUtils.get2Money(redpakegeInfo.getWdMoney())+"元");

        // Starts with no data; the list appears only when the response from getRedPerson is passed
        // to setNewData.
        adapter = new RedPersonListAdapter(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        // The sound starts before the list request, so it starts even if the request then fails and
        // closes the dialog; it stops when the dialog goes.
        playAudio();
        getRedPerson();
    }

    @Override
    public boolean isCancelAble() {
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The null check covers an asset that could not be opened, because the player is then
        // never created.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    @Override
    public void init(Context context) {
        // Fills the screen, centred, with no decor padding.
        Window window = getWindow();
        window.setWindowAnimations(R.style.BottomAnim);
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    private void getRedPerson(){
        // Fetched on the IO scheduler and delivered on the main thread, so the adapter can be
        // updated directly.
        RetrofitUtils.getInstance().get(ApiImService.class)
                .getRedPackPerson()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<List<RedPackgePersonInfo>>>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(BaseResult<List<RedPackgePersonInfo>> listBaseResult) {
                // Errno 0 means success; any other code is handled the same way as a transport
                // error.
                if (listBaseResult.getErrno() == 0){
                    adapter.setNewData(listBaseResult.getData());
                }else{
                    ToastUtils.showShort("请求失败！");
                    dismiss();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                ToastUtils.showShort("请求失败！");
                dismiss();
            }

            @Override
            public void onComplete() {

            }
        });
    }


    /**
     * Plays celebrate.wav from the assets once, preparing synchronously on the calling thread.
     * openFd works only on assets stored uncompressed in the package and otherwise throws an
     * IOException; any IOException is logged and the dialog carries on without sound.
     */
    private void playAudio() {
        try {
            AssetFileDescriptor fd = getContext().getAssets().openFd("celebrate.wav");
            mediaPlayer = new MediaPlayer();
            // The descriptor covers the whole package file, so the start offset and length are
            // needed to point the player at just this asset.
            mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            mediaPlayer.prepare();
            mediaPlayer.start();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Runs a one-shot prize wheel on a grid of eleven cells: a highlight walks around the outer ring
 * and stops on a cell chosen by the packet's task. initView builds the cells and the 4-column
 * grid, in which cell 5 spans two columns and acts as the start button. startLot drives a linear
 * ValueAnimator whose integer value is mapped through lotIndexs to a cell. On the final value it
 * waits 500 ms and swaps this dialog for RedPackgeGetGoldDialog. onStop cancels the run and stops
 * the adapter's pulse whenever the dialog leaves the screen.
 */
package com.pridatra.panda.dialog;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pridatra.panda.R;
import com.pridatra.panda.adapter.RedPackgeLotListAdapter;
import com.pridatra.panda.entity.RedPackgeLotInfo;
import com.pridatra.panda.entity.RedpakegeInfo;
import com.pridatra.panda.util.PandaUtils;
import com.pridatra.panda.util.ShareToWxUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RedPackgeLotDialog extends BaseDialog {

    Activity context;

    RecyclerView     recyclerView;
    RedpakegeInfo    redpakegeInfo;
    RedPackgeLotListAdapter adapter;

    List<RedPackgeLotInfo> datas;

    TextView     tvMoney;
    TextView     tvMoney2;

    /**
     * Grid positions in clockwise order around the border, starting top-left. With four columns
     * and cell 5 spanning two, the rows are 0-3, then 4, 5, 6, then 7-10, so these ten entries are
     * exactly the edge cells and the start cell 5 is never highlighted.
     */
    private int[] lotIndexs = {0,1,2,3,6,10,9,8,7,4};

    /**
     * Set on the first tap on the start cell and never cleared, so the wheel runs at most once per
     * dialog instance.
     */
    private boolean isRun = false;
    /** The highlight run; it stops when the dialog goes. */
    private ValueAnimator animator;
    public RedPackgeLotDialog(Activity context, RedpakegeInfo redpakegeInfo) {
        super(context);
        this.redpakegeInfo = redpakegeInfo;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_red_packge_lot);
        initView();
    }

    private void initView() {
        tvMoney = this.findViewById(R.id.tv_money);
        tvMoney2 = this.findViewById(R.id.tv_money2);
        recyclerView = this.findViewById(R.id.recyclerview);
        this.findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                ShareToWxUtils shareToWxUtils = new ShareToWxUtils(context);
                shareToWxUtils.toShare();
            }
        });

        tvMoney.setText(PandaUtils.get2Money(redpakegeInfo.getMoney()));
        tvMoney2.setText("累积到"+PandaUtils.get2Money(redpakegeInfo.getWdMoney())+"元即可提现到支付宝");

        this.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        GridLayoutManager lotLayoutManager = new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(lotLayoutManager);
        initLotData();
        adapter = new RedPackgeLotListAdapter(datas);

        adapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                // Position 5 takes two of the four columns, so the middle row holds cells 4, 5 and
                // 6; this must stay in step with lotIndexs.
                if (i == 5){
                    return 2;
                }
                return 1;
            }
        });

        recyclerView.setAdapter(adapter);


        //点击"开始抢购"格子开始抽奖动画
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {

                // Only the start cell reacts; taps on prize cells do nothing.
                if (i ==5){
                    startLot();
                }
            }
        });
    }

    /**
     * Order matters, because list positions are the grid positions that lotIndexs and the span
     * lookup refer to. Fixed cells sit at 0, 2, 4, 6 and 8, with the start cell at 5. Random cells
     * use nextInt(3), so only the red packet, withdraw and coin cells are picked.
     */
    private void initLotData() {
        Random random = new Random();
        datas = new ArrayList<>();
        datas.add(new RedPackgeLotInfo("0.01红包" ,R.drawable.ic_lot_red_packge_1));
        datas.add(getARedPack(random.nextInt(3)));
        datas.add(new RedPackgeLotInfo("金币" , R.drawable.ic_lot_red_packge_3));
        datas.add(getARedPack(random.nextInt(3)));
        datas.add(new RedPackgeLotInfo("元宝",R.drawable.ic_lot_red_packge_4));
        datas.add(new RedPackgeLotInfo("开始抢购",0));
        datas.add(new RedPackgeLotInfo("直接提现",R.drawable.ic_lot_red_packge_2));
        datas.add(getARedPack(random.nextInt(3)));
        datas.add(new RedPackgeLotInfo("0.01红包",R.drawable.ic_lot_red_packge_1));
        datas.add(getARedPack(random.nextInt(3)));
        datas.add(getARedPack(random.nextInt(3)));
    }

    /**
     * Maps 0 to 3 onto the red packet, withdraw, coin and gold factories; any other value falls
     * back to a red packet.
     */
    private RedPackgeLotInfo getARedPack(int i){

        switch (i){
            case 0:
               return RedPackgeLotInfo.getRedPacketInstance();
            case 1:
               return RedPackgeLotInfo.getWithdrawInstance();
            case 2:
               return RedPackgeLotInfo.getCoinInstance();
            case 3:
               return RedPackgeLotInfo.getGoldInstance();
        }
       return  RedPackgeLotInfo.getRedPacketInstance();
    }

    //开始抽奖
    private void startLot() {

        if (isRun) return;
        isRun = true;

        // The target step is 6 laps of 10 cells, 60, plus an offset that picks the landing cell.
        // For a coin task, 62 % 10 = 2 and lotIndexs[2] = 2, the fixed 金币 cell; otherwise 69 % 10
        // = 9 and lotIndexs[9] = 4, the fixed 元宝 cell. Over 8000 ms that is about 129 or 116 ms
        // per cell.
        endNum = (datas.size()-1) * 6 ;

        if (redpakegeInfo.getTask().equals("coin")){
            endNum  = endNum +2;

        }else{
            endNum  = endNum +9;
        }
        animator = ValueAnimator.ofInt(0,endNum);
        animator.setDuration(8000);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int value = (int) valueAnimator.getAnimatedValue();
                        Log.d("TAG", "run: ======"+value);
                        // The modulo wraps the step count around the ring: step 13 gives
                        // lotIndexs[3] = 3, and step 14 gives lotIndexs[4] = 6.
                        int index = lotIndexs[value%lotIndexs.length];
                        // Every cell is unchecked before one is set, so exactly one highlight
                        // shows; notifyDataSetChanged then rebinds the whole grid on each frame.
                        for (int i = 0; i < datas.size(); i++) {
                            datas.get(i).setCheck(false);
                        }
                        datas.get(index).setCheck(true);
                        adapter.notifyDataSetChanged();

                        // With a linear interpolator, the integer value reaches endNum only when
                        // the fraction reaches 1, which is the last frame.
                        if (value == endNum){
                            Log.d("TAG", "onAnimationEnd: ==================");
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d("TAG", "onAnimationEnd: ========run==========");
                                    // Closed, shared or its screen gone meanwhile: nothing follows.
                                    if (!isShowing() || context.isFinishing()) {
                                        return;
                                    }
                                    new RedPackgeGetGoldDialog(getContext(),redpakegeInfo).show();
                                    dismiss();
                                }
                            }, 500);



                        }
                    }
                });
            }
        });
    }


    /**
     * The target step of the current run, written by startLot and compared on each update frame.
     */
    int endNum ;

    @Override
    protected void onStop() {
        super.onStop();
        // Close, share or the end of the run: the highlight and the start cell's pulse stop.
        if (animator != null) {
            // Unlike end, cancel does not jump to the final value, so a run cancelled here never
            // reaches endNum and never opens the next dialog.
            animator.cancel();
        }
        adapter.stopPulse();
    }

    @Override
    public boolean isCancelAble() {
        return false;
    }

    @Override
    public void init(Context context) {
        Window window = getWindow();
        window.setWindowAnimations(R.style.BottomAnim);
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Sized to its content and centred, unlike the full-screen guide and money dialogs.
        layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }
}

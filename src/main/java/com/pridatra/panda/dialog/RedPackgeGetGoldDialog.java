/*
 * Shows how many coins or 元宝 the user has from a RedpakegeInfo and how many more are needed to
 * reach 1000, along with what that amount exchanges for. The next button closes the dialog and
 * starts a WeChat share; close only dismisses.
 */
package com.pridatra.panda.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.pridatra.panda.R;
import com.pridatra.panda.entity.RedpakegeInfo;
import com.pridatra.panda.util.PandaUtils;
import com.pridatra.panda.util.ShareToWxUtils;

/**
 * 获得元宝弹窗
 */
public class RedPackgeGetGoldDialog extends BaseDialog {

    /**
     * Must be non-null and carry a non-null task, because initView calls getTask().equals on it.
     */
    RedpakegeInfo redpakegeInfo;
    TextView tvMoney;
    TextView tvMoney2;

    public RedPackgeGetGoldDialog(Context context, RedpakegeInfo redpakegeInfo) {
        super(context);
        this.redpakegeInfo = redpakegeInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_red_packge_get_gold);
        initView();
    }

    private void initView() {
        tvMoney = findViewById(R.id.tv_money);
        tvMoney2 = findViewById(R.id.tv_money2);
        String unit = "金币";
        String needNum;
        String haveNum;
        String exchangeAmount;
        String exchangeUnit;
        // If the task is "coin", the text counts coins toward 1000 and exchanges them for wdMoney
        // minus money in 元, formatted by get2Money. Any other task counts gold as 元宝 toward 1000
        // for 1 金币. The need value is computed in double arithmetic: if getCoin returned the int
        // 300, needNum would read 700.0 while haveNum read 300.
        if (redpakegeInfo.getTask().equals("coin")){
            needNum = "" + (1000.0 - redpakegeInfo.getCoin());
            haveNum = "" + redpakegeInfo.getCoin();
            exchangeAmount = "" + PandaUtils.get2Money(redpakegeInfo.getWdMoney() - redpakegeInfo.getMoney());
            exchangeUnit = "元";
        }else {
            needNum = "" + (1000.0 - redpakegeInfo.getGold());
            haveNum = "" + redpakegeInfo.getGold();
            exchangeUnit = "金币";
            unit = "元宝";
            exchangeAmount = "1";
        }
        // SpanUtils applies setForegroundColor to the most recent append. So here only the unit is
        // white, and in tvMoney2 the numbers needNum and exchangeAmount keep the layout's default
        // color.
        tvMoney.setText(new SpanUtils()
                .append(""+haveNum)
                .append(unit)
                .setForegroundColor(Color.parseColor("#ffffff"))
                .create());
        // The text reads 仅差, then needNum, then 个 with the unit and 即可兑换, then the exchange amount
        // and its unit.
        tvMoney2.setText(new SpanUtils()
                .append("仅差")
                .setForegroundColor(Color.parseColor("#ffffff"))
                .append(""+needNum)
                .append("个"+unit+"即可兑换")
                .setForegroundColor(Color.parseColor("#ffffff"))
                .append(exchangeAmount)
                .append(exchangeUnit)
                .setForegroundColor(Color.parseColor("#ffffff"))
                .create());
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, and the share then runs with the dialog's
                // context.
                dismiss();
                new ShareToWxUtils(getContext()).toShare();
            }
        });
        findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void init(Context context) {
        // Centers a content-sized window with the BottomAnim animation and no decor padding.
        Window window = getWindow();
        window.setWindowAnimations(R.style.BottomAnim);
        window.setGravity(Gravity.CENTER); //此处可以设置dialog显示的位置为居中
        window.getDecorView().setPadding(0, 0, 0, 0);  //消除边距

        WindowManager.LayoutParams lp = window.getAttributes(); //获取对话框当前的参数值
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;        //宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;     //高度
        window.setAttributes(lp);
    }

    @Override
    public boolean isCancelAble() {
        return true;
    }
}

/*
 * Renders exchange orders as rows showing recipient, order number, the first goods entry's name,
 * price and picture, address, shipping info, status text and phone. A copy button copies the order
 * number. Shipping info comes from getShipChannel, which joins carrier and tracking number or
 * falls back to a fixed label.
 */
package com.pridatra.panda.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.panda.R;
import com.pridatra.panda.entity.ExchangeInfo;
import com.pridatra.panda.util.GlideUtils;
import com.pridatra.panda.util.PandaUtils;

import java.util.List;

public class ExchangeRecordAdapter extends BaseQuickAdapter<ExchangeInfo, BaseViewHolder> {
    public ExchangeRecordAdapter(List<ExchangeInfo> data) {
        super(R.layout.item_list_exchange_record, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExchangeInfo item) {
        // Only the first goods entry is shown, and get(0) throws if getGoodsList is empty.
        ExchangeInfo.ExchangeGoodsInfo goodsInfo = item.getGoodsList().get(0);
        helper.setText(R.id.tv_name, "收件人：" + item.getConsignee())
                .setText(R.id.tv_no, "订单号：" + item.getOrderSn())
                .setText(R.id.tv_goods_name, goodsInfo.getGoodsName())
                .setText(R.id.tv_goods_price, "支付" + PandaUtils.formatMoney(goodsInfo.getPrice()) + "积分")
                .setText(R.id.tv_addr, "收件地址：" + item.getAddress())
                .setText(R.id.tv_info, "快递信息：" + getShipChannel(item))
                .setText(R.id.tv_order_status, item.getOrderStatusText())
                .setText(R.id.tv_phone, "联系方式：" + item.getMobile());
        GlideUtils.load(mContext, goodsInfo.getPicUrl(), helper.getView(R.id.img_goods));
        // A new listener is set on each bind and replaces the one left by the row's previous item,
        // so copying always uses the order currently bound.
        helper.getView(R.id.tv_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PandaUtils.copyContent(mContext, item.getOrderSn());
            }
        });
    }

    /**
     * Returns "channel sn" only when both the channel and the tracking number are non-null and
     * non-empty. For example, a set channel with an empty tracking number returns the fallback
     * label.
     */
    private String getShipChannel(ExchangeInfo item) {
        if (item.getShipChannel() != null
                && item.getShipChannel().length() > 0
                && item.getShipSn() != null
                && item.getShipSn().length() > 0
        ) {
            return item.getShipChannel() + " " + item.getShipSn();
        } else {
            return "暂无";
        }
    }
}

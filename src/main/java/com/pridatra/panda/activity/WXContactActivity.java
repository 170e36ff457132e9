/*
 * Shows the details of one exchange order taken from a serialized ExchangeInfo extra, with the
 * first goods entry's name, price and picture. The top-right button opens an options dialog. Copy
 * puts the order number on the clipboard. Save picture writes a bundled QR drawable to storage,
 * first asking for storage permissions under request code 10001 if needed.
 * onRequestPermissionsResult resumes the save once the grant comes back.
 */
package com.pridatra.panda.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ToastUtils;
import com.pridatra.panda.R;
import com.pridatra.panda.base.BaseActivity;
import com.pridatra.panda.dialog.WxContactOpDialog;
import com.pridatra.panda.entity.ExchangeInfo;
import com.pridatra.panda.util.GlideUtils;
import com.pridatra.panda.util.PandaUtils;

import pub.devrel.easypermissions.EasyPermissions;

public class WXContactActivity extends BaseActivity {
    TextView tvNo, tvName, tvGoodsName, tvGoodsPrice, tvAddr, tvPhone;
    ImageView imgGoods;
    private ExchangeInfo exchangeInfo;

    /**
     * The ExchangeInfo is passed as a Serializable extra under the key "ExchangeInfo", which
     * onCreate reads back.
     */
    public static void actionStart(Context context, ExchangeInfo exchangeInfo) {
        Intent intent = new Intent(context, WXContactActivity.class);
        intent.putExtra("ExchangeInfo", exchangeInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_contact);
        initTranslate();
        tvNo = findViewById(R.id.tv_order_no);
        tvName = findViewById(R.id.tv_name);
        tvGoodsName = findViewById(R.id.tv_goods_name);
        tvGoodsPrice = findViewById(R.id.tv_goods_price);
        tvAddr = findViewById(R.id.tv_addr);
        tvPhone = findViewById(R.id.tv_phone);
        imgGoods = findViewById(R.id.img_goods);
        // onCreate expects this extra to be present, with at least one goods entry, since both are
        // used without checks further down.
        exchangeInfo = (ExchangeInfo) getIntent().getSerializableExtra("ExchangeInfo");
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.img_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WxContactOpDialog dialog = new WxContactOpDialog(mContext);
                dialog.show();
                dialog.setOnSelectListener(new WxContactOpDialog.OnSelectListener() {
                    @Override
                    public void onCopy() {
                        // Copies the order number of the order passed in, not any text shown in
                        // the dialog.
                        PandaUtils.copyContent(mContext, exchangeInfo.getOrderSn());
                    }

                    @Override
                    public void onSavePic() {
                        // Both read and write storage permissions are needed before saving.
                        // Without them the request goes out and the save happens in
                        // onRequestPermissionsResult.
                        String[] perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                        if (EasyPermissions.hasPermissions(mContext, perms)) {
                            savePic();
                        } else {
                            EasyPermissions.requestPermissions(WXContactActivity.this, "请授予权限，否则影响部分使用功能", 10001, perms);
                        }
                    }
                });
            }
        });
        // Only the first goods entry is shown; other entries in the list are not displayed.
        ExchangeInfo.ExchangeGoodsInfo exchangeGoodsInfo = exchangeInfo.getGoodsList().get(0);
        tvName.setText("收件人：" + exchangeInfo.getConsignee());
        tvNo.setText("订单号：" + exchangeInfo.getOrderSn());
        tvGoodsName.setText(exchangeGoodsInfo.getGoodsName());
        // Price is formatted by PandaUtils.formatMoney and labelled as points paid.
        tvGoodsPrice.setText("支付" + PandaUtils.formatMoney(exchangeGoodsInfo.getPrice()) + "积分");
        tvAddr.setText("收件地址：" + exchangeInfo.getAddress());
        tvPhone.setText("联系方式：" + exchangeInfo.getMobile());
        GlideUtils.load(mContext, exchangeGoodsInfo.getPicUrl(), imgGoods);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 10001) {
            // Only the first grant result is checked, which belongs to the first permission in the
            // array (write storage).
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                savePic();
            } else {
                //授权失败
                ToastUtils.showShort("权限被拒绝！");
            }
        }
    }

    //保存图片
    private void savePic() {
        // Saves the fixed QR image from app resources, not the goods picture loaded into imgGoods.
        Bitmap bitmapOrg = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_wx_qr_contact);
        PandaUtils.saveBitmap(mContext, bitmapOrg);
    }
}

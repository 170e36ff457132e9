/*
 * Collects a recipient's name, phone, region and street detail in a centred dialog, then sends
 * them as one address record to the server through Retrofit and RxJava. Passing an AddrInfo to the
 * second constructor switches the dialog to edit mode: initView fills in the fields, changes the
 * title and sets isModify, and addAddr then also sends the stored id and default flag. The region
 * comes from CitySelectorUtils. Its callback keeps the province and city in fields and the county
 * in part, which is put in front of the typed detail when the form is sent. When the server
 * reports success, the dialog closes and the optional onOpComplateListener is called so the caller
 * can react.
 */
package com.pridatra.panda.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.pridatra.panda.R;
import com.pridatra.panda.entity.AddrInfo;
import com.pridatra.panda.entity.BaseResult;
import com.pridatra.panda.http.ApiImService;
import com.pridatra.panda.http.RetrofitUtils;
import com.pridatra.panda.util.CitySelectorUtils;
import com.pridatra.panda.util.UserInfoCache;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class AddAddrDialog extends BaseDialog {


                TextView   tvArea;
                TextView   tvTitle;
        private Activity ctx;
                EditText etName;
                EditText etPhone;
                EditText etDetail;
                AddrInfo   addrInfo;
         private onOpComplateListener listener;
                 String province;
                 String city;
                String addressDetail;
        public AddAddrDialog(Context context) {
            super(context);
            // The cast means the dialog must be built with an Activity context, because any other
            // Context throws ClassCastException here. The Activity is later handed to the city
            // picker.
            this.ctx= (Activity) context;
        }
        public AddAddrDialog(Context context,AddrInfo addrInfo) {
            super(context);
            this.ctx= (Activity) context;
            this.addrInfo=addrInfo;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_add_addr);
            // initView must run after setContentView, because findViewById only searches the
            // content view that has just been set.
            initView();
        }

        private void initView() {
                etName=findViewById(R.id.et_name);
                etPhone=findViewById(R.id.et_phone);
                etDetail=findViewById(R.id.et_detail);
                tvArea=findViewById(R.id.tv_chose_area);
                tvTitle=findViewById(R.id.tv_title);

                 findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         dismiss();
                     }
                 });
                findViewById(R.id.tv_chose_area).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CitySelectorUtils.showCityChoose(ctx, new CitySelectorUtils.onCitySelectListener() {
                            @Override
                            public void onSelect(String province, String city, String county) {
                                // The fields are qualified with AddAddrDialog.this because the
                                // callback parameters have the same names and hide them.
                                AddAddrDialog.this.province=province;
                                AddAddrDialog.this.city=city;
                                // The county is kept apart and later joined to the front of the
                                // street text with no separator, so county "X" and detail "Road 5"
                                // are sent as "XRoad 5".
                                part=county;
                                tvArea.setText(province+" "+city+" "+county);
                            }
                        });
                    }
                });
                findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addAddr();
                    }
                });
            // In edit mode the area label shows only the province and city, and part stays empty.
            // The stored detail is therefore sent back unchanged unless the user picks a region
            // again.
            if (addrInfo!=null){
                etPhone.setText(addrInfo.getTel());
                etName.setText(addrInfo.getName());
                etDetail.setText(addrInfo.getAddressDetail());
                tvArea.setText(addrInfo.getProvince()+" "+addrInfo.getCity());
                tvTitle.setText("修改收件地址");
                isModify=true;
                province=addrInfo.getProvince();
                city=addrInfo.getCity();
                addressDetail=addrInfo.getAddressDetail();
            }

        }

    @Override
    public void init(Context context) {
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.BottomAnim);
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width=WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height=WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }
    @Override
    public boolean isCancelAble() {
        return true;
    }

    private boolean isModify=false;
    String part="";
    /**
     * Each check that fails shows a short toast and returns before any request is made. Name and
     * phone must contain a non-whitespace character, and province must be set, either by the
     * picker or from addrInfo.
     */
    private void addAddr() {
        String name = etName.getText().toString();
        String tel=etPhone.getText().toString();
        String detail=part+etDetail.getText().toString();
        if (name.trim().length()==0){
            ToastUtils.showShort("请输入姓名！");
            return;
        }
        if (tel.trim().length()==0){
            ToastUtils.showShort("请输入手机号！");
            return;
        }
        // Only province is checked, because the picker callback and edit mode both set city in the
        // same step.
        if (province==null){
            ToastUtils.showShort("请选择地址！");
            return;
        }
        Map<String,Object> params=new HashMap<>();
        params.put("name",name);
        params.put("tel",tel);
        params.put("province",province);
        params.put("city",city);
        params.put("addressDetail",detail);
        params.put("userId",UserInfoCache.getInstance().getUserInfo().getId());
        params.put("areaCode","123456");
        // New addresses are sent as not default. In edit mode the block below overwrites this with
        // the stored flag, so editing keeps whatever default state the address already had.
        params.put("isDefault",false);
        params.put("county","中国");
        if (isModify){
            // Edit mode adds the existing id to the same map and sends it to the same addAddr call
            // used for new addresses.
            params.put("id",addrInfo.getId());
            params.put("isDefault",addrInfo.isDefault());
        }
        // The request runs on the IO scheduler and its results arrive on the main thread, so the
        // toasts, dismiss and listener call in the observer all run on the UI thread.
        RetrofitUtils.getInstance().get(ApiImService.class).addAddr(params).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<BaseResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult baseResult) {
                        // An errno of 0 counts as success. Any other value shows a failure toast
                        // with the server's errmsg and leaves the dialog open so the user can try
                        // again.
                        if (baseResult.getErrno()==0){

                            if (isModify) {
                                ToastUtils.showShort("修改成功！");
                            }else
                                ToastUtils.showShort("添加成功！");
                            // dismiss runs before the listener, so the caller is notified only
                            // after the dialog has closed.
                            dismiss();
                            if (listener!=null){
                                listener.onComplate();
                            }
                        }else {
                            if (isModify) {
                                ToastUtils.showShort("修改失败！"+baseResult.getErrmsg());
                            }else
                                ToastUtils.showShort("添加失败！"+baseResult.getErrmsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error from the request gets this one generic toast, and the dialog
                        // stays open.
                        ToastUtils.showShort("请求失败！");
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * The listener is optional; without one, a successful save only closes the dialog.
     */
    public void setonOpComplateListener(onOpComplateListener listener) {
        this.listener=listener;
    }



    public interface onOpComplateListener{
            void onComplate();
    }

}

/*
 * Groups stateless helpers for formatting codes, phone numbers and money, a gradient and
 * per-character coloring for TextViews, clipboard copying, saving a bitmap to shared storage and
 * filtering goods by their integral flag. Each method works alone; none keeps state between calls.
 */
package com.pridatra.panda.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.pridatra.panda.entity.GoodsInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PandaUtils {

    public static String formatCode(String code){

        // Inserts one space after the first four characters, e.g. "12345678" becomes "1234 5678";
        // input shorter than four characters throws.
        return code.substring(0,4)+ " "+code.substring(4,code.length());
    }
    public static String getCurTime(){
        Date d = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(d);
    }
    public static List<String> getGoodsPhoto(String str){
        return Arrays.asList(str.split(","));
    }

    public static void setTextViewStyles(TextView textView) {
        // The gradient runs vertically over one text-size height from y=0, and CLAMP keeps the end
        // color beyond it, so with several lines only the top part shades from the first color to
        // the second.
        LinearGradient linearGradient = new LinearGradient(
                0F, 0F,
                0F, textView.getPaint().getTextSize(),
                Color.parseColor("#FFFF5A98"), Color.parseColor("#FFFFC000"),
                Shader.TileMode.CLAMP);
        textView.getPaint().setShader(linearGradient);
        textView.invalidate();
    }

    public static void setLotCode(TextView textView,String code, String result){
        SpanUtils spanUtils = new SpanUtils();
        // Walks result against code position by position and stops at the shorter string; a
        // matching character is colored red, others black. Example: code "123" and result "143"
        // give 1 and 3 in red and 4 in black.
        for (int i = 0; i < code.length(); i++) {
            if(i>=result.length()) {break;}
            String oldText = result.charAt(i)+"";
            String newText = code.charAt(i)+"";
            spanUtils.append(oldText).setForegroundColor(Color.parseColor(newText.equals(oldText)?"#F54A45":"#000000"));
        }
        textView.setText(spanUtils.create());
    }

    public static String formatMoblie(String mobile){
        if(mobile==null) {return "";}
        if(mobile.length()<11) {return mobile;}

        // Keeps the first three characters and characters 7 to 10, e.g. "12345678901" becomes
        // "123****8901"; anything after the eleventh character is dropped.
        return mobile.substring(0,3)+"****"+mobile.substring(7,11);
    }

    public static String formatMoney(String money){
        return formatMoney(Double.parseDouble(money));
    }

    public static String formatMoney(double  money){
        // Floors toward negative infinity, so 12.9 gives "12" and -1.5 gives "-2".
        return (int)Math.floor(money)+"";
    }
    public static void copyContent(Context context, String str) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData= ClipData.newPlainText("Label", str);
        cmb.setPrimaryClip(clipData);
        ToastUtils.showShort("已复制到剪切板");
    }
    public static void saveBitmap(Context context, Bitmap bitmap) {
        // Files go to a pandaMall folder at the root of external storage, named by the current
        // time in milliseconds; the scan broadcast makes the new JPEG visible to media apps.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + "pandaMall";
        File filePic;
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        filePic = new File(dir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(filePic);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            Uri uri = Uri.fromFile(filePic);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,uri));
            ToastUtils.showShort("保存成功！");
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.showShort("保存失败！");
        }
    }

    public static List<GoodsInfo> filterJifen(List<GoodsInfo> list,boolean isJifen){
        List<GoodsInfo> list1= new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            // Keeps items whose integral flag equals isJifen, preserving order; the input list is
            // not modified.
            if(list.get(i).isIntegral()==isJifen){
                list1.add(list.get(i));
            }
        }
        return list1;
    }

    public static String get1Money(double money){
        // Rounds to one decimal and always prints at least one integer digit, so 3 gives "3.0".
        DecimalFormat decimalFormat = new DecimalFormat("###0.0");
        return decimalFormat.format(money);
    }
    public static String get2Money(double money){
        DecimalFormat decimalFormat = new DecimalFormat("###0.00");
        return decimalFormat.format(money);
    }
    public static double get2Money2(double money){
        // A point as the decimal separator whatever the locale, so parseDouble reads the text back.
        DecimalFormat decimalFormat = new DecimalFormat("###0.00", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.parseDouble(decimalFormat.format(money));
    }
    public static String get2Money2(String moneyS){
        Double money = Double.parseDouble(moneyS);
        // Uses the default locale's decimal separator, unlike get2Money2(double); "7" gives "7.00"
        // where the locale uses a point.
        DecimalFormat decimalFormat = new DecimalFormat("###0.00");
        return decimalFormat.format(money);
    }
}

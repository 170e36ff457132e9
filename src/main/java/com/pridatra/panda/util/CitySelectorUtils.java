/*
 * Loads a province, city and area tree from the province.json asset and lets the user pick one
 * entry from each level in a wheel dialog. showCityChoose parses on a new background thread and
 * fills three static parallel lists. It then posts back to the UI thread to show AddrWheelDialog
 * over those lists. The dialog reports each selection change to the caller's listener as three
 * names. The lists are shared across calls: each load replaces them, and clearCityData empties
 * them and sets them to null.
 */
package com.pridatra.panda.util;

import android.app.Activity;
import android.content.res.AssetManager;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.pridatra.panda.dialog.AddrWheelDialog;
import com.pridatra.panda.entity.JsonBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class CitySelectorUtils {

    /**
     * The three lists share indexes: options2Items.get(i) holds the city names of province i, and
     * options3Items.get(i).get(c) holds the areas of city c in that province.
     */
    private static List<JsonBean> options1Items = new ArrayList<>();
    private static ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private static ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    public interface onCitySelectListener {
        void onSelect(String province, String city, String area);
    }

    /**
     * Reading and parsing run off the UI thread; only the dialog is shown back on it.
     */
    public static void showCityChoose(final Activity ctx, onCitySelectListener listener) {
        ToastUtils.showShort("正在加载城市数据~");
        new Thread() {
            @Override
            public void run() {
                initJsonData(ctx, listener);
            }
        }.start();
    }

    /**
     * After this the lists stay null until the next load assigns new ones.
     */
    public static void clearCityData() {
        if (options1Items != null) {
            options1Items.clear();
            options1Items = null;
        }

        if (options2Items != null) {
            options2Items.clear();
            options2Items = null;
        }

        if (options3Items != null) {
            options3Items.clear();
            options3Items = null;
        }

    }

    /**
     * 解析省市区数据类
     */
    private static void initJsonData(Activity activity, onCitySelectListener listener) {//解析数据
        //读取assets的城市数据
        String JsonData = "";
        StringBuilder builder = new StringBuilder();

        AssetManager assetManager = activity.getAssets();
        // Lines are joined without separators, which JSON parsing tolerates. On a read error,
        // whatever was read is still parsed, and an empty text makes parseData return null.
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                assetManager.open("province.json")))) {
            String line;
            while ((line = bf.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        JsonData = builder.toString();
        // Null only on a parse error. A valid empty array gives an empty list, and the dialog
        // still opens with no rows.
        ArrayList<JsonBean> jsonBean = parseData(JsonData);
        if (jsonBean == null) {
            ToastUtils.showShort("城市数据加载失败！");
            return;
        }
        /**
         * 添加省份数据
         *
         * 注意：如果是添加的JavaBean实体，则实体类需要实现 IPickerViewData 接口，
         * PickerView会通过getPickerViewText方法获取字符串显示出来。
         */
        options1Items = jsonBean;
        // Fresh lists for the two other levels: clearCityData leaves them null, and a new load
        // must not append to an earlier one.
        options2Items = new ArrayList<>();
        options3Items = new ArrayList<>();

        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            // Each city adds one name to CityList and one area list to Province_AreaList, keeping
            // the two at the same length.
            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String CityName = jsonBean.get(i).getCityList().get(c).getName();
                CityList.add(CityName);//添加城市

                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表

                //如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                if (jsonBean.get(i).getCityList().get(c).getArea() == null
                        || jsonBean.get(i).getCityList().get(c).getArea().size() == 0) {
                    City_AreaList.add("");
                } else {

                    City_AreaList.addAll(jsonBean.get(i).getCityList().get(c).getArea());
                }
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }

            /**
             * 添加城市数据
             */
            options2Items.add(CityList);

            /**
             * 添加地区数据
             */
            options3Items.add(Province_AreaList);
        }


        toShowCityDialog(activity, listener);
    }

    /**
     * Parses the text as a JSON array and maps each element to a JsonBean with Gson. Any exception
     * makes the whole result null rather than partial, for example a non-object element whose
     * optJSONObject is null.
     */
    private static ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return detail;
    }


    private static void toShowCityDialog(Activity ctx, onCitySelectListener listener) {

        // Posted to the UI thread because this method runs on the background loader thread.
        ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AddrWheelDialog addressDialog = new AddrWheelDialog(ctx, options1Items, options2Items, options3Items);
                addressDialog.setOnOptionsSelectChangeListener(new AddrWheelDialog.OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                        // Names default to empty, so an empty level yields an empty string rather
                        // than an exception.
                        String provinceName = "";
                        String cityName = "";
                        String areaName = "";
                        if (options1Items.size() > 0) {
                            provinceName = options1Items.get(options1).getPickerViewText();
                        }

                        if (options2Items.size() > 0 && options2Items.get(options1).size() > 0) {

                            cityName = options2Items.get(options1).get(options2); //城市
                        }

                        // A city without areas holds the single "" filler added during loading, so
                        // areaName comes back empty for it.
                        if (options2Items.size() > 0 && options3Items.get(options1).size() > 0 && options3Items.get(options1).get(options2).size() > 0) {
                            areaName = options3Items.get(options1).get(options2).get(options3);

                        }

                        // Called each time the dialog reports a selection change.
                        if (listener != null) {
                            listener.onSelect(provinceName, cityName, areaName);
                        }
                    }
                });
                addressDialog.show();
            }
        });



    }


}

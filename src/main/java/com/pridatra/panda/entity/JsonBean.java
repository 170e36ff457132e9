/*
 * Maps one province of the bundled province file into a picker-ready object. The province name
 * feeds the picker text, and its cities, each with its area names, feed the lower levels.
 */
package com.pridatra.panda.entity;

import com.contrarywind.interfaces.IPickerViewData;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * A province of assets/province.json: [{"name":..,"cityList":[{"name":..,"area":[..]}]}].
 * The city list is also read from the key "city". The first wheel shows the province name.
 */
public class JsonBean implements IPickerViewData {
    private String name;

    /**
     * value names the key written on output and read first; alternate lets input under the other
     * key fill the same field, and if both keys appear, the last one read wins.
     */
    @SerializedName(value = "cityList", alternate = {"city"})
    private List<CityBean> cityList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CityBean> getCityList() {
        return cityList;
    }

    public void setCityList(List<CityBean> cityList) {
        this.cityList = cityList;
    }

    /**
     * Returns the name as is, with no fallback when it is null.
     */
    @Override
    public String getPickerViewText() {
        return name;
    }

    /**
     * A city and the names of its areas.
     */
    public static class CityBean {
        private String name;
        /**
         * Area names only; areas have no object of their own.
         */
        private List<String> area;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<String> getArea() {
            return area;
        }

        public void setArea(List<String> area) {
            this.area = area;
        }
    }
}

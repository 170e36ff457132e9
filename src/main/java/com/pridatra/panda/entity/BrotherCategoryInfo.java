/*
 * Wraps one list of nested CategoryInfo entries, each holding an id, a name and a picture URL;
 * both levels are plain getter and setter beans.
 */
package com.pridatra.panda.entity;

import java.util.List;

/**
 * The sub-categories shown above a home channel's goods.
 */
public class BrotherCategoryInfo {
    /**
     * Starts null, and nothing here creates an empty list.
     */
    private List<CategoryInfo> brotherCategory;

    public List<CategoryInfo> getBrotherCategory() {
        return brotherCategory;
    }

    public void setBrotherCategory(List<CategoryInfo> brotherCategory) {
        this.brotherCategory = brotherCategory;
    }

    /**
     * One category tile: its id opens CategoryGoodsActivity.
     */
    public static class CategoryInfo {
        /**
         * id is 0 when it was never set.
         */
        private int id;
        private String name;
        private String picUrl;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }
    }
}

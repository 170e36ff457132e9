/*
 * Bean for one saved goods entry: its goods id, name, picture URL and lotNum, each behind a getter
 * and setter.
 */
package com.pridatra.panda.entity;

/**
 * A favourite (collected) goods. valueId is the goods id.
 */
public class CollectGoodsInfo {
    private int valueId;
    private String name;
    private String picUrl;
    /**
     * lotNum is an int that is 0 when unset.
     */
    private int lotNum;

    public int getValueId() {
        return valueId;
    }

    public void setValueId(int valueId) {
        this.valueId = valueId;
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

    public int getLotNum() {
        return lotNum;
    }

    public void setLotNum(int lotNum) {
        this.lotNum = lotNum;
    }
}

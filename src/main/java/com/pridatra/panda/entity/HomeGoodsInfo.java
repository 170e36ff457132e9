/*
 * Carries the short goods record shown in channel lists. Unlike the full goods type, it has no
 * detail fields and keeps the participant count as a primitive.
 */
package com.pridatra.panda.entity;

/**
 * A goods in a channel list (home or points shop).
 */
public class HomeGoodsInfo {
    private int id;
    private String name;
    private String brief;
    private String picUrl;
    /**
     * Prices stay text, shown as received and never parsed or compared here.
     */
    private String counterPrice;
    private String retailPrice;
    /**
     * A primitive int, so a missing count reads as 0 rather than null and needs no null check
     * before display.
     */
    private int lotNum;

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

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getCounterPrice() {
        return counterPrice;
    }

    public void setCounterPrice(String counterPrice) {
        this.counterPrice = counterPrice;
    }

    public String getRetailPrice() {
        return retailPrice;
    }

    public void setRetailPrice(String retailPrice) {
        this.retailPrice = retailPrice;
    }

    public int getLotNum() {
        return lotNum;
    }

    public void setLotNum(int lotNum) {
        this.lotNum = lotNum;
    }
}

/*
 * Carries one goods record in two shapes. The short form serves lists, and the fuller detail form
 * adds fields that stay null when a list answer fills the object. It does no checking or
 * conversion; callers read what they need.
 */
package com.pridatra.panda.entity;

import java.util.List;

/**
 * A goods. Prices are text, shown as they come. lotNum is how many people joined.
 * gallery, detail (HTML) and link come only with the goods detail; gallery must be a list there.
 */
public class GoodsInfo {
    private int id;
    private String name;
    private String brief;
    private String picUrl;
    private String counterPrice;
    private String retailPrice;
    /**
     * Boxed so that an absent count stays null instead of becoming 0; unboxing it into an int
     * without a null check throws NullPointerException.
     */
    private Integer lotNum;
    /**
     * Defaults to false when the answer omits it.
     */
    private boolean isIntegral;
    /**
     * Null unless the record came with the detail, so callers that iterate it must check for null
     * first.
     */
    private List<String> gallery;
    /**
     * HTML text, null outside the detail answer; it is stored as is, not escaped or parsed here.
     */
    private String detail;
    private String link;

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

    public Integer getLotNum() {
        return lotNum;
    }

    public void setLotNum(Integer lotNum) {
        this.lotNum = lotNum;
    }

    public boolean isIntegral() {
        return isIntegral;
    }

    public void setIntegral(boolean integral) {
        this.isIntegral = integral;
    }

    public List<String> getGallery() {
        return gallery;
    }

    public void setGallery(List<String> gallery) {
        this.gallery = gallery;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}

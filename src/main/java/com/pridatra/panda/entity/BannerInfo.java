/*
 * Holds one picture URL; the empty constructor leaves it null, and the other sets it directly.
 */
package com.pridatra.panda.entity;

/**
 * A home banner picture.
 */
public class BannerInfo {
    private String url;

    public BannerInfo() {
    }

    public BannerInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

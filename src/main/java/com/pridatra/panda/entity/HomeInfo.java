/*
 * Holds the home screen's data: a list of new goods, banner entries and channel entries, plus a
 * checked flag. None of the lists has a default, so each getter returns null until its setter
 * runs.
 */
package com.pridatra.panda.entity;

import java.util.List;

public class HomeInfo {

    private boolean isCheck;

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    private List<GoodsInfo> newGoodsList;

    public List<GoodsInfo> getNewGoodsList() {
        return newGoodsList;
    }

    public void setNewGoodsList(List<GoodsInfo> newGoodsList) {
        this.newGoodsList = newGoodsList;
    }

    private List<BannerInfo> banner;

    public List<BannerInfo> getBanner() {
        return banner;
    }

    public void setBanner(List<BannerInfo> banner) {
        this.banner = banner;
    }

    private List<ChannelInfo> channel;

    public List<ChannelInfo> getChannel() {
        return channel;
    }

    public void setChannel(List<ChannelInfo> channel) {
        this.channel = channel;
    }
}

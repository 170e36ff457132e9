/*
 * Wraps the goods detail answer in one object so the page can be filled from a single response; it
 * only carries data.
 */
package com.pridatra.panda.entity;

import java.util.List;

/**
 * The goods detail page: the goods, the heads of recent participants, whether the user
 * collected it (1 = yes) and the check flag (true hides the rules line and skips ads).
 */
public class GoodsDetailInfo {
    private GoodsInfo info;
    private List<LotAvatarInfo> lotAvatar;
    /**
     * An int rather than a boolean: compare it against 1 for collected; any other value means not
     * collected.
     */
    private int userHasCollect;
    /**
     * Defaults to false when absent, so the rules line and ads show unless the flag is set.
     */
    private boolean isCheck;

    public GoodsInfo getInfo() {
        return info;
    }

    public void setInfo(GoodsInfo info) {
        this.info = info;
    }

    public List<LotAvatarInfo> getLotAvatar() {
        return lotAvatar;
    }

    public void setLotAvatar(List<LotAvatarInfo> lotAvatar) {
        this.lotAvatar = lotAvatar;
    }

    public int getUserHasCollect() {
        return userHasCollect;
    }

    public void setUserHasCollect(int userHasCollect) {
        this.userHasCollect = userHasCollect;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        this.isCheck = check;
    }
}

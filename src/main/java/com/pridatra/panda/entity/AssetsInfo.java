/*
 * Holds a user id, a coin type and an amount. The amount stays a String, so no number parsing or
 * rounding happens here.
 */
package com.pridatra.panda.entity;

/**
 * One asset balance of the user. coinType 1 is points; totalAmount is shown as is.
 */
public class AssetsInfo {
    private int userId;
    /**
     * coinType is a plain int with no check on its range.
     */
    private int coinType;
    private String totalAmount;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getCoinType() {
        return coinType;
    }

    public void setCoinType(int coinType) {
        this.coinType = coinType;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }
}

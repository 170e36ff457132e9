/*
 * Holds one red packet receiver for display: a name, a picture and the amount received.
 */
package com.pridatra.panda.entity;

/**
 * Someone who got a red packet, and how much (yuan).
 */
public class RedPackgePersonInfo {
    private String name;
    /**
     * A double, unlike the text amounts elsewhere. It can be formatted or summed, but it can show
     * binary rounding, as when 0.1 + 0.2 gives 0.30000000000000004.
     */
    private double money;
    private String avatar;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}

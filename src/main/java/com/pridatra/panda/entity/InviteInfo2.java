/*
 * Holds one invited user and the reward earned from them; every field is text and is displayed as
 * received.
 */
package com.pridatra.panda.entity;

/**
 * A user the current user invited, with the reward it brought (amount in yuan, as text).
 */
public class InviteInfo2 {
    private String nickname;
    private String avatar;
    /**
     * The field name matches the answer's snake_case key, and the accessors follow it; renaming
     * the field would stop a field-name based mapper from filling it.
     */
    private String add_time;
    private String amount;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}

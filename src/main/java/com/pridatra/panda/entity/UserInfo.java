/*
 * Holds the basic profile of the logged-in user. The same class is nested in the login answer, so
 * both map the same fields.
 */
package com.pridatra.panda.entity;

/**
 * The logged-in user, cached as JSON by UserInfoCache.
 */
public class UserInfo {
    /**
     * A primitive, so a missing id reads as 0.
     */
    private int id;
    private String nickname;
    private String avatar;
    /**
     * Text rather than a number, so leading zeros and separators survive.
     */
    private String mobile;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}

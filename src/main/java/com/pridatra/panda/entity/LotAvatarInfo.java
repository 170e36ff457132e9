/*
 * Wraps a single picture address so that a list of participant heads can be mapped from an array
 * of objects.
 */
package com.pridatra.panda.entity;

/**
 * The head picture of someone who joined a goods' draw.
 */
public class LotAvatarInfo {
    private String avatar;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}

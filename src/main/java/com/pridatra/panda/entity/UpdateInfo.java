/*
 * Holds the version check answer: an update level, the note text to show and the package address.
 */
package com.pridatra.panda.entity;

/**
 * The newest app version: isUpdate 0 = none, 1 = optional, 2 = forced; url of the APK.
 */
public class UpdateInfo {
    /**
     * A primitive, so a missing level reads as 0, the no-update value; no meaning is assigned here
     * to any value outside 0..2.
     */
    private int isUpdate;
    private String content;
    private String url;

    public int getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(int isUpdate) {
        this.isUpdate = isUpdate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

/*
 * Carries the three pieces a share needs. The no-argument constructor leaves them null for filling
 * from an answer, and the string constructor builds the default share around an invite code.
 */
package com.pridatra.panda.entity;

/**
 * What a share shows: the link, its title (name) and description (content).
 * ShareInfo(inviteCode) is the default used when the backend offers none.
 */
public class ShareInfo {
    /** Download page used by the default share. */
    public static final String DEFAULT_LINK = "https://shop.example/share/download.html";

    private String link;
    private String name;
    private String content;

    public ShareInfo() {
    }

    public ShareInfo(String inviteCode) {
        // The code is appended without encoding, so it must already be URL-safe; a null code
        // becomes the text null in the link.
        this.link = DEFAULT_LINK + "?inviteCode=" + inviteCode;
        // Fixed title and description text; the description embeds the invite code as well.
        this.name = "邀你一起免费抢好物";
        this.content = "填写邀请码" + inviteCode + "，每天都能免费领抢购码";
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

/*
 * Bean for one feed post: the author's head and name, the text, the addr, lotDate and code
 * strings, a nested GoodsInfo, the parseCount and parse pair, and a pics string.
 */
package com.pridatra.panda.entity;

/**
 * A post in the show feed: a winner's words and pictures about the goods won.
 * pics is a comma-separated list of picture URLs; parse tells whether the user liked it.
 */
public class DynamicInfo {
    private int id;
    private String userHead;
    private String userName;
    private String content;
    private String addr;
    /**
     * lotDate is kept as text, so no date parsing happens here.
     */
    private String lotDate;
    private String code;
    /**
     * The goods come nested as a whole GoodsInfo object, so this field is null when none was set.
     */
    private GoodsInfo litemallGoods;
    /**
     * parseCount and parse are separate fields. Changing one never updates the other, so a caller
     * that toggles parse must adjust the count itself.
     */
    private int parseCount;
    private boolean parse;
    /**
     * pics stays one string here, and splitting it into URLs is left to whoever reads it.
     */
    private String pics;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserHead() {
        return userHead;
    }

    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getLotDate() {
        return lotDate;
    }

    public void setLotDate(String lotDate) {
        this.lotDate = lotDate;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public GoodsInfo getLitemallGoods() {
        return litemallGoods;
    }

    public void setLitemallGoods(GoodsInfo litemallGoods) {
        this.litemallGoods = litemallGoods;
    }

    public int getParseCount() {
        return parseCount;
    }

    public void setParseCount(int parseCount) {
        this.parseCount = parseCount;
    }

    /**
     * The getter for this boolean is named getParse, not isParse.
     */
    public boolean getParse() {
        return parse;
    }

    public void setParse(boolean parse) {
        this.parse = parse;
    }

    public String getPics() {
        return pics;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }
}

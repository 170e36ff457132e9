/*
 * Holds one draw result row, mixing goods fields with the winner's name and picture, as passed
 * between pages in a list. Field names keep the answer's snake_case spelling, so accessors such as
 * getPic_url follow it too.
 */
package com.pridatra.panda.entity;

import java.io.Serializable;

/**
 * A draw entry: a goods (id, name, picture, price), the code drawn for it, and the winner.
 * lot_level 1..3 is the prize level; grade is the points won, if any. Serializable: a list of
 * these travels in an intent to DateRewardRecordActivity2.
 */
public class LotNamesInfo implements Serializable {
    /**
     * Fixed so that a list written by one page reads back on the other from the same class.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private String pic_url;
    private String counter_price;
    /**
     * A primitive, so a missing count reads as 0.
     */
    private int lotNum;
    private String code;
    /**
     * 0 when absent, which lies outside the 1..3 prize levels and so means no level was sent.
     */
    private int lot_level;
    /**
     * Text that may be null when nothing was won; check it before showing or parsing it.
     */
    private String grade;
    private String nickname;
    private String avatar;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getCounter_price() {
        return counter_price;
    }

    public void setCounter_price(String counter_price) {
        this.counter_price = counter_price;
    }

    public int getLotNum() {
        return lotNum;
    }

    public void setLotNum(int lotNum) {
        this.lotNum = lotNum;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getLot_level() {
        return lot_level;
    }

    public void setLot_level(int lot_level) {
        this.lot_level = lot_level;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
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
}

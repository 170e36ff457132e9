/*
 * Holds one day's open code and its date, both as text, with no check of length or format.
 */
package com.pridatra.panda.entity;

/**
 * A day's open (winning) code: seven digits, and the draw date.
 */
public class LotCodeInfo {
    private String lotDate;
    private String code;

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
}

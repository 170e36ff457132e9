/*
 * Wraps one draw code. The one-argument constructor builds an entry directly, and the empty one
 * suits field-by-field mapping.
 */
package com.pridatra.panda.entity;

/**
 * One of the user's draw codes for a goods; an empty code marks a free slot.
 */
public class GoodsLotCodeInfo {
    private String code;

    public GoodsLotCodeInfo() {
    }

    public GoodsLotCodeInfo(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}

/*
 * Holds one cash record: a remark, a time and an amount, all text shown as received.
 */
package com.pridatra.panda.entity;

/**
 * A cash (red packet) record; amount in yuan, as text.
 */
public class MoneyInfo {
    private String remark;
    private String createTime;
    /**
     * No number parsing happens here; any sign or decimals in the amount are kept as sent.
     */
    private String amount;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}

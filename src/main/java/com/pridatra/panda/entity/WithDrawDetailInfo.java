/*
 * Holds one withdrawal record; every field is text and is shown as received.
 */
package com.pridatra.panda.entity;

/**
 * A withdrawal record: amount (yuan, as text), time and state text.
 */
public class WithDrawDetailInfo {
    private String amount;
    private String createTime;
    private String remark;
    /**
     * Ready-made state wording from the answer. No status code is kept, so code here cannot branch
     * on the state without parsing this text.
     */
    private String statusText;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }
}

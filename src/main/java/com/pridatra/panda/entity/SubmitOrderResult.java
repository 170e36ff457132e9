/*
 * Holds the id and number of a newly created exchange order.
 */
package com.pridatra.panda.entity;

/**
 * Answer to order/submit_v2 (a points-shop exchange): the new order.
 */
public class SubmitOrderResult {
    /**
     * A primitive, so 0 means the answer carried no id.
     */
    private int orderId;
    private String orderSn;

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }
}

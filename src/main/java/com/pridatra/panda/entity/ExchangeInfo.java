/*
 * Holds one points-shop order as plain text fields plus its list of goods lines, with no parsing
 * or conversion, so callers show the values as received. Because the order is passed as a
 * Serializable, the list it holds and every goods line in it must serialize as well, so the nested
 * type carries the same marker.
 */
package com.pridatra.panda.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A points-shop order. Serializable: it travels in an intent to WXContactActivity,
 * so the nested goods type is Serializable too.
 */
public class ExchangeInfo implements Serializable {
    /**
     * Kept fixed so streams written by this class stay readable while fields are added; a field
     * absent from a stream comes back as null.
     */
    private static final long serialVersionUID = 1L;

    private String orderSn;
    private String consignee;
    private String address;
    private String mobile;
    private String orderStatusText;
    private String shipChannel;
    private String shipSn;
    /**
     * May be null when no goods were supplied. The list object itself must be serializable, as an
     * ArrayList is, or writing the order fails with NotSerializableException.
     */
    private List<ExchangeGoodsInfo> goodsList;

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getOrderStatusText() {
        return orderStatusText;
    }

    public void setOrderStatusText(String orderStatusText) {
        this.orderStatusText = orderStatusText;
    }

    public String getShipChannel() {
        return shipChannel;
    }

    public void setShipChannel(String shipChannel) {
        this.shipChannel = shipChannel;
    }

    public String getShipSn() {
        return shipSn;
    }

    public void setShipSn(String shipSn) {
        this.shipSn = shipSn;
    }

    public List<ExchangeGoodsInfo> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<ExchangeGoodsInfo> goodsList) {
        this.goodsList = goodsList;
    }

    /**
     * One goods line of an order; price is in points.
     */
    public static class ExchangeGoodsInfo implements Serializable {
        /**
         * Own serial version, kept fixed for the same reason as the order's.
         */
        private static final long serialVersionUID = 1L;

        private String goodsName;
        /**
         * The points price is kept as text, so it is shown exactly as received and never summed or
         * compared here.
         */
        private String price;
        private String picUrl;

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }
    }
}

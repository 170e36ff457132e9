/*
 * Bean for one address: name, phone, province, city, a detail line and a default flag, each read
 * and written through its own getter and setter; nothing here checks the values.
 */
package com.pridatra.panda.entity;

/**
 * A shipping address, listed by AddrListAdapter and edited in AddAddrDialog.
 */
public class AddrInfo {
    /**
     * An id that was never set stays 0.
     */
    private int id;
    private String name;
    private String tel;
    private String province;
    private String city;
    private String addressDetail;
    /**
     * The boolean is read through isDefault and written through setDefault; a new instance starts
     * as not default.
     */
    private boolean isDefault;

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

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}

/*
 * Carries one int, total, which is 0 until set.
 */
package com.pridatra.panda.entity;

/**
 * The user's ad vouchers: total is how many are left.
 */
public class AdvInfo {
    private int total;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}

/*
 * Pairs an amount with its selection flag; the only constructor takes both values.
 */
package com.pridatra.panda.entity;

/**
 * A withdrawal amount choice (yuan, as text) in WithDrawDialog; one is checked.
 */
public class WithDrawInfo {
    private String money;
    /**
     * Nothing here keeps only one choice checked, so code that checks one choice must clear the
     * others itself.
     */
    private boolean checked;

    public WithDrawInfo(String money, boolean checked) {
        this.money = money;
        this.checked = checked;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

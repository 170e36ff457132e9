/*
 * Holds the state of a red packet: an id and a message, money, coin and gold amounts each paired
 * with an ex value, and conversion flags for coin and gold. It also carries an expire value and a
 * task string.
 */
package com.pridatra.panda.entity;

public class RedpakegeInfo {

    /**
     * Fields have no initializers, so numbers start at 0, flags at false, and msg and task at null
     * until set.
     */
    private int rpkId;

    public int getRpkId() {
        return rpkId;
    }

    public void setRpkId(int rpkId) {
        this.rpkId = rpkId;
    }

    private double wdMoney;

    public double getWdMoney() {
        return wdMoney;
    }

    public void setWdMoney(double wdMoney) {
        this.wdMoney = wdMoney;
    }

    private double money;

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    private double exMoney;

    public double getExMoney() {
        return exMoney;
    }

    public void setExMoney(double exMoney) {
        this.exMoney = exMoney;
    }

    /**
     * Coin and gold each follow the same pattern of an amount, an ex amount and an is...Conversion
     * flag; money has the amount pair but no flag.
     */
    private double coin;

    public double getCoin() {
        return coin;
    }

    public void setCoin(double coin) {
        this.coin = coin;
    }

    private double exCoin;

    public double getExCoin() {
        return exCoin;
    }

    public void setExCoin(double exCoin) {
        this.exCoin = exCoin;
    }

    private boolean isCoinConversion;

    public boolean isCoinConversion() {
        return isCoinConversion;
    }

    public void setCoinConversion(boolean coinConversion) {
        isCoinConversion = coinConversion;
    }

    private double gold;

    public double getGold() {
        return gold;
    }

    public void setGold(double gold) {
        this.gold = gold;
    }

    private double exGold;

    public double getExGold() {
        return exGold;
    }

    public void setExGold(double exGold) {
        this.exGold = exGold;
    }

    private boolean isGoldConversion;

    public boolean isGoldConversion() {
        return isGoldConversion;
    }

    public void setGoldConversion(boolean goldConversion) {
        isGoldConversion = goldConversion;
    }

    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Stored as a long with no unit conversion in this class.
     */
    private long expire;

    public long getExpire() {
        return expire;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }

    private String task;

    public String getTask() {
        return task;
    }

    public void setTask(String task) {
        this.task = task;
    }
}

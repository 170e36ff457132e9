/*
 * Makes the prize items shown in a lottery, each pairing a display label with a drawable resource,
 * plus a checked flag for selection.
 */
package com.pridatra.panda.entity;

import com.pridatra.panda.R;

import java.util.Random;

public class RedPackgeLotInfo {

    public static RedPackgeLotInfo getRedPacketInstance(){
        return new RedPackgeLotInfo("0.01元红包", R.drawable.ic_lot_red_packge_1);
    }

    public static RedPackgeLotInfo getCoinInstance(){
        return new RedPackgeLotInfo("金币", R.drawable.ic_lot_red_packge_3);
    }

    public static RedPackgeLotInfo getGoldInstance(){
        return new RedPackgeLotInfo("元宝", R.drawable.ic_lot_red_packge_4);
    }

    public static RedPackgeLotInfo getWithdrawInstance(){
        // Each call creates a new Random. nextInt(4) yields 0 to 3, which picks one of the four
        // amounts with equal chance; for example, index 2 gives the label "50直接提现".
        Random random = new Random();
        // 生成一个在范围内的随机整数
        int index = random.nextInt(4);
        int[] amounts = new int[]{10,20,50,100};
        int amount = amounts[index];
        // The amount is joined into the label text, so the number lives only inside the name
        // string.
        return new RedPackgeLotInfo(amount+"直接提现", R.drawable.ic_lot_red_packge_2);
    }

    // 是否选中
    private boolean isCheck;

    private String name;
    private int imgRes;

    public RedPackgeLotInfo(String name, int imgRes) {
        this.name = name;
        this.imgRes = imgRes;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImgRes() {
        return imgRes;
    }

    public void setImgRes(int imgRes) {
        this.imgRes = imgRes;
    }
}

/*
 * Holds a lottery draw's result for display: the open code, the draw date, a showMore display flag
 * and a PrizeInfo. PrizeInfo groups PrizeLotInfo entries into two lists, xiangsi and xingyun. All
 * three classes implement Serializable, so a whole RewardInfo can be serialized along with its
 * nested prize data.
 */
package com.pridatra.panda.entity;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java computes one from the class structure, and changing
 * fields makes earlier serialized forms fail to deserialize.
 */
public class RewardInfo implements Serializable {

    /**
     * Starts false; only setShowMore changes it.
     */
    private boolean showMore = false;

    public boolean isShowMore() {
        return showMore;
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    private String openCode;

    public String getOpenCode() {
        return openCode;
    }

    public void setOpenCode(String openCode) {
        this.openCode = openCode;
    }

    private String lotDate;

    public String getLotDate() {
        return lotDate;
    }

    public void setLotDate(String lotDate) {
        this.lotDate = lotDate;
    }


    /**
     * PrizeInfo must stay Serializable: serializing a RewardInfo whose prize is not Serializable
     * throws NotSerializableException.
     */
    private PrizeInfo prize;

    public PrizeInfo getPrize() {
        return prize;
    }

    public void setPrize(PrizeInfo prize) {
        this.prize = prize;
    }

    public static class PrizeInfo implements Serializable {
        /**
         * Both lists start null, not empty, until set.
         */
        private List<PrizeLotInfo> xiangsi;

        public List<PrizeLotInfo> getXiangsi() {
            return xiangsi;
        }

        public void setXiangsi(List<PrizeLotInfo> xiangsi) {
            this.xiangsi = xiangsi;
        }

        private List<PrizeLotInfo> xingyun;

        public List<PrizeLotInfo> getXingyun() {
            return xingyun;
        }

        public void setXingyun(List<PrizeLotInfo> xingyun) {
            this.xingyun = xingyun;
        }
    }

    /**
     * Each entry in the two prize lists; it must also be Serializable, because the lists are
     * serialized along with PrizeInfo.
     */
    public static class PrizeLotInfo implements Serializable {
        private String grade;

        public String getGrade() {
            return grade;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        /**
         * Fields keep snake_case names, and the getter and setter names follow them as written.
         */
        private double counter_price;

        public double getCounter_price() {
            return counter_price;
        }

        public void setCounter_price(double counter_price) {
            this.counter_price = counter_price;
        }

        private int lot_num;

        public int getLot_num() {
            return lot_num;
        }

        public void setLot_num(int lot_num) {
            this.lot_num = lot_num;
        }

        private String code;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        private int lot_level;

        public int getLot_level() {
            return lot_level;
        }

        public void setLot_level(int lot_level) {
            this.lot_level = lot_level;
        }

        private int category_id;

        public int getCategory_id() {
            return category_id;
        }

        public void setCategory_id(int category_id) {
            this.category_id = category_id;
        }

        private int id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        private String lot_date;

        public String getLot_date() {
            return lot_date;
        }

        public void setLot_date(String lot_date) {
            this.lot_date = lot_date;
        }

        private String unit;

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        private String pic_url;

        public String getPic_url() {
            return pic_url;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }
    }
}

package com.pridatra.panda.entity;

import java.util.List;

/**
 * Groups a list of LotNamesInfo with the draw date and open code. All three are set through the
 * constructor, and the list reference is stored as passed.
 */
public class RewardInfo2 {

    private List<LotNamesInfo> data;

    private String lotDate;

    private String openCode;

    public RewardInfo2(List<LotNamesInfo> data, String lotDate, String openCode) {
        this.data = data;
        this.lotDate = lotDate;
        this.openCode = openCode;
    }

    public List<LotNamesInfo> getData() {
        return data;
    }

    public void setData(List<LotNamesInfo> data) {
        this.data = data;
    }

    public String getLotDate() {
        return lotDate;
    }

    public void setLotDate(String lotDate) {
        this.lotDate = lotDate;
    }

    public String getOpenCode() {
        return openCode;
    }

    public void setOpenCode(String openCode) {
        this.openCode = openCode;
    }
}

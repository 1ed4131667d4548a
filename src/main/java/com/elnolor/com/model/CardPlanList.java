/*
 * Holds one step of a repayment plan: its time, source and target bound-card ids and numbers,
 * amounts as BigDecimal, type, status, group and location fields. Of the seventeen properties only
 * six have getters, and the rest are write-only. toString is how a whole entry is read out, as an
 * insertion-ordered fastjson object whose keys match the field names.
 */
package com.elnolor.com.model;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One entry of a repayment plan; toString() is the entry as one JSON object (lists of these are sent
 * as field 57).
 */
public class CardPlanList implements Serializable {

    /**
     * A primitive long, so planTime is always written to the JSON, as 0 when never set.
     */
    private long planTime;
    private String fromBindId;
    private String toBindId;
    private String fromCard;
    private String toCard;
    private BigDecimal fromMoney;
    private BigDecimal toMoney;
    private BigDecimal payFee;
    private String type;
    private String status;
    private String groupNum;
    private String planItemId;
    private String cityindustry;
    private String provinceID;
    private String cityID;
    private String industryName;
    private String customizecity;

    public long getPlanTime() {
        return planTime;
    }

    public void setPlanTime(long planTime) {
        this.planTime = planTime;
    }

    public void setFromBindId(String fromBindId) {
        this.fromBindId = fromBindId;
    }

    public void setToBindId(String toBindId) {
        this.toBindId = toBindId;
    }

    public String getFromCard() {
        return fromCard;
    }

    public void setFromCard(String fromCard) {
        this.fromCard = fromCard;
    }

    public void setToCard(String toCard) {
        this.toCard = toCard;
    }

    public BigDecimal getFromMoney() {
        return fromMoney;
    }

    public void setFromMoney(BigDecimal fromMoney) {
        this.fromMoney = fromMoney;
    }

    public void setToMoney(BigDecimal toMoney) {
        this.toMoney = toMoney;
    }

    public void setPayFee(BigDecimal payFee) {
        this.payFee = payFee;
    }

    /** Never null. */
    public String getType() {
        // The getter maps null to "", but toString reads the field itself, so an unset type is
        // left out of the JSON instead of being written as an empty string.
        return type == null ? "" : type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setGroupNum(String groupNum) {
        this.groupNum = groupNum;
    }

    public String getPlanItemId() {
        return planItemId;
    }

    public void setPlanItemId(String planItemId) {
        this.planItemId = planItemId;
    }

    public void setCityindustry(String cityindustry) {
        this.cityindustry = cityindustry;
    }

    public void setProvinceID(String provinceID) {
        this.provinceID = provinceID;
    }

    public void setCityID(String cityID) {
        this.cityID = cityID;
    }

    public void setIndustryName(String industryName) {
        this.industryName = industryName;
    }

    public void setCustomizecity(String customizecity) {
        this.customizecity = customizecity;
    }

    /** The properties as one JSON object (unset ones left out). */
    @Override
    public String toString() {
        // The true argument makes the object keep insertion order, so keys come out in the order
        // of the puts below.
        JSONObject json = new JSONObject(true);
        json.put("planTime", planTime);
        json.put("fromBindId", fromBindId);
        json.put("toBindId", toBindId);
        json.put("fromCard", fromCard);
        json.put("toCard", toCard);
        // Amounts go out as JSON numbers, not strings.
        json.put("fromMoney", fromMoney);
        json.put("toMoney", toMoney);
        json.put("payFee", payFee);
        json.put("type", type);
        json.put("status", status);
        json.put("groupNum", groupNum);
        json.put("planItemId", planItemId);
        json.put("cityindustry", cityindustry);
        json.put("provinceID", provinceID);
        json.put("cityID", cityID);
        json.put("industryName", industryName);
        json.put("customizecity", customizecity);
        // With default serializer settings, keys whose value is null are omitted, which is how
        // unset String and BigDecimal properties disappear; for example, setting only planTime
        // 1500 and type "1" gives {"planTime":1500,"type":"1"}.
        return json.toJSONString();
    }
}

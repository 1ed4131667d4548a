package com.elnolor.com.model;

import java.io.Serializable;

/**
 * A merchant entry of request 490006 (filled by fastjson).
 */
public class IndustryInfo implements Serializable {

    private String acqMerchantName;

    public String getAcqMerchantName() {
        return acqMerchantName;
    }

    public void setAcqMerchantName(String acqMerchantName) {
        this.acqMerchantName = acqMerchantName;
    }
}

package com.elnolor.com.model;

import java.io.Serializable;

/**
 * An area entry of request 490004 (filled by fastjson).
 */
public class AddressInfo implements Serializable {

    private String divisionName;

    public String getDivisionName() {
        return divisionName;
    }

    public void setDivisionName(String divisionName) {
        this.divisionName = divisionName;
    }
}

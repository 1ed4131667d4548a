package com.elnolor.com.model;

import java.io.Serializable;

/**
 * A province, city or merchant picked in the area chooser.
 */
public class Area implements Serializable {

    private String id;
    private String divisionName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDivisionName() {
        return divisionName;
    }

    public void setDivisionName(String divisionName) {
        this.divisionName = divisionName;
    }
}

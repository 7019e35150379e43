/*
 * Serializable city with a name and its district list.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CityInfoModel implements Serializable {
    private ArrayList<RegionInfoModel> districtList;
    private String name;

    /**
     * Returns the stored list itself, not a copy. It is null until setDistrictList is called.
     */
    public ArrayList<RegionInfoModel> getDistrictList() {
        return districtList;
    }

    public String getName() {
        return name;
    }

    public void setDistrictList(ArrayList<RegionInfoModel> districtList) {
        this.districtList = districtList;
    }

    public void setName(String name) {
        this.name = name;
    }
}

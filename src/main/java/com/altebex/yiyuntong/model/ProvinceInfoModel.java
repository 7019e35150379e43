/*
 * Represents a province by name together with its list of CityInfoModel entries.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ProvinceInfoModel implements Serializable {
    private ArrayList<CityInfoModel> cityList;
    private String name;

    /**
     * Returns the stored ArrayList itself, not a copy, so edits to it change this province.
     */
    public ArrayList<CityInfoModel> getCityList() {
        return cityList;
    }

    public String getName() {
        return name;
    }

    public void setCityList(ArrayList<CityInfoModel> cityList) {
        this.cityList = cityList;
    }

    public void setName(String name) {
        this.name = name;
    }
}

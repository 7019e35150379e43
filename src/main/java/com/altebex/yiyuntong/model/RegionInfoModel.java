/*
 * A named region with its zip code, both readable and settable.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;

public class RegionInfoModel implements Serializable {
    private String name;
    private String zipcode;

    /**
     * Leaves both fields null. The two-argument constructor below sets both fields at once.
     */
    public RegionInfoModel() {
    }

    public RegionInfoModel(String name, String zipcode) {
        this.name = name;
        this.zipcode = zipcode;
    }

    public String getName() {
        return name;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }
}

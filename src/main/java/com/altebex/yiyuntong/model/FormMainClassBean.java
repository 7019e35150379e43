/*
 * Wraps a JSON response whose "data" array Gson reads into a list of FormMainClass objects.
 */
package com.altebex.yiyuntong.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 模板类
 */
public class FormMainClassBean implements Serializable {


    /**
     * Stays null when the JSON has no "data" key.
     */
    @SerializedName("data")
    private List<FormMainClass> formMainClasses;

    public List<FormMainClass> getFormMainClasses() {
        return formMainClasses;
    }

    public void setFormMainClasses(List<FormMainClass> formMainClasses) {
        this.formMainClasses = formMainClasses;
    }
}

/*
 * Read-only category group: a type name and its FormCategoryData subclasses, null when absent.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;
import java.util.List;

public class FormMainClass implements Serializable {
    private List<FormCategoryData> subclasses;
    private String typename;

    public List<FormCategoryData> getSubclasses() {
        return subclasses;
    }

    public String getTypename() {
        return typename;
    }
}

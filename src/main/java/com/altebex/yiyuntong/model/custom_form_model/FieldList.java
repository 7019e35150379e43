/*
 * Groups field definitions under string keys, each key mapping to its own list of FieldData. The
 * map is null until set.
 */
package com.altebex.yiyuntong.model.custom_form_model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class FieldList implements Serializable {
    private HashMap<String, List<FieldData>> data;

    public HashMap<String, List<FieldData>> getData() {
        return data;
    }

    public void setData(HashMap<String, List<FieldData>> data) {
        this.data = data;
    }
}

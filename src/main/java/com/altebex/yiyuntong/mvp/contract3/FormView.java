/*
 * Declares position-indexed reads of a form's texts, labels, values, field data maps and
 * GPSFormImageData, with separate counts for form entries, fields and images, plus writing one
 * value or a value at a position, the node index, reload, clear and the FormDetailData.
 */
package com.altebex.yiyuntong.mvp.contract3;

import com.altebex.yiyuntong.model.FormDetailData;
import com.altebex.yiyuntong.model.GPSFormImageData;

import java.util.Map;

/**
 * 表单view
 */
public interface FormView {
    void setFormIndex(int nodeIndex);

    String getText(int position);

    int getFormCount();

    Map<String, Object> getFormData(int position);

    void reloadForm();

    GPSFormImageData getImage(int position);

    String getValue(int position);

    void setValue(String value);

    int getImageCount();

    FormDetailData getFormDetail();

    void setValueAt(int position, String value);

    int getFieldCount();

    String getLabel(int position);

    void clearForm();

}

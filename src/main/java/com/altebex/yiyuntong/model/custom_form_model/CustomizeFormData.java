/*
 * Bundles what one customized form needs: the form metadata, several views of its field
 * definitions, and the workflow data for moving it through its flow. The field definitions sit in
 * collections that overlap: a full list that includes file and image fields, a list without them,
 * and separate single and list holders for image and file fields, each with matching ids. Nothing
 * here keeps these collections in step, so code that fills one must fill the related ones. Every
 * field starts null, and the getters hand back the stored references themselves.
 */
package com.altebex.yiyuntong.model.custom_form_model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class CustomizeFormData implements Serializable {

    private FormData formData;
    /**
     * The single-id form of the file field. It is set separately from fileFieldIds, and no code
     * here derives one from the other.
     */
    private String fileFieldId;
    /**
     * The single-id form of the image field, kept apart from imageFieldIds in the same way.
     */
    private String imageFieldId;
    /**
     * Entries are the same FieldData objects a caller puts in fieldsWithFileImg only if the caller
     * reuses them; this class does not share or copy them.
     */
    private List<FieldData> fieldDatas;// 表单除去图片、附件、紧急程度的所有字段
    private List<FieldData> fieldsWithFileImg;// 表单除去紧急程度的所有字段
    private WFData wfData;  //走流程所需要的数据
    private Map<String,String> formTitle;
    private List<String> fileFieldIds;
    private List<String> imageFieldIds;
    private FieldData imageFieldData;//单张图片的表单对象
    private FieldData fileFieldData;//附件的表单对象
    /**
     * The list counterpart of imageFieldData. Both may be set at once, and this class does not
     * choose between them.
     */
    private List<FieldData> imageFieldDatas;
    /**
     * The list counterpart of fileFieldData, filled independently of it.
     */
    private List<FieldData> fileFieldDatas;
    private List<String> requiredFields;  //必填字段
    private List<String> linkages;  //配置的字段联动
    /**
     * Each entry is a FieldData, whose monitorType and dateField can name what the interval
     * watches and the date field it uses.
     */
    private List<FieldData> dateIntervals;//时间区间
    /**
     * Maps string keys to field definitions. No member of this class reads the map, so whoever
     * fills it decides what the keys mean.
     */
    private Map<String,FieldData> dateMonitor;

    public Map<String, FieldData> getDateMonitor() {
        return dateMonitor;
    }

    public void setDateMonitor(Map<String, FieldData> dateMonitor) {
        this.dateMonitor = dateMonitor;
    }

    public List<String> getRequiredFields() {
        return requiredFields;
    }

    public void setRequiredFields(List<String> requiredFields) {
        this.requiredFields = requiredFields;
    }

    public List<String> getLinkages() {
        return linkages;
    }

    public void setLinkages(List<String> linkages) {
        this.linkages = linkages;
    }

    public FieldData getImageFieldData() {
        return imageFieldData;
    }

    public void setImageFieldData(FieldData imageFieldData) {
        this.imageFieldData = imageFieldData;
    }

    public FieldData getFileFieldData() {
        return fileFieldData;
    }

    public void setFileFieldData(FieldData fileFieldData) {
        this.fileFieldData = fileFieldData;
    }

    public FormData getFormData() {
        return formData;
    }

    public void setFormData(FormData formData) {
        this.formData = formData;
    }

    public String getFileFieldId() {
        return fileFieldId;
    }

    public void setFileFieldId(String fileFieldId) {
        this.fileFieldId = fileFieldId;
    }

    public String getImageFieldId() {
        return imageFieldId;
    }

    public void setImageFieldId(String imageFieldId) {
        this.imageFieldId = imageFieldId;
    }

    /**
     * Returns the stored list itself, so adding to or removing from it changes this object's
     * contents.
     */
    public List<FieldData> getFieldDatas() {
        return fieldDatas;
    }

    public void setFieldDatas(List<FieldData> fieldDatas) {
        this.fieldDatas = fieldDatas;
    }

    public List<FieldData> getFieldsWithFileImg() {
        return fieldsWithFileImg;
    }

    public void setFieldsWithFileImg(List<FieldData> fieldsWithFileImg) {
        this.fieldsWithFileImg = fieldsWithFileImg;
    }

    public WFData getWfData() {
        return wfData;
    }

    public void setWfData(WFData wfData) {
        this.wfData = wfData;
    }

    public Map<String, String> getFormTitle() {
        return formTitle;
    }

    public void setFormTitle(Map<String, String> formTitle) {
        this.formTitle = formTitle;
    }

    public List<String> getFileFieldIds() {
        return fileFieldIds;
    }

    public void setFileFieldIds(List<String> fileFieldIds) {
        this.fileFieldIds = fileFieldIds;
    }

    public List<String> getImageFieldIds() {
        return imageFieldIds;
    }

    public void setImageFieldIds(List<String> imageFieldIds) {
        this.imageFieldIds = imageFieldIds;
    }

    public List<FieldData> getImageFieldDatas() {
        return imageFieldDatas;
    }

    public void setImageFieldDatas(List<FieldData> imageFieldDatas) {
        this.imageFieldDatas = imageFieldDatas;
    }

    public List<FieldData> getFileFieldDatas() {
        return fileFieldDatas;
    }

    public void setFileFieldDatas(List<FieldData> fileFieldDatas) {
        this.fileFieldDatas = fileFieldDatas;
    }

    public List<FieldData> getDateIntervals() {
        return dateIntervals;
    }

    public void setDateIntervals(List<FieldData> dateIntervals) {
        this.dateIntervals = dateIntervals;
    }
}

/*
 * Serializable holder for one custom form's field definitions, their values, lists of field keys
 * and a few string identifiers. It has plain accessors only: getters return the stored lists and
 * map themselves, not copies, so changes made through them show up here.
 */
package com.altebex.yiyuntong.model.custom_form_model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class FormAdapterModel implements Serializable {
    /**
     * fieldDatas and fieldValues are separate lists; nothing here keeps their sizes or order in
     * step.
     */
    private List<FieldData> fieldDatas;
    private List<FieldValue> fieldValues;
    private List<String> linkages;
    private String mentId;
    /**
     * Maps string keys to field definitions; the accessors hand out and replace this same map
     * instance.
     */
    private Map<String, FieldData> monitorDate;
    private String nodeId;
    private String receiveType;
    /**
     * Null until set; no getter substitutes an empty list.
     */
    private List<String> requiredFields;

    public List<FieldData> getFieldDatas() {
        return fieldDatas;
    }

    public List<FieldValue> getFieldValues() {
        return fieldValues;
    }

    public List<String> getLinkages() {
        return linkages;
    }

    public String getMentId() {
        return mentId;
    }

    public Map<String, FieldData> getMonitorDate() {
        return monitorDate;
    }

    public String getNodeId() {
        return nodeId;
    }

    public String getReceiveType() {
        return receiveType;
    }

    public List<String> getRequiredFields() {
        return requiredFields;
    }

    public void setFieldDatas(List<FieldData> fieldDatas) {
        this.fieldDatas = fieldDatas;
    }

    public void setFieldValues(List<FieldValue> fieldValues) {
        this.fieldValues = fieldValues;
    }

    public void setLinkages(List<String> linkages) {
        this.linkages = linkages;
    }

    public void setMonitorDate(Map<String, FieldData> monitorDate) {
        this.monitorDate = monitorDate;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public void setReceiveType(String receiveType) {
        this.receiveType = receiveType;
    }

    public void setRequiredFields(List<String> requiredFields) {
        this.requiredFields = requiredFields;
    }

    public void setMentId(String mentId) {
        this.mentId = mentId;
    }
}

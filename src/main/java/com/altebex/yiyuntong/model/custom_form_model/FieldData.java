/*
 * Describes one field of a customized form: its id, name, title, input type, options, validation
 * flags, workflow step and links to related and date fields. Instances are filled through setters,
 * and the static copy method builds a new instance from an existing one. Any field added to this
 * class must also be added to copy, or copies will drop it.
 */
package com.altebex.yiyuntong.model.custom_form_model;

import java.io.Serializable;
import java.util.List;

public class FieldData implements Serializable {

    private String fieldid;   //字段id
    private String name; //汉字拼音
    private String title;
    /**
     * Defaults to false, so a field counts as optional unless set.
     */
    private boolean required;
    private String wfStep;
    /**
     * Defaults to false, so a field is editable unless set otherwise.
     */
    private boolean disabled;
    private String describe;
    private String type;
    /**
     * Stays null until set, because no field in this class is initialised.
     */
    private List<Option> options;
    private String dateFormat;
    private boolean systemdate;
    private String moneyType;
    /**
     * The accessors are isunique() and setIsunique() rather than the usual bean pair, so a tool
     * that matches getters to setters by name may not treat them as one property.
     */
    private boolean isunique;
    /**
     * Uses the same nonstandard accessor naming as isunique: iscurrent() and setIscurrent().
     */
    private boolean iscurrent;
    /**
     * A single string, while oper holds a list; copy carries both across separately.
     */
    private String operate;
    private List<OperData> oper;//关联字段选中后关联过来的字段
    private String relatedField;//获取到的关联字段（关联字段）
    private String monitorType;//监听的类型(时间段中监听谁)
    private String dateField;//时间字段的name

    public String getMonitorType() {
        return monitorType;
    }

    public void setMonitorType(String monitorType) {
        this.monitorType = monitorType;
    }

    public String getDateField() {
        return dateField;
    }

    public void setDateField(String dateField) {
        this.dateField = dateField;
    }

    public String getFieldid() {
        return fieldid;
    }

    public void setFieldid(String fieldid) {
        this.fieldid = fieldid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public String getWfStep() {
        return wfStep;
    }

    public void setWfStep(String wfStep) {
        this.wfStep = wfStep;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<Option> getOptions() {
        return options;
    }

    public void setOptions(List<Option> options) {
        this.options = options;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public boolean isSystemdate() {
        return systemdate;
    }

    public void setSystemdate(boolean systemdate) {
        this.systemdate = systemdate;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public String getMoneyType() {
        return moneyType;
    }

    public void setMoneyType(String moneyType) {
        this.moneyType = moneyType;
    }

    public boolean isunique() {
        return isunique;
    }

    public void setIsunique(boolean unique) {
        isunique = unique;
    }

    public boolean iscurrent() {
        return iscurrent;
    }

    public void setIscurrent(boolean iscurrent) {
        this.iscurrent = iscurrent;
    }

    public List<OperData> getOper() {
        return oper;
    }

    public void setOper(List<OperData> oper) {
        this.oper = oper;
    }

    public String getOperate() {
        return operate;
    }

    public void setOperate(String operate) {
        this.operate = operate;
    }

    public String getRelatedField() {
        return relatedField;
    }

    public void setRelatedField(String relatedField) {
        this.relatedField = relatedField;
    }

    /**
     * Copies all 19 fields by reference or value, making a shallow copy. The copy shares the
     * options and oper lists with the source, so adding an entry to one list shows in both. A null
     * argument throws NullPointerException at the first getter call.
     */
    public static FieldData copy(FieldData cs) {
        FieldData data = new FieldData();
        data.setFieldid(cs.getFieldid());
        data.setName(cs.getName());
        data.setTitle(cs.getTitle());
        data.setRequired(cs.isRequired());
        data.setWfStep(cs.getWfStep());
        data.setDescribe(cs.getDescribe());
        data.setType(cs.getType());
        data.setOptions(cs.getOptions());
        data.setDateFormat(cs.getDateFormat());
        data.setSystemdate(cs.isSystemdate());
        data.setDisabled(cs.isDisabled());
        data.setMoneyType(cs.getMoneyType());
        data.setIsunique(cs.isunique());
        data.setIscurrent(cs.iscurrent());
        data.setOper(cs.getOper());
        data.setOperate(cs.getOperate());
        data.setRelatedField(cs.getRelatedField());
        data.setMonitorType(cs.getMonitorType());
        data.setDateField(cs.getDateField());
        return data;
    }
}

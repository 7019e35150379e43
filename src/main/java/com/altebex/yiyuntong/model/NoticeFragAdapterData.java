/*
 * Groups the lists, counters and nested objects that one response delivers for a notice view: form
 * and discussion lists, push items, forms awaiting review or filling, the latest moment, an
 * announcement and several counts. Gson binds each JSON key to the field of the same name, except
 * synergyNotice, which its annotation ties to the key sysLink. Every accessor simply gets or sets
 * one field.
 */
package com.altebex.yiyuntong.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NoticeFragAdapterData {
    private List<ToDoFormData> formList;

    public List<ToDoFormData> getFormList() {
        return formList;
    }

    public void setFormList(List<ToDoFormData> formList) {
        this.formList = formList;
    }

    public List<ToDoFormData> getDiscussList() {
        return discussList;
    }

    public void setDiscussList(List<ToDoFormData> discussList) {
        this.discussList = discussList;
    }

    private List<ToDoFormData> discussList;

    public List<PushMent> getPushment() {
        return pushment;
    }

    public void setPushment(List<PushMent> pushment) {
        this.pushment = pushment;
    }

    private List<PushMent> pushment;


    //待我审核表单
    private VerifyFormFragData verifiForm;
    //最新表态
    private LastMomentData moment;
    //待我填写表单
    private List<ToDoFormData> todoForm;
    //公司公告
    private NoticeFragData notice;
    //置顶数量
    private int topCount = 0;

    public int getTopCount() {
        return topCount;
    }

    public void setTopCount(int topCount) {
        this.topCount = topCount;
    }

    //待填写的表单的数量
    private int todoFormCount;
    //表单权限数量
    private int formAmount;
    //oa推送的小红点
    private OdooModel oaOdooMessage;
    //sysLink协同推送的消息
    @SerializedName(value = "sysLink")
    private SynergyBean synergyNotice;
    //    "zyTotal":"15"
    private int zyTotal;

    public int getZyTotal() {
        return zyTotal;
    }

    public void setZyTotal(int zyTotal) {
        this.zyTotal = zyTotal;
    }

    public int getTodoFormCount() {
        return todoFormCount;
    }

    public void setTodoFormCount(int todoFormCount) {
        this.todoFormCount = todoFormCount;
    }

    /**
     * The accessor is named verifyForm but the field is verifiForm; Gson matches JSON by the field
     * name, not the getter.
     */
    public VerifyFormFragData getVerifyForm() {
        return verifiForm;
    }

    public void setVerifyForm(VerifyFormFragData verifiForm) {
        this.verifiForm = verifiForm;
    }

    public List<ToDoFormData> getTodoForm() {
        return todoForm;
    }

    public void setTodoForm(List<ToDoFormData> todoForm) {
        this.todoForm = todoForm;
    }

    public NoticeFragData getNotice() {
        return notice;
    }

    public void setNotice(NoticeFragData notice) {
        this.notice = notice;
    }

    public LastMomentData getMoment() {
        return moment;
    }

    public void setMoment(LastMomentData moment) {
        this.moment = moment;
    }

    public int getFormAmount() {
        return formAmount;
    }

    public void setFormAmount(int formAmount) {
        this.formAmount = formAmount;
    }

    public OdooModel getOaOdooMessage() {
        return oaOdooMessage;
    }

    public void setOaOdooMessage(OdooModel oaOdooMessage) {
        this.oaOdooMessage = oaOdooMessage;
    }

    public SynergyBean getSynergyNotice() {
        return synergyNotice;
    }
}

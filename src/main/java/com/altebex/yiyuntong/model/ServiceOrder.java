/*
 * Extends Order with the fields of a service order. These are its process key, name and step, the
 * service id, the audit process list, the auditors, two cooperation lists, and a post, user name
 * and opinion. Gson fills the lists from the JSON keys given in @SerializedName. Three Order
 * methods are overridden, so code written against Order reads the service-specific processes, step
 * and key.
 */
package com.altebex.yiyuntong.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ServiceOrder extends Order {
    private String ospKey;
    private String ospName;
    private String ospStep;
    private Integer serviceId;
    /**
     * getOrderProcesses returns this same list, so replacing it through the setter changes what
     * Order-level code sees.
     */
    @SerializedName("orderServiceAuditProcessListModels")
    private List<ServiceOrderProcess> serviceOrderProcesses;
    @SerializedName("orderServiceProcessUserModels")
    private List<ServiceOrderAuditor> serviceOrderAuditors;
    private String post;
    private String username;
    /**
     * osapId is boxed and may be null, while osapType is primitive and reads 0 when absent.
     */
    private Integer osapId;
    private int osapType;
    private String opinion;
    /**
     * The two Cooperation lists come from different JSON keys. cooperationList has its own getter
     * and setter, and currentCooperations is read through getCurrentCooperations.
     */
    @SerializedName("orderServiceAuditCooperationModels")
    private List<Cooperation> cooperationList;
    @SerializedName("crmOrderServiceAuditCooperations")
    private List<Cooperation> currentCooperations;

    public String getOspKey() {
        return ospKey;
    }

    public void setOspKey(String ospKey) {
        this.ospKey = ospKey;
    }

    public String getOspName() {
        return ospName;
    }

    public void setOspName(String ospName) {
        this.ospName = ospName;
    }

    public String getOspStep() {
        return ospStep;
    }

    public void setOspStep(String ospStep) {
        this.ospStep = ospStep;
    }

    public Integer getServiceId() {
        return serviceId;
    }

    public void setServiceId(Integer serviceId) {
        this.serviceId = serviceId;
    }

    public List<ServiceOrderProcess> getServiceOrderProcesses() {
        return serviceOrderProcesses;
    }

    public void setServiceOrderProcesses(List<ServiceOrderProcess> serviceOrderProcesses) {
        this.serviceOrderProcesses = serviceOrderProcesses;
    }

    public List<ServiceOrderAuditor> getServiceOrderAuditors() {
        return serviceOrderAuditors;
    }

    public void setServiceOrderAuditors(List<ServiceOrderAuditor> serviceOrderAuditors) {
        this.serviceOrderAuditors = serviceOrderAuditors;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Integer getOsapId() {
        return osapId;
    }

    public void setOsapId(Integer osapId) {
        this.osapId = osapId;
    }

    public int getOsapType() {
        return osapType;
    }

    public void setOsapType(int osapType) {
        this.osapType = osapType;
    }

    public List<Cooperation> getCooperationList() {
        return cooperationList;
    }

    public void setCooperationList(List<Cooperation> cooperationList) {
        this.cooperationList = cooperationList;
    }

    public String getOpinion() {
        return opinion;
    }

    public void setOpinion(String opinion) {
        this.opinion = opinion;
    }

    @Override
    public List<ServiceOrderProcess> getOrderProcesses() {
        return serviceOrderProcesses;
    }

    /**
     * Parses the String ospStep on every call. "2" from the sample data gives 2. A null or
     * non-numeric value such as "" throws NumberFormatException.
     */
    @Override
    public int getOpStep() {
        return Integer.valueOf(ospStep);
    }

    @Override
    public String getOpKey() {
        return ospKey;
    }

    public List<Cooperation> getCurrentCooperations() {
        return currentCooperations;
    }

    public void setCurrentCooperations(List<Cooperation> currentCooperations) {
        this.currentCooperations = currentCooperations;
    }
}

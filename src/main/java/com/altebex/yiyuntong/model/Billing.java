/*
 * Holds one invoice request: tax documents, ticket type and head, bank, account and address, the
 * addressee's name, phone, address and postcode, plus an order id and dbcid. Single-string tax
 * fields sit beside DMSFile lists for the same items. The class is Serializable, so a Billing and
 * its lists can be written with Java serialization when DMSFile is Serializable too. It has no
 * logic beyond accessors.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;
import java.util.List;

public class Billing implements Serializable {
    /**
     * Boxed Integer, so an unset id is null, and unboxing it into an int throws
     * NullPointerException.
     */
    private Integer id;
    /**
     * taxfile and taxpeople are single strings, while taxfilelist and taxpeoplelist hold DMSFile
     * objects; nothing here keeps the two forms in step, so each must be set separately.
     */
    private String taxfile;
    private String taxpeople;
    private String taxnumber;
    private String telphone;
    private String addressee;
    private String ticketaccount;
    private String ticketbank;
    private String ticketaddress;
    private String addresseeaddress;
    private String addresseephone;
    private String postcode;
    private String tickettype;

    private String dbcid;


    public String getTickettype() {
        return tickettype;
    }

    public void setTickettype(String tickettype) {
        this.tickettype = tickettype;
    }

    private String tickethead;

    public String getTickethead() {
        return tickethead;
    }

    public void setTickethead(String tickethead) {
        this.tickethead = tickethead;
    }

    public String getTicketaddress() {
        return ticketaddress;
    }

    public void setTicketaddress(String ticketaddress) {
        this.ticketaddress = ticketaddress;
    }

    public String getTicketbank() {
        return ticketbank;
    }

    public void setTicketbank(String ticketbank) {
        this.ticketbank = ticketbank;
    }

    public String getTaxnumber() {
        return taxnumber;
    }

    public void setTaxnumber(String taxnumber) {
        this.taxnumber = taxnumber;
    }

    public String getTelphone() {
        return telphone;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public String getTaxfile() {
        return taxfile;
    }

    public void setTaxfile(String taxfile) {
        this.taxfile = taxfile;
    }

    public String getTaxpeople() {
        return taxpeople;
    }

    public void setTaxpeople(String taxpeople) {
        this.taxpeople = taxpeople;
    }

    public String getAddressee() {
        return addressee;
    }

    public void setAddressee(String addressee) {
        this.addressee = addressee;
    }

    public String getAddresseephone() {
        return addresseephone;
    }

    public void setAddresseephone(String addresseephone) {
        this.addresseephone = addresseephone;
    }

    public String getAddresseeaddress() {
        return addresseeaddress;
    }

    public void setAddresseeaddress(String addresseeaddress) {
        this.addresseeaddress = addresseeaddress;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getTicketaccount() {
        return ticketaccount;
    }

    public void setTicketaccount(String ticketaccount) {
        this.ticketaccount = ticketaccount;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public List<DMSFile> getTaxfilelist() {
        return taxfilelist;
    }

    public void setTaxfilelist(List<DMSFile> taxfilelist) {
        this.taxfilelist = taxfilelist;
    }

    private List<DMSFile> taxfilelist;
    /**
     * Serializing a Billing also serializes both lists, which needs DMSFile and the List
     * implementation to be Serializable, or writeObject throws NotSerializableException.
     */
    private List<DMSFile> taxpeoplelist;

    public List<DMSFile> getTaxpeoplelist() {
        return taxpeoplelist;
    }

    public void setTaxpeoplelist(List<DMSFile> taxpeoplelist) {
        this.taxpeoplelist = taxpeoplelist;
    }

    public String getDbcid() {
        return dbcid;
    }

    public void setDbcid(String dbcid) {
        this.dbcid = dbcid;
    }

    public Long getOrderid() {
        return orderid;
    }

    public void setOrderid(Long orderid) {
        this.orderid = orderid;
    }

    /**
     * Boxed Long like id, so orderid may be null and must be checked before unboxing.
     */
    private Long orderid;
}

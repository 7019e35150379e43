/*
 * Holds one mail message as a LitePal row and a Serializable value: addresses, subject, sender,
 * HTML and plain bodies, a display date and a numeric sort date, read, star and attachment flags,
 * and IMAP/POP3 details. Attachments come from two separate places. getAttachments returns the
 * in-memory list set on this object, while getAttachmentsOrg reads attachment rows from the
 * database whose mailmodel_id equals this object's id. The two are never merged or synced here.
 */
package com.altebex.yiyuntong.model;

import android.database.Cursor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class MailModel extends DataSupport implements Serializable {
    /**
     * getAttachmentsOrg uses this value as the foreign key, so it must match the saved row's id
     * for the query to find attachments.
     */
    private int id;
    private String folderType; // 收件箱文件夹类型 1为服务器收件  0为IMAP收件

    private String mailAccount; // 收件人
    private String mailCopyAddress; // 抄送
    private String mailSecretAddress; // 密送
    private String uid;

    private String messageId;

    private int receiveType;//是否为POP3收件

    private String subject;// 主题
    private String mailFrom; // 发件人
    private String mailFromAddress; // 发件人地址
    /**
     * A plain int that defaults to 0 when no number is assigned.
     */
    private int messageNumber;
    private String mailSubContent; // 正文内容  html
    private String mailContent; // 正文内容
    private String sendDate; // 不直接展示发件时间
    private long sortDate; // 展示邮件时间以及排序
    private String mailTo; // 抄送人

    private boolean isNew; // 是否未读
    private boolean pop3IsNew; // pop3 收件未读邮件

    private boolean isStar; // 是否星标

    private boolean isAttach; // 是否有附件

    private int mailCount; // 邮件数
    /**
     * Starts as an empty list, so getAttachments returns a list rather than null unless
     * setAttachments(null) is called.
     */
    private ArrayList<MailAttachment> attachments = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMailSubContent() {
        return mailSubContent;
    }

    public void setMailSubContent(String mailSubContent) {
        this.mailSubContent = mailSubContent;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMailFrom() {
        return mailFrom;
    }

    public void setMailFrom(String mailFrom) {
        this.mailFrom = mailFrom;
    }

    public String getMailTo() {
        return mailTo;
    }

    public void setMailTo(String mailTo) {
        this.mailTo = mailTo;
    }

    public String getSendDate() {
        return sendDate;
    }

    public void setSendDate(String sendDate) {
        this.sendDate = sendDate;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * The accessor pair isNew/setNew maps to the isNew field.
     */
    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public long getSortDate() {
        return sortDate;
    }

    public void setSortDate(long sortDate) {
        this.sortDate = sortDate;
    }

    public String getMailContent() {
        return mailContent;
    }

    public void setMailContent(String mailContent) {
        this.mailContent = mailContent;
    }

    public String getMailAccount() {
        return mailAccount;
    }

    public void setMailAccount(String mailAccount) {
        this.mailAccount = mailAccount;
    }

    public int getMailCount() {
        return mailCount;
    }

    public void setMailCount(int mailCount) {
        this.mailCount = mailCount;
    }

    /**
     * Runs a raw SQL query against the mailattachment table and copies each row into a new
     * MailAttachment. Only file path, size, name and id are read, so other columns stay at their
     * defaults.
     */
    public List<MailAttachment> getAttachmentsOrg() {
        // The id is an int, so the concatenated SQL holds only digits. For example, id 7 gives
        // "... WHERE mailmodel_id = 7".
        Cursor cursor = DataSupport.findBySQL("SELECT * FROM mailattachment WHERE mailmodel_id = " + id);
        List<MailAttachment> attachments = new ArrayList<>();
        // A null or empty cursor skips the loop, and the method then returns an empty list.
        if (cursor != null && cursor.getCount() > 0) {
            // The cursor starts before the first row, so each moveToNext() moves to the next row
            // until none are left.
            while (cursor.moveToNext()) {
                MailAttachment attachment = new MailAttachment();
                // Column indexes are looked up by lowercase name on every row.
                attachment.setFilePath(cursor.getString(cursor.getColumnIndex("filepath")));
                attachment.setAttachSize(cursor.getInt(cursor.getColumnIndex("attachsize")));
                attachment.setAttachName(cursor.getString(cursor.getColumnIndex("attachname")));
                attachment.setId(cursor.getInt(cursor.getColumnIndex("id")));
                attachments.add(attachment);
            }
        }
        // The cursor is closed whenever it is non-null, including when it had no rows.
        if (cursor != null) {
            cursor.close();
        }
        // Returns a fresh list that is never null, and the attachments field is left unchanged.
        return attachments;
    }

    /**
     * Returns the in-memory field, not database rows, so it is empty unless something filled it.
     */
    public List<MailAttachment> getAttachments() {
        return attachments;
    }

    /**
     * Takes an ArrayList to match the field's type, and stores the caller's list itself.
     */
    public void setAttachments(ArrayList<MailAttachment> attachments) {
        this.attachments = attachments;
    }

    public boolean isStar() {
        return isStar;
    }

    public void setStar(boolean star) {
        isStar = star;
    }

    public String getMailFromAddress() {
        return mailFromAddress;
    }

    public void setMailFromAddress(String mailFromAddress) {
        this.mailFromAddress = mailFromAddress;
    }

    public String getFolderType() {
        return folderType;
    }

    public void setFolderType(String folderType) {
        this.folderType = folderType;
    }

    public boolean isPop3IsNew() {
        return pop3IsNew;
    }

    public void setPop3IsNew(boolean pop3IsNew) {
        this.pop3IsNew = pop3IsNew;
    }

    public int getReceiveType() {
        return receiveType;
    }

    public void setReceiveType(int receiveType) {
        this.receiveType = receiveType;
    }

    public int getMessageNumber() {
        return messageNumber;
    }

    public void setMessageNumber(int messageNumber) {
        this.messageNumber = messageNumber;
    }

    public boolean isAttach() {
        return isAttach;
    }

    public void setAttach(boolean attach) {
        isAttach = attach;
    }

    public String getMailCopyAddress() {
        return mailCopyAddress;
    }

    public void setMailCopyAddress(String mailCopyAddress) {
        this.mailCopyAddress = mailCopyAddress;
    }

    public String getMailSecretAddress() {
        return mailSecretAddress;
    }

    public void setMailSecretAddress(String mailSecretAddress) {
        this.mailSecretAddress = mailSecretAddress;
    }
}

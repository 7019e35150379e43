package com.altebex.yiyuntong.activity.apply.cloud_mail;

import com.altebex.yiyuntong.model.MailAttachment;
import com.sun.mail.imap.IMAPMessage;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.mail.Address;
import javax.mail.Flags;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;

/**
 * Reads what the mail list and the mail screens show from one message: sender, recipients,
 * subject, dates, read and star flags, the HTML and text bodies, a short summary and the
 * attachments. The message's parts are walked once, on first use.
 */
public class MimeMessageParser {
    private static final int SUMMARY_LENGTH = 100;

    private final MimeMessage mimeMessage;
    private boolean parsed;
    private String htmlContent;
    private String textContent;
    private final List<Part> attachmentParts = new ArrayList<>();
    private final ArrayList<InputStream> attachmentStreams = new ArrayList<>();

    public MimeMessageParser(MimeMessage mimeMessage) {
        this.mimeMessage = mimeMessage;
        // Reading the body must not mark the mail read on the server; that is MailCoreService's.
        if (mimeMessage instanceof IMAPMessage) {
            ((IMAPMessage) mimeMessage).setPeek(true);
        }
    }

    public MimeMessage getMimeMessage() {
        return mimeMessage;
    }

    /**
     * Walks the parts; with loadAttachments the attachments' streams are opened too, in the
     * order of getAttachments().
     */
    public void parseContent(boolean loadAttachments) throws Exception {
        if (!parsed) {
            try {
                walk(mimeMessage);
            } catch (Exception e) {
                htmlContent = null;
                textContent = null;
                attachmentParts.clear();
                throw e;
            }
            parsed = true;
        }
        if (loadAttachments && attachmentStreams.isEmpty()) {
            for (Part part : attachmentParts) {
                attachmentStreams.add(part.getInputStream());
            }
        }
    }

    public ArrayList<InputStream> getAttachmentStreams() {
        return attachmentStreams;
    }

    private void walk(Part part) throws Exception {
        if (part.isMimeType("multipart/*")) {
            Multipart multipart = (Multipart) part.getContent();
            for (int i = 0; i < multipart.getCount(); i++) {
                walk(multipart.getBodyPart(i));
            }
        } else if (part.isMimeType("message/rfc822")) {
            walk((Part) part.getContent());
        } else if (Part.ATTACHMENT.equalsIgnoreCase(part.getDisposition()) || part.getFileName() != null) {
            attachmentParts.add(part);
        } else if (part.isMimeType("text/html")) {
            if (htmlContent == null) {
                htmlContent = String.valueOf(part.getContent());
            }
        } else if (part.isMimeType("text/*")) {
            if (textContent == null) {
                textContent = String.valueOf(part.getContent());
            }
        } else {
            attachmentParts.add(part);
        }
    }

    private void ensureParsed() {
        try {
            parseContent(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The body for display: the HTML part when html is true and there is one, else the text part
     * (and the other way round when html is false). Null when the message has no body part.
     */
    public String getContent(boolean html) {
        ensureParsed();
        if (html) {
            return htmlContent != null ? htmlContent : textContent;
        }
        return textContent != null ? textContent : htmlContent;
    }

    public String getContent() {
        return getContent(true);
    }

    public String getBody() {
        return getContent(true);
    }

    public String getMailContent(boolean html) {
        return getContent(html);
    }

    public String getBodyText(boolean html) {
        return getContent(html);
    }

    public String getHtmlBody(boolean html) {
        return getContent(html);
    }

    public String getHtmlContent() {
        ensureParsed();
        return htmlContent;
    }

    public String getTextContent() {
        ensureParsed();
        return textContent;
    }

    public String getPlainContent() {
        return getTextContent();
    }

    /**
     * The first characters of the body as plain text, for the list.
     */
    public String getSubContent() {
        ensureParsed();
        String text = textContent;
        if (text == null && htmlContent != null) {
            text = htmlContent.replaceAll("(?is)<(style|script)[^>]*>.*?</\\1>", " ")
                    .replaceAll("<[^>]*>", " ").replace("&nbsp;", " ");
        }
        if (text == null) {
            return "";
        }
        text = text.replaceAll("\\s+", " ").trim();
        return text.length() > SUMMARY_LENGTH ? text.substring(0, SUMMARY_LENGTH) : text;
    }

    public String getMailSubContent() {
        return getSubContent();
    }

    public String getSubject() throws Exception {
        return mimeMessage.getSubject();
    }

    public String getMessageId() throws Exception {
        return mimeMessage.getMessageID();
    }

    /**
     * The sender's name, or the address when the sender gave no name.
     */
    public String getFrom() throws Exception {
        InternetAddress from = firstFrom();
        if (from == null) {
            return "";
        }
        String personal = from.getPersonal();
        return personal != null && !personal.isEmpty() ? personal : from.getAddress();
    }

    public String getMailFrom() throws Exception {
        return getFrom();
    }

    public String getFromAddress() throws Exception {
        InternetAddress from = firstFrom();
        return from == null ? "" : from.getAddress();
    }

    public String getMailFromAddress() throws Exception {
        return getFromAddress();
    }

    private InternetAddress firstFrom() throws Exception {
        Address[] from = mimeMessage.getFrom();
        if (from == null || from.length == 0) {
            return null;
        }
        return (InternetAddress) from[0];
    }

    /**
     * The recipients of one kind ("TO", "CC" or "BCC"), their addresses joined with ';', as the
     * compose screens split them.
     */
    public String getMailAddress(String type) throws Exception {
        Message.RecipientType recipientType;
        if ("CC".equalsIgnoreCase(type)) {
            recipientType = Message.RecipientType.CC;
        } else if ("BCC".equalsIgnoreCase(type)) {
            recipientType = Message.RecipientType.BCC;
        } else {
            recipientType = Message.RecipientType.TO;
        }
        Address[] addresses = mimeMessage.getRecipients(recipientType);
        StringBuilder builder = new StringBuilder();
        if (addresses != null) {
            for (Address address : addresses) {
                if (builder.length() > 0) {
                    builder.append(';');
                }
                builder.append(address instanceof InternetAddress ? ((InternetAddress) address).getAddress() : address.toString());
            }
        }
        return builder.toString();
    }

    public String getRecipients(String type) throws Exception {
        return getMailAddress(type);
    }

    public String getCcAddress() throws Exception {
        return getMailAddress("CC");
    }

    public String getBccAddress() throws Exception {
        return getMailAddress("BCC");
    }

    private Date sentDate() throws Exception {
        Date date = mimeMessage.getSentDate();
        return date != null ? date : mimeMessage.getReceivedDate();
    }

    /**
     * The sent date as "yyyy-MM-dd HH:mm", "" when the message has none.
     */
    public String getSendDate() throws Exception {
        Date date = sentDate();
        return date == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
    }

    public long getSortDate() throws Exception {
        Date date = sentDate();
        return date == null ? 0 : date.getTime();
    }

    /**
     * Unread: the server has not set the SEEN flag.
     */
    public boolean isNew() throws Exception {
        return !mimeMessage.getFlags().contains(Flags.Flag.SEEN);
    }

    public boolean isStar() throws Exception {
        return mimeMessage.getFlags().contains(Flags.Flag.FLAGGED);
    }

    public boolean getStar() throws Exception {
        return isStar();
    }

    public boolean hasAttachment() {
        ensureParsed();
        return !attachmentParts.isEmpty();
    }

    /**
     * One unsaved record per attachment: its decoded file name and its size in bytes.
     */
    public List<MailAttachment> getAttachments() throws Exception {
        ensureParsed();
        List<MailAttachment> attachments = new ArrayList<>();
        for (Part part : attachmentParts) {
            MailAttachment attachment = new MailAttachment();
            String fileName = part.getFileName();
            attachment.setAttachName(fileName == null ? "" : MimeUtility.decodeText(fileName));
            attachment.setAttachSize(Math.max(part.getSize(), 0));
            attachments.add(attachment);
        }
        return attachments;
    }
}

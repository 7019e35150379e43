package com.altebex.yiyuntong.activity.apply.cloud_mail.service;

import android.app.IntentService;
import android.content.Intent;

import com.altebex.yiyuntong.activity.apply.cloud_mail.MailStoreProvider;
import com.altebex.yiyuntong.activity.apply.cloud_mail.MimeMessageParser;
import com.altebex.yiyuntong.activity.apply.cloud_mail.mail_event.MailAttachEvent;
import com.altebex.yiyuntong.model.MailModel;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.session.MailAccountSettings;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.pop3.POP3Folder;

import java.io.InputStream;
import java.util.ArrayList;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Store;
import javax.mail.internet.MimeMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * Handles one intent at a time on a worker thread. It loads one message from the current store and
 * posts its attachment streams as a MailAttachEvent. The fields are overwritten by each intent.
 */
public class MailAttachService extends IntentService {

    private String folderType;
    private MailModel mail;

    public MailAttachService() {
        super("MailAttachService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Both extras are needed. A null folderType or mail in the IMAP branch is caught below and
        // leaves msg null.
        folderType = intent.getStringExtra("folderType");
        mail = (MailModel) intent.getSerializableExtra("mail");
        Message msg = null;
        Store store = MailStoreProvider.getCurrentStore();
        // IMAP finds the message by UID in the chosen folder. POP3 has only INBOX and uses the
        // message number.
        if (MailAccountSettings.getProtocol().equalsIgnoreCase("imap")) {
            try {
                IMAPFolder folder = null;
                // Folder names differ by provider, compared in lower case. Unknown folder types
                // fall back to INBOX.
                switch (folderType) {
                    case "receive":
                        folder = (IMAPFolder) store.getFolder("INBOX");
                        break;
                    case "draft":
                        switch (MailAccountSettings.getMailProvider().toLowerCase()) {
                            case "qq":
                                folder = (IMAPFolder) store.getFolder("Drafts");
                                break;
                            case "sina":
                                folder = (IMAPFolder) store.getFolder("草稿夹");
                                break;
                            case "163":
                                folder = (IMAPFolder) store.getFolder("草稿箱");
                                break;
                            default:
                                folder = (IMAPFolder) store.getFolder("Draft");
                                break;
                        }
                        break;
                    case "deleted":
                        switch (MailAccountSettings.getMailProvider().toLowerCase()) {
                            case "qq":
                                folder = (IMAPFolder) store.getFolder("Deleted Messages");
                                break;
                            case "sina":
                                folder = (IMAPFolder) store.getFolder("已删除");
                                break;
                            case "163":
                                folder = (IMAPFolder) store.getFolder("已删除");
                                break;
                            default:
                                folder = (IMAPFolder) store.getFolder("Trash");
                                break;
                        }
                        break;
                    case "sent":
                        switch (MailAccountSettings.getMailProvider().toLowerCase()) {
                            case "qq":
                                folder = (IMAPFolder) store.getFolder("Sent Messages");
                                break;
                            case "sina":
                                folder = (IMAPFolder) store.getFolder("已发送");
                                break;
                            case "163":
                                folder = (IMAPFolder) store.getFolder("已发送");
                                break;
                            default:
                                folder = (IMAPFolder) store.getFolder("Sent");
                                break;
                        }
                        break;
                    default:
                        folder = (IMAPFolder) store.getFolder("INBOX");
                        break;
                }
                folder.open(IMAPFolder.READ_WRITE);

                // The uid must parse as a long. A NumberFormatException is caught and leaves msg
                // null.
                msg = folder.getMessageByUID(Long.parseLong(mail.getUid()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                POP3Folder folder = (POP3Folder) store.getFolder("INBOX");
                folder.open(POP3Folder.READ_WRITE);

                msg = folder.getMessage(mail.getMessageNumber());
            } catch (MessagingException e) {
                e.printStackTrace();
            }
        }

        // msg is still null here whenever the lookup above failed.
        MimeMessageParser parser = new MimeMessageParser((MimeMessage) msg);
        ArrayList<InputStream> attachments = null;
        // Parse failures are caught, so an event is still posted, with null attachments.
        try {
            parser.parseContent(true);
            attachments = parser.getAttachmentStreams();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posted from the worker thread, not the main thread.
        EventBus.getDefault().post(new MailAttachEvent(attachments));
    }

}

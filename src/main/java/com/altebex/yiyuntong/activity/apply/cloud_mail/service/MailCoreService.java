/*
 * Each intent is handled on the IntentService's worker thread. The folder key is turned into a
 * server folder name, the folder is opened read-write and the UIDs are resolved to messages. One
 * flag change or move is applied, the folder is closed, and the same change is written to MailDao
 * with a "(uid,uid)" set. An OperateEvent is posted only after both the server and the local step
 * succeed; any exception closes the folder and posts a MailException instead.
 */
package com.altebex.yiyuntong.activity.apply.cloud_mail.service;

import android.app.IntentService;
import android.content.Intent;

import com.altebex.yiyuntong.activity.apply.cloud_mail.MailDao;
import com.altebex.yiyuntong.activity.apply.cloud_mail.MailStoreProvider;
import com.altebex.yiyuntong.activity.apply.cloud_mail.mail_event.MailException;
import com.altebex.yiyuntong.activity.apply.cloud_mail.mail_event.OperateEvent;
import com.altebex.yiyuntong.model.MailModel;
import com.altebex.yiyuntong.session.ContactRepository;
import com.sun.mail.imap.IMAPFolder;

import java.util.ArrayList;
import java.util.List;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Store;

import org.greenrobot.eventbus.EventBus;

/**
 * Carries out one operation on the server's copy of mails of the current IMAP account, then on
 * the local copy, and posts an OperateEvent with the operation's code. The intent names the
 * folder ("folderType": a folder key or a folder's full name), the operation ("operateType":
 * 20 delete for good, 21 move to deleted, 22 read, 23 unread, 24 star, 25 unstar, 26 move to
 * "targetFolder") and the mails: one "mail" (MailModel) or several "uids" (long[]).
 */
public class MailCoreService extends IntentService {

    public MailCoreService() {
        super("MailCoreService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The account and the provider-specific folder names both come from currentUser, so
        // nothing can run without a signed-in user.
        if (intent == null || ContactRepository.currentUser == null) {
            return;
        }
        String folderType = intent.getStringExtra("folderType");
        int operateType = intent.getIntExtra("operateType", 0);
        String targetFolder = intent.getStringExtra("targetFolder");
        MailModel mail = (MailModel) intent.getSerializableExtra("mail");
        long[] uids = intent.getLongArrayExtra("uids");
        // A single mail overrides both the uids extra and, when it has one, folderType; its uid
        // string must parse as a long.
        if (mail != null) {
            if (mail.getFolderType() != null) {
                folderType = mail.getFolderType();
            }
            uids = new long[]{Long.parseLong(mail.getUid())};
        }
        if (uids == null || uids.length == 0 || folderType == null) {
            return;
        }
        // The unread, starred and attachment lists show inbox mails.
        if ("unread".equals(folderType) || "star".equals(folderType) || "attach".equals(folderType)) {
            folderType = "receive";
        }
        String account = ContactRepository.currentUser.getMailAccount();
        // Builds the text form of the UID set for MailDao, e.g. uids {5, 9} give "(5,9)".
        StringBuilder uidList = new StringBuilder("(");
        for (int i = 0; i < uids.length; i++) {
            uidList.append(i == 0 ? "" : ",").append(uids[i]);
        }
        String uidSet = uidList.append(")").toString();
        IMAPFolder folder = null;
        try {
            Store store = MailStoreProvider.getCurrentStore();
            if (store == null) {
                return;
            }
            folder = (IMAPFolder) store.getFolder(serverFolder(folderType));
            // Read-write is required for setFlags and for expunging on close.
            folder.open(Folder.READ_WRITE);
            List<Message> messages = new ArrayList<>();
            // getMessagesByUID yields null for UIDs the server no longer has; these are dropped,
            // but the local update below still uses the full uidSet.
            for (Message message : folder.getMessagesByUID(uids)) {
                if (message != null) {
                    messages.add(message);
                }
            }
            Message[] found = messages.toArray(new Message[0]);
            switch (operateType) {
                case 20:
                    folder.setFlags(found, new Flags(Flags.Flag.DELETED), true);
                    // close(true) expunges, so messages flagged DELETED are removed for good.
                    folder.close(true);
                    MailDao.deleteByUids(account, uidSet, folderType, folderType, 0);
                    break;
                case 21:
                    moveMessages(store, folder, found, serverFolder("deleted"));
                    MailDao.moveToDeleted(account, uidSet, folderType, "deleted", 0);
                    break;
                case 22:
                case 23:
                    // SEEN is set for 22 and cleared for 23, while the local "new" flag is the
                    // inverse (true for 23).
                    folder.setFlags(found, new Flags(Flags.Flag.SEEN), operateType == 22);
                    // close(false) leaves the messages in place without expunging.
                    folder.close(false);
                    MailDao.updateNewFlag(account, uidSet, folderType, operateType == 23, 0);
                    break;
                case 24:
                case 25:
                    folder.setFlags(found, new Flags(Flags.Flag.FLAGGED), operateType == 24);
                    folder.close(false);
                    // Unlike updateNewFlag, the flag comes after the 0 argument here.
                    MailDao.updateStarred(account, uidSet, folderType, 0, operateType == 24);
                    break;
                case 26:
                    // A null targetFolder makes the switch in serverFolder throw, which ends in
                    // the catch below and is reported as a failure.
                    moveMessages(store, folder, found, serverFolder(targetFolder));
                    MailDao.moveToFolder(account, uidSet, folderType, targetFolder, 0);
                    break;
                default:
                    // Unknown operation codes close the folder and return without touching local
                    // data or posting any event.
                    folder.close(false);
                    return;
            }
            EventBus.getDefault().post(new OperateEvent(operateType));
        } catch (Exception e) {
            e.printStackTrace();
            // The folder may already be closed if the failure came after the server step, e.g. in
            // MailDao.
            if (folder != null && folder.isOpen()) {
                try {
                    folder.close(false);
                } catch (Exception ignored) {
                }
            }
            EventBus.getDefault().post(new MailException(1, "邮件操作失败"));
        }
    }

    /**
     * Copies the messages to the target folder (made when the server has none yet), then removes
     * them from the source folder.
     */
    private void moveMessages(Store store, IMAPFolder folder, Message[] messages, String target) throws Exception {
        // The copy happens before the source is flagged and expunged, so a failed copy leaves the
        // source messages untouched.
        Folder targetFolder = store.getFolder(target);
        if (!targetFolder.exists()) {
            targetFolder.create(Folder.HOLDS_MESSAGES);
        }
        folder.copyMessages(messages, targetFolder);
        folder.setFlags(messages, new Flags(Flags.Flag.DELETED), true);
        folder.close(true);
    }

    /**
     * The server folder of a folder key; folder names differ by provider, as in MailFetchService.
     * Anything else is already a server folder's full name.
     */
    private String serverFolder(String folderType) {
        // A null mail type becomes "", which falls through to the generic names: "Sent", "Draft",
        // "Spam", "Trash".
        String provider = ContactRepository.currentUser.getMailType() == null ? "" : ContactRepository.currentUser.getMailType().toLowerCase();
        switch (folderType) {
            case "receive":
                return "INBOX";
            case "sent":
                // Example: provider "qq" gives "Sent Messages"; "163" gives "已发送"; any other
                // provider gives "Sent".
                return "qq".equals(provider) ? "Sent Messages" : ("126".equals(provider) || "163".equals(provider) || "sina".equals(provider)) ? "已发送" : "Sent";
            case "draft":
                return "qq".equals(provider) ? "Drafts" : ("126".equals(provider) || "163".equals(provider)) ? "草稿箱" : "sina".equals(provider) ? "草稿夹" : "Draft";
            case "junk":
                return "qq".equals(provider) ? "Junk" : ("126".equals(provider) || "163".equals(provider) || "sina".equals(provider)) ? "垃圾邮件" : "Spam";
            case "deleted":
                return "qq".equals(provider) ? "Deleted Messages" : ("126".equals(provider) || "163".equals(provider) || "sina".equals(provider)) ? "已删除" : "Trash";
            default:
                return folderType;
        }
    }
}

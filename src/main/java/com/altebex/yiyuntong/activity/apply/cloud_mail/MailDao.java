/*
 * Reads and writes MailModel rows through LitePal's DataSupport, keyed by account, folderType and
 * receiveType. Every method is static synchronized, so calls from any thread run one at a time on
 * the MailDao class lock. The int receive type goes into queries as its decimal string. The
 * load*Page methods return at most ten rows, skipping offset matches first; the update and delete
 * methods take uid as SQL text written after "uid in".
 */
package com.altebex.yiyuntong.activity.apply.cloud_mail;

import android.content.ContentValues;

import com.altebex.yiyuntong.model.MailAttachment;
import com.altebex.yiyuntong.model.MailModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * 邮件相关的数据库操作
 */
public class MailDao {
    public static Map<String, MailModel> mailCache = new HashMap<>();

    /**
     * Returns every mail in one folder for the account and receive type, with no paging and no
     * ORDER BY, so row order is whatever SQLite yields.
     */
    public static synchronized List<MailModel> findByFolder(String account, String folder, int type) {
        return DataSupport.where("mailAccount=? and folderType=? and receiveType=?", account, folder, String.valueOf
                (type)).find(MailModel.class);
    }

    public synchronized static void markAllAsRead() {
        ContentValues values = new ContentValues();
        values.put("isNew", false);
        // A null condition makes updateAll touch every MailModel row of every account and folder;
        // only isNew is cleared, pop3IsNew is left as it is.
        DataSupport.updateAll(MailModel.class, values, (String) null);
    }

    /**
     * 根据条件查询邮件列表
     */
    public static synchronized List<MailModel> searchMails(String account, String folderType,
                                                           int scope, int offset, String searchTxt) {
        // Matching is exact equality on subject, sender name or sender address, not substring:
        // searchTxt "Invoice" misses a subject "Invoice 42". All matches come back, newest
        // sortDate first.
        return DataSupport
                .where("mailaccount=? and foldertype=? and receivetype=? and (subject=? or mailFrom=? or mailFromAddress=?)",
                        account, folderType, String.valueOf(scope), searchTxt, searchTxt, searchTxt)
                .order("sortDate desc").find(MailModel.class);
    }

    /**
     * 分页查询邮件列表
     */
    public synchronized static List<MailModel> loadPage(String account, String folderType,
                                                        int receiveTye, int offset) {
        // offset 20 returns matches 21 to 30 by descending sortDate; fewer than 10 rows means the
        // end was reached.
        return DataSupport.where("mailAccount=? and folderType=? and receiveType=?", account,
                folderType, String.valueOf(receiveTye)).offset(offset).limit(10).order
                ("sortDate desc").find(MailModel.class);
    }

    public synchronized static List<MailModel> loadFolderPage(String account, String type, int
            receiveType, int offset) {
        return DataSupport.where("mailAccount=? and folderType=? and receiveType=?", account,
                type, String.valueOf(receiveType)).offset(offset).limit(10).order("sortDate desc")
                .find(MailModel.class);
    }

    /**
     * 加载所有标记为星标的邮件
     */
    public synchronized static List<MailModel> loadStarredPage(String account, String folderType,
                                                               int receiveTye, int nextOffset) {
        // isStar is compared with "1", the form LitePal stores a true boolean in.
        return DataSupport.where("mailAccount=? and folderType=? and receiveType=? and isStar=?",
                account, folderType, String.valueOf(receiveTye), "1").offset(nextOffset).limit(10)
                .order("sortDate desc").find(MailModel.class);
    }

    /**
     * 条件查询所有带附件的邮件
     */
    public synchronized static List<MailModel> loadAttachmentPage(String account, String folderType,
                                                                  int receiveTye, int nextOffset) {
        return DataSupport.where("mailAccount=? and folderType=? and receiveType=? and isAttach=?",
                account, folderType, String.valueOf(receiveTye), "1").offset(nextOffset).limit(10)
                .order("sortDate desc").find(MailModel.class);
    }

    public synchronized static List<MailModel> loadUnreadPage(String account, String folderType,
                                                              int receiveTye, int nextOffset) {
        return DataSupport.where("mailAccount=? and folderType=? and receiveType=? and isNew=?",
                account, folderType, String.valueOf(receiveTye), "1").offset(nextOffset).limit(10)
                .order("sortDate desc").find(MailModel.class);
    }

    /**
     * 查询未读的邮件列表
     */
    public synchronized static List<MailModel> loadPop3UnreadPage(String account,
                                                                  String folderType, int receiveType, int nextOffset) {
        // POP3 unread state lives in pop3IsNew rather than isNew, and rows are ordered by uid
        // descending instead of sortDate.
        return DataSupport.where("mailAccount=? and folderType=? and receiveType=? and pop3IsNew=?",
                account, folderType, String.valueOf(receiveType), "1").offset(nextOffset).limit(10)
                .order("uid desc").find(MailModel.class);
    }

    /**
     * 查询所有跟当前联系人的邮件
     */
    public synchronized static List<MailModel> searchByContact(String account, String emailAdd,
                                                               int type) {
        return DataSupport.where("mailAccount=? and folderType in (?, ?) and receiveType=? and " +
                "(mailFromAddress=? or mailTo like ?)", account, "receive", "sent", String.valueOf
                (type), emailAdd, "%" + emailAdd + "%").find(MailModel.class);
    }

    /**
     * 检查某个uid的邮件是否已经存到本地了
     */
    public synchronized static boolean existsByUid(String account, String uid, String folder, int
            type) {
        // Counting answers presence without loading a row; findByUid loads it and gives null when
        // nothing matches.
        return DataSupport.where("mailAccount=? and uid=? and folderType=? and receiveType=?",
                account, uid, folder, String.valueOf(type)).count(MailModel.class) > 0;
    }

    public synchronized static MailModel findByUid(String mailAccount, String uid, String
            folderType, int receiveType) {
        return DataSupport.where("mailAccount=? and uid=? and folderType=? and receiveType=?",
                mailAccount, uid, folderType, String.valueOf(receiveType)).findFirst(MailModel
                .class);
    }

    /**
     * 将某个uid的邮件移动到已删除
     */
    public synchronized static void moveToDeleted(String account, String uid, String folderType,
                                                  String receiveFolder, int receiveType) {
        ContentValues values = new ContentValues();
        // Only folderType changes, so the row stays in the table, now under "deleted", with the
        // same uid.
        values.put("folderType", MailFolderConstants.deletedFolder);
        // uid goes into the SQL text as written, so it must already be a parenthesised list such
        // as ('101','102'); the other values are bound to the placeholders.
        DataSupport.updateAll(MailModel.class, values, "mailAccount=? and uid in " + uid + "  and " +
                "folderType=? and receiveType=?", account, folderType, String.valueOf
                (receiveType));
    }

    public synchronized static void moveToFolder(String ownAddress, String uid, String oldFolder,
                                                 String receiveFolder, int readFolder) {
        ContentValues values = new ContentValues();
        values.put("folderType", receiveFolder);
        // Rows move from oldFolder to receiveFolder; readFolder here filters receiveType.
        DataSupport.updateAll(MailModel.class, values, "mailAccount=? and uid in " + uid + "  and " +
                "folderType=" + "? and receiveType=?", ownAddress, oldFolder, String.valueOf
                (readFolder));

    }

    public synchronized static void deleteByUids(String ownAddress, String uid, String folderType,
                                                 String receiveFolder, int readFolder) {
        // Removes the rows outright, unlike moveToDeleted, which only relabels them.
        DataSupport.deleteAll(MailModel.class, "mailAccount=? and uid in " + uid + " and " +
                "folderType=? and receiveType=?", ownAddress, folderType, String.valueOf
                (readFolder));
    }

    public synchronized static void updateStarred(String ownAddress, String uid, String
            currentFolder, int folder, boolean star) {
        ContentValues values = new ContentValues();
        values.put("isStar", star);
        DataSupport.updateAll(MailModel.class, values, "mailAccount=? and uid in " + uid + "  and " +
                "folderType=? and receiveType=?", ownAddress, currentFolder, String.valueOf
                (folder));
    }

    public synchronized static void updateNewFlag(String accont, String uid, String folderType,
                                                  boolean markNew, int readFolder) {
        ContentValues values = new ContentValues();
        if (readFolder == 0) {
            // Receive type 0 keeps its unread flag in isnew and every other type in pop3isnew, the
            // columns loadUnreadPage and loadPop3UnreadPage filter on; readFolder also filters
            // receiveType.
            values.put("isnew", markNew);
        } else {
            values.put("pop3isnew", markNew);
        }
        DataSupport.updateAll(MailModel.class, values, "mailAccount=? and uid in " + uid + "  and " +
                "folderType=? and receiveType=?", accont, folderType, String.valueOf(readFolder));
    }

    public synchronized static int countNew(String account) {
        // Counts unread receive-folder mails of every receive type, by isNew only.
        return DataSupport.where("mailAccount=? and folderType=? and isNew=?", account, "receive",
                "1").count(MailModel.class);
    }

    public synchronized static void saveMail(MailModel bean) {
        // When another fetch has already stored this mail with its attachments, this fetch's copies
        // are deleted rather than linked to the same mail a second time.
        MailModel stored = bean.getMessageId() == null ? null : DataSupport.where("messageId=? and mailAccount=? and folderType=? and receiveType=0",
                bean.getMessageId(), bean.getMailAccount(), bean.getFolderType()).findFirst(MailModel.class);
        // The lookup and the saveOrUpdate key both fix receiveType to 0, whatever receive type the
        // bean itself carries.
        if (stored != null && !stored.getAttachmentsOrg().isEmpty()) {
            for (MailAttachment attachment : bean.getAttachments()) {
                attachment.delete();
            }
        }
        // With no messageId there is no key to match on, so each such save inserts a new row.
        if (bean.getMessageId() == null) {
            bean.save();
        } else {
            // saveOrUpdate updates the rows matching messageId, account, folder and receiveType 0,
            // or inserts the bean when none match, so repeat fetches of one message keep one row.
            bean.saveOrUpdate("messageId=? and mailAccount=? and folderType=? and receiveType=0", bean.getMessageId(), bean.getMailAccount(), bean.getFolderType());
        }
    }

    public synchronized static int countByFolder(String ownAddress, String folderType) {
        // Counts every mail in the folder, of any receive type or read state.
        return DataSupport.where("mailAccount=? and folderType=?", ownAddress, folderType).count
                (MailModel.class);
    }
}

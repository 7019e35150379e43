/*
 * Keeps a local mail database in step with the user's IMAP account, running in the background.
 * Fetch requests arrive as MailFetchEvent (one folder type) or FolderFetchEvent (the folder tree),
 * either through EventBus or directly from onCreate. Each request runs on a pooled thread and gets
 * the shared Store from MailStoreProvider. Message fetches open one IMAP folder, post its
 * subfolders as a ChildFolderEvent, and walk its messages from the highest index down. Unseen UIDs
 * are parsed and saved through MailDao; stored ones get their read and star flags refreshed.
 * Folder fetches rebuild the shared MailStoreProvider.mailList under a lock.
 */
package com.altebex.yiyuntong.activity.apply.cloud_mail.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.altebex.yiyuntong.activity.apply.cloud_mail.MailDao;
import com.altebex.yiyuntong.activity.apply.cloud_mail.MailStoreProvider;
import com.altebex.yiyuntong.activity.apply.cloud_mail.MimeMessageParser;
import com.altebex.yiyuntong.activity.apply.cloud_mail.mail_event.ChildFolderEvent;
import com.altebex.yiyuntong.activity.apply.cloud_mail.mail_event.FolderFetchEvent;
import com.altebex.yiyuntong.activity.apply.cloud_mail.mail_event.MailFetchEvent;
import com.altebex.yiyuntong.activity.apply.mail.MailFolder;
import com.altebex.yiyuntong.model.MailAttachment;
import com.altebex.yiyuntong.model.MailModel;
import com.altebex.yiyuntong.session.ContactRepository;
import com.sun.mail.imap.IMAPFolder;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Store;
import javax.mail.internet.MimeMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 类描述：邮箱FetchService
 */

public class MailFetchService extends Service {
    private static final String TAG = "MailFetchService";
    /**
     * Cached pool: every event gets its own or a reused idle thread, so several folder fetches can
     * run at once against the same Store and the same MailDao. Shut down with shutdownNow in
     * onDestroy.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();

    @Override
    public void onCreate() {
        super.onCreate();
        //注册事件
        EventBus.getDefault().register(this);
        // Starts the inbox sync and the folder listing as soon as the service is created. Both
        // only queue work on the executor, so onCreate returns before any network access.
        onMailFetchEvent(new MailFetchEvent("receive"));
        onFolderFetchEvent(new FolderFetchEvent());
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service: returning null means clients cannot bind, and all requests come in
        // as EventBus events.
        return null;
    }

    /**
     * 方法描述：获取邮件事件
     *
     * @param event 类型
     */
    @Subscribe
    public void onMailFetchEvent(final MailFetchEvent event) {
        // The IMAP work runs off the posting thread, so a post from the main thread does not block
        // on the network. Each event is an independent task, and nothing orders one against
        // another.
        executor.execute(new Runnable() {
            public void run() {
                try {
                    Store store = MailStoreProvider.getCurrentStore();
                    String folderType = event.folderType;
                    // Five fixed keys pick the folder-specific methods. Any other string is
                    // treated as a literal IMAP folder name. A null folderType throws here and is
                    // swallowed by the catch below.
                    if (folderType.equals("receive")) {//收件箱
                        fetchInbox(store);
                    } else if (folderType.equals("sent")) {//已发送
                        fetchSent(store);
                    } else if (folderType.equals("draft")) {//草稿箱
                        fetchDrafts(store);
                    } else if (folderType.equals("junk")) {//垃圾箱
                        fetchJunk(store);
                    } else if (folderType.equals("deleted")) {//已删除
                        fetchDeleted(store);
                    } else {
                        //文件夹
                        fetchFolder(store, folderType);
                    }
                } catch (Exception e) {
                    // Any failure, whether a missing folder, a dropped connection or a parse
                    // error, ends only this one task with a printed stack trace. No event reports
                    // the failure and nothing retries.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 方法描述：获取文件夹
     *
     * @param event 类型
     */
    @Subscribe
    public void onFolderFetchEvent(final FolderFetchEvent event) {
        // Rebuilds the flat folder list that other code reads from MailStoreProvider.mailList. The
        // Store is fetched again per event, so it reflects whatever account is current when the
        // task runs.
        executor.execute(new Runnable() {
            public void run() {
                try {
                    Store store = MailStoreProvider.getCurrentStore();
                    Folder defaultFolder = store.getDefaultFolder();
                    Folder[] folders = defaultFolder.list();
                    // The list is cleared and refilled inside one lock. Other code that locks the
                    // same list therefore sees either the old contents or the complete new list,
                    // never a half-built one.
                    synchronized (MailStoreProvider.mailList) {
                        MailStoreProvider.mailList.clear();
                        for (Folder folder : folders) {
                            Folder[] folders1 = folder.list();
                            // The top-level folders are not added themselves. Only their children
                            // and deeper descendants are. For example, a root with INBOX whose
                            // child is Work adds Work but not INBOX.
                            addFolders(folders1);
                        }
                        // After the server folders, one fixed entry is always appended. Its second
                        // argument, "junk", is the same key that onMailFetchEvent routes to
                        // fetchJunk.
                        MailFolder mailFolder = new MailFolder("垃圾邮件", "junk");
                        MailStoreProvider.mailList.add(mailFolder);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 方法描述：添加文件夹
     *
     * @param folders 参数
     */
    private void addFolders(Folder[] folders) throws MessagingException {
        // Depth-first walk: each folder is appended before its descendants, so a parent always
        // precedes its children in mailList. The caller must hold the mailList lock, because this
        // method adds to the list without taking it.
        for (Folder folder : folders) {
            MailFolder mailFolder = new MailFolder();
            mailFolder.setFullName(folder.getFullName());
            mailFolder.setName(folder.getName());
            MailStoreProvider.mailList.add(mailFolder);
            // Recursion ends at folders whose list() returns an empty array. Each level issues one
            // more IMAP LIST request.
            addFolders(folder.list());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // shutdownNow interrupts running fetches and drops queued ones. A task cut off mid-loop
        // keeps the mails it already saved, and its finally block still tries to close the folder.
        executor.shutdownNow();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Logs the start id and flags, then returns the base Service result, which sets the
        // restart policy. No intent extras are read.
        System.out.println("===============startId:" + startId + "   flags:" + flags);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 方法描述：获取收件--收件箱
     */
    private void fetchInbox(Store store) throws Exception {
        // The account is captured once at the start. Saves below are skipped if
        // ContactRepository's current user no longer has this account, so mail fetched during an
        // account switch is not filed under the new account.
        String account = ContactRepository.currentUser.getMailAccount();
        IMAPFolder ffInbox = (IMAPFolder) store.getFolder("INBOX");
        // Opened read-write. Reading message content can mark messages as seen on the server.
        ffInbox.open(Folder.READ_WRITE);
        try {
        int mainCount = ffInbox.getMessageCount();
        System.out.println("mainCount=======" + mainCount);
        Folder[] folders = ffInbox.list();
        // Subfolders are posted before the empty check, so listeners receive the child folder list
        // even for an empty inbox.
        EventBus.getDefault().post(new ChildFolderEvent(folders));
        // This early return still passes through the finally block, which closes the folder.
        if (mainCount==0) return;
        Message[] messages = ffInbox.getMessages();

        // A user setting: 0 means fetch every message, and a positive value caps how many of the
        // newest messages are checked.
        int maxMessage = ContactRepository.currentUser.getMaxFetchCount();//获取设置项:单次读取邮件数（0代表全部）
        int size = -1;
        //根据设置项读取指定数量的邮件
        if (0 != maxMessage && mainCount > maxMessage) {
            // size is the exclusive lower bound of the loop. For example, with mainCount 25 and
            // maxMessage 10, size = 25 - 10 - 1 = 14, and i runs 24 down to 15, which is 10
            // messages. With no cap, or with mainCount at or below the cap, size stays -1 and
            // every index down to 0 is visited.
            size = mainCount - maxMessage;
            size = size - 1;
        }

        // Walks from the newest message (highest index) toward older ones, down to index size + 1
        // (index 0 when no limit is set).
        for (int i = mainCount - 1; i > size; i--) {
            if (i < 0) {
                return;
            }
            Message msg = messages[i];
            // The server UID as a decimal string is the key for finding a stored copy. Unlike the
            // message number, it does not shift when other messages are removed.
            String uid = "" + ffInbox.getUID(msg);
            // The lookup key is account, UID, folder key "receive" and 0. The same 0 is stored as
            // the receive type on new records, so records saved here are found again on the next
            // sync.
            MailModel mailModel = MailDao.findByUid(ContactRepository.currentUser.getMailAccount(), uid, "receive", 0);
            if (null == mailModel) {
                mailModel = new MailModel();
                MimeMessageParser parser = new MimeMessageParser((MimeMessage) msg);
                Log.i(TAG, "=======fetchService========" + i + "===============");
                // A message the parser could not load is skipped and not stored. Because it is
                // never saved, it is parsed again on every later sync.
                if (null == parser.getMimeMessage())
                    continue;
                // Also stores the folder-relative message number. This value can change between
                // sessions, while the UID above does not.
                mailModel.setMessageNumber(msg.getMessageNumber());
                mailModel.setMailAccount(ContactRepository.currentUser.getMailAccount());
                mailModel.setUid(uid);
                mailModel.setMailFrom(parser.getFrom());
                mailModel.setMailContent(parser.getBodyText(false));
                mailModel.setNew(parser.isNew());
                mailModel.setAttach(parser.hasAttachment());
                List<MailAttachment> attachList = parser.getAttachments();
                // Attachments are collected on the model here and persisted only right before
                // the mail record itself is saved.
                for (MailAttachment mailAttachment : attachList) {
                    mailModel.getAttachments().add(mailAttachment );
                }
                mailModel.setSendDate(parser.getSendDate());
                mailModel.setSortDate(parser.getSortDate());
                String subject = parser.getSubject();
                // An empty or missing subject is stored as a fixed placeholder, so lists never
                // show a blank subject.
                if (TextUtils.isEmpty(subject)) {
                    subject = "<无主题>";
                }
                mailModel.setSubject(subject);
                mailModel.setMessageId(parser.getMessageId());
                mailModel.setMailTo(parser.getMailAddress("TO"));
                mailModel.setStar(parser.isStar());
                mailModel.setMailFromAddress(parser.getFromAddress());
                // Every new record stores the folder's total count at fetch time, not a
                // per-message value.
                mailModel.setMailCount(mainCount);
                mailModel.setMailSubContent(parser.getSubContent());
                mailModel.setFolderType("receive");
                mailModel.setReceiveType(0);
                // Nothing is saved when the parser found no Message-ID. Such a message has no
                // stored copy, so it counts as new again next time.
                if (!TextUtils.isEmpty(mailModel.getMessageId()) && account.equalsIgnoreCase(ContactRepository.currentUser.getMailAccount())) {
                    for (MailAttachment mailAttachment : mailModel.getAttachments()) {
                        mailAttachment.save();
                    }
                    MailDao.saveMail(mailModel);
                }
            } else {
                //之前读取过收件列表
                MimeMessageParser parser = new MimeMessageParser((MimeMessage) msg);
                //更新是否是已读和是否标已星
                mailModel.setNew(parser.isNew());
                mailModel.setStar(parser.isStar());
                // For a known UID, only the read and star flags are copied from the server, and
                // the record is saved again. Subject, body and attachments are not re-parsed.
                if (!TextUtils.isEmpty(mailModel.getMessageId()) && account.equalsIgnoreCase(ContactRepository.currentUser.getMailAccount())) {
                    MailDao.saveMail(mailModel);
                }

            }
        }
        } finally {
            // close(false) closes without expunging, so messages flagged for deletion stay on the
            // server. isOpen guards the case where the folder was already closed.
            if (ffInbox.isOpen()) ffInbox.close(false);
        }
    }

    /**
     * 方法描述：收件---已发送
     *
     * @param store 参数
     */
    private void fetchSent(Store store) throws Exception {
        //已发送的文件夹名字，不同厂商定义都不一致。
        IMAPFolder imapFolder;
        // Each provider names its sent folder differently: "qq", "126"/"163" and "sina" have their
        // own names, and any other type falls back to "Sent". getFolder does not check that the
        // folder exists; a wrong name fails at open() below.
        switch (ContactRepository.currentUser.getMailType().toLowerCase()) {
            case "qq":
                imapFolder = (IMAPFolder) store.getFolder("Sent Messages");
                break;
            case "126":
            case "163":
                imapFolder = (IMAPFolder) store.getFolder("已发送");
                break;
            case "sina":
                imapFolder = (IMAPFolder) store.getFolder("已发送");
                break;
            default:
                imapFolder = (IMAPFolder) store.getFolder("Sent");
                break;
        }

        imapFolder.open(Folder.READ_WRITE);
        try {
        Folder[] folders = imapFolder.list();
        // As in the inbox, subfolders are posted before the message count is checked.
        EventBus.getDefault().post(new ChildFolderEvent(folders));
        int mainCount = imapFolder.getMessageCount();
        System.out.println("mainCount=======" + mainCount);
        if (mainCount == 0) {
            // The folder is closed here and then checked again by isOpen in the finally block, so
            // it is not closed twice.
            imapFolder.close(false);
            return;
        } else {
            Message[] messages = imapFolder.getMessages();
            // Sent mail has no fetch limit: every message is visited, newest first.
            for (int i = mainCount - 1; i >= 0; i--) {
                if (i < 0) {
                    return;
                }
                Message msg = messages[i];
                String uid = "" + imapFolder.getUID(msg);
                // The lookup uses the "sent" key, matching the folder type stored on new records
                // below.
                MailModel mailModel = MailDao.findByUid(ContactRepository.currentUser.getMailAccount(), uid, "sent", 0);
                // Only missing UIDs are handled. A sent record that is already stored is left
                // unchanged, so its read and star flags are not refreshed from the server.
                if (null == mailModel) {
                    mailModel = new MailModel();
                    MimeMessageParser parser = new MimeMessageParser((MimeMessage) msg);
                    Log.i(TAG, "===============" + i + "===============");
                    if (null == parser.getMimeMessage())
                        continue;
                    // Unlike the other folders, no message number, attachment flag or sort date is
                    // stored here. Those fields keep whatever defaults MailModel gives them.
                    mailModel.setMailAccount(ContactRepository.currentUser.getMailAccount());
                    mailModel.setUid(uid);
                    mailModel.setMailFrom(parser.getFrom());
                    mailModel.setMailContent(parser.getBodyText(false));
                    mailModel.setNew(parser.isNew());
                    List<MailAttachment> attachList = parser.getAttachments();
                    for (MailAttachment mailAttachment : attachList) {
                        mailModel.getAttachments().add(mailAttachment );
                    }
                    mailModel.setSendDate(parser.getSendDate());

                    String subject = parser.getSubject();
                    if (TextUtils.isEmpty(subject)) {
                        subject = "<无主题>";
                    }
                    mailModel.setSubject(subject);
                    mailModel.setMessageId(parser.getMessageId());
                    mailModel.setMailTo(parser.getMailAddress("TO"));
                    mailModel.setMailFromAddress(parser.getFromAddress());
                    mailModel.setMailCount(mainCount);
                    mailModel.setReceiveType(0);
                    mailModel.setStar(parser.isStar());
                    mailModel.setMailSubContent(parser.getSubContent());
                    mailModel.setFolderType("sent");
                    // There is no account check here. Saving depends only on a non-empty
                    // Message-ID.
                    if (!TextUtils.isEmpty(mailModel.getMessageId())) {
                        for (MailAttachment mailAttachment : mailModel.getAttachments()) {
                            mailAttachment.save();
                        }
                        MailDao.saveMail(mailModel);
                    }
                }
            }
        }
        } finally {
            if (imapFolder.isOpen()) imapFolder.close(false);
        }
    }


    /**
     * 方法描述：收件---草稿箱
     *
     * @param store 参数
     */
    private void fetchDrafts(Store store) throws Exception {
        IMAPFolder imapFolder;
        // The drafts folder name depends on the provider: "sina" uses a different name from
        // "126"/"163", and the fallback is "Draft".
        switch (ContactRepository.currentUser.getMailType().toLowerCase()) {
            case "qq":
                imapFolder = (IMAPFolder) store.getFolder("Drafts");
                break;
            case "126":
            case "163":
                imapFolder = (IMAPFolder) store.getFolder("草稿箱");
                break;
            case "sina":
                imapFolder = (IMAPFolder) store.getFolder("草稿夹");
                break;
            default:
                imapFolder = (IMAPFolder) store.getFolder("Draft");
                break;
        }
        imapFolder.open(Folder.READ_WRITE);
        try {
        Folder[] folders = imapFolder.list();
        // Subfolders are posted even when the folder turns out to be empty.
        EventBus.getDefault().post(new ChildFolderEvent(folders));
        int mainCount = imapFolder.getMessageCount();
        System.out.println("mainCount=======" + mainCount);
        if (mainCount == 0) {
            imapFolder.close(false);
            return;
        }
        Message[] messages = imapFolder.getMessages();

        // Every draft is visited; the inbox fetch limit does not apply here.
        for (int i = mainCount - 1; i >= 0; i--) {
            if (i < 0) {
                return;
            }
            Message msg = messages[i];
            String uid = "" + imapFolder.getUID(msg);
            // Records are keyed under "draft", the same key that onMailFetchEvent routes here.
            MailModel mailModel = MailDao.findByUid(ContactRepository.currentUser.getMailAccount(), uid, "draft", 0);
            if (null == mailModel) {
                mailModel = new MailModel();
                MimeMessageParser parser = new MimeMessageParser((MimeMessage) msg);
                Log.i(TAG, "=======fetchService========" + i + "===============");
                if (null == parser.getMimeMessage())
                    continue;
                mailModel.setMessageNumber(msg.getMessageNumber());
                mailModel.setMailAccount(ContactRepository.currentUser.getMailAccount());
                mailModel.setUid(uid);
                mailModel.setMailFrom(parser.getFrom());
                mailModel.setMailContent(parser.getBodyText(false));
                mailModel.setNew(parser.isNew());
                mailModel.setAttach(parser.hasAttachment());
                for (MailAttachment mailAttachment : parser.getAttachments()) {
                    mailModel.getAttachments().add(mailAttachment);
                }
                mailModel.setSendDate(parser.getSendDate());
                mailModel.setSortDate(parser.getSortDate());
                String subject = parser.getSubject();
                if (TextUtils.isEmpty(subject)) {
                    subject = "<无主题>";
                }
                mailModel.setSubject(subject);
                mailModel.setMessageId(parser.getMessageId());
                mailModel.setMailTo(parser.getMailAddress("TO"));
                mailModel.setStar(parser.isStar());
                mailModel.setMailFromAddress(parser.getFromAddress());
                mailModel.setMailCount(mainCount);
                mailModel.setMailSubContent(parser.getSubContent());
                mailModel.setFolderType("draft");
                mailModel.setReceiveType(0);
                // Attachments are saved before the mail record, and only when the mail itself is
                // saved.
                if (!TextUtils.isEmpty(mailModel.getMessageId())) {
                    for (MailAttachment mailAttachment : mailModel.getAttachments()) {
                        mailAttachment.save();
                    }
                    MailDao.saveMail(mailModel);
                }
            } else {
                //之前读取过收件列表
                MimeMessageParser parser = new MimeMessageParser((MimeMessage) msg);
                //更新是否是已读和是否标已星
                mailModel.setNew(parser.isNew());
                mailModel.setStar(parser.isStar());
                // For stored drafts, only the read and star flags are refreshed.
                if (!TextUtils.isEmpty(mailModel.getMessageId())) {
                    MailDao.saveMail(mailModel);
                }
            }
        }
        } finally {
            if (imapFolder.isOpen()) imapFolder.close(false);
        }
    }


    /**
     * 方法描述：垃圾箱
     *
     * @param store 参数
     */
    private void fetchJunk(Store store) throws Exception {

        //QQ邮箱为“Junk”，126、163和新浪邮箱为“垃圾邮件”，其他为“Spam”
        IMAPFolder imapFolder;
        // The provider switch picks the spam folder; types not listed fall back to "Spam".
        switch (ContactRepository.currentUser.getMailType().toLowerCase()) {
            case "qq":
                imapFolder = (IMAPFolder) store.getFolder("Junk");
                break;
            case "126":
            case "163":
                imapFolder = (IMAPFolder) store.getFolder("垃圾邮件");
                break;
            case "sina":
                imapFolder = (IMAPFolder) store.getFolder("垃圾邮件");
                break;
            default:
                imapFolder = (IMAPFolder) store.getFolder("Spam");
                break;
        }
        // The folder is opened read-write, the same as the other system folders.
        imapFolder.open(Folder.READ_WRITE);
        try {
        Folder[] folders = imapFolder.list();
        // Junk subfolders are posted before the message count is read.
        EventBus.getDefault().post(new ChildFolderEvent(folders));
        int mainCount = imapFolder.getMessageCount();
        System.out.println("mainCount=======" + mainCount);
        if (mainCount == 0) {
            imapFolder.close(false);
            return;
        }
        Message[] messages = imapFolder.getMessages();
        // All junk messages are scanned, newest first, with no cap.
        for (int i = mainCount - 1; i >= 0; i--) {
            if (i < 0) {
                return;
            }
            Message msg = messages[i];
            String uid = "" + imapFolder.getUID(msg);
            // The lookup uses the "junk" key, the same key as the fixed "垃圾邮件" entry appended to
            // the folder list.
            MailModel mailModel = MailDao.findByUid(ContactRepository.currentUser.getMailAccount(), uid, "junk", 0);
            if (null == mailModel) {
                mailModel = new MailModel();
                MimeMessageParser parser = new MimeMessageParser((MimeMessage) msg);
                Log.i(TAG, "=======fetchService========" + i + "===============");
                if (null == parser.getMimeMessage())
                    continue;
                mailModel.setMessageNumber(msg.getMessageNumber());
                mailModel.setMailAccount(ContactRepository.currentUser.getMailAccount());
                mailModel.setUid(uid);
                mailModel.setMailFrom(parser.getFrom());
                mailModel.setMailContent(parser.getBodyText(false));
                mailModel.setNew(parser.isNew());
                mailModel.setAttach(parser.hasAttachment());
                for (MailAttachment mailAttachment : parser.getAttachments()) {
                    mailModel.getAttachments().add(mailAttachment);
                }
                mailModel.setSendDate(parser.getSendDate());
                mailModel.setSortDate(parser.getSortDate());
                String subject = parser.getSubject();
                if (TextUtils.isEmpty(subject)) {
                    subject = "<无主题>";
                }
                mailModel.setSubject(subject);
                mailModel.setMessageId(parser.getMessageId());
                mailModel.setMailTo(parser.getMailAddress("TO"));
                mailModel.setStar(parser.isStar());
                mailModel.setMailFromAddress(parser.getFromAddress());
                mailModel.setMailCount(mainCount);
                mailModel.setMailSubContent(parser.getSubContent());
                mailModel.setFolderType("junk");
                mailModel.setReceiveType(0);
                if (!TextUtils.isEmpty(mailModel.getMessageId())) {
                    for (MailAttachment mailAttachment : mailModel.getAttachments()) {
                        mailAttachment.save();
                    }
                    MailDao.saveMail(mailModel);
                }
            } else {
                //之前读取过收件列表
                MimeMessageParser parser = new MimeMessageParser((MimeMessage) msg);
                //更新是否是已读和是否标已星
                mailModel.setNew(parser.isNew());
                mailModel.setStar(parser.isStar());
                // Stored junk records are re-saved with fresh read and star flags only.
                if (!TextUtils.isEmpty(mailModel.getMessageId())) {
                    MailDao.saveMail(mailModel);
                }
            }
        }
        } finally {
            if (imapFolder.isOpen()) imapFolder.close(false);
        }
    }


    /**
     * 方法描述：已删除
     *
     * @param store 参数
     */
    private void fetchDeleted(Store store) throws Exception {
        IMAPFolder imapFolder;
        // The trash folder name depends on the provider; types not listed fall back to "Trash".
        switch (ContactRepository.currentUser.getMailType().toLowerCase()) {
            case "qq":
                imapFolder = (IMAPFolder) store.getFolder("Deleted Messages");
                break;
            case "126":
            case "163":
                imapFolder = (IMAPFolder) store.getFolder("已删除");
                break;
            case "sina":
                imapFolder = (IMAPFolder) store.getFolder("已删除");
                break;
            default:
                imapFolder = (IMAPFolder) store.getFolder("Trash");
                break;
        }

        imapFolder.open(Folder.READ_WRITE);
        try {
        Folder[] folders = imapFolder.list();
        // Subfolders of the trash folder are posted for listeners, as in the other system folders.
        EventBus.getDefault().post(new ChildFolderEvent(folders));
        int mainCount = imapFolder.getMessageCount();
        System.out.println("mainCount=======" + mainCount);
        if (mainCount == 0) {
            imapFolder.close(false);
            return;
        }
        Message[] messages = imapFolder.getMessages();

        // Every message in the trash folder is visited, newest first.
        for (int i = mainCount - 1; i >= 0; i--) {
            if (i < 0) {
                return;
            }
            Message msg = messages[i];
            String uid = "" + imapFolder.getUID(msg);
            // Records are stored and looked up under the "deleted" key.
            MailModel mailModel = MailDao.findByUid(ContactRepository.currentUser.getMailAccount(), uid, "deleted", 0);
            if (null == mailModel) {
                mailModel = new MailModel();
                MimeMessageParser parser = new MimeMessageParser((MimeMessage) msg);
                Log.i(TAG, "=======fetchService========" + i + "===============");
                if (null == parser.getMimeMessage())
                    continue;
                mailModel.setMessageNumber(msg.getMessageNumber());
                mailModel.setMailAccount(ContactRepository.currentUser.getMailAccount());
                mailModel.setUid(uid);
                mailModel.setMailFrom(parser.getFrom());
                mailModel.setMailContent(parser.getBodyText(false));
                mailModel.setNew(parser.isNew());
                mailModel.setAttach(parser.hasAttachment());
                for (MailAttachment mailAttachment : parser.getAttachments()) {
                    mailModel.getAttachments().add(mailAttachment);
                }
                mailModel.setSendDate(parser.getSendDate());
                mailModel.setSortDate(parser.getSortDate());
                String subject = parser.getSubject();
                if (TextUtils.isEmpty(subject)) {
                    subject = "<无主题>";
                }
                mailModel.setSubject(subject);
                mailModel.setMessageId(parser.getMessageId());
                mailModel.setMailTo(parser.getMailAddress("TO"));
                mailModel.setStar(parser.isStar());
                mailModel.setMailFromAddress(parser.getFromAddress());
                mailModel.setMailCount(mainCount);
                mailModel.setMailSubContent(parser.getSubContent());
                mailModel.setFolderType("deleted");
                mailModel.setReceiveType(0);
                if (!TextUtils.isEmpty(mailModel.getMessageId())) {
                    for (MailAttachment mailAttachment : mailModel.getAttachments()) {
                        mailAttachment.save();
                    }
                    MailDao.saveMail(mailModel);
                }
            } else {
                //之前读取过收件列表
                MimeMessageParser parser = new MimeMessageParser((MimeMessage) msg);
                //更新是否是已读和是否标已星
                mailModel.setNew(parser.isNew());
                mailModel.setStar(parser.isStar());
                // For a known UID, only the flags are refreshed before saving again.
                if (!TextUtils.isEmpty(mailModel.getMessageId())) {
                    MailDao.saveMail(mailModel);
                }
            }
        }
        } finally {
            if (imapFolder.isOpen()) imapFolder.close(false);
        }
    }

    /**
     * 方法描述：文件夹
     *
     * @param store          参数
     * @param folderName 文件夹名称
     */
    private void fetchFolder(Store store,String folderName) throws Exception {

        // folderName is used as-is, both as the IMAP full name and as the stored folder type. It
        // must therefore match a server folder, such as a full name taken from mailList.
        IMAPFolder imapFolder= (IMAPFolder) store.getFolder(folderName);

        imapFolder.open(Folder.READ_WRITE);
        try {

        // Unlike the fixed folders, no ChildFolderEvent is posted for a custom folder.
        int mainCount = imapFolder.getMessageCount();
        System.out.println("mainCount=======" + mainCount);


        if (mainCount == 0) {
            imapFolder.close(false);
            return;
        }
        Message[] messages = imapFolder.getMessages();

        // Every message is visited, newest first, with no fetch limit.
        for (int i = mainCount - 1; i >= 0; i--) {
            if (i < 0) {
                return;
            }
            Message msg = messages[i];
            String uid = "" + imapFolder.getUID(msg);
            // The lookup key is the folder name, so the same UID in two different folders gives
            // two separate records.
            MailModel mailModel = MailDao.findByUid(ContactRepository.currentUser.getMailAccount(), uid, folderName, 0);
            if (null == mailModel) {
                mailModel = new MailModel();
                MimeMessageParser parser = new MimeMessageParser((MimeMessage) msg);
                Log.i(TAG, "=======fetchService========" + i + "===============");
                if (null == parser.getMimeMessage())
                    continue;
                mailModel.setMessageNumber(msg.getMessageNumber());
                mailModel.setMailAccount(ContactRepository.currentUser.getMailAccount());
                mailModel.setUid(uid);
                mailModel.setMailFrom(parser.getFrom());
                mailModel.setMailContent(parser.getBodyText(false));
                mailModel.setNew(parser.isNew());
                mailModel.setAttach(parser.hasAttachment());
                for (MailAttachment mailAttachment : parser.getAttachments()) {
                    mailModel.getAttachments().add(mailAttachment);
                }
                mailModel.setSendDate(parser.getSendDate());
                mailModel.setSortDate(parser.getSortDate());
                String subject = parser.getSubject();
                if (TextUtils.isEmpty(subject)) {
                    subject = "<无主题>";
                }
                mailModel.setSubject(subject);
                mailModel.setMessageId(parser.getMessageId());
                mailModel.setMailTo(parser.getMailAddress("TO"));
                mailModel.setStar(parser.isStar());
                mailModel.setMailFromAddress(parser.getFromAddress());
                mailModel.setMailCount(mainCount);
                mailModel.setMailSubContent(parser.getSubContent());
                // The folder name is stored as the folder type, so a later lookup by the same name
                // finds this record.
                mailModel.setFolderType(folderName);
                mailModel.setReceiveType(0);
                if (!TextUtils.isEmpty(mailModel.getMessageId())) {
                    for (MailAttachment mailAttachment : mailModel.getAttachments()) {
                        mailAttachment.save();
                    }
                    MailDao.saveMail(mailModel);
                }
            } else {
                //之前读取过收件列表
                MimeMessageParser parser = new MimeMessageParser((MimeMessage) msg);
                //更新是否是已读和是否标已星
                mailModel.setNew(parser.isNew());
                mailModel.setStar(parser.isStar());
                if (!TextUtils.isEmpty(mailModel.getMessageId())) {
                    // Existing records in custom folders get only their read and star flags
                    // updated.
                    MailDao.saveMail(mailModel);
                }
            }
        }
        } finally {
            // Closes without expunging. The folder stays closed after the early return taken for
            // an empty folder.
            if (imapFolder.isOpen()) imapFolder.close(false);
        }
    }

}

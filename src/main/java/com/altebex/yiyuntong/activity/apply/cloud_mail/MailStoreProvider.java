package com.altebex.yiyuntong.activity.apply.cloud_mail;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.altebex.yiyuntong.activity.apply.cloud_mail.mail_event.MailException;
import com.altebex.yiyuntong.activity.apply.mail.MailFolder;
import com.altebex.yiyuntong.session.ContactRepository;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.mail.Folder;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Store;

/**
 * Static helpers that open and cache mail stores, keyed by account name.
 */
public class MailStoreProvider {
    /**
     * Value placed in Message.what by checkLoginAsync.
     */
    public static final int CHECK_MESSAGE = 15;
    private static Map<String, Store> storeCache = Collections.synchronizedMap(new HashMap<>());
    public static List<MailFolder> mailList = new ArrayList<>();


    /**
     * Connects a store only to prove the credentials. It returns the session on success and null
     * on MessagingException, and the connected store is closed again and not cached.
     */
    private static Session openSession(MailAccount account) {
        try {
            Session mailSession = account.createImapSession();
            Store store = mailSession.getStore();
            store.connect(account.getSendPortText(), account.getSignature());
            try {
                store.close();
            } catch (MessagingException closeError) {
                closeError.printStackTrace();
            }
            return mailSession;
        } catch (MessagingException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * The result is delivered on the handler's thread with what = CHECK_MESSAGE; obj holds the
     * session, or null on failure.
     */
    public static void checkLoginAsync(MailAccount account, Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Session session = openSession(account);
                Message msg = handler.obtainMessage();
                msg.what = CHECK_MESSAGE;
                msg.obj = session;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Returns getStore for the current user, taken once, so a store is cached under the account it
     * was connected for even when the user switches accounts meanwhile.
     */
    public static Store getCurrentStore() {
        return getStore(ContactRepository.currentUser);
    }

    /**
     * Returns the cached store of the account while it is still connected. Otherwise it connects a
     * new one under the class lock and caches it under the account's name. Any failure is reported
     * as a MailException with code 0 through EventBus, and null is returned.
     */
    public static Store getStore(MailAccount account) {
        Store store = storeCache.get(account.getAccount());
        if (store == null || !store.isConnected()) {
            synchronized (MailStoreProvider.class) {
                store = storeCache.get(account.getAccount());
                if (store == null || !store.isConnected()) {
                    Session session = account.createImapSession();
                    try {
                        // With no session on the account, one is built from properties without an
                        // Authenticator. Any protocol other than "imap" is treated as POP3, and
                        // the imapSsl flag decides SSL for both.
                        if (session == null) {
                            if (account.getProtocol().equalsIgnoreCase("imap")) {
                                session = Session.getInstance(account.getImapProperties(account.getImapSsl() == 1));
                            } else {
                                session = Session.getInstance(account.getPop3Properties(account.getImapSsl() == 1));
                            }

                        }
                        Store mstore = session.getStore();
                        mstore.connect(account.getSendPortText(), account.getSignature());
                        storeCache.put(account.getAccount(), mstore);
                        return mstore;
                    } catch (Exception e) {
                        e.printStackTrace();
                        MailException mailException = new MailException(0, "连接邮件服务器出错");
                        EventBus.getDefault().post(mailException);
                        return null;
                    }

                }
            }
        }
        return store;
    }

    /**
     * Closes a folder that is still open, without expunging; a failure to close is only printed.
     */
    public static void closeFolder(Folder folder) {
        if (folder == null || !folder.isOpen()) {
            return;
        }
        try {
            folder.close(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the store but keeps it in the cache. The next getCurrentStore sees it disconnected
     * and connects again.
     */
    public static void closeCurrentStore() throws MessagingException {
        Store mstore = storeCache.get(ContactRepository.currentUser.getAccount());
        if (null != mstore && mstore.isConnected()) {
            synchronized (MailStoreProvider.class) {
                if (null != mstore && mstore.isConnected()) {
                    mstore.close();
                }
            }
        }
    }

    /**
     * Looks at no more than 40 running services and compares the fully qualified class name
     * exactly. Since Android 8, getRunningServices only reports the app's own services.
     */
    public static boolean isServiceRunning(Context mContext, String className) {

        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                .getRunningServices(40);

        if (!(serviceList.size() > 0)) {
            return false;
        }

        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().toString().equals(className)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }


}

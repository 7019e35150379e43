/*
 * Loads a page of up to ten junk-folder mails in the background and reports it through EventBus
 * events. loadJunkMails first reads the page from the local MailDao cache and contacts the IMAP
 * server only when that cache looks short. It walks server messages from the highest index
 * downward, reusing cached models by UID and parsing and saving new ones. The UI-thread callbacks
 * post a start event, one progress event per message, and then the final list, in that order.
 */
package com.altebex.yiyuntong.activity.apply.cloud_mail.junk;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.altebex.yiyuntong.activity.apply.cloud_mail.MailDao;
import com.altebex.yiyuntong.activity.apply.cloud_mail.MailStoreProvider;
import com.altebex.yiyuntong.activity.apply.cloud_mail.MimeMessageParser;
import com.altebex.yiyuntong.activity.apply.cloud_mail.mail_event.MailModelEvent;
import com.altebex.yiyuntong.activity.apply.cloud_mail.mail_event.MailProgressEvent;
import com.altebex.yiyuntong.model.MailAttachment;
import com.altebex.yiyuntong.model.MailModel;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.session.MailAccountSettings;
import com.sun.mail.imap.IMAPFolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.mail.Message;
import javax.mail.Store;
import javax.mail.internet.MimeMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * 垃圾邮箱任务
 */
public class JunkBoxTask extends AsyncTask<Integer, Integer, ArrayList<MailModel>> {

    public static final String TAG = "JunkBoxAsyncTask";

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // pre set to 1 signals that loading has begun, before any count is known.
        MailProgressEvent mailProgressEvent = new MailProgressEvent();
        mailProgressEvent.pre = 1;
        EventBus.getDefault().post(mailProgressEvent);
    }

    @Override
    protected ArrayList<MailModel> doInBackground(Integer... params) {
        ArrayList<MailModel> mailModels = loadJunkMails(params);
        return mailModels;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        postProgress(values);
    }

    @Override
    protected void onPostExecute(ArrayList<MailModel> result) {
        postResult(result);
    }

    /**
     * values[0] is the page size being loaded and values[1] the number of messages handled so far,
     * as passed to publishProgress in loadJunkMails.
     */
    protected void postProgress(Integer... values) {
        super.onProgressUpdate(values);
        MailProgressEvent mailProgressEvent = new MailProgressEvent(values[0], values[1]);
        EventBus.getDefault().post(mailProgressEvent);
    }

    /**
     * params[0] acts as the page offset: it is passed to MailDao.loadFolderPage and, as start,
     * sets how far below the highest server index the walk begins.
     */
    protected ArrayList<MailModel> loadJunkMails(Integer... params) {
        ArrayList<MailModel> mails = new ArrayList<MailModel>();
        int localCount = MailDao.countByFolder(MailAccountSettings.getMailAccount(), "junk");
        mails = (ArrayList<MailModel>) MailDao.loadFolderPage(MailAccountSettings.getMailAccount(), "junk", 0, params[0]);
        // The server is queried when the first page is requested and fewer than ten junk mails
        // exist locally, or when the cached page has fewer than ten entries.
        if ((localCount < 10 && params[0] == 0) || mails.size() < 10) {
            //构造特殊文件路径的folder
            IMAPFolder inbox = null;

            try {
                Store store = MailStoreProvider.getCurrentStore();
                int start = params[0];
                String email_type = MailAccountSettings.getMailType();
                // The folder name depends on the provider type: 163, 126 and sina use a Chinese
                // name, qq uses Junk, and any other type uses Spam.
                switch (email_type.toLowerCase()) {
                    case "163":
                        inbox = (IMAPFolder) store.getFolder("垃圾邮件");
                        break;
                    case "126":
                        inbox = (IMAPFolder) store.getFolder("垃圾邮件");
                        break;
                    case "sina":
                        inbox = (IMAPFolder) store.getFolder("垃圾邮件");
                        break;
                    case "qq":
                        inbox = (IMAPFolder) store.getFolder("Junk");
                        break;
                    default:
                        inbox = (IMAPFolder) store.getFolder("Spam");
                        break;
                }

                inbox.open(IMAPFolder.READ_WRITE);

                // 获取总邮件数
                int mainCount = inbox.getMessageCount();
                System.out.println("mainCount=======" + mainCount);
                // An empty server folder leaves the local page as the result.
                if (mainCount == 0) {
                    inbox.close(false);
                    return mails;
                }
                Message[] messages = inbox.getMessages();
                // The server page below re-reads the cached mails of this page.
                mails.clear();
                int publishCount = 0;
                // The loop visits at most ten indexes. With mainCount 25 and start 0 it reads 24
                // down to 15; with start 20 it reads 4 down to 0 and countTmp is 5; with start at
                // least mainCount it reads none.
                for (int i = mainCount - 1 - start; i > (mainCount - start) - 11 && i >= 0; i--) {
                    Message mime = messages[i];
                    String uid = inbox.getUID(mime) + "";
                    int countTmp = Math.min(10, mainCount - start);
                    publishProgress(countTmp, ++publishCount);
                    // A model already stored under this UID in the junk folder is reused instead
                    // of being parsed again.
                    MailModel m = MailDao.findByUid(MailAccountSettings.getMailAccount(), uid, "junk", 0);
                    if (m != null) {
                        mails.add(m);
                    } else {
                        m = new MailModel();
                        MimeMessageParser parser = new MimeMessageParser((MimeMessage) mime);
                        Log.i(TAG, "===============" + i + "===============");
                        // Messages whose body is null are skipped, so a page can hold fewer mails
                        // than the progress count reached.
                        if (parser.getBody() != null) {
                            m.setMailAccount(MailAccountSettings.getMailAccount());
                            m.setUid(uid);
                            m.setMailFrom(parser.getFrom());
                            m.setMailContent(parser.getMailContent(false));
                            m.setNew(parser.isNew());
                            List<MailAttachment> tas = parser.getAttachments();
                            Iterator<MailAttachment> iterator = tas.iterator();
                            MailAttachment ta = null;
                            while (iterator.hasNext()) {
                                ta = iterator.next();
                                ta.save();
                                m.getAttachments().add(ta);
                            }
                            m.setSendDate(parser.getSendDate());
                            m.setSortDate(parser.getSortDate());
                            String subj = parser.getSubject();
                            if (TextUtils.isEmpty(subj)) {
                                subj = "<无主题>";
                            }
                            m.setSubject(subj);
                            m.setMessageId(parser.getMessageId());
                            m.setMailTo(parser.getMailAddress("TO"));
                            m.setMailFromAddress(parser.getFromAddress());
                            m.setMailCount(mainCount);
                            m.setStar(parser.getStar());
                            m.setMailSubContent(parser.getSubContent());
                            m.setReceiveType(0);
                            m.setFolderType("junk");
                            // Saving with folder type junk lets later runs find this mail through
                            // findByUid and the local page query.
                            MailDao.saveMail(m);
                            mails.add(m);
                        }
                    }

                }
            } catch (Exception e) {
                // Failures are only logged: the result is the local page if the failure came
                // before the clear, otherwise the server mails gathered so far.
                e.printStackTrace();
            } finally {
                MailStoreProvider.closeFolder(inbox);
            }

        }
        return mails;
    }

    /**
     * Runs on the UI thread and hands the list to subscribers as a MailModelEvent.
     */
    protected void postResult(ArrayList<MailModel> mails) {
        super.onPostExecute(mails);
        MailModelEvent mailModelEvent = new MailModelEvent(mails);
        EventBus.getDefault().post(mailModelEvent);
    }
}

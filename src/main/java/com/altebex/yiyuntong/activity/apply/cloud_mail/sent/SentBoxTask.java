/*
 * Loads a page of up to ten sent-folder mails in the background and reports it through EventBus
 * events. loadSentMails reads the page from the local MailDao cache and contacts the IMAP server
 * only when that cache looks short. It then walks server messages from the highest index downward,
 * reusing cached models by UID and parsing and saving new ones. onPreExecute, onProgressUpdate and
 * onPostExecute run on the UI thread and post a start event, per-message progress and the final
 * list.
 */
package com.altebex.yiyuntong.activity.apply.cloud_mail.sent;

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

/**
 * 已发信箱异步任务
 */
public class SentBoxTask extends AsyncTask<Integer, Integer, ArrayList<MailModel>> {
    private static final String TAG = "a";


    /**
     * Runs off the UI thread; the whole load, including network access, happens here.
     */
    @Override
    protected ArrayList<MailModel> doInBackground(Integer... params) {
        ArrayList<MailModel> mailModels = loadSentMails(params);
        return mailModels;

    }

    @Override
    protected void onPostExecute(ArrayList<MailModel> mails) {
        postResult(mails);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        postProgress(values);
    }

    /**
     * params[0] acts as the page offset: it is passed to MailDao.loadFolderPage and, as start,
     * sets how far below the highest server index the walk begins.
     */
    protected ArrayList<MailModel> loadSentMails(Integer... params) {
        ArrayList<MailModel> mails = new ArrayList<MailModel>();
        int localCount = MailDao.countByFolder(MailAccountSettings.getMailAccount(), "sent");
        mails = (ArrayList<MailModel>) MailDao.loadFolderPage(MailAccountSettings.getMailAccount(), "sent", 0, params[0]);
        if ((localCount < 10 && params[0] == 0) || mails.size() < 10) {//如果本地邮箱不到10条，则从后台加载邮箱数据
            //构造特殊文件路径的folder
            IMAPFolder sent = null;

            try {
                Store store = MailStoreProvider.getCurrentStore();
                int start = params[0];
                String email_type = MailAccountSettings.getMailType();
                // 163 and sina use a Chinese folder name, qq uses Sent Messages, and every other
                // type, 126 included, uses Sent.
                switch (email_type.toLowerCase()) {
                    case "163":
                        sent = (IMAPFolder) store.getFolder("已发送");
                        break;
                    case "sina":
                        sent = (IMAPFolder) store.getFolder("已发送");
                        break;
                    case "qq":
                        sent = (IMAPFolder) store.getFolder("Sent Messages");
                        break;
                    default:
                        sent = (IMAPFolder) store.getFolder("Sent");
                        break;
                }

                sent.open(IMAPFolder.READ_WRITE);

                // 获取总邮件数
                int mainCount = sent.getMessageCount();
                System.out.println("mainCount=======" + mainCount);
                // With an empty server folder, the store is closed as well as the folder, and the
                // local page is returned.
                if (mainCount == 0) {
                    sent.close(false);
                    store.close();
                    return mails;
                }
                Message[] messages = sent.getMessages();
                // The server page below re-reads the cached mails of this page.
                mails.clear();
                int publishCount = 0;
                // With mainCount 25 and start 10 the loop reads indexes 14 down to 5, ten
                // messages; with start 20 it reads 4 down to 0 and countTmp is 5.
                for (int i = mainCount - 1 - start; i > (mainCount - start) - 11 && i >= 0; i--) {
                    Message mime = messages[i];
                    String uid = sent.getUID(mime) + "";
                    int countTmp = Math.min(10, mainCount - start);
                    // Progress counts every visited message, including ones skipped later for a
                    // null body.
                    publishProgress(countTmp, ++publishCount);
                    // A model already saved under this UID in the sent folder is reused instead of
                    // being parsed again.
                    MailModel m = MailDao.findByUid(MailAccountSettings.getMailAccount(), uid, "sent", 0);
                    if (m != null) {
                        mails.add(m);
                    } else {
                        m = new MailModel();
                        MimeMessageParser parser = new MimeMessageParser((MimeMessage) mime);
                        Log.i(TAG, "===============" + i + "===============");
                        // Messages whose body is null are neither saved nor added, so the page can
                        // come back shorter than ten.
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
                                ta = (MailAttachment) iterator.next();
                                // Each attachment is saved on its own before being linked to the
                                // model.
                                ta.save();
                                m.getAttachments().add(ta);
                            }
                            m.setSendDate(parser.getSendDate());
                            m.setSortDate(parser.getSortDate());
                            String subj = parser.getSubject();
                            if (TextUtils.isEmpty(subj))
                                subj = "<无主题>";
                            m.setSubject(subj);
                            m.setMessageId(parser.getMessageId());
                            m.setMailTo(parser.getMailAddress("TO"));
                            m.setMailFromAddress(parser.getFromAddress());
                            // mailCount records the folder's server total at the time this mail
                            // was first saved.
                            m.setMailCount(mainCount);
                            m.setReceiveType(0);
                            m.setStar(parser.getStar());
                            m.setMailSubContent(parser.getSubContent());
                            // The sent folder type is what lets findByUid and the local page query
                            // return this mail on later loads.
                            m.setFolderType("sent");
                            MailDao.saveMail(m);
                            mails.add(m);
                        }
                    }

                }
            } catch (Exception e) {
                // Errors are only logged; the local page is returned if the failure came before
                // the clear, otherwise the mails gathered so far.
                e.printStackTrace();
            } finally {
                MailStoreProvider.closeFolder(sent);
            }

        }
        return mails;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        MailProgressEvent mailProgressEvent = new MailProgressEvent();
        // pre set to 1 marks the start of loading, before any progress counts exist.
        mailProgressEvent.pre = 1;
        org.greenrobot.eventbus.EventBus.getDefault().post(mailProgressEvent);
    }

    protected void postProgress(Integer... values) {
        super.onProgressUpdate(values);
        // values[0] is the page size and values[1] the running count of visited messages.
        MailProgressEvent mailProgressEvent = new MailProgressEvent(values[0], values[1]);
        org.greenrobot.eventbus.EventBus.getDefault().post(mailProgressEvent);
    }

    protected void postResult(ArrayList<MailModel> mails) {
        // Runs on the UI thread and hands the loaded list to subscribers as a MailModelEvent.
        super.onPostExecute(mails);
        MailModelEvent mailModelEvent = new MailModelEvent(mails);
        org.greenrobot.eventbus.EventBus.getDefault().post(mailModelEvent);
    }
}

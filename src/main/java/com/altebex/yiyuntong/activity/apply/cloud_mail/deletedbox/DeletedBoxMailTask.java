/*
 * Loads a page of up to ten deleted mails, first from the local database under the folder type
 * "deleted" and, when too few are cached, from the provider's trash folder on the IMAP server. The
 * server folder name is chosen from the account's mail type. Results and progress are posted on
 * the default EventBus in the same way as for any other folder. Unlike the named-folder task, the
 * server folder is closed through MailStoreProvider.closeFolder in a finally block that runs on
 * every path.
 */
package com.altebex.yiyuntong.activity.apply.cloud_mail.deletedbox;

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
import com.altebex.yiyuntong.session.MailAccountSettings;
import com.sun.mail.imap.IMAPFolder;

import java.util.ArrayList;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Store;
import javax.mail.internet.MimeMessage;

import org.greenrobot.eventbus.EventBus;

public class DeletedBoxMailTask extends AsyncTask<Integer, Integer, ArrayList<MailModel>> {

    public static final String TAG = "DeletedBoxAsyncTask";

    @Override
    protected ArrayList<MailModel> doInBackground(Integer... param) {
        return fetchDeletedMails(param);
    }

    @Override
    protected void onPostExecute(final ArrayList<MailModel> mailModels) {
        postResult(mailModels);
    }

    @Override
    protected void onProgressUpdate(Integer[] values) {
        postProgress(values);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        MailProgressEvent mailProgressEvent = new MailProgressEvent();
        mailProgressEvent.pre = 1;
        EventBus.getDefault().post(mailProgressEvent);
    }

    /**
     * 获取已删除邮件
     *
     * @return 邮件集合
     */
    protected ArrayList<MailModel> fetchDeletedMails(Integer... offset) {
        ArrayList<MailModel> newParser = new ArrayList<>();
        /* 本地数据处理 */
        int dbCount = MailDao.countByFolder(MailAccountSettings.current.getMailAccount(), "deleted");
        // The local page is what is returned when the server cannot be read; a server page
        // replaces it.
        newParser = (ArrayList<MailModel>) MailDao.loadFolderPage(
                MailAccountSettings.current.getMailAccount(), "deleted", 0, offset[0]);

        // A server read happens on the first page when fewer than ten deleted mails are cached, or
        // whenever the local page returned fewer than ten.
        if ((dbCount < 10 && offset[0] == 0) || newParser.size() < 10) {
            ArrayList<MailModel> localPage = new ArrayList<>(newParser);
            // Declared outside the try block so that finally can close it, and null when the
            // failure happens before a folder is chosen.
            IMAPFolder inbox = null;
            try {
                //获取邮件列表
                Store store = MailStoreProvider.getCurrentStore();
                // The type is lowercased so that the match against the provider names does not
                // depend on case.
                String mailType = MailAccountSettings.current.getMailType().toLowerCase();
                if (mailType.equals("qq")) {
                    inbox = (IMAPFolder) store.getFolder("Deleted Messages");
                } else if (mailType.equals("sina")) {
                    //新浪邮箱，取“已删除”里的文件
                    inbox = (IMAPFolder) store.getFolder("已删除");
                } else if (mailType.equals("163")) {
                    //网易邮箱，取“已删除”里的文件
                    inbox = (IMAPFolder) store.getFolder("已删除");
                } else if (mailType.equals("126")) {
                    //网易邮箱，取“已删除”里的文件
                    inbox = (IMAPFolder) store.getFolder("已删除");
                } else {//其它邮箱取Trash文件夹
                    // Any mail type not matched above reads the "Trash" folder.
                    inbox = (IMAPFolder) store.getFolder("Trash");
                }
                //读取邮件内容
                inbox.open(Folder.READ_WRITE);//以读写模式打开
                int count = inbox.getMessageCount();//邮件总数
                System.out.println("mainCount=======" + count);
                // An empty trash returns the local page; finally still calls closeFolder on the
                // already closed folder.
                if (count == 0) {
                    inbox.close(false);
                    return newParser;
                }
                Message[] messages = inbox.getMessages();//获取邮件
                // The server page below re-reads the cached mails of this page.
                newParser.clear();

                int progressProgress = 0;
                // Walks backwards from the newest message for at most ten. With count 8 and offset
                // 0, i runs 7 down to 0, so eight messages are read.
                for (int i = count - 1 - offset[0]; i > (count - offset[0] - 11) && i >= 0; i--, progressProgress++) {
                    Message message = messages[i];
                    String uid = inbox.getUID(message) + "";
                    // Progress total is min(10, count - offset); with count 8 and offset 0 it is
                    // 8, and the position counts up from 1.
                    publishProgress(Math.min(10, count - offset[0]), progressProgress + 1);

                    // The cache is looked up under "deleted" rather than the server folder name,
                    // which keeps every provider's trash in one local folder type.
                    MailModel oldmodel = MailDao.findByUid(MailAccountSettings.current.getMailAccount(), uid, "deleted", 0);
                    if (oldmodel != null) {
                        newParser.add(oldmodel);
                    } else {
                        //创建一个解析类，方便进行内容的输出等相关操作
                        MailModel tmml = new MailModel();//收邮件的实例
                        MimeMessageParser mmp = new MimeMessageParser((MimeMessage) message);
                        Log.i(TAG, "===============" + i + "===============");
                        // Messages whose content parses to null are skipped and not cached.
                        if (mmp.getContent() != null) {
                            tmml.setMailAccount(MailAccountSettings.current.getMailAccount());
                            tmml.setUid(uid);
                            tmml.setMailFrom(mmp.getFrom());
                            tmml.setMailContent(mmp.getContent(false));
                            tmml.setNew(mmp.isNew());
                            for (MailAttachment at : mmp.getAttachments()) {
                                at.save();
                                tmml.getAttachments().add(at);
                            }
                            tmml.setSendDate(mmp.getSendDate());
                            tmml.setSortDate(mmp.getSortDate());
                            String subject = mmp.getSubject();
                            subject = TextUtils.isEmpty(subject) ? "<无主题>" : subject;
                            tmml.setSubject(subject);
                            tmml.setMessageId(mmp.getMessageId());
                            tmml.setMailTo(mmp.getRecipients("TO"));
                            tmml.setMailFromAddress(mmp.getFromAddress());
                            tmml.setMailCount(count);
                            tmml.setStar(mmp.isStar());
                            tmml.setMailSubContent(mmp.getSubContent());
                            tmml.setReceiveType(0);
                            // Stored as "deleted" so that countByFolder and loadFolderPage find
                            // the mail on later loads.
                            tmml.setFolderType("deleted");
                            MailDao.saveMail(tmml);
                            newParser.add(tmml);
                        }
                    }
                }
            } catch (Exception e) {
                // On any failure the result is the local page.
                e.printStackTrace();
                // Any exception drops the partial server page and returns the local page saved
                // before the read.
                newParser = localPage;
            } finally {
                // Runs on every path, including the early return for an empty folder and the
                // exception path.
                MailStoreProvider.closeFolder(inbox);
            }
        }

        return newParser;
    }


    /**
     * 将数据返回给订阅者
     */
    protected void postResult(ArrayList<MailModel> objs) {
        super.onPostExecute(objs);
        EventBus.getDefault().post(new MailModelEvent(objs));
    }

    /**
     * 报告进度
     */
    protected void postProgress(Integer... values) {
        super.onProgressUpdate(values);
        // Posts the expected total and the current position to progress subscribers.
        EventBus.getDefault().post(new MailProgressEvent(values[0], values[1]));
    }
}

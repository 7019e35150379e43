/*
 * Loads one page of up to ten inbox mails for the current account, reading the local cache first
 * and the server's INBOX folder when the cached page is short. Cached rows are matched to server
 * messages by UID; unmatched messages are parsed, stored with their attachments under the receive
 * tag, and added. Progress and results travel to subscribers as EventBus events posted from the
 * UI-thread callbacks: a pre-flagged MailProgressEvent, one progress event per message, then a
 * MailModelEvent.
 */
package com.altebex.yiyuntong.activity.apply.cloud_mail.e;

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

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Store;
import javax.mail.internet.MimeMessage;

public class InboxAsyncTask extends AsyncTask<Integer,Integer, ArrayList<MailModel>> {
    private static final String TAG="InboxAsyncTask";

    @Override
    protected ArrayList<MailModel> doInBackground(Integer... pages) {
      return loadInbox(pages);
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        MailProgressEvent mailProgressEvent=new MailProgressEvent();
        mailProgressEvent.pre=1;
        EventBus.getDefault().post(mailProgressEvent);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        reportProgress(values);
    }

    @Override
    protected void onPostExecute(ArrayList<MailModel> models) {
        deliverResult(models);
    }
    /**
     * Reads only pages[0]. Returns the cached page untouched when it already holds ten mails;
     * otherwise the list is rebuilt from the server, and it stays the cached list if the server
     * cannot be reached.
     */
    protected ArrayList<MailModel> loadInbox(Integer... pages){
       ArrayList<MailModel> values=new ArrayList<>();
       int allCount = MailDao.countByFolder(MailAccountSettings.getMailAccount(), "receive");
       ArrayList<MailModel> cacheRecords = null;

           cacheRecords = (ArrayList<MailModel>)MailDao.loadFolderPage(MailAccountSettings.getMailAccount(), "receive", 0, pages[0]);

       //是否继续联网加载收件箱，由本地缓存是否不足一页来控制
       boolean shouldContinue = (allCount < 10 && pages[0]==0) || cacheRecords.size() < 10 ? true : false;

       // Example: 40 cached inbox mails and a cached page of 10 stop here; 3 cached mails at
       // offset 0 go on to the server.
       if (!shouldContinue) {
           return cacheRecords;
       } else {
           // Kept when the server cannot be read; a server page replaces it.
           values = cacheRecords;
       }

       //加载更多email记录
        com.sun.mail.imap.IMAPFolder folder = null;
        try {
            // Failures from here, such as a store that cannot open INBOX, are caught below, and
            // whatever values holds at that moment is returned.
            Store store = MailStoreProvider.getCurrentStore();

            folder = (com.sun.mail.imap.IMAPFolder) store.getFolder("INBOX");

            folder.open(Folder.READ_WRITE);

            int mainCount = folder.getMessageCount();

            System.out.println("mainCount======="+mainCount);


            // An empty inbox keeps the cached list as the result.
            if (mainCount == 0) {
                folder.close(false);
                return values;
            }

            Message[] mailMessages=folder.getMessages();
            // The server page below re-reads the cached mails of this page.
            values.clear();
            //get current page emails
            int emailCursor = mainCount -1 - pages[0];

            int i = 0 ;

            // Counts down from index mainCount-1-offset over at most ten messages, never below 0.
            // Example: mainCount 12 and offset 10 visit indexes 1 and 0 only.
            while (emailCursor > mainCount - pages[0] - 10 - 1 && emailCursor >= 0) {
                i += 1 ;

                Message message = mailMessages[emailCursor];

                String messageUID = "" + folder.getUID(message);

                //已有缓存
                MailModel existModel = MailDao.findByUid(MailAccountSettings.getMailAccount(), messageUID, "receive",0);

                // With mainCount 12 and offset 10 this is 2, matching the two indexes visited.
                int progress = Math.min(10, mainCount - pages[0]);
                publishProgress(progress, i);

                if (existModel != null) {
                    values.add(existModel);
                } else {
                    MailModel model = new MailModel();
                    MimeMessageParser parser = new MimeMessageParser((MimeMessage)message);

                    Log.i("InboxAsyncTask","==============="+emailCursor+"===============");
                    // Messages without a parsed body are dropped from the page, yet they were
                    // already counted in progress.
                    if (parser.getBody() != null) {
                        // The server's message number is stored alongside the UID.
                        model.setMessageNumber(message.getMessageNumber());
                        model.setMailAccount(MailAccountSettings.getMailAccount());
                        model.setUid(messageUID);

                        model.setMailFrom(parser.getMailFrom());
                        model.setMailContent(parser.getMailContent(false));
                        model.setNew(parser.isNew());
                        model.setAttach(parser.hasAttachment());

                        List<MailAttachment> hfs = parser.getAttachments();
                        // Attachments are saved one by one before the owning mail row is written.
                        for (MailAttachment hf : hfs) {
                            hf.save();
                            model.getAttachments().add(hf);
                        }

                        model.setSendDate(parser.getSendDate());

                        model.setSortDate(parser.getSortDate());

                        String title=parser.getSubject();
                        if(TextUtils.isEmpty(title)){
                            title="<无主题>";
                        }
                        model.setSubject(title);
                        model.setMessageId(parser.getMessageId());
                        model.setMailTo(parser.getMailAddress("TO"));
                        model.setStar(parser.isStar());
                        model.setMailFromAddress(parser.getMailFromAddress());
                        model.setMailCount(mainCount);
                        model.setMailSubContent(parser.getMailSubContent());

                        // The receive tag is what the cache count and lookups above query, so the
                        // saved mail is found as a cache hit next time.
                        model.setFolderType("receive");

                        model.setReceiveType(0);

                        MailDao.saveMail(model);
                        values.add(model);
                    }
                  }

                  emailCursor = emailCursor - 1 ;
                  }

        } catch (Exception e) {
            // The exception is only printed, so subscribers may get a partial page.
            e.printStackTrace();
        } finally {
            // Also runs after the empty-inbox return.
            MailStoreProvider.closeFolder(folder);
        }
       return values;
    }

    /**
     * UI-thread handler turning publishProgress(total, index) into an event.
     */
    protected void reportProgress(Integer... values) {
        super.onProgressUpdate(values);
            EventBus.getDefault().post(new MailProgressEvent(values[0], values[1]));

    }
    /**
     * Not called for a cancelled task.
     */
    protected void deliverResult(ArrayList<MailModel> models){
        super.onPostExecute(models);
        EventBus.getDefault().post(new MailModelEvent(models));


    }
}

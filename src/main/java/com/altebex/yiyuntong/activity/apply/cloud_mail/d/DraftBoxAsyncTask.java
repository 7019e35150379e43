/*
 * Loads one page of up to ten draft mails for the current mail account, preferring the local cache
 * and falling back to the IMAP server. The background step reads cached drafts through MailDao;
 * when the cached page is short it opens the provider's drafts folder and walks message indexes
 * downward from an offset. Drafts already cached are reused by UID, and the rest are parsed and
 * saved. The UI-thread callbacks turn each stage into an EventBus event: a MailProgressEvent with
 * pre set to 1 first, then one MailProgressEvent per message visited, then a MailModelEvent
 * carrying the list.
 */
package com.altebex.yiyuntong.activity.apply.cloud_mail.d;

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

public class DraftBoxAsyncTask extends AsyncTask<Integer,Integer, ArrayList<MailModel>> {
    public static final String TAG="DraftBoxAsyncTask";

    /**
     * Runs on a worker thread; pages[0] is the offset given to executeOnExecutor, and the list
     * returned here reaches onPostExecute only if the task was not cancelled.
     */
    @Override
    protected ArrayList<MailModel> doInBackground(Integer... pages) {
      return loadDrafts(pages);
    }
    /**
     * Runs on the UI thread before the background work starts, so subscribers see the pre flag
     * before any progress or result event.
     */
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
     * Only pages[0] is read, so the caller must pass at least one value. A full cached page is
     * returned as is; otherwise a server-built page is returned, or the cached list if the server
     * step fails before the list is cleared.
     */
    protected ArrayList<MailModel> loadDrafts(Integer... pages){
      ArrayList<MailModel> models=new ArrayList<>();
       // Total cached drafts for the account, used only to decide whether the first page must come
       // from the server.
       int allCount = MailDao.countByFolder(MailAccountSettings.getMailAccount(), "draft");
       ArrayList<MailModel> cacheRecords = null;

           cacheRecords = (ArrayList<MailModel>)MailDao.loadFolderPage(MailAccountSettings.getMailAccount(), "draft", 0, pages[0]);

       //是否继续联网加载草稿箱，由本地缓存是否不足一页来控制
       boolean shouldContinue = (allCount < 10 && pages[0]==0) || cacheRecords.size() < 10 ? true : false;

       // Example: with 25 cached drafts and a cached page of 10, the server is skipped; with 7
       // cached drafts at offset 0, or a cached page of 4 at any offset, the server is read.
       if (!shouldContinue) {
           return cacheRecords;
       } else {
           // Kept when the server cannot be read; a server page replaces it.
           models = cacheRecords;
       }

       //加载更多email记录
       com.sun.mail.imap.IMAPFolder folder= null;
       try {
           // Any failure from here on, such as a folder that cannot be opened, lands in the catch
           // below, and the method returns whatever models holds at that moment.
           Store store = MailStoreProvider.getCurrentStore();
          // The type is lower-cased so it matches the case labels; any provider not listed falls
          // back to a folder named Draft.
          String type=MailAccountSettings.getMailType().toLowerCase();
           //不同邮箱服务商的草稿箱名称不同
           switch (type){
               case "163":
               case "126":
                   folder=(com.sun.mail.imap.IMAPFolder)store.getFolder("草稿箱");break;
               case "qq": folder=(com.sun.mail.imap.IMAPFolder) store.getFolder("Drafts");break;
               case "sina":folder=(com.sun.mail.imap.IMAPFolder)store.getFolder("草稿夹");break;
               default:
                   folder= (com.sun.mail.imap.IMAPFolder)store.getFolder("Draft");
           }

           folder.open(Folder.READ_WRITE);

           int mainCount = folder.getMessageCount();
           System.out.println("mainCount======="+mainCount);

           if (mainCount == 0) {
               folder.close(false);
               return models;
           }

           // getMessages returns messages 1 to mainCount in order, so the highest index holds the
           // last message in the folder.
           Message[] mailMessages=folder.getMessages();
           // The server page below re-reads the cached mails of this page.
           models.clear();
           //get current page emails
           int emailCursor = mainCount -1 - pages[0];

          int i = 0 ;

           // Visits at most ten indexes, counting down from mainCount-1-offset and stopping at 0.
           // Example: mainCount 25 and offset 10 read indexes 14 down to 5; offset 20 reads 4 down
           // to 0, only five messages.
           while (emailCursor > mainCount - pages[0] - 10 - 1 && emailCursor >= 0) {
               i += 1 ;

               Message message = mailMessages[emailCursor];


               // The server UID, as text, is the key that links this message to its cached row.
               String messageUID = "" + folder.getUID(message);

               // The total is the number of indexes this page visits; in the offset-20 example it
               // is 5, so i ends equal to it.
               int progress = Math.min(10, mainCount - pages[0]);
               publishProgress(progress, i);

               //已有缓存
               MailModel existModel = (MailModel)MailDao.findByUid(MailAccountSettings.getMailAccount(), messageUID, "draft",0);

               // A cached draft is reused without parsing, so its stored fields stay as they were
               // when saved.
               if (existModel != null) {
                   models.add(existModel);
               } else {
                   MailModel model = new MailModel();
                       MimeMessageParser parser = new MimeMessageParser((MimeMessage)message);

                       Log.i("DraftBoxAsyncTask","==============="+emailCursor+"===============");
                       // A message whose parsed body is null is neither saved nor added, though it
                       // still advanced i and the cursor, so the page can hold fewer than ten
                       // entries.
                       if (parser.getBody() != null) {
                           model.setMailAccount(MailAccountSettings.getMailAccount());
                           model.setUid(messageUID);
                           model.setMailFrom(parser.getMailFrom());
                           model.setMailContent(parser.getMailContent(false));
                           model.setNew(parser.isNew());

                           List<MailAttachment> hfs = parser.getAttachments();
                           // Each attachment is persisted on its own before the mail that lists it
                           // is saved.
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
                           model.setMailFromAddress(parser.getMailFromAddress());
                           // Stores the folder size seen at this fetch.
                           model.setMailCount(mainCount);
                           model.setMailSubContent(parser.getMailSubContent());
                           model.setReceiveType(0);
                           model.setStar(parser.isStar());


                           // This tag is what the draft lookups above filter on, so the saved row
                           // is found as a cache hit on later runs.
                           model.setFolderType("draft");

                           MailDao.saveMail(model);
                           models.add(model);
                       }
                   }

               emailCursor = emailCursor - 1 ;

               }
       } catch (Exception e) {
           // Errors are only printed; the caller still gets the list, which may hold part of a
           // page.
           e.printStackTrace();
       } finally {
           // Runs on every exit path, including the early return for an empty folder.
           MailStoreProvider.closeFolder(folder);
       }
       return models;
    }
    /**
     * Runs on the UI thread; values are the page total and the 1-based index passed to
     * publishProgress.
     */
    protected void reportProgress(Integer... values) {
        super.onProgressUpdate(values);
            EventBus.getDefault().post(new MailProgressEvent(values[0], values[1]));

    }
    /**
     * Runs on the UI thread and is skipped when the task was cancelled.
     */
    protected void deliverResult(ArrayList<MailModel> models){
        super.onPostExecute(models);
        EventBus.getDefault().post(new MailModelEvent(models));

    }
}

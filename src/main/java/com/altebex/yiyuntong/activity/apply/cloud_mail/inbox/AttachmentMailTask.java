/*
 * Loads one page of received mails from the local database alone, using the attachment query, and
 * posts the list on the default EventBus. No server is contacted, and no start or progress events
 * are posted.
 */
package com.altebex.yiyuntong.activity.apply.cloud_mail.inbox;

import android.os.AsyncTask;

import com.altebex.yiyuntong.activity.apply.cloud_mail.MailDao;
import com.altebex.yiyuntong.activity.apply.cloud_mail.mail_event.MailModelEvent;
import com.altebex.yiyuntong.model.MailModel;
import com.altebex.yiyuntong.session.MailAccountSettings;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class AttachmentMailTask extends AsyncTask<Integer, Integer, ArrayList<MailModel>> {

    @Override
    protected ArrayList<MailModel> doInBackground(Integer... param) {
        // param[0] is the page offset; the array must not be empty.
        return loadMails(param);
    }


    @Override
    protected void onPostExecute(final ArrayList<MailModel> mailModels) {
        postResult(mailModels);
    }

    /**
     * 从本地数据库读取收件箱邮件
     *
     * @param offset 偏移量
     */
    protected ArrayList<MailModel> loadMails(Integer... offset) {

        ArrayList<MailModel> mailModels = new ArrayList<>();
        /* 本地数据处理 */
        mailModels = (ArrayList<MailModel>) MailDao.loadAttachmentPage(MailAccountSettings.current.getMailAccount()
                , "receive", 0, offset[0]);
        return mailModels;
    }


    /**
     * 将数据返回给订阅者
     */
    protected void postResult(ArrayList<MailModel> objs) {
        super.onPostExecute(objs);
        // Delivers the list on the main thread to subscribers of MailModelEvent.
        EventBus.getDefault().post(new MailModelEvent(objs));
    }

}

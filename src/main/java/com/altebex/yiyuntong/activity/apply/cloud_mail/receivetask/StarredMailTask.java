package com.altebex.yiyuntong.activity.apply.cloud_mail.receivetask;

import android.os.AsyncTask;

import com.altebex.yiyuntong.activity.apply.cloud_mail.MailDao;
import com.altebex.yiyuntong.activity.apply.cloud_mail.mail_event.MailModelEvent;
import com.altebex.yiyuntong.model.MailModel;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.session.MailAccountSettings;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * Loads the starred page of the "receive" folder off the main thread and posts the resulting list
 * on the EventBus as a MailModelEvent.
 */
public class StarredMailTask extends AsyncTask {

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchMails((Integer[]) params);
    }

    @Override
    protected void onPostExecute(Object aMailModels) {
        postResult((ArrayList<MailModel>) aMailModels);
    }

    protected ArrayList<MailModel> fetchMails(Integer... params) {
        ArrayList<MailModel> mailModels = new ArrayList<>();
        // Only the first parameter is read, so at least one Integer must be passed. The runner
        // passes its loadAmount here.
        int startNo = params[0];
        mailModels = (ArrayList<MailModel>)
                MailDao.loadStarredPage(MailAccountSettings.getMailAccount(), "receive", 0, startNo);
        return mailModels;
    }

    protected void postResult(ArrayList<MailModel> mailModels) {
        // Runs on the main thread, so the event is posted from there.
        super.onPostExecute(mailModels);
        EventBus.getDefault().post(new MailModelEvent(mailModels));
    }
}

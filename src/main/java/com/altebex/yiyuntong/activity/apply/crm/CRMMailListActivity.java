/*
 * Shows the mails stored for one contact address and lets the user mark, star, delete or open
 * them. onCreate reads the address from the intent extra written by start, queries MailDao on a
 * background thread and hands the result to MailAdapter on the UI thread. Row actions and row
 * clicks branch on the protocol of MailAccountSettings.current. For "imap" the change is sent as
 * an intent to MailCoreService; for "pop3" it is written to the local MailDao records and applied
 * to the adapter row here. The position field holds the row last acted on and is shared by both
 * handlers.
 */
package com.altebex.yiyuntong.activity.apply.crm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.apply.cloud_mail.MailContentActivity;
import com.altebex.yiyuntong.activity.apply.cloud_mail.MailDao;
import com.altebex.yiyuntong.activity.apply.cloud_mail.service.MailCoreService;
import com.altebex.yiyuntong.adapter.MailAdapter;
import com.altebex.yiyuntong.session.MailAccountSettings;
import com.altebex.yiyuntong.model.MailModel;

import java.util.List;

/**
 * Lists the mails exchanged with the address passed to start. Mark, star and delete actions go to
 * MailCoreService for IMAP accounts and to MailServiceHelper for POP3 accounts.
 */
public class CRMMailListActivity extends BaseActivity implements AdapterView.OnItemClickListener, MailAdapter.MailActionListener {
    private ListView listView;
    private MailAdapter adapter;
    /**
     * Null until the background query in onCreate assigns it; the adapter is built before that and
     * receives the list later through setMails.
     */
    private List<MailModel> mailList;
    /**
     * Index of the row last clicked or acted on, written at the top of each handler before it is
     * used to look up the adapter item.
     */
    private int position;
    private String email="";

    /**
     * onCreate reads the address back under the same "toEmail" key, so the two must change
     * together.
     */
    public static void start(Context context,String toEmail){
        Intent i=new Intent(context,CRMMailListActivity.class);
        i.putExtra("toEmail",toEmail);
        context.startActivity(i);
    }


    @Override
    public void onMailAction(MailModel mailModel, int position, int operateType) {
        this.position = position;
        if (MailAccountSettings.current.getProtocol().equalsIgnoreCase("imap")) {
            Intent intent = new Intent(this, MailCoreService.class);
            intent.putExtra("folderType", mailModel.getFolderType());
            intent.putExtra("operateType", operateType);
            intent.putExtra("mail", mailModel);
            startService(intent);
        } else if (MailAccountSettings.current.getProtocol().equalsIgnoreCase("pop3")) {
            switch (operateType) {
                /**
                 * 标为已读
                 */
                case 22:
                    // The row model is changed before notifyDataSetChanged, so the redraw shows
                    // the new flag; the uid is wrapped as "(uid)", the form every MailDao call in
                    // this class uses.
                    adapter.getMail(this.position).setPop3IsNew(false);
                    MailDao.updateNewFlag(MailAccountSettings.current.getMailAccount(), "(" + mailModel.getUid() + ")",
                            mailModel.getFolderType(), false, 1);
                    adapter.notifyDataSetChanged();
                    break;
                /**
                 * 标为未读
                 */
                case 23:
                    adapter.getMail(this.position).setPop3IsNew(true);
                    MailDao.updateNewFlag(MailAccountSettings.current.getMailAccount(), "(" + mailModel.getUid() + ")",
                            mailModel.getFolderType(), true, 0);
                    adapter.notifyDataSetChanged();
                    break;

                /**
                 * 标星
                 */
                case 24:
                    MailDao.updateStarred(MailAccountSettings.current.getMailAccount(), "(" + mailModel.getUid() + ")", "junk", 0, true);
                    adapter.getMail(this.position).setStar(true);
                    adapter.notifyDataSetChanged();
                    break;
                /**
                 * 取消标星
                 */
                case 25:
                    MailDao.updateStarred(MailAccountSettings.current.getMailAccount(), "(" + mailModel.getUid() + ")", "junk", 0, false);
                    adapter.getMail(this.position).setStar(false);
                    adapter.notifyDataSetChanged();
                    break;
                /**
                 * 删除
                 */
                case 21:
                    // Removal is by index, so position must still match mailList's order as the
                    // adapter shows it; the record is then moved in MailDao and the list redrawn.
                    mailList.remove(this.position);
                    MailDao.moveToDeleted(MailAccountSettings.current.getMailAccount(), "(" + mailModel.getUid() + ")",
                            mailModel.getFolderType(), "junk", 1);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crm_mail_list_layout);
        setPageTitle("邮件列表");
        showReturnButton();
        email=getIntent().getStringExtra("toEmail");
        listView=(ListView) findViewById(R.id.mail_list_view);
        listView.setOnItemClickListener(this);
        adapter = new MailAdapter(this, mailList);
        adapter.setMailListener(this);
        listView.setAdapter(adapter);
        showLoading2();
        // The query runs off the main thread, and the adapter is touched only inside runOnUiThread
        // because views may only change on the UI thread; showLoading2 is paired with hideLoading2
        // there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This check is case-sensitive, unlike the handlers below: a protocol of "POP3"
                // takes the else branch and queries with 0.
                if ("pop3".equals(MailAccountSettings.current.getProtocol())) {
                    mailList = MailDao.searchByContact(MailAccountSettings.current.getMailAccount(), email, 1);
                } else {
                    mailList = MailDao.searchByContact(MailAccountSettings.current.getMailAccount(), email, 0);
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading2();
                        adapter.setMails(mailList);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opening a mail first marks it read: IMAP sends code 22 to the service and clears the
        // model's new flag locally, while POP3 writes the flag through MailDao as the mark-read
        // action does. One notifyDataSetChanged then covers both branches before
        // MailContentActivity gets the folder type, row index and mail.
        this.position = position;
        MailModel mailModel = mailList.get(position);
        if (MailAccountSettings.current.getProtocol().equalsIgnoreCase("imap")) {
            Intent intent = new Intent(this, MailCoreService.class);
            intent.putExtra("folderType", mailModel.getFolderType());
            // 标为已读
            intent.putExtra("operateType", 22);
            intent.putExtra("mail", mailModel);
            startService(intent);
            mailModel.setNew(false);
        } else if (MailAccountSettings.current.getProtocol().equalsIgnoreCase("pop3")) {
            adapter.getMail(this.position).setPop3IsNew(false);
            MailDao.updateNewFlag(MailAccountSettings.current.getMailAccount(), "(" + mailModel.getUid() + ")",
                    mailModel.getFolderType(), false, 1);
            mailModel.setPop3IsNew(false);
        }
        adapter.notifyDataSetChanged();
        Intent intent = new Intent(this, MailContentActivity.class);
        intent.putExtra("mailType", mailModel.getFolderType());
        intent.putExtra("position", position);
        intent.putExtra("mail", mailModel);
        startActivity(intent);
    }


}

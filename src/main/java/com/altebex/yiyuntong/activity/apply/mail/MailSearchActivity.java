/*
 * A search key or Enter runs search with the entered text. Search empties the shared result list,
 * then asks MailDao once per folder for the current account's matches and appends each batch. It
 * then redraws the list, and shows a toast when nothing was found. Tapping a row sends that mail
 * to MailContentActivity.
 */
package com.altebex.yiyuntong.activity.apply.mail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.apply.cloud_mail.MailContentActivity;
import com.altebex.yiyuntong.activity.apply.cloud_mail.MailDao;
import com.altebex.yiyuntong.model.MailModel;
import com.altebex.yiyuntong.session.ContactRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the current account's stored mails whose subject, sender name or sender address is the
 * text entered, in the inbox, sent, draft, junk and deleted folders; a tap opens the mail.
 */
public class MailSearchActivity extends BaseActivity implements TextView.OnEditorActionListener, AdapterView.OnItemClickListener {
    /**
     * Results are appended folder by folder, so this order is the order of groups in the list.
     */
    private static final String[] FOLDERS = {"receive", "sent", "draft", "junk", "deleted"};

    private EditText searchEdit;
    private MailListAdapter mailAdapter;
    /**
     * The adapter is given this same list instance, so search must clear and fill it in place;
     * assigning a new list would leave the adapter showing the old one.
     */
    private List<MailModel> mailModels = new ArrayList<>();

    public static void start(Context context) {
        context.startActivity(new Intent(context, MailSearchActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mail_search_layout);
        showReturnButton();
        setPageTitle("搜索");
        searchEdit = findViewById(R.id.search_edt);
        searchEdit.setOnEditorActionListener(this);
        ListView listView = findViewById(R.id.mail_list_view);
        mailAdapter = new MailListAdapter(this, mailModels);
        listView.setAdapter(mailAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Hardware Enter counts only on ACTION_DOWN, so one press runs a single search. IME
        // actions may arrive with a null event, which is why it is checked first.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
            search(getTrimmedInput(searchEdit));
            return true;
        }
        return false;
    }

    private void search(String text) {
        mailModels.clear();
        // Empty text, or no signed-in user, leaves the list empty and ends in the "没有找到邮件" toast.
        if (!TextUtils.isEmpty(text) && ContactRepository.currentUser != null) {
            for (String folder : FOLDERS) {
                mailModels.addAll(MailDao.searchMails(ContactRepository.currentUser.getMailAccount(), folder, 0, 0, text));
            }
        }
        // This runs even when the list was only cleared, so old results disappear.
        mailAdapter.notifyDataSetChanged();
        if (mailModels.isEmpty()) {
            showToast("没有找到邮件");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MailModel mail = mailAdapter.getMail(position);
        Intent intent = new Intent(this, MailContentActivity.class);
        intent.putExtra("mailType", mail.getFolderType());
        // The position is the row index in this combined list, which spans folders.
        intent.putExtra("position", position);
        intent.putExtra("mail", mail);
        startActivity(intent);
    }
}

/*
 * Lists the phone's address-book contacts, sorted by letter, so the user can invite colleagues,
 * with a search box and a letter side bar for navigation. onCreate shows a loading view and reads
 * the contacts into the contacts list on a background thread. Back on the UI thread it hides the
 * loading view and builds the adapter with the invite type extra. Typing in the header search box
 * drives the ListView's text filter, and touching a side-bar letter scrolls to that letter's
 * section.
 */
package com.altebex.yiyuntong.activity.main;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.adapter.InviteContactAdapter;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.utils.comparator.LetterComparator;
import com.altebex.yiyuntong.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;

public class InviteFromContactActivity extends BaseActivity implements TextWatcher, SideBar.OnTouchingLetterChangedListener {
    /**
     * Intent extra key for the invite type passed to the adapter; 2 is used when the caller sends
     * none.
     */
    public static final String EXTRA_INVITE_TYPE = "inviteType";
    private ListView contactList;
    private InviteContactAdapter adapter;
    /**
     * Filled only by loadContacts on the worker thread, then handed to the adapter on the UI
     * thread.
     */
    private ArrayList<ContactData> contacts = new ArrayList<>();
    private EditText searchEdit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_contact_invite_layout);
        setPageTitle("邀请同事");
        showReturnButton();

        contactList = (ListView) findViewById(R.id.contact_list);
        SideBar bar = findViewById(R.id.blade_view);

        View searchHead = View.inflate(this, R.layout.search_head_view, null);
        // The search box is added as a list header, so it scrolls with the list and sits at
        // position 0.
        contactList.addHeaderView(searchHead);
        searchEdit = (EditText) searchHead.findViewById(R.id.et_search);
        searchEdit.addTextChangedListener(this);

        // Enables the filtering that setFilterText in afterTextChanged uses to narrow the rows
        // through the adapter's filter.
        contactList.setTextFilterEnabled(true);
        bar.setOnTouchingLetterChangedListener(this);

        showLoading2();

        // The content-provider query runs off the main thread; only view work goes back through
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadContacts();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading2();
                        adapter = new InviteContactAdapter(InviteFromContactActivity.this, contacts,getIntent().getIntExtra(EXTRA_INVITE_TYPE,2));
                        contactList.setAdapter(adapter);
                    }
                });
            }
        }).start();
    }

    // 获取通讯录里的手机联系人
    private void loadContacts() {
        // Queries phone-number rows, so a contact with two numbers appears twice, once per number.
        Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        try {
            if (phones != null && phones.getCount() > 0) {
                while (phones.moveToNext()) {
                    ContactData item = new ContactData();
                    String phoneName = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    // Spaces are stripped from the number, so "123 456" becomes "123456".
                    String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replace(" ", "");

                    item.setUsername(phoneName);
                    item.setMobile(phoneNumber);
                    item.setFirstLetter(item.getSortLetters());
                    contacts.add(item);
                }
            }
        } finally {
            if (phones != null) {
                phones.close();
            }
        }
        // Sorting happens after the cursor is closed and before the adapter is built, so section
        // lookups see the final order.
        Collections.sort(contacts, new LetterComparator());
    }

    @Override
    public void onTouchingLetterChanged(String lastLetter) {
        try {
            // The first character of the touched letter is mapped to a row; -1 means no section
            // for it and the list stays where it is. Any exception is printed and ignored.
            int position = adapter.getPositionForSection(lastLetter.charAt(0));

            if (position != -1)
                contactList.setSelection(position);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Hides the loading view in case the activity is destroyed while the contacts are still
        // loading.
        hideLoading2();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // An empty query clears the filter and shows every contact again.
        if (TextUtils.isEmpty(s.toString())) {
            contactList.clearTextFilter();
        } else {
            contactList.setFilterText(s.toString());
        }
        contactList.dispatchDisplayHint(View.INVISIBLE);
    }
}

/*
 * Reuses GlobalSearchActivity's behavior but swaps in the address-book search layout after the
 * parent's onCreate has run.
 */
package com.altebex.yiyuntong.activity.addressbook;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.notice.GlobalSearchActivity;

public class AddressBookSearchNewActivity extends GlobalSearchActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addressbook_search_new);
    }
}

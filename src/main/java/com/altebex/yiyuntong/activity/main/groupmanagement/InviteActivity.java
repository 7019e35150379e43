/*
 * Lets the user search for companies and invite one as a subsidiary. The keyboard's search action
 * sends the typed text to the presenter, and showCompanyContacts replaces the list with the
 * results. Pressing a row's invite button passes that company to presenter.loadContacts.
 */
package com.altebex.yiyuntong.activity.main.groupmanagement;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altebex.sdk.util.KeyboardUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.Company;
import com.altebex.yiyuntong.mvp.module.contacts.ContactContract;
import com.altebex.yiyuntong.widget.itemdecoration.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请子公司
 */
public class InviteActivity extends BaseActivity implements ContactContract.View2 {
    private EditText searchView;
    private RecyclerView companyRecycler;
    private InviteAdapter adapter;
    private ContactContract.Presenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_group_management_invite);
        setPageTitle("邀请子公司");
        showReturnButton();
        searchView = findViewById(R.id.search_view);

        // Makes the keyboard show a search key, whose action id the listener below checks.
        searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any other editor action returns false, so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtils.hideKeyboard(InviteActivity.this);
                    // presenter is assigned at the end of onCreate, but this code runs only after
                    // user input, by which time it is set.
                    presenter.searchContacts(searchView.getText().toString());
                    return true;
                }
                return false;
            }
        });

        companyRecycler = findViewById(R.id.rv_companies);
        companyRecycler.setLayoutManager(new LinearLayoutManager(this));
        companyRecycler.addItemDecoration(new RecycleViewDivider(this, 0));
        adapter = new InviteAdapter(R.layout.adapter_group_management_invite, new ArrayList<>());
        // Set before the list gets data, because InviteAdapter attaches the invite click only if a
        // listener exists when a row is bound.
        adapter.setInviteListener(this::sendInvite);
        companyRecycler.setAdapter(adapter);

        presenter = new CompanyInvitePresenter<>(this);
    }

    private void sendInvite(Company company) {
        presenter.loadContacts(company);
    }

    @Override
    public void showCompanyContacts(List<Company> companies) {
        // The new results replace the old list entirely.
        adapter.setNewData(companies);
    }
}

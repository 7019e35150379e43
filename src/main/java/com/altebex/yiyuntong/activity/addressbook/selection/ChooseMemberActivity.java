/*
 * Drives the member chooser. Its levels form a stack of fragments in one container, and a
 * LevelNavigator keeps the level indicator in step and handles going back. Each fragment reads and
 * changes the selection in the ContactSelectionViewModel scoped to this activity. The activity
 * observes that selection to relabel the submit button, and on submit it turns the selected
 * contacts and group chats into one contact list without duplicates. Typing in the search field
 * pushes or refreshes a search level, and clearing the field pops that level.
 */
package com.altebex.yiyuntong.activity.addressbook.selection;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.EMGroupWrapper;
import com.altebex.yiyuntong.session.ContactRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Member chooser. Its levels (recent contacts, organisation, departments, group chats, synergy
 * contacts, search results) are fragments pushed onto one stack, and they share the selection
 * through ContactSelectionViewModel.
 * <p>
 * Extras: count (selection limit), isCreateChat, selectedMembers (comma-joined user ids already
 * chosen, shown greyed and not returned), showGroup (group chats in the recent list). The result
 * is RESULT_OK with "selected": ArrayList&lt;ContactData&gt;.
 */
public class ChooseMemberActivity extends BaseActivity implements SelectionHost, View.OnClickListener {

    protected ContactSelectionViewModel viewModel;

    private List<Fragment> fragmentStack;
    private LevelNavigator navigator;
    private View closeView;
    private SearchContactFragment searchFragment;

    private String selectedMembers;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_member);

        // Kept as raw text: it reaches the fragments through getSelectedUserIds and is used again
        // when the result is built.
        selectedMembers = getIntent().getStringExtra("selectedMembers");
        setPageTitle(getIntent().getBooleanExtra("isCreateChat", false) ? "发起群聊" : "选择联系人");

        findViewById(R.id.v_back).setOnClickListener(this);
        closeView = findViewById(R.id.v_close);
        closeView.setOnClickListener(this);

        viewModel = ViewModelProviders.of(this).get(ContactSelectionViewModel.class);
        // The observer fires on each setValue made by the fragments, and also when the screen
        // starts if a value is already set.
        viewModel.getContacts().observe(this, list -> onSelectionChanged(list));

        EditText searchEdit = findViewById(R.id.et_search);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit searches with the trimmed text, so input made only of spaces counts as
                // empty and closes the results.
                search(s.toString().trim());
            }
        });

        fragmentStack = new ArrayList<>();
        ViewGroup indicatorContainer = findViewById(R.id.v_indicator_container);
        navigator = new LevelNavigator(fragmentStack, indicatorContainer, this);
        navigator.setHost(() -> refreshToolbar());

        ChooseMemberFragment rootFragment = new ChooseMemberFragment();
        Bundle args = new Bundle();
        // The root level runs in selection mode, which BaseChooseFragment reads from this flag.
        args.putBoolean("isSelection", true);
        args.putBoolean("showGroup", getIntent().getBooleanExtra("showGroup", false));
        rootFragment.setArguments(args);
        addFragment(rootFragment);
    }

    private void onSelectionChanged(List<MultiItemEntity> list) {
        // The click listener is set again on every change. The count is the number of selected
        // items, and a group chat counts as one: two contacts and one group read 确定(3).
        setSubmitButton(String.format("确定(%s)", list.size()), v -> returnSelectedResult());
    }

    /**
     * A keyword opens the search results as the top level, or searches again in it. Clearing the
     * keyword closes the results.
     */
    private void search(String keyword) {
        // While the search level is still on the stack it is reused, so one results fragment
        // serves however many characters are typed.
        boolean searchShown = searchFragment != null && fragmentStack.contains(searchFragment);
        if (!TextUtils.isEmpty(keyword)) {
            if (searchShown) {
                searchFragment.searchKeyword(keyword);
            } else {
                searchFragment = new SearchContactFragment();
                Bundle args = new Bundle();
                args.putBoolean("isSelection", true);
                searchFragment.setArguments(args);
                searchFragment.setKeyword(keyword);
                addFragment(searchFragment);
            }
        } else if (searchShown && fragmentStack.get(fragmentStack.size() - 1) == searchFragment) {
            // The results close only when they are the top level; if the user went deeper from
            // them, clearing the keyword leaves the stack alone.
            navigator.goBack();
        }
    }

    /**
     * Returns the chosen contacts. A chosen group chat stands for its members. Contacts already
     * given in selectedMembers are left out.
     */
    protected void returnSelectedResult() {
        List<String> excluded = new ArrayList<>();
        if (!TextUtils.isEmpty(selectedMembers)) {
            // Both sides are lower-cased, so the exclusion ignores case: "A1,b2" excludes the user
            // ids a1 and B2.
            excluded.addAll(Arrays.asList(selectedMembers.toLowerCase().split(",")));
        }
        ArrayList<ContactData> contacts = new ArrayList<>();
        List<String> accounts = new ArrayList<>();
        for (MultiItemEntity item : viewModel.getContacts().getValue()) {
            List<ContactData> members = new ArrayList<>();
            if (item instanceof ContactData) {
                members.add((ContactData) item);
            } else if (item instanceof EMGroupWrapper && ((EMGroupWrapper) item).getTeamMembers() != null) {
                // A group chat contributes its team members as contacts; a group whose member list
                // is null adds nobody.
                members.addAll(ContactRepository.toContactList(((EMGroupWrapper) item).getTeamMembers()));
            }
            for (ContactData member : members) {
                String account = member.getAccount().toLowerCase();
                // accounts holds the lower-cased NIM accounts already added. A person chosen
                // directly and also through a group, or through two groups, is returned once, in
                // the order first met.
                if (accounts.contains(account)
                        || (member.getUserid() != null && excluded.contains(member.getUserid().toLowerCase()))) {
                    continue;
                }
                accounts.add(account);
                contacts.add(member);
            }
        }
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("selected", contacts);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.v_back) {
            onBackPressed();
        } else if (v.getId() == R.id.v_close) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Goes up one level; on the first level the navigator closes the screen.
        navigator.goBack();
    }

    @Override
    public void addFragment(Fragment fragment) {
        if (!fragmentStack.isEmpty()) {
            // The current top is hidden rather than removed, so it keeps its views and state under
            // the new level.
            getSupportFragmentManager().beginTransaction()
                    .hide(fragmentStack.get(fragmentStack.size() - 1))
                    .commit();
        }
        // A fragment that is already on the stack is not pushed a second time.
        if (!fragmentStack.contains(fragment)) {
            fragmentStack.add(fragment);
        }
        // The navigator is told before the transaction is committed, and it already sees the stack
        // with the new top.
        navigator.onFragmentChanged(fragment);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.v_container, fragment)
                .show(fragment)
                .commit();
        refreshToolbar();
    }

    /**
     * The close button shows only below the first level.
     */
    private void refreshToolbar() {
        closeView.setVisibility(fragmentStack.size() > 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isSelectionMode() {
        return true;
    }

    @Override
    public String getSelectedUserIds() {
        return selectedMembers;
    }

    @Override
    public int getSelectionLimit() {
        // Without a count extra the limit is effectively none; BaseChooseFragment refuses any
        // additions that would go past this number.
        return getIntent().getIntExtra("count", Integer.MAX_VALUE);
    }
}

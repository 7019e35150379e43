/*
 * Lets the user pick several contacts from the session's address book, sorted by letter, with a
 * header of shortcuts that open the department, collection, group and search pickers. Two lists
 * drive everything: fixedMembers are locked contacts from the "memberIds" extra that rows cannot
 * toggle, and selectedMembers are the user's own choices, seeded from "selectedMember". The
 * adapter reads both lists, and each change rebuilds the comma-joined names text and the
 * "确定(n/max)" button label from them. loadMembers fills both lists on a worker thread and only
 * then attaches the adapter. Submitting returns selectedMembers; a child picker either ends this
 * screen with its own result or hands back an edited selection with result code 1.
 */
package com.altebex.yiyuntong.activity.notice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.addressbook.AddressBookSearchActivity;
import com.altebex.yiyuntong.adapter.ContactSelectAdapter;
import com.altebex.yiyuntong.config.Constants;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.PostShowSignRequest;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.comparator.LetterComparator;
import com.altebex.yiyuntong.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 *标准选人界面
 */
public class MultiplyChooseMemberActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, SideBar.OnTouchingLetterChangedListener {
    /**
     * Request codes passed to startActivityForResult so that onActivityResult can tell which child
     * picker answered.
     */
    private static final int REQUEST_COLLECTION = 12;
    private static final int REQUEST_DEPARTMENT = 13;
    private static final int REQUEST_GROUP = 14;
    private static final int REQUEST_OTHER = 15;
    private static final int REQUEST_SEARCH = 16;

    private ListView memberListView;
    private List<ContactData> allContacts;
    private ArrayList<ContactData> selectedMembers;
    /**
     * Locked contacts, resolved from the "memberIds" extra. They count toward the label and the
     * limit but are never put into the "selected" result.
     */
    private ArrayList<ContactData> fixedMembers;
    private Button submitButton;
    private ImageView selectAllImage;
    /**
     * Limit from the "count" extra, defaulting to the number of contacts stored for the user's
     * dbcid. A value of 1 turns row taps into single choice and blocks select-all.
     */
    private int maxCount;
    private ContactSelectAdapter memberAdapter;
    private TextView chosenMembersText;
    /**
     * Key of a boolean extra. When it is true, the group and collection shortcuts are hidden, an
     * empty selection is refused, the limit check on submit is skipped, and the result also
     * carries "fromType" and "isAll".
     */
    public static final String EXTRA_CHAT_MODE = "ep1";
    private boolean isChatMode = false;
    private boolean isAllSelected = false;//是否为全选

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multy_choose_member_layout);
        setPageTitle("选择联系人");
        showReturnButton();
        memberListView = (ListView) findViewById(R.id.member_list);
        findViewById(R.id.search_btn).setOnClickListener(this);
        SideBar sideBar = (SideBar) findViewById(R.id.blade_view);

        selectedMembers = new ArrayList<>();
        fixedMembers = new ArrayList<>();
        View headerView = View.inflate(this, R.layout.all_choose_frag_head_view, null);
        // Adds the header only when the list has none yet, so the header is not stacked twice.
        if (memberListView.getHeaderViewsCount() < 1) {
            memberListView.addHeaderView(headerView);
        }
        isChatMode = getIntent().getBooleanExtra(EXTRA_CHAT_MODE, false);

        // In chat mode the group and collection buttons are hidden and get no listener. The
        // department and select-all buttons are wired in both modes.
        if (isChatMode) {
            headerView.findViewById(R.id.select_group_btn).setVisibility(View.GONE);
            headerView.findViewById(R.id.select_collection_btn).setVisibility(View.GONE);

        } else {
            headerView.findViewById(R.id.select_group_btn).setOnClickListener(this);
            headerView.findViewById(R.id.select_collection_btn).setOnClickListener(this);
        }
        headerView.findViewById(R.id.select_department_btn).setOnClickListener(this);
        headerView.findViewById(R.id.select_all_btn).setOnClickListener(this);
        selectAllImage = (ImageView) headerView.findViewById(R.id.select_all_image);

        submitButton = (Button) findViewById(R.id.submit_btn);
        chosenMembersText = (TextView) findViewById(R.id.chosen_members);
        submitButton.setOnClickListener(this);
        memberListView.setOnItemClickListener(this);
        sideBar.setOnTouchingLetterChangedListener(this);

        // Total contact count for the current user's dbcid, used only as the default limit when no
        // "count" extra is given.
        int totalCount = ContactRepository.countContacts(UserSession.getInstance().getUserData().getDbcid());
        maxCount = getIntent().getIntExtra("count", totalCount);
        // The request is sent only while Constants.postSignShown is false. Both callbacks are
        // empty, so its outcome does not affect this screen.
        if (!Constants.postSignShown) {
            PostShowSignRequest request = new PostShowSignRequest();
            request.asyncGet(new BaseHttpApi.ResponseListener() {
                @Override
                public void onRequestSuccess(BaseHttpApi<?> api) {
                }

                @Override
                public void onRequestFailed(Exception e, String errorMessage) {

                }
            });
        }
        loadMembers();
    }

    /**
     * Shows the loading view and starts a new thread that reads and sorts the contacts and
     * resolves the id extras into ContactData objects. It then posts to the UI thread to build the
     * adapter, set the label and names text, attach the adapter and hide the loading view.
     */
    private void loadMembers() {
        showLoading2();
        new Thread(new Runnable() {
            @Override
            public void run() {
                allContacts = ContactRepository.getContactsByDbcid(UserSession.getInstance()
                        .getUserData().getDbcid());
                Collections.sort(allContacts, new LetterComparator());
                // "memberIds" is a comma-separated list of user ids, matched case-insensitively,
                // and the first matching contact wins. Ids with no contact are dropped, and the
                // order follows the extra. For example, "A1,b2,zz" with contacts a1 and B2 gives
                // two locked members, a1 then B2.
                if (getIntent().getStringExtra("memberIds") != null) {
                    String userIds[] = getIntent().getStringExtra("memberIds").toLowerCase().split(",");
                    for (String id : userIds) {
                        for (int i = 0; i < allContacts.size(); i++) {
                            if (allContacts.get(i).getUserid().equalsIgnoreCase(id)) {

                                fixedMembers.add(allContacts.get(i));
                                break;
                            }
                        }
                    }
                }
                // Same resolution as above, but the matches from "selectedMember" become the
                // initial user selection instead of locked members.
                if (getIntent().getStringExtra("selectedMember") != null) {
                    String userIds[] = getIntent().getStringExtra("selectedMember").toLowerCase().split(",");
                    for (String id : userIds) {
                        for (int i = 0; i < allContacts.size(); i++) {
                            if (allContacts.get(i).getUserid().equalsIgnoreCase(id)) {
                                selectedMembers.add(allContacts.get(i));
                                break;
                            }
                        }
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        memberAdapter = new ContactSelectAdapter(MultiplyChooseMemberActivity.this, allContacts);
                        memberAdapter.setActiveContacts(selectedMembers);
                        memberAdapter.setLockedContacts(fixedMembers);
                        // The first label counts locked and preselected members, e.g. 2 locked and
                        // 1 preselected with a limit of 50 gives "确定(3/50)".
                        submitButton.setText("确定(" + (selectedMembers.size() + fixedMembers.size()) + "/" + maxCount + ")");
                        // Names text: locked names joined by commas, then selected names. With
                        // locked [Li, Wang] and selected [Zhao], the text is "Li,Wang,Zhao". With
                        // no locked members, only "Zhao" is shown and no comma leads the text. The
                        // same construction recurs after every change below.
                        StringBuilder stringBuilder = new StringBuilder();
                        for (int i = 0; i < fixedMembers.size(); i++) {
                            stringBuilder.append(fixedMembers.get(i).getUsername());
                            if (i != fixedMembers.size() - 1) {
                                stringBuilder.append(",");
                            }
                        }
                        // Preselected names follow the locked names.
                        if (fixedMembers.size() > 0) {
                            for (int j = 0; j < selectedMembers.size(); j++) {
                                stringBuilder.append(",");
                                stringBuilder.append(selectedMembers.get(j).getUsername());
                            }
                        } else {
                            for (int j = 0; j < selectedMembers.size(); j++) {
                                stringBuilder.append(selectedMembers.get(j).getUsername());
                                if (j != selectedMembers.size() - 1) {
                                    stringBuilder.append(",");
                                }
                            }
                        }
                        chosenMembersText.setText(stringBuilder.toString());
                        memberListView.setAdapter(memberAdapter);
                        hideLoading2();
                    }
                });
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        // Hands the department picker the current names text and button label so it can show the
        // same state, along with the limit, both mode flags and both lists. RESULT_OK from that
        // picker finishes this screen, and result code 1 syncs the selection back.
        if (v.getId() == R.id.select_department_btn) {
            Intent intent = new Intent(MultiplyChooseMemberActivity.this, DepartmentChooseMemberActivity.class);
            intent.putExtra("chosenString", getTextById(R.id.chosen_members));
            intent.putExtra("buttonString", submitButton.getText().toString());
            intent.putExtra("count", maxCount);
            intent.putExtra("isCreateChat", getIntent().getBooleanExtra("isCreateChat", false));
            intent.putExtra(EXTRA_CHAT_MODE, isChatMode);
            intent.putParcelableArrayListExtra("solidList", fixedMembers);
            intent.putParcelableArrayListExtra("selected", selectedMembers);
            startActivityForResult(intent, REQUEST_DEPARTMENT);
            overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);

        } else if (v.getId() == R.id.select_collection_btn) {
            // Same hand-off as the department picker, except the chat-mode flag is not passed on.
            Intent intent = new Intent(MultiplyChooseMemberActivity.this, CollectionChooseMemberActivity.class);
            intent.putExtra("chosenString", getTextById(R.id.chosen_members));
            intent.putExtra("buttonString", submitButton.getText().toString());
            intent.putExtra("count", maxCount);
            intent.putExtra("isCreateChat", getIntent().getBooleanExtra("isCreateChat", false));
            intent.putParcelableArrayListExtra("solidList", fixedMembers);
            intent.putParcelableArrayListExtra("selected", selectedMembers);
            startActivityForResult(intent, REQUEST_COLLECTION);
            overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);

        } else if (v.getId() == R.id.select_all_btn) {
            // Select-all is refused when only one contact may be chosen.
            if (maxCount == 1) {
                showToast("最多只能选择一个用户");
                return;
            }
            // Locked members are added for a moment so that containsAll checks the whole address
            // book. If everything is already chosen, the selection is cleared. Otherwise it
            // becomes all contacts minus the locked ones. For example, with 10 contacts and 2
            // locked, 8 selected clears to 0, and 3 selected grows to 8.
            selectedMembers.addAll(fixedMembers);
            if (selectedMembers.containsAll(allContacts)) {
                selectAllImage.setImageResource(R.mipmap.icon_noselect);
                selectedMembers.clear();
                isAllSelected = false;
            } else {
                selectAllImage.setImageResource(R.drawable.icon_select_active);
                selectedMembers.clear();
                selectedMembers.addAll(allContacts);
                selectedMembers.removeAll(fixedMembers);
                isAllSelected = true;
            }
            submitButton.setText("确定(" + (selectedMembers.size() + fixedMembers.size()) + "/" + maxCount + ")");
            StringBuilder stringBuilder = new StringBuilder();
            for (int j = 0; j < fixedMembers.size(); j++) {
                stringBuilder.append(fixedMembers.get(j).getUsername());
                if (j != fixedMembers.size() - 1) {
                    stringBuilder.append(",");
                }
            }
            if (fixedMembers.size() > 0) {
                for (int j = 0; j < selectedMembers.size(); j++) {
                    stringBuilder.append(",");
                    stringBuilder.append(selectedMembers.get(j).getUsername());
                }
            } else {
                for (int j = 0; j < selectedMembers.size(); j++) {
                    stringBuilder.append(selectedMembers.get(j).getUsername());
                    if (j != selectedMembers.size() - 1) {
                        stringBuilder.append(",");
                    }
                }
            }
            chosenMembersText.setText(stringBuilder.toString());
            memberAdapter.notifyDataSetChanged();
        } else if (v.getId() == R.id.select_group_btn) {
            // The group picker gets only the limit. Its returned ids are merged into the current
            // selection in onActivityResult rather than replacing it.
            Intent intent = new Intent(this, ChooseMemberFromGroupActivity.class);
            intent.putExtra("count", maxCount);
            startActivityForResult(intent, REQUEST_GROUP);

        } else if (v.getId() == R.id.submit_btn) {
            // Only selectedMembers is checked here, so locked members alone do not count as a
            // choice when creating a chat or in chat mode.
            if ((getIntent().getBooleanExtra("isCreateChat", false) || isChatMode)
                    && selectedMembers.size() == 0) {
                showToast("请选择联系人");
                return;
            }
            // The limit includes locked members; for example, 2 locked plus 49 selected with a
            // limit of 50 is refused. Chat mode skips this check.
            if (!isChatMode && selectedMembers.size() + fixedMembers.size() > maxCount) {
                showToast("选择人数不能大于" + maxCount + "人");
                return;
            }
            Intent intent = new Intent();
            // Only the user's choices go back under "selected"; locked members stay out of the
            // result.
            intent.putExtra("selected", selectedMembers);
            if (isChatMode) {
                intent.putExtra("fromType", "M");
                // isAllSelected changes through the select-all button and through row taps in
                // multi-choice mode.
                intent.putExtra("isAll", isAllSelected);
            }
            setResult(RESULT_OK, intent);
            finish();

        } else if (v.getId() == R.id.search_btn) {
            // Search opens in select mode with the same state as the other pickers. Its edited
            // selection returns through result code 1 below.
            Intent intent = new Intent(this, AddressBookSearchActivity.class);
            intent.putExtra("isSelect", true);
            intent.putExtra("count", maxCount);
            intent.putExtra("buttonString", submitButton.getText().toString());
            intent.putExtra("chosenString", getTextById(R.id.chosen_members));
            intent.putParcelableArrayListExtra("solidList", fixedMembers);
            intent.putParcelableArrayListExtra("selected", selectedMembers);
            startActivityForResult(intent, REQUEST_SEARCH);
        }
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        try {
            // Maps the touched letter to the first row of its section through the adapter, where
            // -1 means no such section. Any exception, such as from an empty letter string or an
            // adapter not yet created, is printed and the jump is skipped.
            int position = memberAdapter.getPositionForSection(s.charAt(0));
            if (position != -1) {
                memberListView.setSelection(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps on header rows are ignored. The adapter index is position minus 1, matching the
        // single header added in onCreate.
        if (position < memberListView.getHeaderViewsCount()) {
            return;
        }
        ContactData contact = memberAdapter.getContact(position - 1);

        // Locked contacts cannot be toggled by tapping.
        if (fixedMembers.contains(contact)) {
            return;
        }
        // With a limit of 1, a tap replaces the whole selection and the names text shows only this
        // contact. The select-all icon and isAllSelected are left as they are.
        if (maxCount == 1) {
            selectedMembers.clear();
            selectedMembers.add(contact);
            submitButton.setText("确定(" + (selectedMembers.size() + fixedMembers.size()) + "/" + maxCount + ")");
            setTextById(R.id.chosen_members, contact.getUsername());

        } else {
            // With a larger limit, a tap toggles the contact in or out. No limit check is done
            // here; it happens on submit.
            if (selectedMembers.contains(contact)) {
                selectedMembers.remove(contact);
            } else {
                selectedMembers.add(contact);
            }
            StringBuilder stringBuilder = new StringBuilder();
            for (int j = 0; j < fixedMembers.size(); j++) {
                stringBuilder.append(fixedMembers.get(j).getUsername());
                if (j != fixedMembers.size() - 1) {
                    stringBuilder.append(",");
                }
            }
            if (fixedMembers.size() > 0) {
                for (int j = 0; j < selectedMembers.size(); j++) {
                    stringBuilder.append(",");
                    stringBuilder.append(selectedMembers.get(j).getUsername());
                }
            } else {
                for (int j = 0; j < selectedMembers.size(); j++) {
                    stringBuilder.append(selectedMembers.get(j).getUsername());
                    if (j != selectedMembers.size() - 1) {
                        stringBuilder.append(",");
                    }
                }
            }
            setTextById(R.id.chosen_members, stringBuilder.toString());
            submitButton.setText("确定(" + (selectedMembers.size() + fixedMembers.size()) + "/" + maxCount + ")");
            // Locked members are added for a moment to test whether the whole address book is now
            // chosen. They are removed in both branches, so selectedMembers holds only the user's
            // choices afterwards. The branch then sets the select-all icon and isAllSelected to
            // match.
            selectedMembers.addAll(fixedMembers);
            if (selectedMembers.containsAll(allContacts)) {
                selectedMembers.removeAll(fixedMembers);
                selectAllImage.setImageResource(R.drawable.icon_select_active);
                isAllSelected = true;
            } else {
                selectedMembers.removeAll(fixedMembers);
                selectAllImage.setImageResource(R.mipmap.icon_noselect);
                isAllSelected = false;
            }
        }
        memberAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from the collection or department picker (or REQUEST_OTHER) passes the child's
        // Intent on unchanged as this screen's result and finishes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_COLLECTION:
                case REQUEST_DEPARTMENT:
                    setResult(RESULT_OK, data);
                    finish();
                    break;
                case REQUEST_GROUP:
                    // Group result: a contact matches when its lowercased id equals a returned
                    // string exactly, so the returned ids must already be lowercase to match.
                    // Matches keep the address-book order.
                    ArrayList<String> userIds = data.getStringArrayListExtra("userIds");
                    List<ContactData> contactDatas = new ArrayList<>();
                    for (ContactData contact : allContacts) {
                        for (int j = 0; j < userIds.size(); j++) {
                            if (contact.getUserid().toLowerCase().equals(userIds.get(j))) {
                                contactDatas.add(contact);
                                break;
                            }
                        }
                    }
                    // Contacts already locked or already selected are removed from the matches, so
                    // the merge below only appends new ones. The label is recomputed after the
                    // merge.
                    for (ContactData contact : fixedMembers) {
                        for (int i = 0; i < contactDatas.size(); i++) {
                            if (contact.getUserid().toLowerCase().equals(contactDatas.get(i).getUserid().toLowerCase())) {
                                contactDatas.remove(i);
                            }
                        }
                    }
                    for (ContactData contact : selectedMembers) {
                        for (int i = 0; i < contactDatas.size(); i++) {
                            if (contact.getUserid().toLowerCase().equals(contactDatas.get(i).getUserid().toLowerCase())) {
                                contactDatas.remove(i);
                            }
                        }
                    }
                    selectedMembers.addAll(contactDatas);
                    memberAdapter.notifyDataSetChanged();
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int j = 0; j < fixedMembers.size(); j++) {
                        stringBuilder.append(fixedMembers.get(j).getUsername());
                        if (j != fixedMembers.size() - 1) {
                            stringBuilder.append(",");
                        }
                    }
                    if (fixedMembers.size() > 0) {
                        for (int j = 0; j < selectedMembers.size(); j++) {
                            stringBuilder.append(",");
                            stringBuilder.append(selectedMembers.get(j).getUsername());
                        }
                    } else {
                        for (int j = 0; j < selectedMembers.size(); j++) {
                            stringBuilder.append(selectedMembers.get(j).getUsername());
                            if (j != selectedMembers.size() - 1) {
                                stringBuilder.append(",");
                            }
                        }
                    }
                    setTextById(R.id.chosen_members, stringBuilder.toString());
                    submitButton.setText("确定(" + (selectedMembers.size() + fixedMembers.size()) + "/" + maxCount + ")");
                    break;
                case REQUEST_OTHER:
                    setResult(RESULT_OK, data);
                    finish();
                    break;
            }
        } else if (resultCode == 1) {
            switch (requestCode) {
                case REQUEST_COLLECTION:
                case REQUEST_DEPARTMENT:
                case REQUEST_SEARCH:
                    ArrayList<ContactData> tmp = data.getParcelableArrayListExtra("selected");
                    selectedMembers.clear();
                    for (ContactData contact : allContacts) {
                        for (int j = 0; j < tmp.size(); j++) {
                            if (contact.getUserid().toLowerCase().equals(tmp.get(j).getUserid().toLowerCase())) {
                                selectedMembers.add(contact);
                                break;
                            }
                        }
                    }
                    setTextById(R.id.chosen_members, data.getStringExtra("chosenString"));
                    String buttonString = data.getStringExtra("buttonString");
                    if (TextUtils.isEmpty(buttonString)) {
                        buttonString = "确定(" + (selectedMembers.size() + fixedMembers.size()) + "/" + maxCount + ")";
                        submitButton.setText(buttonString);
                    } else {
                        submitButton.setText(buttonString);
                    }
                    memberAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }
}

/*
 * Lets the user pick members from a department tree fetched from the server, alongside a fixed
 * list passed in by the caller, and returns the pick. onCreate starts the request, and
 * onRequestSuccess fills selectedMembers and solidMembers from the intent and builds the
 * expandable adapter. Child taps toggle one contact, while the adapter listener callbacks add or
 * remove many contacts at once. Each change rebuilds the names label through buildChosenString and
 * refreshes the "确定(n/max)" button. With the "ep1" extra set, group taps are consumed and the back
 * button does nothing.
 */
package com.altebex.yiyuntong.activity.notice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.adapter.ContactGroupAdapter;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.DepartmentData;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.GetChooseUserListRequest;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.session.UserSession;

import java.util.ArrayList;
import java.util.List;

/**
 * 按部门选择成员
 */
public class DepartmentChooseMemberActivity extends BaseActivity implements View.OnClickListener, ExpandableListView.OnChildClickListener, ContactGroupAdapter.ContactSelectListener, BaseHttpApi.ResponseListener {
    private ExpandableListView departmentList;
    private ContactGroupAdapter departmentAdapter;
    private List<DepartmentData> departments;
    private Button submitButton;
    /**
     * solidMembers holds the caller's "solidList" contacts, which cannot be toggled here.
     * selectedMembers is the editable pick returned under "selected". Both stay null until the
     * request succeeds.
     */
    private ArrayList<ContactData> selectedMembers, solidMembers;
    /**
     * Caps fixed plus picked on submit. A value of 1 makes child taps single choice and makes both
     * group-wide callbacks refuse.
     */
    private int maxCount;
    /**
     * Set from the "ep1" extra. It locks group expansion, disables back, and tags the submit
     * result with fromType "D".
     */
    private boolean fixedDepartment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.department_choose_member_layout);
        setPageTitle("按部门选择");
        departmentList = (ExpandableListView) findViewById(R.id.department_expand);
        submitButton = (Button) findViewById(R.id.submit_btn);
        submitButton.setOnClickListener(this);
        findViewById(R.id.return_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.return_btn).setOnClickListener(this);
        int defaultCount = ContactRepository.countContacts(UserSession.getInstance().getUserData().getDbcid());
        // Without a "count" extra the cap is the number of contacts counted for the user's dbcid.
        maxCount = getIntent().getIntExtra("count", defaultCount);
        fixedDepartment = getIntent().getBooleanExtra("ep1",false);
        showLoading2();
        GetChooseUserListRequest userListRequest = new GetChooseUserListRequest();
        // solidMembers and selectedMembers are assigned only in onRequestSuccess; until then the
        // submit button does nothing.
        userListRequest.asyncPost(this);
        departmentList.setOnChildClickListener(this);
        // Returning true from onGroupClick marks the tap as handled, so ExpandableListView does
        // not expand or collapse the group.
        if(fixedDepartment){
            departmentList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    return true;
                }
            });
        }
    }

    @Override
    public void onRequestSuccess(BaseHttpApi<?> request) {
        hideLoading2();
        // The request's last result is taken as the department list that feeds the adapter.
        departments = (List<DepartmentData>) request.lastResult();
        String chosenString = getIntent().getStringExtra("chosenString");
        setTextById(R.id.chosen_members, chosenString);
        String buttonString = getIntent().getStringExtra("buttonString");
        submitButton.setText(buttonString);
        // Both lists are read from the intent only here, which is why submit guards against null
        // when the request has not succeeded.
        solidMembers = getIntent().getParcelableArrayListExtra("solidList");
        selectedMembers = getIntent().getParcelableArrayListExtra("selected");
        departmentAdapter = new ContactGroupAdapter(this, departments);
        // The fixed contacts go to the adapter as selected and the picks as pending. Handlers
        // below edit selectedMembers in place and then call notifyDataSetChanged.
        departmentAdapter.setSelectedContacts(solidMembers);
        departmentAdapter.setPendingContacts(selectedMembers);
        departmentAdapter.setListener(DepartmentChooseMemberActivity.this);
        departmentList.setAdapter(departmentAdapter);
    }

    @Override
    public void onRequestFailed(Exception e, String message) {
        // On failure the lists stay null, so submit returns silently.
        hideLoading2();
        showToast("部门请求失败");
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition, final int childPosition, long id) {
        ContactData selected = departmentAdapter.getMember(groupPosition, childPosition);
        // Single choice replaces the whole pick with the tapped member and skips the fixed-member
        // check below.
        if (maxCount == 1) {
            selectedMembers.clear();
            selectedMembers.add(selected);
            setTextById(R.id.chosen_members, selected.getUsername());
        } else {
            List<String> ids = new ArrayList<>();
            for (ContactData contact : solidMembers) {
                ids.add(contact.getUserid().toLowerCase());
            }
            // Tapping a fixed member (userid compared ignoring case) is consumed without any
            // change.
            if (ids.contains(selected.getUserid().toLowerCase())) {
                return true;
            }
            // selectId is built in the same order as selectedMembers, so indexOf gives the index
            // to remove through the int overload; for example, picks [a,B] and a tap on "b" remove
            // index 1.
            List<String> selectId = new ArrayList<>();
            for (ContactData contact : selectedMembers) {
                selectId.add(contact.getUserid().toLowerCase());
            }
            if (selectId.contains(selected.getUserid().toLowerCase())) { //可能是删除
                selectedMembers.remove(selectId.indexOf(selected.getUserid().toLowerCase()));
            } else {
                selectedMembers.add(selected);
            }
            StringBuilder stringBuilder = new StringBuilder();
            buildChosenString(stringBuilder);
            setTextById(R.id.chosen_members, stringBuilder.toString());
        }
        submitButton.setText("确定(" + (selectedMembers.size() + solidMembers.size()) + "/" + maxCount + ")");
        departmentAdapter.notifyDataSetChanged();
        // Returning true marks the child tap as handled.
        return true;
    }

    @Override
    public void onContactsSelected(List<ContactData> selected) {
        if (maxCount == 1) {
            showToast("无法使用全选功能！");
            return;
        } else {
            // Each incoming contact first removes one userid match, then all are appended, so
            // re-selecting adds no duplicates. With picks [A], fixed [S] and incoming [A,B,S], the
            // list becomes [A,B,S] and then [A,B].
            for (ContactData contactData : selected) {
                for (int i = 0; i < selectedMembers.size(); i++) {
                    if (contactData.getUserid().toLowerCase().equals(selectedMembers.get(i).getUserid().toLowerCase())) {
                        selectedMembers.remove(i);
                        break;
                    }
                }
            }
            selectedMembers.addAll(selected);
            //过滤solid中有的重复数据
            removeMembersIn(selectedMembers,solidMembers);
            StringBuilder stringBuilder = new StringBuilder();
            buildChosenString(stringBuilder);
            setTextById(R.id.chosen_members, stringBuilder.toString());
        }
        submitButton.setText("确定(" + (selectedMembers.size() + solidMembers.size()) + "/" + maxCount + ")");
        departmentAdapter.notifyDataSetChanged();
    }

    /**
     * 从target中移除out里已有的同一用户
     */
    private void removeMembersIn(List<ContactData> target, List<ContactData> out){
        // For each contact in out, only the first target entry with the same userid is removed.
        // The break right after removal stops the for-each before its iterator touches the changed
        // list.
        for(ContactData contact:out){
            for(ContactData member:target){
                if(contact.getUserid().toLowerCase().equals(member.getUserid().toLowerCase())){
                    target.remove(member);
                    break;
                }
            }
        }
    }


    /**
     * Appends to the given builder: fixed names comma-joined, then each picked name, prefixed by a
     * comma only when fixed names exist; for example, fixed [A] with picks [B,C] gives "A,B,C".
     */
    private void buildChosenString(StringBuilder stringBuilder) {
        for (int i = 0; i < solidMembers.size(); i++) {
            stringBuilder.append(solidMembers.get(i).getUsername());
            if (i != solidMembers.size() - 1) {
                stringBuilder.append(",");
            }
        }
        if (solidMembers.size() > 0) {
            for (int i = 0; i < selectedMembers.size(); i++) {
                stringBuilder.append(",");
                stringBuilder.append(selectedMembers.get(i).getUsername());
            }
        } else {
            for (int i = 0; i < selectedMembers.size(); i++) {
                stringBuilder.append(selectedMembers.get(i).getUsername());
                if (i != selectedMembers.size() - 1) {
                    stringBuilder.append(",");
                }
            }
        }
    }

    @Override
    public void onContactsDeselected(List<ContactData> deselected) {
        if (maxCount == 1) {
            showToast("无法使用全选功能！");
            return;
        }
        // Removes one userid match from selectedMembers per deselected contact; contacts that were
        // not picked are ignored.
        for (ContactData contactData : deselected) {
            for (int i = 0; i < selectedMembers.size(); i++) {
                if (contactData.getUserid().toLowerCase().equals(selectedMembers.get(i).getUserid().toLowerCase())) {
                    selectedMembers.remove(i);
                    break;
                }
            }
        }
        StringBuilder stringBuilder = new StringBuilder();
        buildChosenString(stringBuilder);
        setTextById(R.id.chosen_members, stringBuilder.toString());
        submitButton.setText("确定(" + (selectedMembers.size() + solidMembers.size()) + "/" + maxCount + ")");
        departmentAdapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        // The result is built before the button is checked, because back and submit send the same
        // extras.
        Intent result = new Intent();
        result.putParcelableArrayListExtra("selected", selectedMembers);
        String chosenMembers = getTextById(R.id.chosen_members);
        result.putExtra("chosenString", chosenMembers);
        result.putExtra("buttonString", submitButton.getText().toString());
        if (v.getId() == R.id.return_btn) {
            // Back returns code 1 with the current state only when the department is not fixed;
            // otherwise the tap does nothing.
            if (!fixedDepartment) {
                setResult(1, result);
                finish();
            }
        } else if (v.getId() == R.id.submit_btn) {
            if (selectedMembers == null || solidMembers == null) {
                return;
            }
            // For example, 3 fixed plus 3 picked with a cap of 5 gives 6, so a toast shows and the
            // page stays open.
            if (selectedMembers.size() + solidMembers.size() > maxCount) {
                showToast("选择的人员不能大于" + maxCount + "人");
                return;
            }
            boolean isCreateChat = getIntent().getBooleanExtra("isCreateChat", false);
            if (isCreateChat && selectedMembers.size() == 0) {
                showToast("请选择联系人");
                return;
            } else if (fixedDepartment) {
                // fromType "D" is added only on a successful fixed-department submit.
                result.putExtra("fromType", "D");
            }
            setResult(Activity.RESULT_OK, result);
            finish();
        }
    }
}

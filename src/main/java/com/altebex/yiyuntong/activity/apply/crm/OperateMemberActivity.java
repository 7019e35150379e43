/*
 * Lists the collaborating members of a sale chance and lets the user add more. start passes the
 * member list, a status and the chance id, and a status of "f" in any case hides the add button.
 * memberIds holds the current user ids, lowercased and comma-joined. It is handed to
 * MultiplyChooseMemberActivity as the preselection, used in onActivityResult to keep only newly
 * picked ids for AddMemberRequest, and rebuilt from the server's list on success. That list is
 * also posted on EventBus. The search box drives the ListView text filter, and a tap outside the
 * focused EditText hides the keyboard.
 */
package com.altebex.yiyuntong.activity.apply.crm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.adapter.MemberAdapter;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.notice.MultiplyChooseMemberActivity;
import com.altebex.yiyuntong.net.ApiRequest;
import com.altebex.yiyuntong.net.RequestException;
import com.altebex.yiyuntong.net.api.AddMemberRequest;
import com.altebex.yiyuntong.cache.ContactCache;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.SaleChanceDetailModel;
import com.altebex.yiyuntong.widget.SearchEditText;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class OperateMemberActivity extends BaseActivity implements View.OnClickListener, ApiRequest.RequestCallback2, SearchEditText.SearchClickListener {

    private static final String memberListKey = "memberList";

    /**
     * members must not be null, because onCreate loops over it to build memberIds.
     */
    public static void start(Context context, ArrayList<SaleChanceDetailModel.MemberBean> members, String status, String chanceId) {
        Intent intent = new Intent(context, OperateMemberActivity.class);
        intent.putExtra(memberListKey, members);
        intent.putExtra("status", status);
        intent.putExtra("chanceId", chanceId);
        context.startActivity(intent);
    }

    private SearchEditText searchView;
    private ListView memberListView;
    private MemberAdapter memberAdapter;

    private ArrayList<SaleChanceDetailModel.MemberBean> members;

    /**
     * For members with user ids "A1" and "b2" this becomes "a1,b2"; for an empty list it stays "".
     */
    private String memberIds = "";

    private AddMemberRequest addMemberRequest;

    /**
     * Matched in onActivityResult to recognise the member chooser's reply.
     */
    private static final int selectMemberRequestCode = 10;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.operate_member_layout);
        backActivity();
        setPageTitle("协作成员");

        // onClick opens the chooser without checking which view was clicked, so it relies on this
        // button being its only source.
        submitBtnVisible("新增", this);

        // equalsIgnoreCase on the literal means a null status falls into the else branch and shows
        // the button.
        if ("f".equalsIgnoreCase(getIntent().getStringExtra("status"))) {
            findViewById(R.id.top_submit_btn).setVisibility(View.GONE);
        } else {
            findViewById(R.id.top_submit_btn).setVisibility(View.VISIBLE);
        }

        memberListView = (ListView) findViewById(R.id.member_list);
        searchView = (SearchEditText) findViewById(R.id.search_view);
        searchView.setOnSearchClickListener(this);
        // Enables the ListView filtering that onSearchClick drives.
        memberListView.setTextFilterEnabled(true);

        addMemberRequest = new AddMemberRequest();
        // The chance id is set once; each later post changes only the user ids.
        addMemberRequest.setChanceId(getIntent().getStringExtra("chanceId"));

        members = (ArrayList<SaleChanceDetailModel.MemberBean>) getIntent().getSerializableExtra(memberListKey);
        memberAdapter = new MemberAdapter(this, members);
        memberListView.setAdapter(memberAdapter);

        // Lowercasing here matches the lowercased ids compared in onActivityResult, so the
        // membership test ignores case.
        for (int i = 0; i < members.size(); i++) {
            memberIds += members.get(i).getUserid().toLowerCase();
            if (i != members.size() - 1) {
                memberIds += ",";
            }
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this, MultiplyChooseMemberActivity.class);
        // count is the number of entries in ContactCache.contactMap.
        intent.putExtra("count", ContactCache.contactMap.size());
        intent.putExtra("selectedMember", memberIds);
        startActivityForResult(intent, selectMemberRequestCode);
    }

    /**
     * A null token is ignored.
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Compares the view's window location with the touch point. Because the checks are strict, a
     * touch exactly on an edge counts as outside: with left 0 and width 100, x = 100 is outside.
     * When the touch is outside, focus is also cleared. A view that is not an EditText always
     * yields false.
     */
    private boolean isTouchOutsideEditText(View v, MotionEvent event) {
        boolean isOutside = false;
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                isOutside = false;
            } else {
                isOutside = true;
                v.clearFocus();
            }

        }
        return isOutside;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is checked, so one gesture hides the keyboard at most once.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, event)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        // The event is always passed on, so the touched views still receive it.
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == selectMemberRequestCode && resultCode == Activity.RESULT_OK) {
            // Shown before filtering; the early return below dismisses it when nothing new was
            // picked.
            showLoadingView();
            ArrayList<ContactData> selectedMembers = data.getParcelableArrayListExtra("selected");
            // Example: memberIds "a1,b2" is wrapped as ",a1,b2,", and a selection of "A1" and "c3"
            // adds only "c3". The commas stop "a1" from matching inside an id like "a12".
            StringBuilder selectedIdsSb = new StringBuilder();
            for (int i = 0; i < selectedMembers.size(); i++) {
                // An id counts as present if it equals one of the comma-separated entries in
                // memberIds.
                if (!("," + memberIds + ",").contains("," + selectedMembers.get(i).getUserid().toLowerCase() + ",")) {
                    if (selectedIdsSb.length() > 0) {
                        selectedIdsSb.append(",");
                    }
                    selectedIdsSb.append(selectedMembers.get(i).getUserid().toLowerCase());
                }
            }
            // Only the newly picked ids are sent. memberIds keeps the current members until the
            // request succeeds.
            if (selectedIdsSb.length() == 0) {
                dismissLoadingView();
                return;
            }
            addMemberRequest.setUserIds(selectedIdsSb.toString());
            addMemberRequest.asyncPost(this);
        }
    }

    @Override
    public void onRequestFailed(Exception e, String errorMessage) {
        dismissLoadingView();
        // A RequestException carries a message to show; any other failure gets a fixed message.
        if (e instanceof RequestException) {
            toastMessage(errorMessage);
        } else {
            toastMessage("添加成员失败");
        }
    }

    @Override
    public void onRequestSuccess(ApiRequest<?> request) {
        dismissLoadingView();
        if (request == addMemberRequest) {
            // The returned list is treated as the whole member set: it replaces the adapter
            // content and memberIds, and it is sent to EventBus subscribers that accept an
            // ArrayList.
            ArrayList<SaleChanceDetailModel.MemberBean> result = addMemberRequest.lastResult();
            EventBus.getDefault().post(result);
            memberAdapter.setMembers(result);
            memberIds = "";
            for (int i = 0; i < result.size(); i++) {
                memberIds += result.get(i).getUserid().toLowerCase();
                if (i != result.size() - 1) {
                    memberIds += ",";
                }
            }
        }
    }

    @Override
    public void onSearchClick(View view) {
        String filterStr = getEditStringWithTrim(searchView);
        // Empty search text clears the filter so the full list shows again.
        if (TextUtils.isEmpty(filterStr)) {
            memberListView.clearTextFilter();
        } else {
            memberListView.setFilterText(filterStr);
        }

        // 隐藏列表的过滤弹窗
        memberListView.dispatchDisplayHint(View.INVISIBLE);
    }


}

/*
 * Lets the user pick whose CRM data the host CRMMainActivity shows, from a list of subordinates
 * shown in a drawer. When the host activity is created it binds the host, sets up the status bar,
 * title, reset button and list, and then fetches the members asynchronously. The success callback
 * builds selectionList, the master list, and an adapter with a search header; typing narrows what
 * the adapter shows without changing selectionList. Tapping a member writes its id into
 * UserSession as the login user id, and the host then refreshes and closes the drawer. Reset
 * writes back the account's own id.
 */
package com.altebex.yiyuntong.activity.apply.crm_new;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.sdk.statusbar.StatusBarConfig;
import com.altebex.sdk.statusbar.StatusBarController;
import com.altebex.sdk.statusbar.StatusBarProvider;
import com.altebex.sdk.util.KeyboardUtils;
import com.altebex.sdk.util.MiscUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.adapter.CRMChooseMemberAdapter;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.SubordinateMembersRequest;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.model.UserData;
import com.altebex.yiyuntong.model.crm_new.CRMChooseMemberData;
import com.altebex.yiyuntong.model.crm_new.CRMChooseMemberItemData;
import com.altebex.yiyuntong.model.crm_new.CRMChooseMemberItemSelectionData;
import com.altebex.yiyuntong.widget.SearchEditText;
import com.altebex.yiyuntong.widget.itemdecoration.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

public class ChooseMemberFragment extends BaseFragment {

    /**
     * Filled by initStatusBar from the shared StatusBarProvider instance.
     */
    protected StatusBarController statusHelper;
    /**
     * Host activity cast once in bindActivity and reused for refresh, duty-user display and drawer
     * calls.
     */
    private CRMMainActivity crmActivity;
    private TextView submitButton;
    private RecyclerView memberList;
    private CRMChooseMemberAdapter memberAdapter;
    private SearchEditText searchView;
    /**
     * Created on first request and kept, so the callback can read the result through lastResult()
     * on the same instance.
     */
    private SubordinateMembersRequest memberRequest;

    // 选择列表
    private List<CRMChooseMemberItemSelectionData> selectionList = new ArrayList<>();

    public static ChooseMemberFragment newInstance() {
        return new ChooseMemberFragment();
    }

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_crm_choose_member, container, false);
    }

    /**
     * bindActivity must run first, because initViews passes crmActivity to the status bar and
     * layout manager. loadMembers runs last so its callback finds memberList already configured.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindActivity();
        initViews();
        loadMembers();
    }

    /**
     * 初始化状态栏
     */
    protected void initStatusBar(@IdRes int titleBarId) {
        statusHelper = StatusBarProvider.getInstance();
        StatusBarConfig statusBarConfig;
        // Only below API 23 is a color added to the config; the dark-font and title-bar settings
        // are identical in both branches.
        if (Build.VERSION.SDK_INT < 23) {
            statusBarConfig = new StatusBarConfig.Builder()
                    .setDarkFont(true)
                    .setTitleBarId(titleBarId)
                    .setColor(R.color.dark_20000000)
                    .build();
        } else {
            statusBarConfig = new StatusBarConfig.Builder()
                    .setDarkFont(true)
                    .setTitleBarId(titleBarId)
                    .build();
        }
        statusHelper.init(crmActivity, statusBarConfig);
    }

    /**
     * 绑定宿主activity
     */
    private void bindActivity() {
        // Throws ClassCastException if the fragment is hosted by any other activity type.
        crmActivity = (CRMMainActivity) getActivity();
    }

    /**
     * 初始化view
     */
    private void initViews() {
        initStatusBar(R.id.view);
        // The title uses the current login user id, which selectMember may already have replaced
        // with a subordinate's id.
        setTitle(ContactRepository.getUserName(UserSession.getInstance().getLoginUserId()));
        submitButton = (TextView) findView(R.id.top_submit_btn);
        memberList = (RecyclerView) findView(R.id.rl_member_list);
        submitButton.setVisibility(View.VISIBLE);
        // The top submit button is reused as the reset control for this screen.
        submitButton.setText("重置");
        submitButton.setOnClickListener(this::onResetClick);
        LinearLayoutManager manager = new LinearLayoutManager(crmActivity);
        memberList.setLayoutManager(manager);
        memberList.addItemDecoration(new RecycleViewDivider(crmActivity, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.gray_DDDCDC)));
    }

    /**
     * 重置按键点击事件
     */
    private void onResetClick(View view) {
        resetSelection();
    }

    /**
     * 取列表
     */
    private void loadMembers() {
        showLoading2();
        requestMembers();
    }

    /**
     * 请求列表
     */
    private void requestMembers() {
        // The same request object serves every call; loadMembers is the only caller shown.
        if (memberRequest == null) {
            memberRequest = new SubordinateMembersRequest();
        }
        memberRequest.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> basicHttpRequest) {
                hideLoading2();
                // Assumes the request's last result is a CRMChooseMemberData.
                CRMChooseMemberData data = (CRMChooseMemberData) memberRequest.lastResult();
                showMembers(data);
            }

            @Override
            public void onRequestFailed(Exception ex, String errMsg) {
                hideLoading2();
                showToast("获取下属列表失败");
            }
        });
    }

    /**
     * 显示
     */
    private void showMembers(CRMChooseMemberData data) {
        List<CRMChooseMemberItemData> workin = data.getWorkin();
        // The duty user is shown when there is more than one work entry or the user is an admin; a
        // non-admin with exactly one entry skips this.
        if (workin.size() > 1 || UserSession.getInstance().getUserData().isAdmin()) {
            crmActivity.showDutyUser(UserSession.getInstance().getUserData().getUsername());
        }
        // Clearing first means a repeated load rebuilds the list instead of appending duplicates.
        selectionList.clear();
        for (CRMChooseMemberItemData item : workin) {
            selectionList.add(new CRMChooseMemberItemSelectionData(item));
        }
        // 成员list
        memberAdapter = new CRMChooseMemberAdapter(R.layout.item, R.layout.layout_crm_choose_member, (List) MiscUtils.deepCopy(selectionList));
        memberList.setAdapter(memberAdapter);
        memberAdapter.setOnItemClickListener(this::onItemClick);
        // header
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_crm_head_search_view, (ViewGroup) memberList.getParent(), false);
        searchView = headerView.findViewById(R.id.search_view);
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, including the programmatic clear in resetSelection.
                filterMembers(editable);
            }
        });
        memberAdapter.setHeaderView(headerView);
    }

    /**
     * 项目点击事件
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        selectMember(position);
    }

    /**
     * 过滤展示
     */
    private void filterMembers(Editable editable) {
        // The trimmed keyword goes to the adapter even when empty, which clears any match state
        // the adapter keeps.
        String keyword = editable.toString().trim();
        memberAdapter.setKeyword(keyword);
        if (TextUtils.isEmpty(keyword)) {
            memberAdapter.replaceData((List) MiscUtils.deepCopy(selectionList));
        } else {
            List<CRMChooseMemberItemSelectionData> tmpList = new ArrayList<>();
            for (CRMChooseMemberItemSelectionData item : selectionList) {
                // Header rows always pass the filter, so section titles stay visible. For example,
                // keyword "Li" keeps every header plus only members whose names contain "Li", and
                // a header can remain with no members under it.
                if (item.isHeader) {
                    tmpList.add(item);
                } else if (item.t.getUserName().contains(keyword)) {
                    tmpList.add(item);
                }
            }
            memberAdapter.replaceData(tmpList);
        }
    }

    /**
     * 选择
     */
    private void selectMember(int position) {
        KeyboardUtils.hideKeyboard(getActivity());
        // Position indexes the adapter's current data, which may be the filtered list rather than
        // selectionList.
        CRMChooseMemberItemSelectionData data = memberAdapter.getData().get(position);
        // Taps on header rows do nothing.
        if (!data.isHeader) {
            String userid = data.t.getUserId();
            // Overwriting the session's login user id is the step that switches the CRM context to
            // the chosen member before the host refreshes.
            UserSession.getInstance().setLoginUserId(userid);
            setTitle(data.t.getUserName());
            // The chosen name becomes the adapter keyword, while the search box text is left as it
            // was.
            memberAdapter.setKeyword(data.t.getUserName());
            memberAdapter.notifyDataSetChanged();
            crmActivity.refreshData();
            crmActivity.showDutyUser(data.t.getUserName());
            crmActivity.closeDrawer();
        }
    }

    /**
     * 重置选择
     */
    private void resetSelection() {
        // Reads the account's own data, not the current login id, so this undoes any earlier
        // selectMember.
        UserData loginUser = UserSession.getInstance().getUserData();
        String userid = loginUser.getUserid();
        UserSession.getInstance().setLoginUserId(userid);
        setTitle(loginUser.getUsername());
        memberAdapter.setKeyword("");
        memberAdapter.notifyDataSetChanged();
        // Clearing the text fires the watcher, and filterMembers with an empty keyword replaces
        // the list too; the next line then replaces it again.
        searchView.setText("");
        memberAdapter.replaceData((List) MiscUtils.deepCopy(selectionList));
        crmActivity.refreshData();
        crmActivity.showDutyUser(loginUser.getUsername());
        crmActivity.closeDrawer();
    }
}

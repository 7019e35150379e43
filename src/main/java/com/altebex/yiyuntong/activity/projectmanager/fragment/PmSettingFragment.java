/*
 * Shows and edits the settings of one project that the hosting activity passes in its intent as
 * "projectData": name, remark, visibility, member list, the current user's reminder switch and
 * deletion. onActivityCreated builds the screen from that data and decides what the current user
 * may do, by comparing user ids with the creator and the member list. onClick sends taps to
 * dialogs, to picker screens or to the presenter, and onActivityResult applies what the pickers
 * return. The member list lives in two places, projectData.getOaPrmus() and the grid adapter, and
 * removal and replacement update both. Submitting calls onLoadingView, which sends the edited
 * fields through the presenter; onLoadedView reads a JSON reply and hands projectData back to the
 * calling activity.
 */
package com.altebex.yiyuntong.activity.projectmanager.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.projectmanager.PmMemberThumbAdapter;
import com.altebex.yiyuntong.activity.projectmanager.ProjectData;
import com.altebex.yiyuntong.activity.projectmanager.ProjectManagerCommonView;
import com.altebex.yiyuntong.activity.projectmanager.ProjectManagerPresenter;
import com.altebex.yiyuntong.activity.projectmanager.activity.PmCommonActivity;
import com.altebex.yiyuntong.activity.projectmanager.activity.ProjectManagerAddVisibleActivity;
import com.altebex.yiyuntong.activity.projectmanager.http.PmRemindAPI;
import com.altebex.sdk.util.DensityUtils;
import com.altebex.yiyuntong.net.ApiRequest;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.utils.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改项目
 */
public class PmSettingFragment extends PmBaseFragment implements View.OnClickListener, ProjectManagerCommonView<JSONObject> {
    /**
     * Request code for ProjectManagerAddVisibleActivity; its "projectType" result extra becomes
     * the visibility label text.
     */
    static final int REQUEST_CODE_VISIBLE = 11;

    /**
     * Request code for the member picker hosted in PmCommonActivity; its result replaces the
     * member list through setGridViewThumb.
     */
    static final int REQUEST_CODE_MEMBER = 12;
    //修改项目data
    ProjectData projectData;
    public static final String FRAGMENT_TAG = "PmSettingFragment";
    //send changed project data
    public static final String ACITON_PROJECT_UPDATED = "project_updated";
    //delete project
    public static final String ACTION_DELPRO = "com.altebex.microsalary.activity.fragment.ACTION_DEL_PRO";

    /**
     * Holds one map per member with keys "photo", "tv_photo" and "memberId"; getUserIds and
     * removeMemberFromProjectData read member ids from it.
     */
    PmMemberThumbAdapter pmMemberThumbAdapter;
    ArrayList<Map<String, String>> memberIcons;
    /**
     * Id of the signed-in user from UserSession; it is compared with member and creator ids
     * without regard to case.
     */
    String localUserId;
    GridView pmGridView;
    ImageView addMember;
    Button returnBtn;
    TextView memberNumber;
    TextView proCanSee;
    RelativeLayout proCanSeeLayout;
    ToggleButton notifyButton;
    boolean isRemind;//提醒
    PmRemindAPI pmRemindAPI;
    /**
     * Index into getOaPrmus() of the current user's entry; only used to decide whether the
     * reminder toggle is enabled.
     */
    int ownMemberIndex = -1;
    InputMethodManager inputMethodManager;
    ImageView projectIcon;
    TextView projectIconPlace;
    TextView projectName;
    TextView projectInfo;
    TextView submitBtn;
    ProjectManagerPresenter projectManagerPresenter;

    /**
     * Read-only view for users who may not edit: shows a copy of the text centred (gravity 17 is
     * Gravity.CENTER) in 18sp opaque black, with width MATCH_PARENT (-1) and height WRAP_CONTENT
     * (-2).
     */
    private void createTextViewDialog(final TextView textView) {
        final TextView myTextView = new TextView(getActivity());
        myTextView.setText(textView.getText());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -2);
        myTextView.setLayoutParams(layoutParams);
        myTextView.setGravity(17);
        myTextView.setTextSize(18f);
        myTextView.setTextColor(-16777216);
        new AlertDialog.Builder(getActivity()).setNegativeButton("确定", null).setView(myTextView).show();
    }

    /**
     * Edit dialog for a text field, titled with the view's tag, so every TextView passed here must
     * carry a tag. The "确定" button writes the typed text back into the TextView only; nothing is
     * sent until the user submits.
     */
    protected void createEditDialog(final TextView view) {
        final EditText editText = new EditText(getActivity());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -2);
        editText.setText(view.getText());
        // Puts the cursor after the existing text so the user can append right away.
        editText.setSelection(editText.length());
        editText.setLayoutParams(layoutParams);
        new AlertDialog.Builder(getActivity()).setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                view.setText(editText.getText().toString());
            }
        }).setPositiveButton("取消", null).setTitle(view.getTag().toString()).setView(editText).show();
    }

    /**
     * Joins the lowercased memberId of every adapter entry with commas, for example entries "A1"
     * and "b2" give "a1,b2". Returns null when the adapter is empty, and onLoadingView treats that
     * as "no members".
     */
    protected String getUserIds() {
        StringBuilder stringBuilder = new StringBuilder();
        for (Map<String, String> item : pmMemberThumbAdapter.getAdapterDataList()) {
            stringBuilder.append(item.get("memberId").toLowerCase() + ",");
        }
        // Drops the comma left after the last id.
        if (stringBuilder.length() > 0) {
            return stringBuilder.substring(0, stringBuilder.length() - 1);
        }
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter is given this fragment as its view, so the update and delete requests
        // report back through the ProjectManagerCommonView callbacks.
        projectManagerPresenter = new ProjectManagerPresenter(this);
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            projectData = (ProjectData) intent.getSerializableExtra("projectData");
            // Without the "projectData" extra there is nothing to show, so the screen closes
            // before any view is filled.
            if (projectData == null) {
                showToast("参数缺失");
                back();
                return;
            }
        }
        projectIcon = (ImageView) findView(R.id.iv_userhead);
        projectIconPlace = (TextView) findView(R.id.usericon_tv);
        // Avatar of the project's creator, looked up by lowercased id; when no contact is found,
        // showAvatar gets an empty photo and name and no ImageView.
        ContactData projectIconData = ContactRepository.getContactByUserid(projectData.getCreateUser().toLowerCase());
        if (projectIconData != null) {
            ImageUtils.showAvatar(getActivity(), projectIconData.getUserPhoto(), projectIconData.getUsername(), projectIcon, projectIconPlace);
        } else {
            ImageUtils.showAvatar(getActivity(), "", "", null, projectIconPlace);
        }
        projectName = findTextViewById(R.id.project_name);
        projectName.setText(projectData.getProName());
        projectInfo = findTextViewById(R.id.project_info);
        projectInfo.setText(projectData.getProMark());
        projectName.setOnClickListener(this);
        projectInfo.setOnClickListener(this);

        proCanSee = findTextViewById(R.id.proCanSee);
        // getProSeeString turns the stored visibility code into display text; onLoadingView
        // converts the label back with getProSeeCode.
        proCanSee.setText(getProSeeString(projectData.getProCanSee()));
        pmGridView = (GridView) findView(R.id.thumbs);
        memberIcons = new ArrayList<>();
        localUserId = UserSession.getInstance().getUserData().getUserid();
        // index follows the position in getOaPrmus(), so ownMemberIndex points at the current
        // user's own member entry. It stays -1 when that user is not a member.
        int index = -1;
        for (ProjectData.Member member : projectData.getOaPrmus()) {
            Map<String, String> map = new HashMap<>();
            index++;
            if (member.getUserid().equalsIgnoreCase(localUserId)) {
                ownMemberIndex = index;
                if (member.getRemind() != null && member.getRemind().equals("1")) {
                    isRemind = true;
                } else {
                    isRemind = false;
                }
            }
            // Members without a local contact show as "匿名" under their lowercased id; known
            // contacts use the contact's own userid, which getUserIds lowercases later.
            ContactData contactData = ContactRepository.getContactByUserid(member.getUserid().toLowerCase());
            if (contactData == null) {
                map.put("photo", "");
                map.put("tv_photo", "匿名");
                map.put("memberId", member.getUserid().toLowerCase());
            } else {
                map.put("photo", contactData.getUserphoto());
                map.put("tv_photo", contactData.getUsername());
                map.put("memberId", contactData.getUserid());
            }
            memberIcons.add(map);
        }
        memberNumber = findTextViewById(R.id.tip_number);
        setMemberNumbers(memberIcons.size());
        // Padding of 16dp on each side is added only when the grid has at least one member.
        if (memberIcons.size() > 0) {
            pmGridView.setPadding(DensityUtils.dpToPx(getActivity(), 16), DensityUtils.dpToPx(getActivity(), 16), DensityUtils.dpToPx(getActivity(), 16), DensityUtils.dpToPx(getActivity(), 16));
            pmGridView.setFocusable(false);
            pmGridView.setFocusableInTouchMode(false);
        }
        pmMemberThumbAdapter = new PmMemberThumbAdapter(getActivity(), memberIcons, 2);
        pmGridView.setAdapter(pmMemberThumbAdapter);
        // Only the creator may remove members by long press.
        pmGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (isCreator(projectData.getCreateUser())) {
                    // Must run before removeItem: it reads the member id from the adapter item at
                    // this position, which would point at a different member once the adapter has
                    // dropped it.
                    removeMemberFromProjectData(position);
                    pmMemberThumbAdapter.removeItem(position);
                    setMemberNumbers(pmMemberThumbAdapter.getCount());
                    showToast("删除成功");
                } else {
                    showToast("权限不足");
                }
                // Returning true consumes the long press, so no ordinary item click follows it.
                return true;
            }
        });
        notifyButton = (ToggleButton) findView(R.id.new_message_notification_button);
        notifyButton.setChecked(isRemind);
        // When the current user is not a member, the toggle stays disabled and no listener is
        // attached, so ownMemberIndex is never -1 inside the listener.
        if (ownMemberIndex == -1) {
            notifyButton.setEnabled(false);
        } else {
            // Sends "1" for on or "0" for off, together with the project id, each time the user
            // flips the switch.
            notifyButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    final String rm;
                    if (notifyButton.isChecked()) {
                        rm = "1";
                    } else {
                        rm = "0";
                    }
                    // One API object is created on first use and reused; its input map is replaced
                    // on every toggle.
                    if (pmRemindAPI == null) {
                        pmRemindAPI = new PmRemindAPI();
                    }
                    Map<String, String> map = new HashMap<>();
                    map.put("proid", projectData.getProid());
                    map.put("remind", rm);
                    pmRemindAPI.setParamsInput(map);
                    pmRemindAPI.asyncPost(new ApiRequest.RequestCallback() {

                        @Override
                        public void onRequestFailed(Exception e, String message) {
                            showToast("推送" + (rm.equals("1") ? "开启" : "关闭") + "失败");
                        }

                        @Override
                        public void onRequestSuccess(ApiRequest<?> response) {
                            // On success the flag is written into every member entry that matches
                            // the current user, so the projectData returned on submit carries the
                            // new value.
                            for (ProjectData.Member member : projectData.getOaPrmus()) {
                                if (member.getUserid().equalsIgnoreCase(localUserId)) {
                                    member.setRemind(rm);
                                }
                            }
                            showToast("推送" + (rm.equals("1") ? "开启" : "关闭"));
                        }
                    });
                }
            });
        }
        // The delete entry is shown and wired only when the creator id matches the current user
        // id, compared in lower case.
        if (!projectData.getCreateUser().toLowerCase().equals(UserSession.getInstance().getUserData().getUserid().toLowerCase())) {
            findTextViewById(R.id.deletePro).setVisibility(View.GONE);
        } else {
            findTextViewById(R.id.deletePro).setVisibility(View.VISIBLE);
            findTextViewById(R.id.deletePro).setOnClickListener(this);
        }
        returnBtn = (Button) findView(R.id.return_btn);
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(this);
        setTitle("项目设置");
        submitBtn = findTextViewById(R.id.top_submit_btn);
        submitBtn.setText("完成");
        submitBtn.setVisibility(View.VISIBLE);
        submitBtn.setOnClickListener(this);

        proCanSeeLayout = (RelativeLayout) findView(R.id.proCanSeeLayout);
        proCanSeeLayout.setOnClickListener(this);

        addMember = (ImageView) findView(R.id.tip_all);
        addMember.setOnClickListener(this);
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The hint about removing members is hidden for non-creators, in line with the long-press
        // check.
        if (!isCreator(projectData.getCreateUser())) {
            findTextViewById(R.id.removeTip).setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_CANCELED is applied, and the extras are read from data
        // directly.
        if (resultCode != Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case REQUEST_CODE_VISIBLE:
                    proCanSee.setText(data.getStringExtra("projectType"));
                    break;
                case REQUEST_CODE_MEMBER:
                    setGridViewThumb(data, pmMemberThumbAdapter);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.project_name:
                // Users for whom isExecuter is false get the read-only dialog, and only when the
                // field has text; everyone else gets the edit dialog.
                if (!isExecuter(projectData.getCreateUser())) {
                    if (!TextUtils.isEmpty(projectName.getText())) {
                        createTextViewDialog(projectName);
                    }
                    break;
                }
                createEditDialog(projectName);
                break;
            case R.id.project_info:
                if (!isExecuter(projectData.getCreateUser())) {
                    if (!TextUtils.isEmpty(projectInfo.getText())) {
                        createTextViewDialog(projectInfo);
                    }
                    break;
                }
                createEditDialog(projectInfo);
                break;
            case R.id.proCanSeeLayout:
                // Only users who pass isExecuter may open the visibility picker; the current label
                // is passed so the picker can start from it.
                if (isExecuter(projectData.getCreateUser())) {
                    Intent intent = new Intent(getActivity(), ProjectManagerAddVisibleActivity.class);
                    intent.putExtra("projectType", proCanSee.getText().toString());
                    startActivityForResult(intent, REQUEST_CODE_VISIBLE);
                }
                break;
            case R.id.tip_all:
                // Members and the creator may open the member picker. If the check itself throws,
                // the error is logged and the picker still opens.
                try {
                    if (!isPmMember(projectData.getOaPrmus()) && !isCreator(projectData.getCreateUser())) {
                        showToast("权限不足");
                        break;
                    }
                } catch (Exception e) {
                    Log.e("增加成员", e.getMessage());
                }
                Intent addAddressIntent = PmCommonActivity.getStartIntent(getActivity(), "PmTaskAddressFragment", null);
                Bundle addAddressbundle = new Bundle();
                ArrayList<Map<String, String>> data = pmMemberThumbAdapter.getAdapterDataList();
                // Current members are passed as "selectedMemberData" only when there is at least
                // one.
                if (data != null && data.size() > 0) {
                    addAddressbundle.putSerializable("selectedMemberData", data);
                }
                addAddressIntent.putExtras(addAddressbundle);
                startActivityForResult(addAddressIntent, REQUEST_CODE_MEMBER);
                break;
            case R.id.deletePro:
                // After confirmation, only the project id goes to the presenter's delete request.
                new AlertDialog.Builder(getActivity()).setMessage("确定要删除吗？").setTitle("提示").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Map<String, String> map = new HashMap<>();
                        map.put("proid", projectData.getProid());
                        projectManagerPresenter.doDeleteRequest(map);
                    }
                }).setNegativeButton("取消", null).show();
                break;
            case R.id.return_btn:
                back();
                break;
            case R.id.top_submit_btn:
                // Members and users who pass isExecuter may submit; onLoadingView builds and sends
                // the update.
                if (!isPmMember(projectData.getOaPrmus()) && !isExecuter(projectData.getCreateUser())) {
                    showToast("权限不足");
                    break;
                }
                onLoadingView(false);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without a parent, so the fragment machinery attaches the returned view.
        return inflater.inflate(R.layout.activity_project_manager_entry_setting, null);
    }

    /**
     * modify project
     */
    @Override
    public void onLoadedView(JSONObject jo) {
        hideLoading2();
        try {
            // A null reply and a status other than 1 both throw JSONException on purpose, so each
            // failure ends in the same "修改失败" toast.
            if (jo == null) {
                throw new JSONException("");
            } else {
                if (jo.getInt("status") != 1) {
                    throw new JSONException("");
                }
            }
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("projectData", projectData);
            // Wrapping both sides in commas matches whole ids only. Example: ids "a1,b2" become
            // ",a1,b2,", which does not contain ",c3,", so for user "C3" the result carries
            // "finish" = true.
            if (!("," + getUserIds() + ",").contains("," + UserSession.getInstance().getUserData().getUserid().toLowerCase() + ",")) {
                intent.putExtra("finish", true);
            }
            intent.putExtras(bundle);
            // RESULT_OK with the updated projectData lets the caller refresh its copy of the
            // project.
            getActivity().setResult(Activity.RESULT_OK, intent);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
            showToast("修改失败");
        }

    }

    @Override
    public void onLoadingView(boolean sucess) {
        // Refuses to send a project with no members; otherwise shows the loader and sends every
        // editable field.
        String userIds = getUserIds();
        if (userIds == null) {
            showToast("项目成员至少要有一人");
        } else {
            showLoading2();
            Map<String, String> map = new HashMap<>();
            map.put("proId", projectData.getProid());
            map.put("proName", projectName.getText().toString());
            // The label is trimmed before it is turned back into a visibility code.
            map.put("proCanSee", getProSeeCode(proCanSee.getText().toString().trim()));
            map.put("proMark", projectInfo.getText().toString());
            map.put("users", userIds);
            map.put("fileid", projectData.getFileid());
            // Edits are copied into projectData before the request so that onLoadedView can return
            // them.
            projectData.setProName(map.get("proName"));
            projectData.setProCanSee(map.get("proCanSee"));
            projectData.setProMark(map.get("proMark"));
            projectManagerPresenter.doUpdateRequest(map);
        }
    }

    @Override
    public void onPreLoadView() {
        showLoading2();

    }

    /**
     * Removes the first member in getOaPrmus() whose id matches the adapter entry's memberId,
     * ignoring case; nothing is removed when none matches.
     */
    protected void removeMemberFromProjectData(int position) {
        String memberId = (String) pmMemberThumbAdapter.getItem(position).get("memberId");
        int index = 0;
        for (ProjectData.Member member : projectData.getOaPrmus()) {
            if (member.getUserid().toLowerCase().equals(memberId.toLowerCase())) {
                projectData.getOaPrmus().remove(index);
                // Stopping here is required: removing from the list inside a for-each and then
                // iterating again would throw ConcurrentModificationException.
                break;
            }
            index++;
        }
    }

    /**
     * Reads three parallel lists from the picker result and rebuilds the project's members from
     * them, each member having only its userid set. If the names or photos are missing or empty,
     * the members are cleared and no entries are added.
     */
    protected void setGridViewThumb(Intent data, PmMemberThumbAdapter adapter) {
        ArrayList<String> memberNames = data.getStringArrayListExtra("membersNames");
        ArrayList<String> memberPhotos = data.getStringArrayListExtra("membersPhotos");
        ArrayList<String> membersIds = data.getStringArrayListExtra("membersIds");
        projectData.getOaPrmus().clear();
        ArrayList<Map<String, String>> mDatas = new ArrayList<>();
        if (memberNames != null && memberNames.size() > 0 && memberPhotos != null && memberPhotos.size() > 0) {
            // k indexes the photo and id lists in step with the names, so those lists must be at
            // least as long as the name list.
            int k = -1;
            for (String memberName : memberNames) {
                k++;
                Map<String, String> map = new HashMap<>();
                map.put("tv_photo", memberName);
                map.put("photo", memberPhotos.get(k));
                map.put("memberId", membersIds.get(k));
                mDatas.add(map);
                // Member is an inner class, so it needs an enclosing ProjectData instance; a fresh
                // one is created only for that.
                ProjectData.Member member = (new ProjectData()).new Member();
                member.setUserid(membersIds.get(k));
                projectData.getOaPrmus().add(member);
            }
        }
        if (adapter == null) {
            adapter = new PmMemberThumbAdapter(getActivity(), mDatas, 2);
        } else {
            adapter.addData(mDatas);
        }
        // The label shows the adapter's count after the new maps are handed to it.
        setMemberNumbers(adapter.getCount());
    }

    protected void setMemberNumbers(int count) {
        // Shows the member count, for example 3 gives "共 3 人".
        findTextViewById(R.id.tip_number).setText("共 " + count + " 人");
    }

    /**
     * On status 1 the returned "fileid" is stored, and onLoadingView later sends it with the
     * update. Any other status, or a missing or malformed field, shows "上传失败".
     */
    protected void setPmIcon(JSONObject jo) {
        try {
            if (jo.getInt("status") == 1) {
                projectData.setFileid(jo.getString("fileid"));
            } else {
                showToast("上传失败");
            }
        } catch (JSONException e) {
            showToast("上传失败");
        }
    }

}

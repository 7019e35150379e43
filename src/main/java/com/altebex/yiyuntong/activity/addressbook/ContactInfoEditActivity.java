/*
 * Lets a user edit one employee's department, posts, roles, leader and phone-number visibility, or
 * delete the employee. The incoming contact arrives as the "contactData" parcel and is
 * deep-copied. The original keeps the loaded values and the user id used for lookups, while every
 * pick from a child screen is written into the copy. Each picker is started for a result under its
 * own request code, and onActivityResult routes results back through the same show methods that
 * fill the screen at first. Every change is also forwarded to the presenter. applyChanges writes
 * the copy, or the deletion, to the local database, refreshes the session user when it is the same
 * person, notifies listeners and closes the screen.
 */
package com.altebex.yiyuntong.activity.addressbook;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.altebex.sdk.event.DepartmentListChangedMessage;
import com.altebex.sdk.util.MiscUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.main.ChooseSpPersonActivity;
import com.altebex.yiyuntong.session.AppPreferences;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.DepartmentData;
import com.altebex.yiyuntong.model.OrganizationPostData;
import com.altebex.yiyuntong.model.OrganizationRoleData;
import com.altebex.yiyuntong.model.UserData;
import com.altebex.yiyuntong.mvp.contract3.DepartmentListView;
import com.altebex.yiyuntong.mvp.presenter5.ContactInfoEditPresenter;
import com.altebex.yiyuntong.mvp.view.ContactInfoView;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.utils.PopupPicker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

/**
 * 编辑员工信息
 */
public class ContactInfoEditActivity extends BaseActivity implements View.OnClickListener, ContactInfoView {



    /**
     * Request codes for the four pickers; onActivityResult switches on them, so each must stay
     * distinct.
     */
    private static final int requestCodeOrg = 20;
    private static final int requestCodePost = 21;
    private static final int requestCodeRole = 22;
    private static final int requestCodeManager = 23;

    /**
     * 所属部门
     */
    private String departmentId;
    /**
     * 传入的，待编辑的员工信息
     */
    private ContactData contactData;
    /**
     * 编辑后的员工信息
     */
    private ContactData editedContact;
    /**
     * 关联的业务类
     */
    private DepartmentListView presenter;

    /**
     * Assigned only in showUserName, and the submit branch of onClick reads it, so that callback
     * must have run before saving.
     */
    private EditText userNameInput;
    private TextView visibleText;
    private PopupPicker popupMenu;
    /**
     * Id of the chosen leader, or empty when there is none. It is split on commas to preselect
     * people in the leader picker, so an empty value yields an array holding one empty string.
     */
    private String leaderId="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_edit_info_layout);
        showReturnButton();
        setPageTitle("编辑员工");
        setSubmitButton("保存", this);

        // The "contactData" extra must be present, because its fields are read below without a
        // null check. The deep copy keeps edits off the original, so contactData still holds the
        // values as loaded.
        contactData = getIntent().getParcelableExtra("contactData");
        editedContact = (ContactData) MiscUtils.deepCopy(contactData);
        findViewById(R.id.tv_orgname).setOnClickListener(this);
        findViewById(R.id.tv_gangwei).setOnClickListener(this);
        findViewById(R.id.tv_juese).setOnClickListener(this);
        findViewById(R.id.manage_layout).setOnClickListener(this);
        findViewById(R.id.delete_btn).setOnClickListener(this);
        findViewById(R.id.ll_zhuguan_choose).setOnClickListener(this);
        visibleText = findViewById(R.id.tv_visible);

        // Appending to an empty string turns the org id into text. This value is replaced when
        // another department is picked and is sent with the change event in applyChanges.
        departmentId = (contactData.getOrgid()+"");
        updateVisibleLabel(contactData.getViscert());
        // The presenter gets this activity as both context and view, plus the navigator.
        // setParentId receives the edited employee's user id.
        presenter=new ContactInfoEditPresenter(this,this,navigator);
        presenter.setParentId(contactData.getUserid());
    }

    /**
     * A value of 1 shows the hidden label; any other value, including 0, shows the visible label.
     */
    private void updateVisibleLabel(int visible){
        visibleText.setText(visible == 1 ? "隐藏" : "显示");
    }

    /**
     * Dispatches by view id. The department, post and role rows hand the current selection to the
     * presenter together with their request code, while the leader row opens the person picker
     * directly.
     */
    @Override
    public void onClick(View v) {
            if (v.getId() == R.id.tv_orgname) {
                // The department handed over is built from the original contact, not the edited
                // copy, so it carries the department as loaded.
                DepartmentData department=new DepartmentData();
                department.setOrgId(contactData.getOrgid());
                department.setOrgName(contactData.getOrgname());
                presenter.addDepartmentItem(department,requestCodeOrg);

            } else if (v.getId() == R.id.tv_gangwei) {
                // Uses the current departmentId and the edited post ids, so a department picked
                // earlier on this screen applies here.
                presenter.setDepartmentRange(departmentId,editedContact.getPostid(),requestCodePost,1);
            } else if (v.getId() == R.id.tv_juese) {
                presenter.setListNameAndLevel(editedContact.getRoleid(),requestCodeRole);
            } else if (v.getId() == R.id.ll_zhuguan_choose) {
                showVisibilityMenu();
            } else if (v.getId() == R.id.top_submit_btn) {
                // Saving passes the user id and the trimmed name field to the presenter before
                // clearDepartmentList; the name field must already exist, see userNameInput.
                presenter.setManager(contactData.getUserid());
                presenter.setListDescription(getTrimmedInput(userNameInput));
                presenter.clearDepartmentList();
            } else if (v.getId() == R.id.manage_layout) {
                //选择领导
                Intent intent = new Intent(this, ChooseSpPersonActivity.class);
                intent.putExtra("type", "getzg");
                intent.putExtra("persons", leaderId.split(","));
                intent.putExtra("canEmpty", true);//可以为空；
                startActivityForResult(intent, requestCodeManager);
                overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
            } else if (v.getId() == R.id.delete_btn) {
                // The delete goes to the presenter only after the user confirms; the negative
                // button just closes the dialog.
                new AlertDialog.Builder(ContactInfoEditActivity.this).setMessage("是否删除员工").setTitle("提示").setPositiveButton("确定",
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                presenter.setListName(contactData.getUserid());
                            }
                        }).setNegativeButton("取消", null).show();
            }
    }

    @Override
    public void showUserName() {
        userNameInput = findViewById(R.id.tv_user_name);
        userNameInput.setText(contactData.getUsername());
        // Calls length() on the user name, so that name must not be null here.
        userNameInput.setSelection(contactData.getUsername().length());//设置光标在文字末尾
        presenter.setListDescription(contactData.getUsername());
    }

    @Override
    public void showUserTel() {
        setTextById(R.id.tv_user_tel, contactData.getMobile());
    }

    @Override
    public void showOrgName() {
        setTextById(R.id.tv_orgname, contactData.getOrgname());
        presenter.removeDepartment(contactData.getOrgid());
    }

    @Override
    public void showPosts(List<OrganizationPostData> mPostList) {
        // Joins names and ids into two parallel comma-separated strings with no separator after
        // the last item. For example, posts "A" (id 3) and "B" (id 7) give "A,B" and "3,7". The
        // ids go to presenter.setListCode, and both strings go into the edited copy.
        StringBuilder postNames = new StringBuilder();
        StringBuilder postIds = new StringBuilder();
        if(mPostList.size()!=0) {
            for (int i = 0; i < mPostList.size(); i++) {
                postNames.append(mPostList.get(i).getPostName());
                postIds.append(mPostList.get(i).getPostId());
                if (i != mPostList.size() - 1) {
                    postNames.append(",");
                    postIds.append(",");
                }
            }
            setTextById(R.id.tv_gangwei, postNames.toString());
            presenter.setListCode(postIds.toString());
            editedContact.setPostName(postNames.toString());
            editedContact.setPostid(postIds.toString());
        }else {
            // An empty list stores empty strings for the post names and ids in the presenter and
            // the copy.
            presenter.setListCode("");
            editedContact.setPostName("");
            editedContact.setPostid("");
        }
    }

    @Override
    public void showRoles(List<OrganizationRoleData> mRoleList) {
        // Same joining as showPosts, applied to roles; the joined ids go to
        // presenter.setListTitle.
        StringBuilder roleNames = new StringBuilder();
        StringBuilder roleIds = new StringBuilder();
        if(mRoleList.size()!=0) {
            for (int i = 0; i < mRoleList.size(); i++) {
                roleNames.append(mRoleList.get(i).getRoleName());
                roleIds.append(mRoleList.get(i).getRoleId());
                if (i != mRoleList.size() - 1) {
                    roleNames.append(",");
                    roleIds.append(",");
                }
            }
            setTextById(R.id.tv_juese, roleNames.toString());
            presenter.setListTitle(roleIds.toString());
            editedContact.setRoleName(roleNames.toString());
            editedContact.setRoleid(roleIds.toString());
        }else {
            // An empty list blanks the role text and stores empty strings in the presenter and the
            // copy.
            presenter.setListTitle("");
            editedContact.setRoleName("");
            editedContact.setRoleid("");
            setTextById(R.id.tv_juese,"");
        }
    }


    @Override
    public void showLeader() {
        // Fills the leader row from the original contact and mirrors its id and name into the
        // edited copy, so an untouched leader is saved unchanged.
        RelativeLayout avatarLayout = findViewById(R.id.avatar_layout);
        ImageView photoView = findViewById(R.id.iv_userhead);
        TextView photoText = findViewById(R.id.usericon_tv);
        // A null leader becomes an empty string, so the split in onClick always has a string to
        // work on.
        leaderId = contactData.getUserLeader() == null ? "" : contactData.getUserLeader();
        if (!TextUtils.isEmpty(contactData.getUserLeader())) {//上级领导非空
            setTextById(R.id.manager_name, contactData.getLeaderName());
            // Looks the leader up by lowercased id. The avatar is drawn only when that contact is
            // found locally, but the avatar row is shown either way.
            ContactData leaderContact=ContactRepository.getContactByUserid(contactData.getUserLeader().toLowerCase());
            if(leaderContact != null){
                ImageUtils.showAvatar(this,leaderContact.getUserphoto(),leaderContact.getUsername(),photoView,photoText);
            }
            avatarLayout.setVisibility(View.VISIBLE);
            presenter.setStatus(contactData.getUserLeader());
            editedContact.setUserLeader(contactData.getUserLeader());
            editedContact.setLeaderName(contactData.getLeaderName());
        } else {
            avatarLayout.setVisibility(View.GONE);
            presenter.setStatus("");
            editedContact.setUserLeader("");
            editedContact.setLeaderName("");
        }
    }

    private void showVisibilityMenu() {
        // Builds a new picker on each open. Item 0 (show phone number) and item 1 (hide) pass the
        // same index to presenter.showDepartment and to the label, so index 1 maps to the hidden
        // label.
        popupMenu=new PopupPicker(this);
        popupMenu.setItemSelectedListener(new PopupPicker.ItemSelectedListener() {
            @Override
            public void onItemSelected(View view,int position) {
                switch (position){
                    case 0:
                        presenter.showDepartment(0);
                        updateVisibleLabel(0);
                        break;
                    case 1:
                        presenter.showDepartment(1);
                        updateVisibleLabel(1);
                        break;
                }
            }
        });
        popupMenu.showTextPicker(getWindow().getDecorView(), Arrays.asList("显示手机号","隐藏手机号"));
    }

    @Override
    public void applyChanges(boolean delete) {

        // With delete set, removes every stored contact row that matches the signed-in account's
        // dbcid and the employee's user id. Otherwise it updates those same rows with the
        // department, post, role and leader fields of the edited copy.
        if(delete){//删除员工
            DataSupport.deleteAll(ContactData.class, "dbcid=? and userid=?", UserSession.getInstance().getUserData().getDbcid(),contactData.getUserid());
        }else {
            ContentValues values = new ContentValues();
            values.put("orgname", editedContact.getOrgname());
            values.put("orgId", editedContact.getOrgid());

            values.put("postname", editedContact.getPostName());
            values.put("postId", editedContact.getPostid());
            values.put("roleId", editedContact.getRoleid());
            values.put("roleName", editedContact.getRoleName());
            values.put("userLeader", editedContact.getUserLeader());
            values.put("leaderName", editedContact.getLeaderName());

            DataSupport.updateAll(ContactData.class, values
                    , "dbcid=? and userid=?"
                    , UserSession.getInstance().getUserData().getDbcid(), contactData.getUserid());
        }

        //更新当前用户数据
        if(contactData.getUserid().equalsIgnoreCase(UserSession.getInstance().getUserData().getUserid())){
            // Reached only when the edited employee is the signed-in user, with ids compared
            // ignoring case. The session copy takes the new department (org id as a string) and
            // posts and is saved through AppPreferences.
            UserData userData=UserSession.getInstance().getUserData();
            userData.setOrgid(String.valueOf(editedContact.getOrgid()));
            userData.setOrgname(editedContact.getOrgname());
            userData.setPostname(editedContact.getPostName());
            userData.setPostids(editedContact.getPostid());
            AppPreferences.setUserData(this,userData);
        }

        // Both outcomes post a change event carrying departmentId, which is the latest picked
        // department rather than the loaded one. Then the screen sets RESULT_OK, sends a broadcast
        // and finishes through the navigator.
        DepartmentListChangedMessage msg= new DepartmentListChangedMessage(1);
        Bundle bundle= new Bundle();
        bundle.putString("departmentId",departmentId);
        msg.setBundle(bundle);
        EventBus.getDefault().post(msg);
        setResult(Activity.RESULT_OK);
        sendBroadcast(new Intent("kMessageDepartmentInfoUpdate"));
        navigator.finishHost();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so the edited copy keeps its previous values.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode){
                case requestCodeOrg://所属部门
                    // A new department updates the label, departmentId (used by the post picker
                    // and the change event), the presenter and the edited copy.
                    DepartmentData department=data.getParcelableExtra("department");
                    setTextById(R.id.tv_orgname,department.getOrgName());
                    departmentId=(department.getOrgId()+"");
                    presenter.removeDepartment(department.getOrgId());
                    editedContact.setOrgid(department.getOrgId());
                    editedContact.setOrgname(department.getOrgName());
                    break;
                case requestCodePost: //所属岗位
                    // The picked posts go through showPosts, so the label, presenter and copy are
                    // updated in one place.
                    ArrayList<OrganizationPostData> mResultPostList = data.getExtras().getParcelableArrayList("selectedPosts");
                    showPosts(mResultPostList);
                    break;
                case requestCodeRole: //所属角色
                    ArrayList<OrganizationRoleData> mResultRoleList = data.getExtras().getParcelableArrayList("selectedRoles");
                    showRoles(mResultRoleList);
                    break;
                case requestCodeManager:
                    RelativeLayout avatarLayout = findViewById(R.id.avatar_layout);
                    ImageView photoView = findViewById(R.id.iv_userhead);
                    TextView photoText = findViewById(R.id.usericon_tv);
                    String personName = data.getStringExtra("personname");
                    // An empty or missing person name clears the leader everywhere: leaderId,
                    // label, avatar row, presenter and copy.
                    if (TextUtils.isEmpty(personName)) {
                        leaderId = "";
                        setTextById(R.id.manager_name, "");
                        avatarLayout.setVisibility(View.GONE);
                        presenter.setStatus("");
                        editedContact.setUserLeader("");
                        editedContact.setLeaderName("");
                    } else {
                        setTextById(R.id.manager_name,personName);
                        // Otherwise the returned person id becomes leaderId, so reopening the
                        // picker preselects it, and the avatar is drawn from the returned photo
                        // value.
                        leaderId = data.getStringExtra("personid");
                        String useridphoto = data.getStringExtra("useridphoto");
                        avatarLayout.setVisibility(View.VISIBLE);
                        ImageUtils.showAvatar(this,useridphoto,personName,photoView,photoText);
                        presenter.setStatus(leaderId);
                        editedContact.setUserLeader(leaderId);
                        editedContact.setLeaderName(personName);
                    }
                    break;
            }
        }
    }
}

/*
 * Edits one department. onCreate asks the presenter to load the department named by the
 * "departmentId" extra, and showDetail then fills the name field, the manager and vice-manager
 * rows, the member grid and the head count. Pickers for manager, vice-manager, members and parent
 * department are opened through the presenter with the request codes below. onActivityResult
 * writes each choice into this screen and, except for members, into the presenter. Save and delete
 * also go through the presenter. Its callbacks onUpdateSuccess and onDeleteSuccess post a
 * DepartmentListChangedMessage and close the screen. members and memberIds are kept in step, so
 * every change to the list rebuilds the comma-joined id string.
 */
package com.altebex.yiyuntong.activity.addressbook;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.altebex.sdk.event.DepartmentListChangedMessage;
import com.altebex.sdk.util.ScreenUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.adapter.ContactGridAdapter;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.model.CommonIdNameData;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.DepartmentData;
import com.altebex.yiyuntong.model.DepartmentDetailData;
import com.altebex.yiyuntong.mvp.contract3.DepartmentEditView;
import com.altebex.yiyuntong.mvp.presenter5.DepartmentDetailPresenter;
import com.altebex.yiyuntong.mvp.view.DepartmentDetailView;
import com.altebex.yiyuntong.widget.OkCancelDialog;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DepartmentSettingActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, DepartmentDetailView {
    /**
     * Request codes used to start the presenter's pickers and matched again in onActivityResult,
     * so each must stay distinct.
     */
    private static final int REQUEST_ZHUGUAN = 21;
    private static final int REQUEST_MEMBER = 22;
    private static final int REQUEST_UP_ORG = 23;
    private static final int REQUEST_VICE_MANAGER = 24;
    /**
     * Module code sent with every person-picker request below.
     */
    private static final String MODULE_CODE = "2010005";


    private EditText orgNameEdit;
    private GridView memberGrid;
    private ImageView managerPhoto;
    private ImageView viceManagerAvatar;
    private DepartmentEditView presenter;
    /**
     * The ids start as empty strings so split(",") and isEmpty work before details arrive;
     * "".split(",") gives an array holding one empty string.
     */
    private String managerId="";
    /**
     * Comma-joined user ids of the current members, such as "u1,u2". An empty value is the only
     * state in which delete is offered.
     */
    private String memberIds="";
    private String viceManagerId="";
    /**
     * Parent org id from the loaded detail; the parent picker gets it inside a DepartmentData.
     */
    private int orgId;
    private ContactGridAdapter memberAdapter;
    /**
     * List shared with memberAdapter by reference, so after every change notifyDataSetChanged must
     * be called for the grid to redraw.
     */
    private ArrayList<ContactData> members=new ArrayList<>();
    /**
     * Name as first loaded; onUpdateSuccess compares the saved name to it to decide whether to
     * post a list-changed event.
     */
    private String originalOrgName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.department_setting_layout);
        showReturnButton();
        setPageTitle("编辑部门");
        setSubmitButton("保存",this);

        findViewById(R.id.ll_zhuguan_choose).setOnClickListener(this);
        findViewById(R.id.ll_uporg_choose).setOnClickListener(this);
        findViewById(R.id.btn_delete_org).setOnClickListener(this);
        findViewById(R.id.add_member_btn).setOnClickListener(this);
        findViewById(R.id.vice_maneger_layout).setOnClickListener(this);
        orgNameEdit=findViewById(R.id.et_org_name);
        managerPhoto= findViewById(R.id.iv_userphoto);
        viceManagerAvatar = findViewById(R.id.vice_manager_avatar);
        memberGrid =findViewById(R.id.member_grid);
        memberGrid.setEmptyView(findViewById(R.id.empty_view));
        memberAdapter=new ContactGridAdapter(this,members);
        memberGrid.setAdapter(memberAdapter);
        memberGrid.setOnItemClickListener(this);

        // The id must be set before loadDetail; a missing extra gives -1. The loaded data comes
        // back through showDetail.
        presenter=new DepartmentDetailPresenter(this,this,navigator);
        presenter.setDepartmentId(getIntent().getIntExtra("departmentId",-1));
        presenter.loadDetail();
    }

    // 成员网格高度固定为两行，每行高度为屏幕宽度的六分之一
    private void adjustGridHeight(){
        int itemCount=members.size();
        int lineCount=itemCount%2==0?itemCount/2:itemCount/2+1;

        // Height is two rows of one sixth of screen width whatever the member count, e.g. a 1080
        // px wide screen gives 180 per row and 360 in all.
        int width=ScreenUtils.getScreenWidth(this)/6;
        FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width*2);
        memberGrid.setLayoutParams(params);
    }



    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_zhuguan_choose){
            // The current selection is split into an id array and sent with the picker request;
            // its answer arrives in onActivityResult under the matching code.
            presenter.choosePerson("getzg", this.managerId.split(","), MODULE_CODE, REQUEST_ZHUGUAN);
        }else if (v.getId() == R.id.ll_uporg_choose){
            DepartmentData data=new DepartmentData();
            data.setOrgId(this.orgId);
            presenter.chooseParentDepartment(data, REQUEST_UP_ORG);
        }else if (v.getId() == R.id.add_member_btn){
            presenter.choosePerson("getPerson", this.memberIds.split(","), MODULE_CODE, REQUEST_MEMBER);
        }else if (v.getId() == R.id.btn_delete_org){
            // A department that still has members cannot be deleted, so the confirmation dialog is
            // shown only when memberIds is empty.
            if(!TextUtils.isEmpty(memberIds)){
                showToast("部门还存在人员，无法删除部门");
                return;
            }
            OkCancelDialog dialog=new OkCancelDialog(this);
            dialog.setTitle("提示");
            dialog.setMessage("是否确定删除该部门");
            dialog.setOkCancelListener(new OkCancelDialog.OkCancelListener() {
                @Override
                public void onOk() {
                    // Success is reported back through onDeleteSuccess.
                    presenter.deleteDepartment();
                }

                @Override
                public void onCancel() {

                }
            });
            dialog.show();
        }else if (v.getId() == R.id.top_submit_btn){
            // The trimmed name must be non-blank. Member edits only change memberIds locally, so
            // it is pushed to the presenter right before saving.
            if (TextUtils.isEmpty(getTrimmedInput(orgNameEdit))){
                showToast("请输入部门名称");
                return;
            }
            presenter.setMemberIds(memberIds);
            presenter.setOrgName(getTrimmedInput(orgNameEdit));
            presenter.saveDepartment();
        }else if (v.getId() == R.id.vice_maneger_layout){
            presenter.choosePerson("getVice", this.viceManagerId.split(","), MODULE_CODE, REQUEST_VICE_MANAGER);
        }
    }

    @Override
    public void showDetail(DepartmentDetailData data) {
        // Kept untouched for the rename check in onUpdateSuccess.
        originalOrgName=data.getOrgname();
        orgNameEdit.setText(data.getOrgname());
        // Places the cursor after the loaded name.
        orgNameEdit.setSelection(data.getOrgname().length());

        managerId = data.getManager();
        viceManagerId=data.getViceManager();
        orgId=data.getPreOrgid();

        // Builds the member list and the id string together, with a comma only between entries:
        // ids u1, u2 give "u1,u2", one id gives "u1", none gives "".
        List<CommonIdNameData> userids = data.getUserids();
        StringBuilder sb=new StringBuilder();
        for(int i=0;i<userids.size();i++){
            String id=userids.get(i).getCommonId();
            String name = userids.get(i).getCommonName();
            sb.append(id);
            ContactData contactData = new ContactData();
            contactData.setUserid(id);
            contactData.setUsername(name);
            members.add(contactData);
            if (i!=userids.size()-1){
                sb.append(",");
            }
        }
        // Grid height is set before the adapter is told about the new members.
        adjustGridHeight();
        memberAdapter.notifyDataSetChanged();
        memberIds=sb.toString();


        // Seeds the presenter with the loaded values, so a save with no edits sends them back
        // unchanged.
        presenter.setManagerId(managerId);
        presenter.setOrgName(data.getOrgname());
        presenter.setMemberIds(memberIds);
        presenter.setViceManagerId(viceManagerId);
        presenter.setParentOrgId(data.getPreOrgid());

        // A name that is the literal text "null" is shown as blank.
        setTextById(R.id.tv_zhuguan_name, data.getManagerName().equals("null") ? "" : data.getManagerName());
        setTextById(R.id.vice_manager_name, data.getViceManagerName().equals("null") ? "" : data.getViceManagerName());
        setTextById(R.id.tv_uporg_name,data.getPreOrgName());
        setTextById(R.id.tv_orgp_num,"共  "+data.getUserids().size()+"  人");
        // Avatar lookup: hidden when there is no manager; otherwise the local contact is found by
        // lower-cased id, with a fallback to the IM user info keyed "<id>_<companycode>" in lower
        // case. If neither is found, the view stays visible but no image is loaded here.
        if (TextUtils.isEmpty(managerId)) {
            managerPhoto.setVisibility(View.GONE);
        } else {
            managerPhoto.setVisibility(View.VISIBLE);
            ContactData manager = ContactRepository.getContactByUserid(managerId.toLowerCase());
            if (manager != null) {
                // Both the placeholder and the error image are the default head drawable.
                RequestOptions options = new RequestOptions()
                        .error(R.mipmap.bk_head)
                        .placeholder(R.mipmap.bk_head);

                // The stored photo path is appended to the file host with a query asking for a 250
                // px wide PNG.
                Glide.with(this)
                        .load("https://files.example/"+manager.getUserphoto()+"?x-oss-process=image/resize,w_250/format,png")
                        .apply(options)
                        .into(managerPhoto);
            } else {
                UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo((managerId + "_" + UserSession.getInstance().getUserData().getCompanycode()).toLowerCase());
                if (userInfo != null) {
                    RequestOptions options = new RequestOptions()
                            .error(R.mipmap.bk_head)
                            .placeholder(R.mipmap.bk_head);

                    Glide.with(this)
                            .load("https://files.example/"+userInfo.getAvatar()+"?x-oss-process=image/resize,w_250/format,png")
                            .apply(options)
                            .into(managerPhoto);
                }
            }

        }

        // Same avatar lookup and fallback as for the manager, applied to the vice-manager.
        if (TextUtils.isEmpty(viceManagerId)){
            viceManagerAvatar.setVisibility(View.GONE);
        }else {
            viceManagerAvatar.setVisibility(View.VISIBLE);
            ContactData viceManager = ContactRepository.getContactByUserid(viceManagerId.toLowerCase());
            if (viceManager != null) {
                RequestOptions options = new RequestOptions()
                        .error(R.mipmap.bk_head)
                        .placeholder(R.mipmap.bk_head);

                Glide.with(this)
                        .load("https://files.example/"+viceManager.getUserphoto()+"?x-oss-process=image/resize,w_250/format,png")
                        .apply(options)
                        .into(viceManagerAvatar);
            } else {
                UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo((viceManagerId + "_" + UserSession.getInstance().getUserData().getCompanycode()).toLowerCase());
                if (userInfo != null) {
                    RequestOptions options = new RequestOptions()
                            .error(R.mipmap.bk_head)
                            .placeholder(R.mipmap.bk_head);

                    Glide.with(this)
                            .load("https://files.example/"+userInfo.getAvatar()+"?x-oss-process=image/resize,w_250/format,png")
                            .apply(options)
                            .into(viceManagerAvatar);
                }
            }
        }
    }

    @Override
    public void onUpdateSuccess(String orgName) {
        // Returns RESULT_OK to the caller. The list-changed event (type 1) is posted only when the
        // saved name differs from the loaded one, and carries this screen's original extras.
        setResult(RESULT_OK,new Intent());
        if (!originalOrgName.equals(orgName)){
            DepartmentListChangedMessage message=new DepartmentListChangedMessage(1);
            message.setBundle(getIntent().getExtras());
            EventBus.getDefault().post(message);
        }
        navigator.finishHost();
    }

    @Override
    public void onDeleteSuccess() {
        // Deletion always posts the event, with type 0 and the original extras.
        DepartmentListChangedMessage message=new DepartmentListChangedMessage(0);
        message.setBundle(getIntent().getExtras());
        EventBus.getDefault().post(message);
        navigator.finishHost();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed pickers are ignored, and the current choices stay as they were.
        if (resultCode==RESULT_OK){
            switch (requestCode){
                case REQUEST_ZHUGUAN:
                    setTextById(R.id.tv_zhuguan_name, data.getStringExtra("personname"));
                    // The manager picker returns the "personname", "personid" and "useridphoto"
                    // extras; an empty id hides the avatar.
                    this.managerId = data.getStringExtra("personid");
                    presenter.setManagerId(managerId);
                    managerPhoto = (ImageView)findViewById(R.id.iv_userphoto);
                    if (TextUtils.isEmpty(managerId)) {
                        managerPhoto.setVisibility(View.INVISIBLE);
                    } else {
                        managerPhoto.setVisibility(View.VISIBLE);
                        RequestOptions options2 = new RequestOptions()
                                .error(R.mipmap.bk_head)
                                .placeholder(R.mipmap.bk_head);

                        Glide.with(this)
                                .load("https://files.example/"+data.getStringExtra("useridphoto")+"?x-oss-process=image/resize,w_250/format,png")
                                .apply(options2)
                                .into(managerPhoto);
                    }
                    break;
                case REQUEST_MEMBER:
                    // The new selection replaces all members. Ids not found in the local contact
                    // repository are dropped, so the count and memberIds cover only contacts that
                    // were found.
                    String[] ids = data.getStringExtra("personid").split(",");
                    members.clear();
                    for (String id:ids){
                        ContactData contactData = ContactRepository.getContactByUserid(id.toLowerCase());
                        if (contactData!=null){
                            members.add(contactData);
                        }
                    }
                    setTextById(R.id.tv_orgp_num,"共  "+members.size()+"  人");
                    updateMemberIds();
                    memberAdapter.notifyDataSetChanged();
                    break;
                case REQUEST_UP_ORG:
                    // Only the label and the presenter's parent id change here.
                    DepartmentData department=data.getParcelableExtra("department");
                    setTextById(R.id.tv_uporg_name,department.getOrgName());
                    presenter.setParentOrgId(department.getOrgId());
                    break;
                case REQUEST_VICE_MANAGER:
                    // The vice-manager picker returns a list of contacts; only the first is used.
                    ArrayList<ContactData> contactDataList = data.getParcelableArrayListExtra("personData");
                    ContactData contactData = contactDataList.get(0);
                    viceManagerAvatar= findViewById(R.id.vice_manager_avatar);
                    TextView vice_manager_name = findViewById(R.id.vice_manager_name);
                    vice_manager_name.setText(contactData.getUsername());
                    viceManagerAvatar.setVisibility(View.VISIBLE);
                    // A photo is loaded only when the contact has a non-empty photo path.
                    if (!TextUtils.isEmpty(contactData.getUserphoto())){
                        RequestOptions options2 = new RequestOptions()
                                .error(R.mipmap.bk_head)
                                .placeholder(R.mipmap.bk_head);

                        Glide.with(this)
                                .load("https://files.example/"+contactData.getUserPhoto()+"?x-oss-process=image/resize,w_250/format,png")
                                .apply(options2)
                                .into(viceManagerAvatar);
                    }
                    this.viceManagerId=contactData.getUserid();
                    presenter.setViceManagerId(viceManagerId);
                    break;
            }
        }
    }

    /**
     * Joins member ids with commas between them, e.g. three members give "a,b,c" and an empty list
     * gives "".
     */
    private void updateMemberIds(){
        StringBuilder sb=new StringBuilder();
        for(int i=0;i<members.size();i++){
            if (i!=members.size()-1){
                sb.append(members.get(i).getUserid());
                sb.append(",");
            }else {
                sb.append(members.get(i).getUserid());
            }
        }
        this.memberIds=sb.toString();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping a grid cell removes that member at once, with no confirmation. The id string and
        // count are rebuilt, but the change reaches the server only through Save.
        members.remove(position);
        updateMemberIds();
        setTextById(R.id.tv_orgp_num,"共  "+members.size()+"  人");
        memberAdapter.notifyDataSetChanged();
    }


}

/*
 * Shows one level of the department tree. DepartmentChildrenPresenter loads the department for
 * orgId, showDepartment stores it in a shared field, and two ListView adapters read its
 * sub-departments and members straight from that field. The host configures the fragment through
 * its setters before onActivityCreated, which builds the views and starts the first load. Later
 * reloads come from activity results, EventBus DepartmentListChangedMessage events and
 * refreshDepartment. In selection mode a check-all header and per-member radio buttons drive the
 * selection helpers inherited from LevelFragment; otherwise a member tap opens an editor or the
 * contact, and the call button dials after a runtime CALL_PHONE check.
 */
package com.altebex.yiyuntong.activity.addressbook;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.altebex.sdk.event.DepartmentListChangedMessage;
import com.altebex.sdk.util.ViewFinder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.action.ActivityNavigator;
import com.altebex.yiyuntong.activity.addressbook.selection.LevelFragment;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.DepartmentData;
import com.altebex.yiyuntong.mvp.presenter5.DepartmentChildrenPresenter;
import com.altebex.yiyuntong.mvp.view.DepartmentView;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Uses the inherited selectionMode, viewModel, host, findView and selection helpers. It implements
 * DepartmentView so the presenter can push results through showDepartment, and RationaleListener
 * for the call-permission rationale dialog.
 */
public class DepartmentFragment extends LevelFragment implements View.OnClickListener, DepartmentView, RationaleListener {
    ListView departmentListView;
    ListView memberListView;

    /**
     * Public key under which DepartmentSettingActivity receives department.getOrgId().
     */
    public final static String EXTRA_DEPARTMENT_ID = "departmentId";
    /**
     * Request codes 54 to 56 each lead to a reload when the started screen returns RESULT_OK. Code
     * 57 is used for the contact editor and has no case in onActivityResult. Code 20 tags the
     * CALL_PHONE request and is checked in CallPermissionListener.
     */
    private final static int REQUEST_CODE_RELOAD = 54;
    private final static int REQUEST_CODE_ADD_MEMBER = 55;
    private final static int REQUEST_CODE_EDIT_DEPARTMENT = 56;
    private final static int REQUEST_CODE_EDIT_CONTACT = 57;
    private final static int REQUEST_CODE_CALL_PHONE = 20;

    private DepartmentChildrenPresenter presenter;

    /**
     * This is the last department delivered by showDepartment, and both adapters, the click
     * handlers and onCheckAllClick read it. It stays null until the first load arrives, so both
     * lists report zero rows until then.
     */
    private DepartmentData department;
    private SubDepartmentAdapter subDepartmentAdapter;
    private MemberAdapter memberAdapter;

    /**
     * Sent to the presenter as the department name only before the first load; reloadDepartment
     * does not resend it.
     */
    private String searchKeyword;
    /**
     * A value of -1 hides the edit-department button and makes showDepartment also notify
     * departmentSelectListener.
     */
    private int orgId;
    private String userIdFilter;
    /**
     * Comma-separated ids. Members matched here are drawn as already chosen and ignore taps in
     * selection mode.
     */
    private String selectedUserIds;
    /**
     * Compared with 21 (manage bar shown, member tap opens the contact editor) and 20 (call button
     * instead of arrow).
     */
    private int displayMode;
    /**
     * The check-all row, inflated only in selection mode and attached to memberListView only while
     * the department has members.
     */
    private View headerView;

    private DepartmentRefreshListener refreshListener;
    private DepartmentSelectionCallback selectionCallback;
    private DepartmentSelectListener departmentSelectListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, so events can arrive before
        // onActivityCreated has created the presenter; departmentListEvent checks it for null.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.department_frame_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        IntentFilter intentFilter =new IntentFilter();
        intentFilter.addAction("kMessageDepartmentDelete");
        intentFilter.addAction("kMessageDepartmentInfoUpdate");
        findView(R.id.add_member_btn).setOnClickListener(this);
        findView(R.id.add_department_btn).setOnClickListener(this);
        findView(R.id.edit_department_btn).setOnClickListener(this);
        departmentListView = (ListView) findView(R.id.department_list);
        memberListView = (ListView) findView(R.id.member_list);

        subDepartmentAdapter = new SubDepartmentAdapter();
        departmentListView.setAdapter(subDepartmentAdapter);
        memberAdapter = new MemberAdapter();
        memberListView.setAdapter(memberAdapter);

        // In mode 21 the manage bar is shown, and the edit button and its divider appear only for
        // a real orgId, not -1.
        if (displayMode == 21) {
            findView(R.id.manage_layout).setVisibility(View.VISIBLE);
            if (orgId == -1) {
                findView(R.id.edit_department_btn).setVisibility(View.GONE);
                findView(R.id.edit_department_line).setVisibility(View.GONE);
            } else {
                findView(R.id.edit_department_btn).setVisibility(View.VISIBLE);
                findView(R.id.edit_department_line).setVisibility(View.VISIBLE);
            }
        } else {
            findView(R.id.manage_layout).setVisibility(View.GONE);
        }

        // The presenter must exist before the calls below. The first load passes true to
        // loadDepartment, while every later reload passes false.
        presenter = new DepartmentChildrenPresenter(this, this, new ActivityNavigator(getActivity()));

        presenter.setDepartmentId(orgId);
        presenter.setDepartmentName(searchKeyword);
        presenter.loadDepartment(true);
        departmentListView.setOnItemClickListener(itemClickListener);
        memberListView.setOnItemClickListener(itemClickListener);

        // Clicking the header toggles all members. Each change to the shared contacts LiveData
        // reruns the member sync, and the observer is tied to the view's lifecycle.
        if (selectionMode) {
            headerView = LayoutInflater.from((Context) host).inflate(R.layout.view_header_check_all, null);
            RadioButton rb_check = (RadioButton) headerView.findViewById(R.id.rb_check);
            headerView.setOnClickListener(view -> onCheckAllClick(rb_check, view));
            viewModel.getContacts().observe(getViewLifecycleOwner(),this::onMembersUpdated);
        }
    }

    /**
     * Asks applySelection to set every current member to the opposite of the header's checked
     * state. The header flips and the rows redraw only when applySelection returns true, and
     * nothing happens while members is null.
     */
    private void onCheckAllClick(RadioButton rbCheck, View v) {
        if (department.getMembers() == null) return;
        if (applySelection(!rbCheck.isChecked(),
                department.getMembers().toArray(new com.chad.library.adapter.base.entity.MultiItemEntity[0]))) {
            rbCheck.setChecked(!rbCheck.isChecked());
            memberAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Ignored until a department has loaded. After that, it runs syncSelectedList over the current
     * members and redraws the rows.
     */
    private void onMembersUpdated(List contacts) {
        if (department == null) return;
        syncSelectedList(department.getMembers());
        memberAdapter.notifyDataSetChanged();
    }

    /**
     * These setters only store values. Set orgId, searchKeyword and displayMode before
     * onActivityCreated, because that is where they shape the layout and the first load.
     */
    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    public void setOrgId(int orgId){
        this.orgId = orgId ;
    }
    public void setUserIdFilter(String userIdFilter){
        this.userIdFilter = userIdFilter;
    }
    public void setDisplayMode(int displayMode){
        this.displayMode = displayMode;
    }
    public void setSelectedUserIds(String selectedUserIds) {
        this.selectedUserIds = selectedUserIds;
    }
    /**
     * selectionCallback is called without a null check on sub-department taps and on matching
     * code-0 events, so it must be set before either can happen.
     */
    public void setSelectionCallback(DepartmentSelectionCallback callback) {
        selectionCallback = callback;
    }

    /**
     * Required whenever orgId is -1, because showDepartment then calls it without a null check.
     */
    public void setDepartmentSelectListener(DepartmentSelectListener listener){
        this.departmentSelectListener = listener;
    }

    @Override
    public void showDepartment(DepartmentData department) {
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (orgId == -1) {
                    departmentSelectListener.showRootDepartment(department);
                }
                DepartmentFragment.this.department = department;
                if (selectionMode) {
                    syncSelectedList(department.getMembers());
                    memberListView.removeHeaderView(headerView);
                    if (DepartmentFragment.this.department.getMembers().size() > 0) {
                        memberListView.addHeaderView(headerView);
                    }
                }
                // The divider above the member list follows the same member count.
                if (DepartmentFragment.this.department.getMembers().size() > 0) {
                    findView(R.id.member_divider).setVisibility(View.VISIBLE);
                } else {
                    findView(R.id.member_divider).setVisibility(View.GONE);
                }
                subDepartmentAdapter.notifyDataSetChanged();
                memberAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Resends orgId so a changed id takes effect, then loads with false.
     */
    public void reloadDepartment() {
        presenter.setDepartmentId(orgId);
        presenter.loadDepartment(false);
    }

    @Override
    public void onClick(View v) {
        // Each button starts a screen for a result that carries the current department. The
        // add-department screen reuses REQUEST_CODE_ADD_MEMBER, so its OK result reloads the same
        // way.
        if(v.getId() == R.id.add_member_btn){
            Intent addMemberIntent = new Intent(getActivity(), AddNewStaffActivity.class);
            addMemberIntent.putExtra("orgobj", department);
            startActivityForResult(addMemberIntent, REQUEST_CODE_ADD_MEMBER);
            getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }else if(v.getId() == R.id.add_department_btn){
            Intent addDepartmentIntent = new Intent(getActivity(), AddNewDepartmentActivity.class);
            addDepartmentIntent.putExtra("preDepartment", department);
            startActivityForResult(addDepartmentIntent, REQUEST_CODE_ADD_MEMBER);
            getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }else if(v.getId() == R.id.edit_department_btn){
            Intent editDepartmentIntent = new Intent(getActivity(), DepartmentSettingActivity.class);
            editDepartmentIntent.putExtra(EXTRA_DEPARTMENT_ID, department.getOrgId());
            // Tags the request with this fragment's hashCode under its class name.
            // departmentListEvent compares a code-0 message's bundle against the same pair, so
            // only the fragment that opened the editor reacts.
            editDepartmentIntent.putExtra(getClass().getSimpleName(),hashCode());
            startActivityForResult(editDepartmentIntent, REQUEST_CODE_EDIT_DEPARTMENT);
            getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results never reload. REQUEST_CODE_EDIT_CONTACT has no case, so returning from
        // the contact editor falls to default and leaves the list as it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_RELOAD:
                    presenter.loadDepartment(false);
                    break;
                case REQUEST_CODE_ADD_MEMBER:
                    presenter.loadDepartment(false);
                    break;
                case REQUEST_CODE_EDIT_DEPARTMENT:
                    presenter.loadDepartment(false);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
        com.yanzhenjie.alertdialog.AlertDialog.newBuilder(getActivity())
            .setTitle("权限提示")
            .setMessage("你已拒绝过拨打电话权限，将无法拨打电话！")
            .setPositiveButton("好，去设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    rationale.resume();
                }
            })
            .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    rationale.cancel();
                }
            })
            .setCancelable(false)
            .show();
    }


    /**
     * Reads straight from the fragment's department field, so calling notifyDataSetChanged after
     * showDepartment is all it needs to refresh. Item ids are just positions.
     */
    private class SubDepartmentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return department == null ? 0 : department.getSubDepartment().size();
        }

        @Override
        public Object getItem(int position) {
            return getSubDepartmentAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public DepartmentData getSubDepartmentAt(int position){
            if(department == null){
                return null;
            }else{
                return department.getSubDepartment().get(position);
            }

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null){
                convertView = View.inflate(getActivity(), R.layout.department_list_item_layout, null);
            }
            DepartmentData subDepartment = getSubDepartmentAt(position);

            TextView subDepartmentName = (TextView) ViewFinder.findCachedView(convertView, R.id.sub_department_name);
            subDepartmentName.setText(subDepartment.getOrgName());

            TextView subDepartmentMemberNum = (TextView) ViewFinder.findCachedView(convertView, R.id.sub_department_member_num);
            // A zero member count shows an empty label rather than 0.
            if(subDepartment.getMemberCount() != 0){
                subDepartmentMemberNum.setText("" + subDepartment.getMemberCount());
            }else {
                subDepartmentMemberNum.setText("");
            }

            return convertView;
        }
    }
    /**
     * Backed by department.getMembers(), in the same order as the positions used by the click
     * listener, after the header offset.
     */
    private class MemberAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return department == null ? 0 : department.getMembers().size();
        }

        @Override
        public Object getItem(int position) {
            return getMemberAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        public ContactData getMemberAt(int position){
            if(department == null){
                return null;
            }else {
                return department.getMembers().get(position);
            }

        }
        /**
         * Returns false when selectedUserIds is null or empty. Each comma-separated entry is
         * compared case-insensitively by its part before the first underscore, so userid "ab"
         * counts as checked for "x,AB" or "x,ab_c" but not for "x,ABc".
         */
        public boolean isMemberChecked(ContactData contact){
            if(!TextUtils.isEmpty(selectedUserIds)){
               for (String id : selectedUserIds.split(",")) {
                   if (id.split("_")[0].equalsIgnoreCase(contact.getUserid())) {
                       return true;
                   }
               }
            }
            return false;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if(convertView == null){
                convertView = View.inflate(getActivity(), R.layout.member_list_item, null);
            }
            ImageView userPhoto = (ImageView) ViewFinder.findCachedView(convertView, R.id.user_avatar);
            TextView emptyAvatar = (TextView) ViewFinder.findCachedView(convertView, R.id.empty_avatar);
            TextView userName = (TextView) ViewFinder.findCachedView(convertView, R.id.user_name);
            TextView userPost = (TextView) ViewFinder.findCachedView(convertView, R.id.user_post);
            ImageView callBtn = (ImageView) ViewFinder.findCachedView(convertView, R.id.call_btn);
            ImageView rightArrow = (ImageView) ViewFinder.findCachedView(convertView, R.id.right_arrow);
            if(displayMode == 20) {
                callBtn.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.GONE);
            }else{
                callBtn.setVisibility(View.GONE);
                rightArrow.setVisibility(View.VISIBLE);
            }
            // A contact with viscert 1 only gets a toast, and an empty mobile number does nothing.
            // Otherwise CALL_PHONE is requested, and CallPermissionListener dials the number of
            // the member at this position when tapped.
            callBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContactData contact = getMemberAt(position);
                    if(contact.getViscert() == 1){
                        Toast.makeText(getActivity(), "联系方式私密，无法拨打电话", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(!TextUtils.isEmpty(contact.getMobile())){
                        com.yanzhenjie.permission.AndPermission.with(getActivity())
                            .requestCode(REQUEST_CODE_CALL_PHONE)
                            .permission(new String[]{Manifest.permission.CALL_PHONE})
                            .rationale(DepartmentFragment.this)
                            .callback(new CallPermissionListener(getMemberAt(position).getMobile()))
                            .start();
                    }
                }
            });

            ContactData contact = getMemberAt(position);
            userName.setText(contact.getUsername());
            // The post line is hidden when it is empty or when no user session is logged in.
            if (TextUtils.isEmpty(contact.getPostName())|| !UserSession.getInstance().isLoggedIn()) {
                userPost.setVisibility(View.GONE);
            }else {
                userPost.setVisibility(View.VISIBLE);
                userPost.setText(contact.getPostName());
            }

            ImageUtils.showAvatar(getActivity(), contact.getUserphoto(), contact.getUsername(), userPhoto, emptyAvatar);

            RadioButton rbCheck = (RadioButton) ViewFinder.findCachedView(convertView, R.id.rb_check);
            // This runs after the displayMode check above, so it sets the final visibility of
            // callBtn and hides it during selection. Members already in selectedUserIds get the
            // grey active icon. The rest use the selector background and mirror
            // contact.isSelected().
            if (selectionMode) {
                rbCheck.setVisibility(View.VISIBLE);
                callBtn.setVisibility(View.GONE);
                if(isMemberChecked(contact)){
                    rbCheck.setBackgroundResource(R.drawable.icon_select_active_grey);
                }else {
                    rbCheck.setBackgroundResource(R.drawable.sel_cb_cloud);
                    rbCheck.setChecked(contact.isSelected());
                }
            } else {
                rbCheck.setVisibility(View.GONE);
                callBtn.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }
    /**
     * Holds the number for one permission request. onSucceed dials when hasPermission passes and
     * otherwise shows a dialog pointing to settings. onFailed dials on the same check, shows that
     * dialog only when the denial is permanent, and otherwise does nothing.
     */
    private class CallPermissionListener implements com.yanzhenjie.permission.PermissionListener {
       private String phoneNumber;
       public CallPermissionListener (String phone){
            this.phoneNumber = phone;
        }
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> deniedPermissions) {
            if (requestCode == REQUEST_CODE_CALL_PHONE) {
                if (com.yanzhenjie.permission.AndPermission.hasPermission(getActivity(), deniedPermissions)) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + this.phoneNumber));
                    getActivity().startActivity(intent);
                } else {
                    com.yanzhenjie.alertdialog.AlertDialog.newBuilder(getActivity())
                        .setTitle("权限提醒")
                        .setMessage("您拒绝了拨打电话权限，当前无法拨打电话，请前往设置界面开启")
                        .setCancelable(false)
                        .setPositiveButton("好的", null)
                        .show();
                }
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            if (requestCode == REQUEST_CODE_CALL_PHONE) {
                if (com.yanzhenjie.permission.AndPermission.hasPermission(getActivity(), deniedPermissions)) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + this.phoneNumber));
                    getActivity().startActivity(intent);
                } else if (com.yanzhenjie.permission.AndPermission.hasAlwaysDeniedPermission(DepartmentFragment.this.getActivity(), deniedPermissions)) {
                    com.yanzhenjie.alertdialog.AlertDialog.newBuilder(getActivity())
                    .setTitle("权限提醒")
                    .setMessage("您拒绝了拨打电话权限，当前无法拨打电话，请前往设置界面开启")
                    .setCancelable(false)
                    .setPositiveButton("好的", null)
                    .show();
                }
            }
        }
    }
    /**
     * Here it serves only as a gate: code-0 events are ignored while no refresh listener is set,
     * and onRefresh2 is not called in this class.
     */
    public interface DepartmentRefreshListener {
        void onRefresh2(boolean canLoadMore);
    }

    public void setRefreshListener(DepartmentRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * presenter is created in onActivityCreated, so calls made before then do nothing.
     */
    public void refreshDepartment(){
        if(presenter != null) {
            presenter.loadDepartment(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getTitle() {
        return userIdFilter;
    }

    /**
     * Delivered on the main thread. Code 0 needs a refresh listener and a bundle int, under this
     * class's simple name, equal to this fragment's hashCode; it then tells selectionCallback to
     * reset. On code 1, every registered instance with a presenter reloads. Other codes are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void departmentListEvent(DepartmentListChangedMessage msg) {

        switch (msg.getCode()) {
            case 0:
                if (refreshListener == null || msg.getBundle().getInt(DepartmentFragment.class.getSimpleName()) != hashCode())
                    return;
                selectionCallback.onSelectionReset();
                break;
            case 1:
                if (presenter != null){
                    presenter.loadDepartment(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * One listener serves both lists, told apart by parent id. A sub-department tap goes to
     * selectionCallback. A member tap toggles that member in selection mode unless it is already
     * in selectedUserIds. In mode 21 it opens the contact editor, and otherwise it goes to
     * ActivityNavigator.onContactSelected.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (parent.getId() == R.id.department_list) {
                selectionCallback.onDepartmentSelected(department.getSubDepartment().get(position));
            } else if (parent.getId() == R.id.member_list) {
                if (selectionMode) {
                    // the list has a "check all" header, so list positions are shifted by one
                    ContactData contactData = memberAdapter.getMemberAt(position - 1);
                    if (!memberAdapter.isMemberChecked(contactData)) {
                        toggleSelection(new com.chad.library.adapter.base.entity.MultiItemEntity[]{contactData});
                        memberAdapter.notifyDataSetChanged();
                    }
                } else if(displayMode == 21) {
                    Intent intent = new Intent(getActivity(), ContactInfoEditActivity.class);
                    // Outside selection mode there is no header, so position indexes members
                    // directly.
                    intent.putExtra("contactData", (Parcelable) department.getMembers().get(position));
                    startActivityForResult(intent,REQUEST_CODE_EDIT_CONTACT);
                    getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                }else {
                    ActivityNavigator navigator = new ActivityNavigator(getActivity());
                    navigator.onContactSelected(department.getMembers().get(position));
                }
            }
        }
    };

    /**
     * onDepartmentSelected receives the tapped sub-department, and onSelectionReset fires for a
     * code-0 event addressed to this fragment.
     */
    public interface DepartmentSelectionCallback {
        void onDepartmentSelected(DepartmentData department);

        void onSelectionReset();
    }

    /**
     * Receives each department loaded while orgId is -1.
     */
    public interface DepartmentSelectListener{
        void showRootDepartment(DepartmentData department);
    }
}

/*
 * Lists the contacts held by a ContactSelectView, which supplies both the row count and each row's
 * ContactData, so the adapter keeps no copy of its own. Each row shows the name, an optional post
 * line, an avatar, an admin tag, and a letter header that appears only on the first row of its
 * letter group. Tapping a row's call button goes through CallClickListener. It requests the
 * CALL_PHONE permission through AndPermission and, once the permission is held, starts an
 * ACTION_CALL intent for that row's mobile number. Sections are the upper-cased char codes of each
 * contact's first letter.
 */
package com.altebex.yiyuntong.adapter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.altebex.sdk.util.ViewFinder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.mvp.contract3.ContactSelectView;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.widget.RoundImageview;
import com.yanzhenjie.alertdialog.AlertDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.List;

public class AddressBookContactAdapter extends BaseAdapter implements SectionIndexer{




    /**
     * Used to inflate rows, show toasts and dialogs, and start the call intent.
     */
    private Context context;
    /**
     * The source of every row. The count and each contact are read from it on demand, so a change
     * there needs notifyDataSetChanged here.
     */
    private ContactSelectView contacts;



    // region Constructor
    public AddressBookContactAdapter(Context context, ContactSelectView contacts) {
        this.context = context;
        this.contacts = contacts;
    }
    // endregion

    // region Implements
    @Override
    public int getCount() {
        return contacts.getSelectedCount();
    }

    @Override
    public Object getItem(int position) {
        return  getContact(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // A recycled row keeps whatever was set on it last time, so every visibility below is set
        // in both branches.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item, null);
        }
        ContactData contact = getContact(position);
        // A new listener is made on each bind so the button always dials the row currently shown,
        // not the row the recycled view last held.
        CallClickListener callClickListener = new CallClickListener(position);

        TextView tv_username = ViewFinder.findCachedView(convertView, R.id.title);
        TextView catalog = ViewFinder.findCachedView(convertView, R.id.catalog);
        TextView information_text = ViewFinder.findCachedView(convertView, R.id.infomation_text);
        ImageView call_btn = ViewFinder.findCachedView(convertView, R.id.call_btn);
        ImageView iv_select = ViewFinder.findCachedView(convertView, R.id.iv_select);

        RoundImageview userhead = ViewFinder.findCachedView(convertView, R.id.iv_userhead);
        TextView usericon_tv = ViewFinder.findCachedView(convertView, R.id.usericon_tv);

        TextView admin_text = ViewFinder.findCachedView(convertView,R.id.admin_text);
        if (contact.isAdmin()){
            admin_text.setVisibility(View.VISIBLE);
        }else{
            admin_text.setVisibility(View.GONE);
        }
        call_btn.setOnClickListener(callClickListener);//呼叫电话

        // 根据position获取分类的首字母的Char ascii值
        int section = getSectionForPosition(position);
        // The header shows only on the first row whose letter matches. For example, with rows
        // "An", "Bo", "Bi", row 1 gets a "B" header and row 2 does not. getPositionForSection
        // scans from 0 on every bind, so each row costs a pass over the list.
        if (position == getPositionForSection(section)) {
            catalog.setVisibility(View.VISIBLE);
            catalog.setText(contact.getSortLetters());
        } else {
            catalog.setVisibility(View.GONE);
        }

        tv_username.setText(contact.getUsername());
        information_text.setText(contact.getPostName());
        // This visibility is always overwritten by the check that follows.
        if("".equals(contact.getPostName())){
            information_text.setVisibility(View.GONE);
        }else{
            information_text.setVisibility(View.VISIBLE);
        }
        // This check runs last and decides the final visibility. The post line shows only when
        // logged in and the post name is not empty.
        if (!TextUtils.isEmpty(contact.getPostName()) && UserSession.getInstance().isLoggedIn()){
            information_text.setVisibility(View.VISIBLE);
        }else{
            information_text.setVisibility(View.GONE);
        }

        ImageUtils.showAvatar(context, contact.getUserphoto(), contact.getUsername(), userhead, usericon_tv);


        return convertView;
    }

    /**
     * Acts both as the click handler and as the rationale listener for its own permission request.
     */
    private class CallClickListener implements View.OnClickListener, RationaleListener {
        private int position;

        public CallClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The contact is read again by position when the button is tapped. A viscert of 1
            // shows a toast and stops before any permission request.
            ContactData contact = getContact(position);
            if (contact.getViscert()==1){
                Toast.makeText(context, "联系方式私密，无法拨打电话", Toast.LENGTH_SHORT).show();
                return;
            }
            // An empty or missing mobile number makes the tap do nothing.
            if (!TextUtils.isEmpty(contact.getMobile())) {
                //拨打电话
                AndPermission.with(context)
                        .requestCode(CALL_REQUEST_CODE)
                        .permission(Manifest.permission.CALL_PHONE)
                        .rationale(this)
                        .callback(permissionCallback)
                        .start();
            }
        }

        private PermissionListener permissionCallback = new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                if (requestCode == CALL_REQUEST_CODE) {
                    // Even in the success callback, the granted list is checked again. Only when
                    // all of it is held does the call start; otherwise a non-cancelable dialog
                    // asks the user to enable the permission in settings.
                    if (AndPermission.hasPermission(context, grantPermissions)) {//权限全部授予
                        // The number is read from the contact at callback time through the
                        // captured position.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getContact(position).getMobile()));
                        context.startActivity(intent);
                    } else {
                        //不全部授权
                        AlertDialog.newBuilder(context)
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
                if (requestCode == CALL_REQUEST_CODE) {
                    // On failure, the denied list is checked again first: if those permissions
                    // turn out to be held, the call still starts. The settings dialog appears only
                    // when a permission is always denied; any other denial ends silently.
                    if (AndPermission.hasPermission(context, deniedPermissions)) {//权限全部授予
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getContact(position).getMobile()));
                        context.startActivity(intent);
                    } else if (AndPermission.hasAlwaysDeniedPermission(context, deniedPermissions)) {
                        //不全部授权
                        AlertDialog.newBuilder(context)
                                .setTitle("权限提醒")
                                .setMessage("您拒绝了拨打电话权限，当前无法拨打电话，请前往设置界面开启")
                                .setCancelable(false)
                                .setPositiveButton("好的", null)
                                .show();
                    }
                }
            }
        };

        /**
         * The dialog cannot be dismissed, so the user must pick a button. The positive one resumes
         * the pending request, and the negative one cancels it.
         */
        @Override
        public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
            AlertDialog.newBuilder(context)
                    .setTitle("权限提示")
                    .setMessage("你已拒绝过拨打电话权限，将无法拨打电话！")
                    .setPositiveButton("好，去设置", (dialog, which) -> rationale.resume())
                    .setNegativeButton("拒绝", (dialog, which) -> rationale.cancel())
                    .setCancelable(false)
                    .show();
        }
    }

    /**
     * Both permission callbacks check this code and ignore any other request.
     */
    private static final int CALL_REQUEST_CODE = 0x0014;
    // endregion

    // region Methods
    public ContactData getContact(int position) {
        return contacts.getSelectContact(position);
    }


    @Override
    public Object[] getSections() {
        // Returning null gives fast scroll no section labels. Only the position and section
        // lookups are used, by getView's header logic.
        return null;
    }

    /**
     * 根据分类首字母的Char ascii值获取该分类第一次出现的位置
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        // This is a linear scan from the top, calling getCount on each pass. It returns -1 when no
        // contact's first letter matches. The char is compared with sectionIndex by its code, as
        // returned from getSectionForPosition.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = contacts.getSelectContact(i).getFirstLetter();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }

        return -1;
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    @Override
    public int getSectionForPosition(int position) {
        // The section is the char code of the upper-cased first letter, for example 'b' gives 66. An
        // empty first letter throws StringIndexOutOfBoundsException.
        return contacts.getSelectContact(position).getFirstLetter().toUpperCase().charAt(0);

    }
    // endregion
}

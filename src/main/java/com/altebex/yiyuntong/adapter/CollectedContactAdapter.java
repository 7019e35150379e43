/*
 * Lists contacts supplied by a ContactPickerView as rows with an alphabetical section header,
 * name, optional post and avatar, and lets a row's call button dial the contact. Section numbers
 * are the character codes of each contact's upper-cased first sort letter. getView uses
 * getPositionForSection to show the header only on the first row of each letter. Each row gets its
 * own ContactCallListener holding the row position. On click it re-reads the contact at that
 * position, asks for CALL_PHONE through AndPermission and starts the call in the permission
 * callback.
 */
package com.altebex.yiyuntong.adapter;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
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
import com.altebex.yiyuntong.mvp.contract3.ContactPickerView;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.widget.RoundImageview;

import java.util.List;

public class CollectedContactAdapter extends BaseAdapter implements SectionIndexer {
    private Context context;
    /**
     * Source of both the row count and the contact at each position; the adapter keeps no copy of
     * the list.
     */
    private ContactPickerView dataProvider;

    public CollectedContactAdapter(Context context, ContactPickerView dataProvider) {
        this.context = context;
        this.dataProvider = dataProvider;
    }


    @Override
    public int getCount() {
        return dataProvider.getPickerCount();
    }

    public ContactData getContact(int position) {
        return dataProvider.getPickerContact(position);
    }

    @Override
    public Object getItem(int position) {
        return getContact(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Request code passed to AndPermission; both callback methods act only when the returned code
     * matches it.
     */
    private static final int REQUEST_CALL_PHONE = 20;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item, null);
        }
        ContactData contactData = getContact(position);
        // A new listener per bind, so a recycled view's call button targets the position it is
        // showing now.
        CollectedContactAdapter.ContactCallListener contactCallListener = new CollectedContactAdapter.ContactCallListener(position);

        TextView pinyin = ViewFinder.findCachedView(convertView, R.id.title);
        TextView sortLetterView = ViewFinder.findCachedView(convertView, R.id.catalog);
        TextView postView = ViewFinder.findCachedView(convertView, R.id.infomation_text);
        ImageView callButton = (ImageView) (ViewFinder.findCachedView(convertView, R.id.call_btn));
        ImageView selectImageView = (ImageView) (ViewFinder.findCachedView(convertView, R.id.iv_select));
        RoundImageview radiusImageView = (RoundImageview) (ViewFinder.findCachedView(convertView, R.id.iv_userhead));
        TextView usericonTextView = (TextView) (ViewFinder.findCachedView(convertView, R.id.usericon_tv));

        // The section number is the char code of the upper-cased first sort letter, e.g. 'A' gives 65.
        int section = getSectionForPosition(position);
        callButton.setOnClickListener(contactCallListener);
        // The header shows only on the first row of its section. Both getPositionForSection and
        // getSectionForPosition upper-case the first letter, so lowercase letters match too.
        if (position == getPositionForSection(section)) {
            sortLetterView.setVisibility(View.VISIBLE);
            sortLetterView.setText(contactData.getSortLetters());
        } else {
            sortLetterView.setVisibility(View.GONE);
        }

        pinyin.setText(contactData.getUsername());
        postView.setText(contactData.getPostName());
        // A null or empty post name hides the post line.
        if (!TextUtils.isEmpty(contactData.getPostName()) && UserSession.getInstance().isLoggedIn()) {
            postView.setVisibility(View.VISIBLE);
        } else {
            // The post line is also hidden whenever the session is not logged in, even if a post
            // name exists.
            postView.setVisibility(View.GONE);
        }
        ImageUtils.showAvatar(context, contactData.getUserPhoto(), contactData.getUsername(), radiusImageView, usericonTextView);

        return convertView;
    }

    /**
     * Handles one row's call button and also serves as the rationale listener for the CALL_PHONE
     * request it starts.
     */
    private class ContactCallListener implements View.OnClickListener, com.yanzhenjie.permission.RationaleListener {

        ContactCallListener(int position) {
            this.position = position;
        }

        private int position = 0;


        @Override
        public void onClick(View v) {
            // The contact is looked up again at click time, so the call goes to whoever is at this
            // position now.
            ContactData contactData = getContact(position);
            // A viscert of 1 blocks the call with a toast before any permission is requested.
            if (contactData.getViscert()==1) {
                Toast.makeText(context, "联系方式私密，无法拨打电话", Toast.LENGTH_SHORT).show();
                return;
            }
            // A contact with a null or empty mobile number does nothing on click.
            if (!TextUtils.isEmpty(contactData.getMobile())) {
                com.yanzhenjie.permission.AndPermission.with(context)
                        .requestCode(REQUEST_CALL_PHONE).permission(new String[]{Manifest.permission.CALL_PHONE}).rationale(this)
                        .callback(permissionCallback).start();
            }

        }

        private com.yanzhenjie.permission.PermissionListener permissionCallback = new com.yanzhenjie.permission.PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                if (requestCode == REQUEST_CALL_PHONE) {
                    if (com.yanzhenjie.permission.AndPermission.hasPermission(context, grantPermissions)) {
                        // ACTION_CALL dials at once rather than opening the dialer, which is why
                        // CALL_PHONE is requested first.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getContact(position).getMobile()));
                        context.startActivity(intent);
                    } else {
                        com.yanzhenjie.alertdialog.AlertDialog.newBuilder(context).setTitle("权限提醒")
                                .setMessage("您拒绝了拨打电话权限，当前无法拨打电话，请前往设置界面开启")
                                .setCancelable(false).setPositiveButton("好的", null).show();
                    }
                }
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                if (requestCode == REQUEST_CALL_PHONE) {
                    // Even on the failure path the call goes ahead if the permission turns out to
                    // be held. A dialog appears only for a permanent denial; other denials end
                    // without feedback.
                    if (com.yanzhenjie.permission.AndPermission.hasPermission(context, deniedPermissions)) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getContact(position).getMobile()));
                        context.startActivity(intent);
                    } else if (com.yanzhenjie.permission.AndPermission.hasAlwaysDeniedPermission(context, deniedPermissions)) {
                        com.yanzhenjie.alertdialog.AlertDialog.newBuilder(context).setTitle("权限提醒")
                                .setMessage("您拒绝了拨打电话权限，当前无法拨打电话，请前往设置界面开启")
                                .setCancelable(false).setPositiveButton("好的", null).show();
                    }
                }
            }
        };

        @Override
        public void showRequestPermissionRationale(int requestCode, final com.yanzhenjie.permission.Rationale rationale) {
            // Shown when the user has denied before; resume continues the pending request and
            // cancel ends it.
            com.yanzhenjie.alertdialog.AlertDialog.newBuilder(context).setTitle("权限提示").setMessage("你已拒绝过拨打电话权限，将无法拨打电话！")
                    .setPositiveButton("好，去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            rationale.resume();
                        }
                    }).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    rationale.cancel();
                }
            }).setCancelable(false).show();
        }
    }

    @Override
    public int getPositionForSection(int section) {
        // Linear scan for the first contact whose upper-cased first sort letter equals the section
        // code, e.g. section 66 matches sort letters starting with b or B; returns -1 when no
        // contact has that letter.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = getContact(i).getSortLetters();
            // Every contact needs a non-null, non-empty sort string here and in
            // getSectionForPosition, or charAt(0) throws.
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }


    @Override
    public int getSectionForPosition(int position) {
        return getContact(position).getSortLetters().toUpperCase().charAt(0);
    }

    @Override
    public Object[] getSections() {
        // No section labels are provided; getView relies only on the position and section lookups.
        return null;
    }

}

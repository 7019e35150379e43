/*
 * Presents an organisation tree as an expandable list, with departments as groups and their
 * contacts as children. Counts and items come from the OrgTreeView provider on every call, and the
 * adapter keeps no copy of its own. Group positions 0 and 2 draw fixed section headers, and every
 * other group draws a department row. Each child row shows a name, a post and an avatar: either a
 * remote photo loaded with Glide, or a text badge whose colour comes from a pinyin initial.
 * Tapping a row's call button asks for CALL_PHONE through AndPermission and dials the contact's
 * mobile number once the permission is held.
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
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.altebex.sdk.util.MiscUtils;
import com.altebex.sdk.util.ViewFinder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.DepartmentData;
import com.altebex.yiyuntong.mvp.contract3.OrgTreeView;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.widget.RoundImageview;

import java.util.List;

public class ContactExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * View type ids must stay 0 and 1, because getGroupTypeCount reports 2 and the list expects
     * each type to fall in the range from 0 up to that count.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_GROUP = 1;

    private Context context;
    /**
     * Sole source of groups and children. Changes to the tree show up only after
     * notifyDataSetChanged, because each getter here reads straight through to the provider.
     */
    private OrgTreeView contactProvider;

    public ContactExpandableAdapter(Context context, OrgTreeView contactProvider) {
        this.context = context;
        this.contactProvider = contactProvider;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions (see getGroupId and getChildId), and those shift whenever the
        // tree changes, so they cannot be declared stable.
        return false;
    }


    @Override
    public int getGroupCount() {
        return contactProvider.getTreeSize();
    }

    @Override
    public int getChildrenCount(int i) {
        return contactProvider.countChildren(i);
    }

    @Override
    public Object getGroup(int i) {
        return getDepartment(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        return getContact(i, i1);
    }

    public DepartmentData getDepartment(int index) {
        return contactProvider.getDepartment(index);
    }

    public ContactData getContact(int groupIndex, int childIndex) {
        return contactProvider.getMember(groupIndex, childIndex);
    }

    /**
     * Only positions 0 and 2 are headers. For example, index 1 and index 3 both render as
     * department rows.
     */
    public int getGroupViewType(int index) {
        if (index == 0 || index == 2) {
            return TYPE_HEADER;
        } else return TYPE_GROUP;
    }

    @Override
    public int getGroupTypeCount() {
        return 2;
    }

    /**
     * Passed to AndPermission and checked again in both callbacks, so results that carry a
     * different request code are ignored.
     */
    private static final int PERMISSION_REQUEST_CALL = 20;

    @Override
    public View getGroupView(int i, boolean isExpand, View convertView, ViewGroup viewGroup) {
        View view = convertView;
        switch (getGroupViewType(i)) {
            case TYPE_GROUP:
                // Both branches inflate a new layout, so the recycled convertView is replaced
                // rather than reused, and header and department layouts never get mixed up.
                view = View.inflate(context, R.layout.group_expanlistitem, null);
                DepartmentData department = getDepartment(i);
                TextView deptName = ViewFinder.findCachedView(view, R.id.groupname);
                deptName.setText(department.getOrgName());
                TextView nums = ViewFinder.findCachedView(view, R.id.nums);
                // The count is the size of the department's members list followed by "人" (people),
                // so 12 members shows "12人".
                nums.setText(department.getMembers().size() + "人");
                ImageView open = ViewFinder.findCachedView(view, R.id.open);
                // The arrow follows the expansion state: it points down when the group is expanded
                // and right when it is collapsed.
                if (isExpand) {
                    open.setImageResource(R.mipmap.icon_arrow_down);
                } else {
                    open.setImageResource(R.mipmap.icon_arrow_right);
                }
                break;
            case TYPE_HEADER:
                view = View.inflate(context, R.layout.other_department_group_item, null);
                TextView headerTv = ViewFinder.findCachedView(view, R.id.head_text);
                // Index 0 gets "My department" and the other header position, 2, gets "Other
                // departments". getDepartment is never called for header positions.
                if (i == 0) {
                    headerTv.setText("我的部门");
                } else {
                    headerTv.setText("其他部门");
                }
                break;
        }
        return view;
    }


    @Override
    public long getChildId(int i, int i1) {
        // The child id is only the child's position, so children in different groups share ids.
        // This is acceptable because hasStableIds returns false.
        return i1;
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View convertView, ViewGroup viewGroup) {
        getChildType(i, i1);
        View view = convertView;
        if (view == null) {
            view = View.inflate(context, R.layout.item, null);
        }
        ContactData data = getContact(i, i1);
        // A new handler is created on every bind and keeps only the positions. The contact is
        // looked up again when the button is clicked, so the call uses whatever the provider holds
        // at that moment.
        CallButtonHandler handler = new CallButtonHandler();
        handler.setChildPosition(i1);
        handler.setGroupPosition(i);
        //显示条目的三个控件
        //显示字母查找的布局
        TextView title = ViewFinder.findCachedView(view, R.id.title);
        TextView catalog = ViewFinder.findCachedView(view, R.id.catalog);
        TextView inforTv = ViewFinder.findCachedView(view, R.id.infomation_text);
        ImageView iv_call_btn = ViewFinder.findCachedView(view, R.id.call_btn);
        //控件选择
        ImageView iv_select = ViewFinder.findCachedView(view, R.id.iv_select);
        RoundImageview iv_userhead = ViewFinder.findCachedView(view, R.id.iv_userhead);
        TextView usericon_tv = ViewFinder.findCachedView(view, R.id.usericon_tv);

        View catalogView = view.findViewById(R.id.catalog);
        // The alphabet catalog row is always hidden in this list.
        catalogView.setVisibility(View.GONE);

        title.setText(data.getUsername());
        iv_call_btn.setOnClickListener(handler);
       String userPost = data.getPostName();
        inforTv.setText(userPost);
        //设置信息是否显示（无数据则隐藏）
        if ("".equals(userPost)) {
            inforTv.setVisibility(View.GONE);
        } else {
            inforTv.setVisibility(View.VISIBLE);
        }
        String userphoto = data.getUserphoto();
        //选择头像哪些显示哪些隐藏
        if (TextUtils.isEmpty(userphoto)) {
            String searchKey = data.getUsername();
            //显示第一个图标
            iv_userhead.setVisibility(View.GONE);
            usericon_tv.setVisibility(View.VISIBLE);
            //获取name长度
            int length = searchKey.length();
            //取到最后两个字符
            if (length < 3) {
                usericon_tv.setText(data.getUsername());
            } else {
                usericon_tv.setText(data.getUsername().substring(length - 2, length));
            }
            //显示姓名最后一个字的头像
            String pinyinInitial = length == 0 ? "" : MiscUtils.getPinyinInitials(searchKey.substring(length - 1, length));

            // Each branch pairs two letters with a digit, for example "m", "n" or "6" all select
            // mn_user_bk. Any initial that matches no branch gets ab_user_bk.
            if ("a".equals(pinyinInitial) || "b".equals(pinyinInitial) || "1".equals(pinyinInitial)) {
                usericon_tv.setBackgroundResource(R.drawable.ab_user_bk);
            } else if ("c".equals(pinyinInitial) || "d".equals(pinyinInitial) || "2".equals(pinyinInitial)) {
                usericon_tv.setBackgroundResource(R.drawable.cd_user_bk);
            } else if ("e".equals(pinyinInitial) || "f".equals(pinyinInitial) || "3".equals(pinyinInitial)) {
                usericon_tv.setBackgroundResource(R.drawable.ef_user_bk);
            } else if ("g".equals(pinyinInitial) || "h".equals(pinyinInitial) || "3".equals(pinyinInitial)) {
                usericon_tv.setBackgroundResource(R.drawable.gh_user_bk);
            } else if ("i".equals(pinyinInitial) || "j".equals(pinyinInitial) || "4".equals(pinyinInitial)) {
                usericon_tv.setBackgroundResource(R.drawable.ij_user_bk);
            } else if ("k".equals(pinyinInitial) || "l".equals(pinyinInitial) || "5".equals(pinyinInitial)) {
                usericon_tv.setBackgroundResource(R.drawable.kl_user_bk);
            } else if ("m".equals(pinyinInitial) || "n".equals(pinyinInitial) || "6".equals(pinyinInitial)) {
                usericon_tv.setBackgroundResource(R.drawable.mn_user_bk);
            } else if ("o".equals(pinyinInitial) || "p".equals(pinyinInitial) || "7".equals(pinyinInitial)) {
                usericon_tv.setBackgroundResource(R.drawable.op_user_bk);
            } else if ("q".equals(pinyinInitial) || "r".equals(pinyinInitial) || "8".equals(pinyinInitial)) {
                usericon_tv.setBackgroundResource(R.drawable.qr_user_bk);
            } else if ("s".equals(pinyinInitial) || "t".equals(pinyinInitial) || "9".equals(pinyinInitial)) {
                usericon_tv.setBackgroundResource(R.drawable.st_user_bk);
            } else if ("u".equals(pinyinInitial) || "v".equals(pinyinInitial) || "0".equals(pinyinInitial)) {
                usericon_tv.setBackgroundResource(R.drawable.uv_user_bk);
            } else if ("w".equals(pinyinInitial) || "x".equals(pinyinInitial)) {
                usericon_tv.setBackgroundResource(R.drawable.wx_user_bk);
            } else if ("y".equals(pinyinInitial) || "z".equals(pinyinInitial)) {
                usericon_tv.setBackgroundResource(R.drawable.yz_user_bk);
            }else {
                usericon_tv.setBackgroundResource(R.drawable.ab_user_bk);
            }
        } else {
            iv_userhead.setVisibility(View.VISIBLE);
            usericon_tv.setVisibility(View.GONE);
            // When the contact is the logged-in user, the photo key is read from the session
            // rather than from the contact data, so this row follows the session's current avatar.
            if (data.getUserid().equals(UserSession.getInstance().getUserData().getUserid())){
                com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions()
                        .placeholder(R.mipmap.bk_head)
                        .error(R.mipmap.bk_head);
                // The query string asks the image service for a PNG resized to width 250. The
                // bk_head image is shown while loading and again if the load fails.
                com.bumptech.glide.Glide.with(context).load("https://files.example/" + UserSession.getInstance().getUserData().getUserphoto() + "?x-oss-process=image/resize,w_250/format,png")
                        .apply(requestOptions)
                        .into(iv_userhead);
            }else {
                com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions()
                        .placeholder(R.mipmap.bk_head)
                        .error(R.mipmap.bk_head);
                com.bumptech.glide.Glide.with(context).load("https://files.example/" + data.getUserphoto() + "?x-oss-process=image/resize,w_250/format,png")
                        .apply(requestOptions)
                        .into(iv_userhead);
            }
        }

        return view;
    }



    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Children report themselves as selectable, so the list's child click listener receives
        // taps on contact rows.
        return true;
    }

    /**
     * Serves as both the click listener for the call button and the rationale listener for the
     * permission request it starts.
     */
    private class CallButtonHandler implements View.OnClickListener, com.yanzhenjie.permission.RationaleListener {
        private int groupPosition;
        private int childPosition;

        public void setGroupPosition(int groupPosition) {
            this.groupPosition = groupPosition;
        }

        public void setChildPosition(int childPosition) {
            this.childPosition = childPosition;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.call_btn) {
                ContactData data = getContact(groupPosition, childPosition);
                // A contact without a mobile number makes the button do nothing; no permission
                // request is made.
                if (!TextUtils.isEmpty(data.getMobile())) {
                    com.yanzhenjie.permission.AndPermission.with(context).requestCode(PERMISSION_REQUEST_CALL)
                            .permission(new String[]{Manifest.permission.CALL_PHONE})
                            .rationale(this)
                            .callback(permissionCallback)
                            .start();
                }
            }
        }

        /**
         * Each handler holds its own callback, so the callback reads the group and child positions
         * captured by that handler.
         */
        private com.yanzhenjie.permission.PermissionListener permissionCallback = new com.yanzhenjie.permission.PermissionListener() {

            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                if (requestCode == PERMISSION_REQUEST_CALL) {
                    // The grant is checked again before dialing. If it is still missing, a
                    // non-cancelable dialog tells the user to enable the permission in settings.
                    boolean hasPermission = com.yanzhenjie.permission.AndPermission.hasPermission(context, grantPermissions);
                    if (hasPermission) {
                        ContactData data = getContact(groupPosition, childPosition);
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + data.getMobile()));
                        context.startActivity(intent);
                    } else {
                        com.yanzhenjie.alertdialog.AlertDialog.newBuilder(context).setTitle("权限提醒").setMessage("您拒绝了拨打电话权限，当前无法拨打电话，请前往设置界面开启").setCancelable(false).setPositiveButton("好的", null).show();
                    }
                }
            }


            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                if (requestCode == PERMISSION_REQUEST_CALL) {
                    // This path also dials if the check reports the permission as held. Otherwise
                    // the dialog appears only when the permission has been permanently denied, and
                    // an ordinary denial passes silently.
                    boolean hasPermission = com.yanzhenjie.permission.AndPermission.hasPermission(context, deniedPermissions);
                    if (hasPermission) {
                        ContactData data = getContact(groupPosition, childPosition);
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + data.getMobile()));
                        context.startActivity(intent);
                    } else if (com.yanzhenjie.permission.AndPermission.hasAlwaysDeniedPermission(context, deniedPermissions)) {
                        com.yanzhenjie.alertdialog.AlertDialog.newBuilder(context).setTitle("权限提醒").setMessage("您拒绝了拨打电话权限，当前无法拨打电话，请前往设置界面开启").setCancelable(false).setPositiveButton("好的", null).show();
                    }
                }
            }
        };

        //权限申请时的回调
        @Override
        public void showRequestPermissionRationale(int requestCode, final com.yanzhenjie.permission.Rationale rationale) {
            // Shown when the user has refused before. resume() continues the request and cancel()
            // stops it. The dialog cannot be cancelled, so one of the two buttons always decides
            // the outcome.
            com.yanzhenjie.alertdialog.AlertDialog.newBuilder(context).setTitle("权限提示").setMessage("你已拒绝过拨打电话权限，将无法拨打电话！").setPositiveButton("好，去设置", new DialogInterface.OnClickListener() {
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
}

/*
 * Binds a list of user id strings to rows that each show an avatar and a name. Each row inflates a
 * fresh layout and resolves the id through up to three sources in order. First it checks the local
 * contact repository. Next it asks the NIM user info provider, keyed by id plus the session
 * company code. If both miss, it shows the raw id as the name with no photo URL. The id "-1" is
 * treated as a select-user slot and only gets an icon.
 */
package com.altebex.yiyuntong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altebex.sdk.util.ViewFinder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.List;

public class ApproverAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list is stored as given, so changes the caller makes show up on the next
     * refresh.
     */
    private List<String> userIds;

    public ApproverAdapter(Context context, List<String> userIds) {
        this.context = context;
        this.userIds = userIds;
    }

    @Override
    public int getCount() {
        return userIds.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return getUserId(position);
    }

    public String getUserId(int position){
        return userIds.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new row is inflated on every call, so no name or avatar
        // from an earlier position is carried over.
        View convert = View.inflate(context, R.layout.approve_user_item_layout, null);
        ImageView userPhoto = ViewFinder.findCachedView(convert, R.id.iv_userhead);
        TextView defaultPhoto = ViewFinder.findCachedView(convert, R.id.usericon_tv);
        TextView userName = ViewFinder.findCachedView(convert, R.id.user_name);
        // A "-1" entry shows only the select-user icon, and its name text is never set.
        if (getUserId(position).equals("-1")) {
            userPhoto.setImageResource(R.mipmap.form_select_user);
        } else {
            // Contacts are keyed by the lowercased id; the NIM fallback uses a different key.
            ContactData contactData = ContactRepository.getContactByUserid(getUserId(position).toLowerCase());
            if (contactData != null) {
                userName.setText(contactData.getUsername());
                ImageUtils.showAvatar(context, contactData.getUserphoto(), contactData.getUsername(), userPhoto, defaultPhoto);
            } else {
                // The NIM key is the id with the company code appended, then lowercased: id "Abc"
                // with company code "X1" gives "abcx1".
                UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo((getUserId(position)+ UserSession.getInstance().getUserData().getCompanycode()).toLowerCase());
                if (userInfo != null) {
                    userName.setText(userInfo.getName());
                    ImageUtils.showAvatar(context, userInfo.getAvatar(), userInfo.getName(), userPhoto, defaultPhoto);
                }else{
                    // When every lookup misses, the raw id doubles as the display name, and
                    // showAvatar gets an empty photo URL.
                    userName.setText(getUserId(position));
                    ImageUtils.showAvatar(context, "", getUserId(position), userPhoto, defaultPhoto);
                }
            }
        }
        return convert;
    }
}

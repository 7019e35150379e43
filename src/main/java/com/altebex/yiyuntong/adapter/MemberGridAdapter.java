/*
 * Shows a grid of member ids, resolving each to a name and avatar. It first checks the local
 * contact repository, then the NIM UI kit's user info provider. If neither has the member, it
 * shows "匿名" and asks the NIM user service to fetch the profile. The adapter keeps its own copy of
 * the id list, so later edits to the caller's list do not reach it.
 */
package com.altebex.yiyuntong.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altebex.sdk.util.ViewFinder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class MemberGridAdapter extends BaseAdapter {
    private Context context;
    /**
     * Initialised at declaration and only cleared or refilled, so it is never null.
     */
    private List<String> userIds = new ArrayList<>();

    public MemberGridAdapter(Context context, List<String> userIds) {
        this.context = context;
        this.userIds.clear();
        this.userIds.addAll(userIds);
    }

    /**
     * Replaces the ids but does not refresh; the caller must call notifyDataSetChanged.
     */
    public void setUserIds(List<String> userIds) {
        this.userIds.clear();
        this.userIds.addAll(userIds);
    }

    @Override
    public int getCount() {
        return userIds == null ? 0 : userIds.size();
    }

    @Override
    public Object getItem(int position) {
        return getUserId(position);
    }

    public String getUserId(int position) {
        return userIds.get(position);
    }

    /**
     * Removes by index and refreshes; the position must be within the current list.
     */
    public void removeUser(int position) {
        userIds.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.add_member_grid_item, null);
        }
        TextView nameText = ViewFinder.findCachedView(convertView, R.id.user_name);
        TextView emptyAvatar = ViewFinder.findCachedView(convertView, R.id.empty_avatar);
        ImageView userIcon = ViewFinder.findCachedView(convertView, R.id.user_avatar);
        // The repository is checked first; the NIM provider is consulted only when it has no
        // contact for this id.
        ContactData contact = ContactRepository.getContactByKey(getUserId(position));
        if (contact != null) {
            ImageUtils.showAvatar(context, contact.getUserphoto(), contact.getUsername(), userIcon, emptyAvatar);
            nameText.setText(contact.getUsername());
        } else {
            UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(getUserId(position));
            if (userInfo != null) {
                // A null or empty NIM name is shown, and passed to the avatar, as "匿名".
                nameText.setText(TextUtils.isEmpty(userInfo.getName()) ? "匿名" : userInfo.getName());
                ImageUtils.showAvatar(context, userInfo.getAvatar(), TextUtils.isEmpty(userInfo.getName()) ? "匿名" : userInfo.getName(), userIcon, emptyAvatar);
            } else {
                nameText.setText("匿名");
                ImageUtils.showAvatar(context, null, "匿名", userIcon, emptyAvatar);
                List<String> strings = new ArrayList<>();
                strings.add(getUserId(position));
                // A fetch is requested each time this row binds without user info. Nothing here
                // applies the result, so the row changes only when it is bound again.
                NIMClient.getService(UserService.class).fetchUserInfo(strings);
            }
        }
        return convertView;
    }
}

/*
 * Renders the recent conversation list, with separate paths for one-to-one and group sessions. A
 * one-to-one row takes its name and avatar from the local contact repository when the contact is
 * known, and from the chat SDK's user info provider otherwise. It also adds a company label,
 * fetched asynchronously, when the second underscore-separated part of the contact id differs from
 * that of the current account. A group row composes an avatar from up to four members, or uses the
 * team icon when one is set. Other session types leave the recycled row's views as they were.
 */
package com.altebex.yiyuntong.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altebex.sdk.avatar.AvatarLoader;
import com.altebex.sdk.avatar.GroupAvatarComposer;
import com.altebex.sdk.util.ViewFinder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.nim.utils.NimUserInfoHelper;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class RecentContactAdapter extends BaseAdapter {
    private Context context;
    private List<RecentContact> contacts;

    @Override
    public Object getItem(int position) {
        return getContact(position);
    }

    public RecentContactAdapter(Context context, List<RecentContact> contacts) {
        this.context = context;
        this.contacts = contacts;

    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public RecentContact getContact(int position) {
        return contacts.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.recent_contact_item, null);
        }
        TextView name = ViewFinder.findCachedView(convertView, R.id.group_name);
        ImageView avatar = ViewFinder.findCachedView(convertView, R.id.single_avatar);
        TextView empty_avatar = ViewFinder.findCachedView(convertView, R.id.empty_avatar);

        ImageView imgAvatar = ViewFinder.findCachedView(convertView, R.id.iv_avatar);
        TextView companyInfo = ViewFinder.findCachedView(convertView, R.id.tv_company_info);

        // Filled only by the group path and passed to the avatar loader. The two lists stay
        // index-aligned, with one name per avatar.
        List<String> avatarList = new ArrayList<>();
        List<String> nameList = new ArrayList<>();
        RecentContact recentContact = getContact(position);
        String id = recentContact.getContactId();
        // The keyed tag records which contact this recycled row now shows, and the asynchronous
        // company callback reads it back.
        companyInfo.setTag(R.id.tv_company_info, id);
        /**************** 单聊 ****************/
        if (recentContact.getSessionType() == SessionTypeEnum.P2P) {
            // The single avatar and its text fallback are shown and the group image is hidden. The
            // fallback view is passed to showAvatar along with the photo and name.
            avatar.setVisibility(View.VISIBLE);
            imgAvatar.setVisibility(View.GONE);
            empty_avatar.setVisibility(View.VISIBLE);
            // Contact ids need at least two underscore-separated parts. The first part,
            // lowercased, is the repository key, and the second is compared below.
            ContactData userInfo = ContactRepository.getContactByUserid(id.split("_")[0].toLowerCase());
            if (userInfo != null) {
                name.setText(userInfo.getUsername());
                ImageUtils.showAvatar(context, userInfo.getUserPhoto(), userInfo.getUsername(), avatar, empty_avatar);
            } else {
                UserInfo info = NimUIKit.getUserInfoProvider().getUserInfo(id);
                name.setText(info.getName());
                ImageUtils.showAvatar(context, info.getAvatar(), info.getName(), avatar, empty_avatar);
            }
            // Example: for contact id "a_2" and current account "b_1", the parts "2" and "1"
            // differ, so the label is shown. For "a_1" it is hidden.
            if (!id.split("_")[1].equals(NimUIKit.getAccount().split("_")[1])) {
                companyInfo.setVisibility(View.VISIBLE);
                // A late answer is applied only while the row still shows the same contact.
                companyInfo.setText("");
                NimUserInfoHelper.getShortCompany(id, company -> {
                    if (id.equals(companyInfo.getTag(R.id.tv_company_info)))
                        showAtName(companyInfo, company);
                });
            }else {
                companyInfo.setVisibility(View.GONE);
            }


        } else if (recentContact.getSessionType() == SessionTypeEnum.Team) {
            /****************  群聊 ****************/
            avatar.setVisibility(View.GONE);
            imgAvatar.setVisibility(View.VISIBLE);
            empty_avatar.setVisibility(View.GONE);
            //群聊名字
            Team team = TeamDataCache.getInstance().getTeamById(id);
            //群聊的所有成员
            List<TeamMember> teamMembers = TeamDataCache.getInstance().getTeamMemberList(id);
            // Takes at most the first four members: six members give four avatars, and two members
            // give two.
            if (teamMembers.size() >= 4) {
                for (int i = 0; i < 4; i++) {
                    UserInfo info = NimUIKit.getUserInfoProvider().getUserInfo(teamMembers.get(i).getAccount());
                    avatarList.add(info.getAvatar());
                    nameList.add(info.getName());
                }
            } else {
                for (int i = 0; i < teamMembers.size(); i++) {
                    UserInfo info = NimUIKit.getUserInfoProvider().getUserInfo(teamMembers.get(i).getAccount());
                    avatarList.add(info.getAvatar());
                    nameList.add(info.getName());
                }
            }

            // A non-empty team icon replaces all member avatars and names, so the loader gets a
            // single image.
            if (!TextUtils.isEmpty(team.getIcon())) {
                avatarList.clear();
                nameList.clear();
                avatarList.add(team.getIcon());//群Icon
            }
            name.setText(team.getName());
            new AvatarLoader(context, new GroupAvatarComposer()).loadAvatar(avatarList, nameList, recentContact.getContactId(), imgAvatar, ImageUtils.buildImageConfig());

        }

        return convertView;
    }

    /**
     * Prefixes the company name with an @ sign.
     */
    private static void showAtName(TextView text, String name) {
        text.setText("@" + name);
    }
}

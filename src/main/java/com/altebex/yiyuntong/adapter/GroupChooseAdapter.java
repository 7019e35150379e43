/*
 * Lists chat groups for selection, each row with the group name, member count and an avatar.
 * Groups whose member count is not 1 get a composite avatar built by AvatarLoader from up to four
 * members' photos. A one-member group shows that member's photo through Glide. Member accounts are
 * mapped to contacts in ContactRepository by the part before the first underscore, lower-cased.
 * groups is the shown list and allGroups the full list handed to GroupFilter; setGroups swaps only
 * the shown list.
 */
package com.altebex.yiyuntong.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.altebex.sdk.avatar.AvatarLoader;
import com.altebex.sdk.avatar.GroupAvatarComposer;
import com.altebex.sdk.util.ViewFinder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.EMGroupWrapper;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.utils.GroupFilter;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.List;

public class GroupChooseAdapter extends BaseAdapter implements Filterable {

    private Context context;

    private List<EMGroupWrapper> groups;
    private List<EMGroupWrapper> allGroups;

    public GroupChooseAdapter(Context context, List<EMGroupWrapper> groups) {
        this.context = context;
        this.groups = groups;
        this.allGroups = groups;
    }

    public void setGroups(List<EMGroupWrapper> groups) {
        // Does not notify; the new list shows on the next redraw.
        this.groups = groups;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    public EMGroupWrapper getGroup(int position) {
        return groups.get(position);
    }


    @Override
    public Object getItem(int position) {
        return getGroup(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.group_choose_item, null);
        }
        EMGroupWrapper emGroupWrapper = getGroup(position);
        Team group = emGroupWrapper.getGroup();
        ImageView avatar0 = ViewFinder.findCachedView(convertView, R.id.single_avatar);
        ImageView groupPhoto = ViewFinder.findCachedView(convertView, R.id.iv_avatar);
        TextView groupname = ViewFinder.findCachedView(convertView, R.id.group_name);
        TextView memberNum = ViewFinder.findCachedView(convertView, R.id.member_num);
        memberNum.setText(group.getMemberCount() + "人");
        List<TeamMember> teamMembers = new ArrayList<>();
        // Copied so members are indexed from a separate list; it needs at least as many entries as
        // the counts used below.
        teamMembers.addAll(emGroupWrapper.getTeamMembers());
        if (group.getMemberCount() != 1) {
            int count = 0;
            // Caps the composite at four members, e.g. a 7-member group uses the first 4 accounts
            // and a 3-member group uses all 3.
            if (group.getMemberCount() > 4) {
                count = 4;
            } else {
                count = group.getMemberCount();
            }
            // A member count of 0 skips the avatar entirely and leaves both image views as the
            // recycled row had them.
            if (count != 0) {
                avatar0.setVisibility(View.INVISIBLE);
                List<String> userPhotos = new ArrayList<>();
                List<String> usernames = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    // An account such as U12_abc gives the key u12.
                    ContactData emUserByHxId = ContactRepository.getContactByUserid(teamMembers.get(i).getAccount().split("_")[0].toLowerCase());
                    if(emUserByHxId!=null && !TextUtils.isEmpty(emUserByHxId.getUserphoto())){
                        userPhotos.add( "https://avatar-files.example/" + emUserByHxId.getUserPhoto() + "?x-oss-process=image/resize,w_250/format,png");

                        usernames.add(emUserByHxId.getUsername());
                    }else{
                        // Empty entries keep the photo and name lists aligned with member
                        // positions when a contact or photo is missing.
                        userPhotos.add("");
                        usernames.add("");
                    }
                }
               new AvatarLoader(context,new GroupAvatarComposer()).loadAvatar(userPhotos,usernames,group.getId(), groupPhoto, ImageUtils.buildImageConfig());
            }
        } else {
            // Single member: the plain image view is shown and filled with that member's photo,
            // with bk_head as placeholder and on error.
            avatar0.setVisibility(View.VISIBLE);
            ContactData emUserByHxId = ContactRepository.getContactByUserid(teamMembers.get(0).getAccount().split("_")[0].toLowerCase());
            if(emUserByHxId!=null && !TextUtils.isEmpty(emUserByHxId.getUserphoto())) {
                com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().placeholder(R.mipmap.bk_head).error(R.mipmap.bk_head);
                com.bumptech.glide.Glide.with(context).
                        load("https://avatar-files.example/" + emUserByHxId.getUserphoto() + "?x-oss-process=image/resize,w_250/format,png")
                        .apply(options).into(avatar0);
            }else{
                // No contact or no photo: the default head image is loaded directly.
                com.bumptech.glide.Glide.with(context).
                        load(R.mipmap.bk_head).into(avatar0);
            }
        }
        groupname.setText(group.getName());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new GroupFilter(this,allGroups);
    }
}

/*
 * Binds one contact row for either a single user or a group. For contact type 1 it shows the
 * user's name. It adds a company abbreviation when the contact's id differs from the current
 * account in the segment after the first underscore. It shows either a Glide-loaded photo or a
 * text avatar. Other types get a composite group avatar, built from the team icon or from up to
 * four members' avatars and names, plus the display name. The description view is always hidden.
 */
package com.altebex.yiyuntong.nim.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import com.altebex.sdk.avatar.AvatarLoader;
import com.altebex.sdk.avatar.GroupAvatarComposer;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.nim.utils.NimUserInfoHelper;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.ui.imageview.CircleImageView;
import com.netease.nim.uikit.common.util.media.ImageUtil;
import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.contact.core.model.ContactDataAdapter;
import com.netease.nim.uikit.contact.core.model.IContact;
import com.netease.nim.uikit.contact.core.viewholder.AbsContactViewHolder;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ContactHolder extends AbsContactViewHolder<ContactItem> {

    protected TextView name;
    protected TextView desc;
    /**
     * Composite group avatar, visible only for non-single contacts.
     */
    private ImageView ivAvatar;
    /**
     * Text placeholder avatar, used when a single user has no photo URL.
     */
    protected TextView emptyAvatar;
    protected CircleImageView singleAvatar;
    protected TextView companyInfo;

    @Override
    public View inflate(LayoutInflater inflater) {
        // Inflated without a parent; refresh then reuses the view references found here.
        View view = inflater.inflate(R.layout.nim_contacts_item_group, null);
        ivAvatar = view.findViewById(R.id.iv_avatar);
        emptyAvatar = (TextView) view.findViewById(R.id.empty_avatar);
        singleAvatar = (CircleImageView) view.findViewById(R.id.sigle_avatar);
        name = (TextView) view.findViewById(R.id.contacts_item_name);
        desc = (TextView) view.findViewById(R.id.contacts_item_desc);
        companyInfo=view.findViewById(R.id.tv_company_info);
        return view;
    }

    @Override
    public void refresh(ContactDataAdapter contactAdapter, int position, ContactItem item) {
        final IContact contact = item.getContact();
        List<String> imgList = new ArrayList<>();
        List<String> nameList = new ArrayList<>();
        //单聊
        if (contact.getContactType() == 1) {
            singleAvatar.setVisibility(View.VISIBLE);
            ivAvatar.setVisibility(View.GONE);
            // Cached user info may be null, so the name and text avatar fall back to the contact's
            // display name.
            UserInfo nimUser = NimUIKit.getUserInfoProvider().getUserInfo(contact.getContactId());
            if (nimUser != null) {
                name.setText(nimUser.getName());
            } else {
                name.setText(contact.getDisplayName());
            }
            // Compares the segment after the first underscore of both ids; for example, a_x_1 and
            // b_x_2 both give x, so no company tag is shown.
            if (!contact.getContactId().split("_")[1].equals(NimUIKit.getAccount().split("_")[1])) {
                companyInfo.setVisibility(View.VISIBLE);
                // The abbreviation arrives through a callback, possibly after a remote lookup, so
                // this text may be set later, and only while the row still shows this contact.
                companyInfo.setText("");
                companyInfo.setTag(R.id.tv_company_info, contact.getContactId());
                // The listener may run synchronously from cached data before this call returns, or
                // later from the remote lookup.
                NimUserInfoHelper.getShortCompany(contact.getContactId(),companyAbb -> {
                    if (contact.getContactId().equals(companyInfo.getTag(R.id.tv_company_info))) companyInfo.setText("@"+companyAbb);
                });
            } else {
                companyInfo.setVisibility(View.GONE);
            }

            // 用户头像
            if(nimUser!=null && !TextUtils.isEmpty(nimUser.getAvatar())){
                RequestOptions override = new RequestOptions().placeholder(R.drawable.bk_head).error(R.drawable.bk_head);
                Glide.with(context).load(nimUser.getAvatar()).apply(override).into(singleAvatar);
                //隐藏文字头像
                emptyAvatar.setVisibility(View.GONE);
            }else{
                //显示文字头像
                emptyAvatar.setVisibility(View.VISIBLE);
                if (nimUser != null) {
                    ImageUtil.fillEmptyAvatar(emptyAvatar, nimUser.getName());
                } else {
                    ImageUtil.fillEmptyAvatar(emptyAvatar, contact.getDisplayName());
                }
            }
        }//多聊
        else {
            // Both single-user avatar views are hidden so that a recycled row shows only the
            // composite avatar.
            singleAvatar.setVisibility(View.GONE);
            emptyAvatar.setVisibility(View.GONE);
            ivAvatar.setVisibility(View.VISIBLE);

            // When the team has an icon, that icon is the only image passed to the composer, and
            // the name list stays empty.
            Team group = TeamDataCache.getInstance().getTeamById(contact.getContactId());
            if (!TextUtils.isEmpty(group.getIcon())) {
                imgList.add(group.getIcon());
            } else {
                List<TeamMember> members = TeamDataCache.getInstance().getTeamMemberList(contact.getContactId());
                // At most the first four members are used; with 6 members, indices 0 to 3 are
                // taken, and with 3 members, all three are used.
                if (members.size() > 4) {
                    for (int i = 0; i < 4; i++) {
                        UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(members.get(i).getAccount());
                        if (userInfo != null) {
                            imgList.add(userInfo.getAvatar());
                            nameList.add(userInfo.getName());
                        } else {
                            // Empty strings keep the image list and name list aligned by index
                            // when a member's info is not cached.
                            imgList.add("");
                            nameList.add("");
                        }
                    }
                } else {
                    for (int i = 0; i < members.size(); i++) {
                        UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(members.get(i).getAccount());
                        if (userInfo != null) {
                            imgList.add(userInfo.getAvatar());
                            nameList.add(userInfo.getName());
                        } else {
                            imgList.add("");
                            nameList.add("");
                        }
                    }
                }
            }
            // A new loader is built on every refresh, and the team id is passed along with the
            // image and name lists.
            new AvatarLoader(context, new GroupAvatarComposer()).loadAvatar(imgList, nameList, group.getId(), ivAvatar, ImageUtils.buildImageConfig());
            name.setText(contact.getDisplayName());
        }
        // Hidden for both contact types.
        desc.setVisibility(View.GONE);
    }
}

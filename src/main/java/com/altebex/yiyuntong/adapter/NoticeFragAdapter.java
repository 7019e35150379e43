package com.altebex.yiyuntong.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.sdk.avatar.AvatarLoader;
import com.altebex.sdk.avatar.GroupAvatarComposer;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.PushMent;
import com.altebex.yiyuntong.model.ToDoFormData;
import com.altebex.yiyuntong.model.ZhiyuanNumData;
import com.altebex.yiyuntong.nim.utils.NimUserInfoHelper;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.utils.date.DateUtils;
import com.altebex.yiyuntong.widget.BadgeViewNav;
import com.altebex.yiyuntong.widget.easyswipemenulibrary.EasySwipeMenuLayout;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.SimpleCallback;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.jessyan.autosize.AutoSize;

/**
 * 消息列表的adapter
 */

public class NoticeFragAdapter extends BaseQuickAdapter<ToDoFormData, BaseViewHolder> {
    /**
     * Used as a pair in the last fallback branch: a receive date in dash form is parsed with this
     * pattern and shown again in the slash form below.
     */
    private SimpleDateFormat dashDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private SimpleDateFormat slashDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
    /**
     * Optional; while null, tapping the delete button does nothing.
     */
    private OnDeleteClickListener deleteListener;

    public NoticeFragAdapter(int layoutResId, @Nullable List<ToDoFormData> data) {
        super(layoutResId, data);
    }

    /**
     * AutoSize density is reapplied for a 375 design width before every bind. The cast requires
     * mContext to be an Activity, or binding throws ClassCastException.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int positions) {
        AutoSize.autoConvertDensity((Activity) mContext, 375, true);
        super.onBindViewHolder(holder, positions);
    }

    /**
     * Rows are recycled, so each branch sets the visibility, text and background of the views it
     * uses; the tag, company line and company tag are reset up front for the same reason.
     */
    @Override
    protected void convert(BaseViewHolder helper, final ToDoFormData item) {
        BadgeViewNav badgeView = helper.getView(R.id.unread_text);
        TextView tvName = helper.getView(R.id.tv_name);
        ImageView mute_icon = helper.getView(R.id.mute_icon);
        EasySwipeMenuLayout swipeLayout = helper.getView(R.id.swipe_layout);
        TextView deleteBtn = helper.getView(R.id.delete_btn);
        TextView tvContent = helper.getView(R.id.tv_content);
        final ImageView iv_userhead = helper.getView(R.id.iv_userhead);
        TextView tv_usericon = helper.getView(R.id.usericon_tv);
        TextView tvTime = helper.getView(R.id.tv_time);
        TextView mTvRemind = helper.getView(R.id.remind_mark);
        TextView mTvDraft = helper.getView(R.id.draft_mark);
        ImageView icon = helper.getView(R.id.iv_icon);
        // Taps on content_layout reach the BaseQuickAdapter child click listener set by the
        // caller, not this method.
        helper.addOnClickListener(R.id.content_layout);
        TextView tvTag = helper.getView(R.id.tv_tag);
        TextView tvCompany = helper.getView(R.id.tv_company);
        // Hidden by default; only the chat branch for a contact outside the user's company shows
        // them again.
        tvTag.setVisibility(View.GONE);
        tvCompany.setVisibility(View.GONE);
        // A late short company name is written only while the row still shows this account.
        tvCompany.setTag(R.id.tv_company, item.getDeskIcon());
        // Draft text takes precedence over the title; the push and ZhiyuanNumData branches
        // overwrite tvContent later.
        if (item.isDraft()) {
            tvContent.setText(item.getDraftText());
        } else {
            tvContent.setText(item.getShtTitle());
        }

        // The position is looked up at tap time rather than captured at bind, so it stays correct
        // after rows above are removed; indexOf gives -1 if the item is no longer in mData.
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    deleteListener.onDeleteClick(mData.indexOf(item));
                }
            }
        });
        if (item.getMentid() == 120) {
            // Pinned sessions get a gray background, others white.
            if (item.isTop()) {
                helper.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.gray_F8F8F8));
            } else {
                helper.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }

            // A receive date of "0" leaves the time text untouched; otherwise only the first ten
            // characters are formatted, so the string must be at least that long.
            if (!item.getReceiveDate().equals("0"))
                // 格式化时间
                tvTime.setText(DateUtils.formatChatTime(item.getReceiveDate().substring(0, 10)));

            List<String> datas;
            // Members cached in ContactRepository.groupMembers under the session id win over the
            // item's own avatar list; the fetch further down fills that cache.
            if (ContactRepository.groupMembers.get(item.getDeskIcon()) == null) {
                datas = item.getAvatars();
            } else {
                datas = ContactRepository.groupMembers.get(item.getDeskIcon());
            }

            // At most four entries feed the composed avatar; for example seven members give size 4
            // and a null list gives 0.
            int size = datas == null ? 0 : datas.size();
            if (size > 4) {
                size = 4;
            }
            // docid is compared as text, so "1" selects the team branch whatever type getDocid
            // returns; only this branch turns left swipe on.
            if ((item.getDocid() + "").equals("1")) {
                swipeLayout.setCanLeftSwipe(true);
                Team team = TeamDataCache.getInstance().getTeamById(item.getDeskIcon());
                // A team that is not yet in TeamDataCache counts as not muted and gets a red
                // badge.
                if (team != null && team.getMessageNotifyType() == TeamMessageNotifyTypeEnum.Mute) { // 关闭群消息通知
                    badgeView.setBadgeBackgroundColor(Color.parseColor("#a9a9a9")); // 灰色
                    mute_icon.setVisibility(View.VISIBLE);
                } else {
                    badgeView.setBadgeBackgroundColor(Color.RED);
                    mute_icon.setVisibility(View.GONE);
                }

                tvName.setText(item.getMentName());
                // A fresh loader is built on each bind; icon is tagged with the same team id that
                // loadAvatar receives as its key.
                AvatarLoader avatarLoader = new AvatarLoader(this.mContext, new GroupAvatarComposer());
                icon.setTag(String.valueOf(item.getDeskIcon()));
                // When isMyTeam is false, the fixed team drawable is shown instead of any real
                // avatar.
                if (item.isMyTeam()) {
                    // A non-empty group icon URL wins over a composed avatar; the composed icon
                    // view is hidden in that case.
                    if (!TextUtils.isEmpty(item.getGroupIcon())) {
                        icon.setVisibility(View.INVISIBLE);
                        tv_usericon.setVisibility(View.INVISIBLE);
                        iv_userhead.setVisibility(View.VISIBLE);
                        RequestOptions options = new RequestOptions()
                                .placeholder(R.drawable.nim_avatar_group)
                                .error(R.drawable.nim_avatar_group);
                        // Loaded straight into iv_userhead, so a recycled row drops the earlier
                        // request and shows the placeholder or error image.
                        Glide.with(mContext).load(item.getGroupIcon())
                                .apply(options)
                                .into(iv_userhead);
                    } else {
                        List<String> urls = new ArrayList<>();
                        List<String> names = new ArrayList<>();
                        icon.setVisibility(View.VISIBLE);
                        iv_userhead.setVisibility(View.INVISIBLE);
                        tv_usericon.setVisibility(View.INVISIBLE);
                        // No members are known yet. Fetch them asynchronously, keep at most the
                        // first four accounts, and cache them under the team id. Then
                        // rebind this row so the next pass takes the member branch.
                        if (datas == null || datas.isEmpty()) {
                            TeamDataCache.getInstance().fetchTeamMemberList(item.getDeskIcon(), new SimpleCallback<List<TeamMember>>() {
                                @Override
                                public void onResult(boolean success, List<TeamMember> result, int code) {
                                    // On failure nothing is cached, so the next bind of this row
                                    // fetches again.
                                    if (success) {
                                        List<String> members = new ArrayList<>();
                                        if (result.size() > 4) {
                                            for (int i = 0; i < 4; i++) {
                                                members.add(result.get(i).getAccount());
                                            }
                                        } else {
                                            for (int i = 0; i < result.size(); i++) {
                                                members.add(result.get(i).getAccount());
                                            }
                                        }
                                        ContactRepository.groupMembers.put(item.getDeskIcon(), members);
                                        // The row is rebound at the holder's current position, so
                                        // it redraws wherever it sits now.
                                        notifyItemChanged(helper.getAdapterPosition());
                                    }
                                }
                            });
                        } else {
                            for (int i = 0; i < size; i++) {
                                // The contact key is the account up to the first underscore,
                                // lowercased; for example "Abc_12" looks up "abc".
                                ContactData contactData = ContactRepository.getContactByUserid(datas.get(i).split("_")[0].toLowerCase());
                                // Without a local photo, NIM user info is used instead; an unknown
                                // user adds empty strings so urls and names stay the same length
                                // and aligned by index.
                                if (contactData == null || TextUtils.isEmpty(contactData.getUserPhoto())) {
                                    UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(datas.get(i));
                                    if (userInfo != null) {
                                        urls.add(userInfo.getAvatar());
                                        names.add(userInfo.getName());
                                    } else {
                                        urls.add("");
                                        names.add("");
                                    }
                                } else {
                                    // The contact's photo key is joined into a file host URL whose
                                    // query asks for a 250 pixel wide PNG.
                                    urls.add("https://files.example/" + contactData.getUserPhoto() + "?x-oss-process=image/resize,w_250/format,png");
                                    names.add(contactData.getUsername());
                                }
                            }
                            if (urls.size() > 0) {
                                // Here datas is non-empty, so loadAvatar receives one to four url
                                // and name pairs keyed by the team id.
                                avatarLoader.loadAvatar(urls, names, String.valueOf(item.getDeskIcon()), icon, ImageUtils.buildImageConfig());
                            }
                        }
                    }
                } else {
                    icon.setVisibility(View.INVISIBLE);
                    tv_usericon.setVisibility(View.INVISIBLE);
                    iv_userhead.setVisibility(View.VISIBLE);
                    iv_userhead.setImageResource(R.drawable.icon_todo_team);
                }


                // When both flags are set, only the remind mark shows, because the remind step
                // below hides the draft mark again.
                if (item.isDraft()) {
                    mTvDraft.setVisibility(View.VISIBLE);
                } else {
                    mTvDraft.setVisibility(View.GONE);
                }
                if (item.isReminded()) {
                    mTvRemind.setVisibility(View.VISIBLE);
                    mTvDraft.setVisibility(View.GONE);
                } else {
                    mTvRemind.setVisibility(View.GONE);
                }
            } else {
                // In single sessions FriendService decides the mute state: isNeedMessageNotify
                // returning false gives a gray badge and the mute icon.
                mTvRemind.setVisibility(View.GONE);
                boolean isNotify = NIMClient.getService(FriendService.class).isNeedMessageNotify(item.getDeskIcon());
                if (!isNotify) {
                    badgeView.setBadgeBackgroundColor(Color.parseColor("#a9a9a9")); // 灰色
                    mute_icon.setVisibility(View.VISIBLE);
                } else {
                    badgeView.setBadgeBackgroundColor(Color.RED);
                    mute_icon.setVisibility(View.GONE);
                }

                icon.setVisibility(View.INVISIBLE);
                // The system notice account gets a fixed name and the secretary icon, skipping
                // every contact lookup.
                if ("message_sysnotice".equalsIgnoreCase(item.getDeskIcon())) {
                    tvName.setText("一云通助手");
                    tv_usericon.setVisibility(View.GONE);
                    iv_userhead.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(R.mipmap.icon_secretary).into(iv_userhead);
                } else {
                    // The first entry of the list chosen above is used as the contact key.
                    ContactData contact = ContactRepository.getContactByKey(datas.get(0));
                    // Three cases, by account: the user's own account gets a fixed name, a
                    // colleague per isOurCompany gets the plain username, and anyone else also
                    // gets a tag and a company line.
                    if (contact != null) {
                        // 判断是否是本公司人员
                        if (contact.getAccount().equals(UserSession.getInstance().getNimAccount())) {
                            tvName.setText("文件助手");
                        } else if (NimUserInfoHelper.isOurCompany(contact.getAccount())) {
                            tvName.setText(contact.getUsername());
                        } else {
                            if (contact != null) {
                                tvTag.setVisibility(View.VISIBLE);
                                tvCompany.setVisibility(View.VISIBLE);
                                // Contact type "1" or "2" selects a tag text and background; any
                                // other type hides the tag.
                                switch (contact.getType()) {
                                    case "1":
                                        tvTag.setText("客户");
                                        tvTag.setBackgroundResource(R.drawable.shape_tag_customer);
                                        break;
                                    case "2":
                                        tvTag.setText("供应商");
                                        tvTag.setBackgroundResource(R.drawable.shape_tag_supplier);
                                        break;
                                    default:
                                        if (UserInfoHelper.getCompanyCode(NimUIKit.getAccount()).equals(contact.getCompanyCode())) {
                                            tvCompany.setVisibility(View.VISIBLE);
                                        }
                                        tvTag.setVisibility(View.GONE);
                                        break;
                                }
                                // The full company name is shown at once; a short name from
                                // getShortCompany may replace it later.
                                tvCompany.setText("@" + contact.getCompanyName());
                            }
                            // setCompanyName writes even an empty name, giving a bare "@", unlike
                            // setCompanyNameIfPresent in the branch below.
                            NimUserInfoHelper.getShortCompany(item.getDeskIcon(), companyName -> {
                                if (item.getDeskIcon().equals(tvCompany.getTag(R.id.tv_company))) setCompanyName(tvCompany, companyName);
                            });

                            tvName.setText(contact.getUsername());
                        }


                        // The user's own account shows a computer icon and hides the text avatar;
                        // everyone else goes through ImageUtils.showAvatar with photo and name.
                        if (contact.getAccount().equals(UserSession.getInstance().getNimAccount())) {
                            Glide.with(mContext).load(R.drawable.icon_computer).into(iv_userhead);
                            tv_usericon.setVisibility(View.GONE);
                            iv_userhead.setVisibility(View.VISIBLE);
                        } else {
                            ImageUtils.showAvatar(mContext, contact.getUserphoto(), contact.getUsername(), iv_userhead, tv_usericon);
                        }
                    } else {
                        // With no local contact, NIM user info for the same key is tried instead.
                        UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(datas.get(0));
                        if (userInfo != null) {
                            if (userInfo.getAccount().equals(NimUIKit.getAccount())) {
                                tvName.setText("文件助手");

                                Glide.with(mContext).load(R.drawable.icon_computer).into(iv_userhead);
                                tv_usericon.setVisibility(View.GONE);
                                iv_userhead.setVisibility(View.VISIBLE);
                            } else if (userInfo.getAccount().equalsIgnoreCase("application_renew")) {
                                tvName.setText(userInfo.getName());

                                Glide.with(mContext).load(R.mipmap.application_xufei_icon).into(iv_userhead);
                                tv_usericon.setVisibility(View.GONE);
                                iv_userhead.setVisibility(View.VISIBLE);
                            } else {
                                // An empty name is shown as a fixed anonymous label, which also
                                // feeds the avatar.
                                if (TextUtils.isEmpty(userInfo.getName())) {
                                    tvName.setText("匿名");
                                    ImageUtils.showAvatar(mContext, userInfo.getAvatar(), "匿名", iv_userhead, tv_usericon);
                                } else {
                                    // Company codes of both accounts are compared; only an account
                                    // from another company gets the company line, and it is filled
                                    // later and only with a non-empty short name.
                                    if (!UserInfoHelper.getCompanyCode(NimUIKit.getAccount()).equals(UserInfoHelper.getCompanyCode(userInfo.getAccount()))) {
                                        tvCompany.setVisibility(View.VISIBLE);
                                        NimUserInfoHelper.getShortCompany(item.getDeskIcon(), companyName -> {
                                            if (item.getDeskIcon().equals(tvCompany.getTag(R.id.tv_company))) setCompanyNameIfPresent(tvCompany, companyName);
                                        });
                                    }
                                    tvName.setText(userInfo.getName());

                                    ImageUtils.showAvatar(mContext, userInfo.getAvatar(), userInfo.getName(), iv_userhead, tv_usericon);
                                }
                            }
                        } else {
                            // No user info at all: anonymous label and an avatar from an empty
                            // URL.
                            tvName.setText("匿名");
                            ImageUtils.showAvatar(mContext, "", "匿名", iv_userhead, tv_usericon);
                        }
                    }
                }

                // The remind mark was already hidden at the top of this single-session branch, so
                // only the draft mark depends on the item here.
                if (item.isDraft()) {
                    mTvDraft.setVisibility(View.VISIBLE);
                } else {
                    mTvDraft.setVisibility(View.GONE);
                }
            }


        } else if (item.getMentid() == 121) {
            // A fixed icon, no swipe and no marks; the name comes from the item.
            badgeView.setBadgeBackgroundColor(Color.RED);
            icon.setVisibility(View.VISIBLE);
            tv_usericon.setVisibility(View.INVISIBLE);
            iv_userhead.setVisibility(View.INVISIBLE);
            icon.setImageResource(R.mipmap.icon_todo_form_21);
            tvName.setText(item.getMentName());
            mTvRemind.setVisibility(View.GONE);
            mTvDraft.setVisibility(View.GONE);

            // The mentid goes into icon's plain tag here, while push rows store theirs under a
            // keyed tag.
            icon.setTag(String.valueOf(item.getMentid()));//此处放mentid
            swipeLayout.setCanLeftSwipe(false);
            helper.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            mute_icon.setVisibility(View.GONE);


        } else if (item instanceof PushMent) { //推送消息
            PushMent pushMent = (PushMent) item;
            // Stored under id_push_ment_img_key, so it does not replace the plain tag that other
            // branches set on icon.
            icon.setTag(R.id.id_push_ment_img_key, String.valueOf(pushMent.getMentid()));
            helper.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            swipeLayout.setCanLeftSwipe(false);
            badgeView.setBadgeBackgroundColor(Color.RED);
            tv_usericon.setVisibility(View.INVISIBLE);
            iv_userhead.setVisibility(View.INVISIBLE);
            mTvRemind.setVisibility(View.GONE);
            mTvDraft.setVisibility(View.GONE);
            icon.setVisibility(View.VISIBLE);
            // ImageUtils.loadPushIcon chooses and loads the icon from the PushMent itself.
            ImageUtils.loadPushIcon(mContext, pushMent, icon);

            tvName.setText(pushMent.getPushname());
            tvTime.setText(DateUtils.formatDate(pushMent.getPushdatetime(), "yyyy/MM/dd"));
            // An empty push title falls back to the push content.
            tvContent.setText(TextUtils.isEmpty(pushMent.getPushtitle()) ? pushMent.getPushcontent() : pushMent.getPushtitle());
            mute_icon.setVisibility(View.GONE);

        } else if (item instanceof ZhiyuanNumData) { //致远消息
            ZhiyuanNumData zhiyuanNumData = (ZhiyuanNumData) item;
            helper.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            swipeLayout.setCanLeftSwipe(false);
            badgeView.setBadgeBackgroundColor(Color.RED);
            tv_usericon.setVisibility(View.INVISIBLE);
            iv_userhead.setVisibility(View.INVISIBLE);
            mTvRemind.setVisibility(View.GONE);
            mTvDraft.setVisibility(View.GONE);
            icon.setVisibility(View.VISIBLE);
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.push_1)
                    .error(R.mipmap.push_1);
            // Fetched as a bitmap into a custom target, which sets icon once the bitmap is ready.
            Glide.with(mContext).asBitmap().load("https://static.example//logo/push10.png")
                    .apply(options)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            icon.setImageBitmap(resource);
                        }
                    });

            tvName.setText("致远待办");
            // These rows carry no time, so any time left from a recycled row is cleared.
            tvTime.setText("");
            // The content line shows the count returned by getTotal.
            tvContent.setText("您有" + zhiyuanNumData.getTotal() + "条待办事项");
            mute_icon.setVisibility(View.GONE);

        } else {
            helper.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            swipeLayout.setCanLeftSwipe(false);
            badgeView.setBadgeBackgroundColor(Color.RED);
            tv_usericon.setVisibility(View.INVISIBLE);
            iv_userhead.setVisibility(View.INVISIBLE);
            mTvRemind.setVisibility(View.GONE);
            mTvDraft.setVisibility(View.GONE);
            icon.setVisibility(View.VISIBLE);
            tvName.setText(item.getMentName());

            icon.setTag(String.valueOf(item.getMentid()));//此处放mentid
            // A receive date that does not match the dash pattern is only logged, and the time
            // text is left as it was.
            try {
                Date stringToDate = dashDateFormat.parse(item.getReceiveDate());
                tvTime.setText(slashDateFormat.format(stringToDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Three mentids map to fixed icons; any other passes its deskIcon to
            // ImageUtils.setTodoFormIcon.
            if (item.getMentid() == 2030020) { //位置管理
                icon.setImageResource(R.mipmap.icon_todo_lcation);
            } else if (item.getMentid() == 2030001) { //企业公告
                icon.setImageResource(R.mipmap.icon_notic_menu2);
            } else if (item.getMentid() == 2020000) { //异常处理
                icon.setImageResource(R.mipmap.icon_todo_abnormal);
            } else {
                ImageUtils.setTodoFormIcon(icon, item.getDeskIcon());
            }
            mute_icon.setVisibility(View.GONE);
        }

        // Badge text: an amount of 0 hides it, 1 to 99 shows the number, and anything above shows
        // "99+"; for example 150 becomes "99+".
        if (item.getAmount() == 0) {
            badgeView.hide();
        } else {
            badgeView.show();
            if (item.getAmount() > 99) {
                badgeView.setText("99+");
            } else {
                badgeView.setText(item.getAmount() + "");
            }
        }

        // Visibility is set separately, keyed on amount > 0, so a negative amount calls show above
        // but still ends up GONE.
        if (item.getAmount() > 0) {
            badgeView.setVisibility(View.VISIBLE);
        } else {
            badgeView.setVisibility(View.GONE);
        }
    }

    /**
     * Writes unconditionally; a null or empty name gives just "@".
     */
    private static void setCompanyName(TextView tvCompany, String companyName) {
        tvCompany.setText("@" + companyName);
    }

    /**
     * Keeps the full company name already shown when the short name is null or empty.
     */
    private static void setCompanyNameIfPresent(TextView tvCompany, String companyName) {
        if (!TextUtils.isEmpty(companyName)) {
            tvCompany.setText("@" + companyName);
        }
    }

    public void setDeleteListener(OnDeleteClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * Receives the item's index in mData at tap time, or -1 if the item has been removed.
     */
    public interface OnDeleteClickListener {
        void onDeleteClick(int position);
    }
}

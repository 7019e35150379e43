/*
 * Binds each reply of a colleague post into one list row, from the post's reply list handed to the
 * base adapter. Each row shows the reply text with emoticons, a highlighted "reply to" prefix when
 * the reply names a target user, an avatar, the author name, the date and an optional voice clip.
 * The avatar comes from the contact repository, then from the IM kit's user info, then a default
 * head image. A row click is passed to ItemClickListener. A long press on the user's own reply
 * opens a delete popup. Voice taps play through the ColleaguePresenter shared with the hosting
 * activity.
 */
package com.altebex.yiyuntong.activity.main.colleague.detail;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.altebex.sdk.adapter.BaseListAdapter;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.action.ActivityNavigator;
import com.altebex.yiyuntong.model.Colleague;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.mvp.presenter2.ColleaguePresenter;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.utils.PopupPicker;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.session.emoji.MoonUtil;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ColleagueReplyAdapter extends BaseListAdapter<Colleague.Reply> {

    private ItemClickListener itemClickListener;
    /**
     * Shared with ColleaguesDetailActivity; this adapter writes its playCompleteListener and asks
     * it to play audio or act on a delete.
     */
    private ColleaguePresenter presenter;

    ColleagueReplyAdapter(Context context, Colleague data, ColleaguePresenter presenter) {
        // Rows are data.getRlist() in order, so every position handed to a listener is an index
        // into that same list, which onReplyClick in the activity reads back.
        super(context, data.getRlist(), R.layout.colleagues_reply_item);
        this.presenter = presenter;
    }

    @Override
    protected void bindView(ViewHolder holder, Colleague.Reply data, int position, ViewGroup parent) {
        ImageView headImage = (ImageView) holder.findView(R.id.iv_userhead);
        TextView userIcon = (TextView) holder.findView(R.id.usericon_tv);
        TextView creatorTitle = (TextView) holder.findView(R.id.tv_creator);
        TextView createDate = (TextView) holder.findView(R.id.tv_create_date);
        TextView contents = (TextView) holder.findView(R.id.tv_contents);
        TextView voiceText = (TextView) holder.findView(R.id.tv_voice);

        SpannableString spannableString = null;
        // With no target user the contents are shown as is (last argument 0); otherwise the text
        // gets a prefix and the name is colored.
        if (TextUtils.isEmpty(data.getTouser())) {
            spannableString = MoonUtil.replaceEmoticonsColleague(context, data.getContents(), 0.6f, 0);
        } else {
            String username = ContactRepository.getUserName(data.getTouserid());
            spannableString = MoonUtil.replaceEmoticonsColleague(context, "回复" + username + ":" + data.getContents(), 0.6f, 1);
            // The span starts at 2, the length of the two-character prefix, and covers the name
            // only. Example: username "Ann" puts the name at indexes 2 to 4, so the span is [2, 5)
            // and the colon stays uncolored. The offsets require the returned text to begin with
            // the same characters as the string passed in.
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue_576b95)),
                    2, 2 + username.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Listeners are set on every bind because rows are recycled; each lambda captures this
        // row's data and position.
        holder.getItemView().setOnLongClickListener(v -> onReplyLongClick(data, position, v));
        holder.getItemView().setOnClickListener(v -> onItemClick(position, v));

        contents.setText(spannableString);
        String userid = data.getCreateuser();
        // The contact lookup uses the lowercased id. The fallback IM key is the lowercased id, "_"
        // and the lowercased company code; for example, "U01" with company "CO" becomes "u01_co".
        ContactData contactData = ContactRepository.getContactByUserid(userid.toLowerCase());
        if (contactData != null) {
            ImageUtils.showAvatar(context, contactData.getUserphoto(), contactData.getUsername(), headImage, userIcon);
        } else {
            UserInfo userInfo = NimUIKit.getUserInfoProvider()
                    .getUserInfo(userid.toLowerCase() + "_" +
                            UserSession.getInstance().getUserData().getCompanycode().toLowerCase());
            if (userInfo != null) {
                ImageUtils.showAvatar(context, userInfo.getAvatar(), userInfo.getName(), headImage, userIcon);
            } else {
                headImage.setImageResource(R.mipmap.bk_head);
            }
        }
        headImage.setOnClickListener(v -> openUserProfile(userid, v));
        creatorTitle.setText(ContactRepository.getUserName(data.getCreateuser()));
        createDate.setText(data.getCreatedate());
        if (TextUtils.isEmpty(data.getAudio())) {//没有语音
            voiceText.setVisibility(View.GONE);
        } else {
            voiceText.setVisibility(View.VISIBLE);
            // The size is shown followed by two apostrophes; for example, 12 becomes "12''".
            voiceText.setText(String.format("%s''", data.getAudiosize()));
            // The listener is only attached when there is audio; rows without audio hide the view,
            // so a recycled listener cannot be reached.
            voiceText.setOnClickListener(v -> playAudio(data, voiceText, v));
        }
    }

    /**
     * Returning true consumes the long press, so the row's click listener does not also fire
     * afterwards.
     */
    private boolean onReplyLongClick(Colleague.Reply data, int position, View v) {
        // Exact, case-sensitive match against the session user id, unlike the lowercased contact
        // lookup above.
        if (data.getCreateuser().equals(UserSession.getInstance().getUserData().getUserid())) {
            showDeleteMenu(v, position);
        }
        return true;
    }

    private void onItemClick(int position, View v) {
        if (itemClickListener != null) {
            itemClickListener.itemClick(position);
        }
    }

    private void openUserProfile(String userid, View v) {
        // The adapter's context must be an Activity for this cast to hold; the detail activity
        // passes itself.
        new ActivityNavigator((Activity) context).openColleaguesList(userid, true);
    }

    private void playAudio(Colleague.Reply data, TextView voiceText, View v) {
        String audio = data.getAudio();
        // The left compound drawable (index 0) must be an AnimationDrawable, or this cast throws.
        AnimationDrawable animationDrawable = (AnimationDrawable) voiceText.getCompoundDrawables()[0];
        // The presenter keeps one completion callback, so each tap replaces the previous one and
        // only the latest icon is reset when playback ends.
        presenter.playCompleteListener = () -> resetDrawable(animationDrawable);
        animationDrawable.start();
        presenter.playAudio(audio);
    }

    private static void resetDrawable(AnimationDrawable animationDrawable) {
        // Selecting frame 0 before stopping leaves the icon on its first frame instead of wherever
        // the animation paused.
        animationDrawable.selectDrawable(0);
        animationDrawable.stop();
    }

    private void showDeleteMenu(View v, int position) {
        List<String> items = new ArrayList<>();
        items.add("删除");
        PopupPicker picker = new PopupPicker((Activity) context);
        picker.setHeader(true, "确定删除这条评论？");
        picker.showTextPicker(v, items);
        // The picker holds a single entry, so any selection leads to the delete handling for this
        // row.
        picker.setItemSelectedListener((v1, index) -> onDeleteConfirmed(position, v1, index));
    }

    private void onDeleteConfirmed(int position, View v, int index) {
        // The reply's row position, the same index used in getRlist(), is what the presenter
        // receives.
        presenter.loadColleagueById(position);
    }

    /**
     * Set by the activity right after construction; while it is null, row taps do nothing.
     */
    void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void itemClick(int position);
    }
}

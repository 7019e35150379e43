/*
 * Feeds a date-grouped mail list where each MailModel is one row. A row whose date group differs
 * from the row before it uses a header layout that shows the group label along with the mail.
 * getItemViewType compares the formatDateGroup labels of neighbouring mails to choose header or
 * plain, and getView uses that type to pick and recycle a layout before filling the shared mail
 * fields. The mail list, select mode and selected set are replaced through setters that do not
 * notify the list view, so callers must call notifyDataSetChanged afterwards.
 */
package com.altebex.yiyuntong.activity.apply.mail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altebex.sdk.util.ViewFinder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.MailModel;
import com.altebex.yiyuntong.session.AppSettings;
import com.altebex.yiyuntong.utils.date.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class MailListAdapter extends BaseAdapter {
    private Context context;
    private List<MailModel> mails;
    private boolean selectMode;
    private List<MailModel> selectedMails = new ArrayList<>();

    @Override
    public Object getItem(int position) {
        return getMail(position);
    }

    public MailListAdapter(Context context, List<MailModel> mails) {
        this.context = context;
        this.mails = mails;
    }

    public void setMails(List<MailModel> mails){
        this.mails = mails;
    }

    public void setSelectMode(boolean selectMode){
        this.selectMode = selectMode;
    }
    public void setSelectedMails(List<MailModel> mailModels){
        selectedMails = mailModels;
    }

    @Override
    public int getCount() {
        return mails == null ? 0 : mails.size();
    }

    public MailModel getMail(int position){
        return mails.get(position);
    }

    /**
     * Labels a timestamp as today, yesterday, this week, last week or earlier using the DateUtils
     * boundaries. The checks run in order and the first match wins, so a time equal to
     * startOfToday() fits both the first and second ranges but is labelled today, and a day that
     * is both yesterday and this week is labelled yesterday.
     */
    private String formatDateGroup(long millions){
        String groupName = "更早";
        if(millions >= DateUtils.startOfToday()){
            groupName = "今天";
        }else if(millions >= DateUtils.startOfYesterday() && millions <= DateUtils.startOfToday()){
            groupName = "昨天";
        }else if(millions >= DateUtils.startOfWeek() && millions <= DateUtils.endOfWeek()){
            groupName = "本周";
        }else if(millions >= DateUtils.startOfLastWeek() && millions <= DateUtils.startOfWeek()){
            groupName = "上周";
        }
        return groupName;
    }

    @Override
    public int getItemViewType(int position) {
        int TYPE_HEAD = 0;
        int TYPE_ITEM = 1;
        int headPosition = TYPE_HEAD;
        int itemPosition = TYPE_ITEM;

        // The first row always opens a group, and later rows get a header only when the label
        // changes, so labels today, today, yesterday give types 0, 1, 0. Groups come out whole
        // only if the mails are ordered by sort date.
        if(position == 0){
            return headPosition;
        }else{
            MailModel mailL = (MailModel) getMail(position-1);
            long dateL = mailL.getSortDate();
            MailModel mailR = (MailModel) getMail(position);
            long dateR = mailR.getSortDate();
            String headL = formatDateGroup(dateL);
            String headR = formatDateGroup(dateR);
            if(headL.equals(headR)){
                return itemPosition;
            }else{
                return headPosition;
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        MailModel mail = getMail(position);
        // Because getViewTypeCount returns 2, the list view hands back only a convertView of the
        // same type, so header and plain layouts are not mixed on reuse.
        switch (viewType){
            case 0:
                if (convertView == null) {
                    convertView = View.inflate(context, R.layout.mail_adapter_head_layout, null);
                }
                TextView headView = (TextView) ViewFinder.findCachedView(convertView,R.id.head_text);
                String groupName = formatDateGroup(mail.getSortDate());
                headView.setText(groupName);
                break;
            case 1:
                if (convertView == null) {
                    convertView = View.inflate(context, R.layout.mail_adapter_layout, null);
                }
                break;
        }

        // These lookups run for both view types, so both layouts must contain every id below; the
        // header row also shows a full mail.
        ImageView photoView = (ImageView)ViewFinder.findCachedView(convertView,R.id.iv_userhead);
        TextView iconText = (TextView)ViewFinder.findCachedView(convertView,R.id.usericon_tv);
        RelativeLayout avatarLayout = (RelativeLayout) ViewFinder.findCachedView(convertView,R.id.avatar_layout);

        TextView froms = (TextView) ViewFinder.findCachedView(convertView,R.id.mail_from_text);
        TextView receiveTime = (TextView) ViewFinder.findCachedView(convertView,R.id.mail_receive_time);
        TextView mailSubject = (TextView) ViewFinder.findCachedView(convertView, R.id.mail_subject_text);
        TextView mailContent = (TextView) ViewFinder.findCachedView(convertView,R.id.mail_content_text);
        ImageView mailUnRead = (ImageView) ViewFinder.findCachedView(convertView, R.id.unread_img);
        ImageView selectBtn = (ImageView) ViewFinder.findCachedView(convertView,R.id.select_btn);
        ImageView attachImg = (ImageView) ViewFinder.findCachedView(convertView,R.id.attach_img);
        TextView mailSize = (TextView) ViewFinder.findCachedView(convertView,R.id.mail_size);

        receiveTime.setText(mail.getSendDate());
        mailSubject.setText(mail.getSubject());
        mailContent.setText(mail.getMailSubContent());
        froms.setText(mail.getMailFrom());

        // Avatars follow the shared flag that the avatar switch in MailSettingActivity writes.
        if(AppSettings.getInstance().isDebugMode()){
            avatarLayout.setVisibility(View.VISIBLE);
        }else{
            avatarLayout.setVisibility(View.GONE);
        }
        if(selectMode){
            selectBtn.setVisibility(View.VISIBLE);
        }else {
            selectBtn.setVisibility(View.GONE);
        }
        // The check image is set even when the button is hidden, so a row recycled into select
        // mode already shows the right state. contains relies on MailModel's equals.
        if(selectedMails.contains(mail)){
            selectBtn.setImageResource(R.mipmap.icon_select);
        }else{
            selectBtn.setImageResource(R.mipmap.icon_noselect);
        }


        if(mail.isStar()){
            // setCompoundDrawables draws with the bounds already set, so the 40 by 40 pixel bounds
            // are needed for the star to appear. The else branch clears a star left by a recycled
            // row.
            Drawable drawable = context.getResources().getDrawable(R.mipmap.star_mark);
            drawable.setBounds(0, 0, 40, 40);
            froms.setCompoundDrawables(null, null, drawable, null);
        }else{
            froms.setCompoundDrawables(null, null, null, null);
        }
        if(mail.isNew()){
            mailUnRead.setVisibility(View.VISIBLE);
        }else{
            mailUnRead.setVisibility(View.GONE);
        }
        if(mail.isAttach()){
            attachImg.setVisibility(View.VISIBLE);
        }else{
            attachImg.setVisibility(View.GONE);
        }

        mailSize.setVisibility(View.GONE);
        return convertView;
    }

    @Override
    public long getItemId(int id) {
        // Positions double as ids.
        return id;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two type values, 0 and 1, that getItemViewType returns.
        return 2;
    }
}

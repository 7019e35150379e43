/*
 * Renders push messages in one of five row layouts, picked per item by parsing its pushstyle
 * string as an integer. The constructor registers the type delegate and the five layouts. The base
 * adapter then inflates the matching layout, and convert routes each holder by view type to its
 * binder. Binders one to four fill time, title, content and icon fields in different mixes, and
 * type five is a form card with a handled-or-pending status. Type one loads its icon through Glide
 * and the others through ImageUtils.loadPushIcon.
 */
package com.altebex.yiyuntong.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.PushMent;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.utils.date.DateUtils;

import java.util.List;

public class PushMentListAdapter extends BaseQuickAdapter {

    /**
     * Each constant is both a view type and a key for a registered layout, so it must equal the
     * number getItemType returns for pushstyle "1" to "5".
     */
    private static final int TYPE_ONE = 1;
    private static final int TYPE_TWO = 2;
    private static final int TYPE_THREE = 3;
    private static final int TYPE_FOUR = 4;
    private static final int TYPE_FIVE = 5;

    @Override
    protected void convert(BaseViewHolder helper, Object o) {
        PushMent item = (PushMent) o;
        bindItem(helper, item);
    }

    public PushMentListAdapter(List<PushMent> data) {
        super(data);

        setMultiTypeDelegate(new MultiTypeDelegate<PushMent>() {
            @Override
            protected int getItemType(PushMent pushMent) {
                // Integer.valueOf throws NumberFormatException on non-numeric text, so each item
                // needs a numeric pushstyle; "3" maps to TYPE_THREE.
                return Integer.valueOf(pushMent.getPushstyle());
            }
        });
        getMultiTypeDelegate()
                .registerItemType(TYPE_ONE, R.layout.item_push_ment_list_type_one)
                .registerItemType(TYPE_TWO, R.layout.item_push_ment_list_type_two)
                .registerItemType(TYPE_THREE, R.layout.item_push_ment_list_type_three)
                .registerItemType(TYPE_FOUR, R.layout.item_push_ment_list_type_four)
                .registerItemType(TYPE_FIVE, R.layout.item_push_ment_list_type_five);
    }

    protected void bindItem(BaseViewHolder helper, PushMent item) {
        // The holder's view type comes from pushstyle, so each row reaches the binder whose layout
        // holds the ids it sets; any other type binds nothing.
        switch (helper.getItemViewType()) {
            case TYPE_ONE:
                bindTypeOne(helper, item);
                break;
            case TYPE_TWO:
                bindTypeTwo(helper, item);
                break;
            case TYPE_THREE:
                bindTypeThree(helper, item);
                break;
            case TYPE_FOUR:
                bindTypeFour(helper, item);
                break;
            case TYPE_FIVE:
                bindTypeFive(helper, item);
                break;
        }
    }

    private void bindTypeOne(BaseViewHolder helper, PushMent item) {
        // Type one shows month, day and time of day; type four drops the time, and type five shows
        // year, month and day separated by dots.
        helper.setText(R.id.tv_push_ment_time, DateUtils.formatDate(item.getPushdatetime(), "MM月dd日 HH:mm"));
        // Falls back to preinstalled only when imageurl is null; an empty imageurl string is still
        // used as given.
        String url = item.getImageurl() == null ? item.getPreinstalled() : item.getImageurl();
        ImageView iconIv = helper.getView(R.id.iv_push_ment_icon);
        // One default notice image covers both loading and failure.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.mipmap.sys_notice_default_img)
                .error(R.mipmap.sys_notice_default_img);

        Glide.with(mContext)
                .load(url)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(requestOptions)
                .into(iconIv);
        helper.setText(R.id.tv_push_ment_title, item.getPushtitle());
    }

    /**
     * Type two is text only: time, title and content, with no icon.
     */
    private void bindTypeTwo(BaseViewHolder helper, PushMent item) {
        helper.setText(R.id.tv_push_ment_time, DateUtils.formatDate(item.getPushdatetime(), "MM月dd日 HH:mm"));
        helper.setText(R.id.tv_push_ment_title, item.getPushtitle());
        helper.setText(R.id.tv_push_ment_content, item.getPushcontent());
    }

    /**
     * Type three shows pushname in tv_push_ment_msg and no time.
     */
    private void bindTypeThree(BaseViewHolder helper, PushMent item) {
        ImageView iconImageView = helper.getView(R.id.iv_push_ment_icon);
        ImageUtils.loadPushIcon(mContext, item, iconImageView);
        helper.setText(R.id.tv_push_ment_msg, item.getPushname());
        helper.setText(R.id.tv_push_ment_title, item.getPushtitle());
        helper.setText(R.id.tv_push_ment_content, item.getPushcontent());
    }

    private void bindTypeFour(BaseViewHolder helper, PushMent item) {
        ImageView iconImageView = helper.getView(R.id.iv_push_ment_icon);
        ImageUtils.loadPushIcon(mContext, item, iconImageView);
        helper.setText(R.id.tv_push_ment_title, item.getPushtitle());
        helper.setText(R.id.tv_push_ment_content, item.getPushcontent());
        helper.setText(R.id.tv_push_ment_time, DateUtils.formatDate(item.getPushdatetime(), "MM月dd日"));
    }

    private void bindTypeFive(BaseViewHolder helper, PushMent item) {
        helper.setText(R.id.super_title_tv, item.getSupertitle());
        helper.setText(R.id.form_title_tv, item.getPushtitle());
        helper.setText(R.id.form_content_tv, item.getPushcontent());
        helper.setText(R.id.receive_time_tv, DateUtils.formatDate(item.getPushdatetime(), "yyyy.MM.dd"));

        // Status 1 reads "已处理" in gray; any other value reads "未处理" in the blue mail colour, so 0
        // and 2 look alike.
        helper.setText(R.id.form_status_tv, item.getPushstatus() == 1 ? "已处理" : "未处理");
        helper.setTextColor(R.id.form_status_tv,
                item.getPushstatus() == 1 ? mContext.getResources().getColor(R.color.gray_999999) : mContext.getResources().getColor(R.color.mail_blue_text));
        // pushmentid 15 hides these three views. Every other id shows them.
        if (item.getPushmentid() == 15) {
            helper.setGone(R.id.form_status_tv, false);
            helper.setGone(R.id.deal_btn, false);
            helper.setGone(R.id.arrow_image, false);
        } else {
            // Both branches set all three views, so a recycled row never keeps the visibility from
            // the other branch.
            helper.setGone(R.id.form_status_tv, true);
            helper.setGone(R.id.deal_btn, true);
            helper.setGone(R.id.arrow_image, true);
        }

        // The form icon goes through the same ImageUtils path as types three and four.
        ImageView iconImageView = helper.getView(R.id.form_icon_iv);
        ImageUtils.loadPushIcon(mContext, item, iconImageView);
    }


}

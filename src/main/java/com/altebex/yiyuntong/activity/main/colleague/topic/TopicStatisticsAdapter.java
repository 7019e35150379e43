/*
 * Binds each Topic row of the statistics list to a user: the avatar, the display name and the
 * liveness count. The user is looked up in ContactRepository by the row's userid. When no contact
 * is found, the userid itself stands in for the name.
 */
package com.altebex.yiyuntong.activity.main.colleague.topic;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.Topic;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.utils.ImageUtils;

import java.util.List;

public class TopicStatisticsAdapter extends BaseQuickAdapter<Topic, BaseViewHolder> {

    public TopicStatisticsAdapter(int layoutResId, @Nullable List<Topic> data) {
        super(layoutResId, data);
    }

    public TopicStatisticsAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Topic topic) {
        convertTopic(helper, topic);
    }

    protected void convertTopic(BaseViewHolder helper, Topic item) {
        ImageView icon = (ImageView) helper.getView(R.id.iv_user_icon);
        TextView iconText = (TextView) helper.getView(R.id.tv_user_icon);
        TextView username = (TextView) helper.getView(R.id.tv_user_name);
        TextView count = (TextView) helper.getView(R.id.tv_count);

        // The userid must be non-null, and it is lowercased before lookup. When no contact exists,
        // the row falls back to the userid with no photo.
        ContactData user = ContactRepository.getContactByUserid(item.getUserid().toLowerCase());
        // With no contact, the photo argument is null and the userid is passed as the text, so
        // showAvatar gets text but no image.
        ImageUtils.showAvatar(mContext, user != null ? user.getUserphoto() : null,
                user != null ? user.getUsername() : item.getUserid(), icon, iconText);
        username.setText(user != null ? user.getUsername() : item.getUserid());
        // String.valueOf is needed because TextView.setText given a plain int treats the number as
        // a string resource id.
        count.setText(String.valueOf(item.getLiveness()));
    }
}

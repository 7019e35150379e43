/*
 * Binds each Topic to a row of the selection list: its title, its description and a picture loaded
 * through ImageUtils. The constructor without data serves the initially empty list. The one with
 * data is used when TopicSelectionActivity receives results.
 */
package com.altebex.yiyuntong.activity.main.colleague.topic;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.Topic;
import com.altebex.yiyuntong.utils.ImageUtils;

import java.util.List;

public class TopicSelectionListAdapter extends BaseQuickAdapter<Topic, BaseViewHolder>{
    public TopicSelectionListAdapter(int layoutResId, @Nullable List<Topic> data) {
        super(layoutResId, data);
    }

    public TopicSelectionListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Topic item) {
        convertTopic(helper, item);
    }

    /**
     * The layout given to the constructor must contain tv_topic, tv_description and iv_topic,
     * since each view is fetched and used without a null check.
     */
    protected void convertTopic(BaseViewHolder helper, Topic item) {
        TextView topic = (TextView) helper.getView(R.id.tv_topic);
        TextView description = (TextView) helper.getView(R.id.tv_description);
        topic.setText(item.getTopic());
        description.setText(item.getDescription());
        ImageView iv = (ImageView) helper.getView(R.id.iv_topic);
        ImageUtils.loadImage(mContext, item.getPic(), iv);
    }
}

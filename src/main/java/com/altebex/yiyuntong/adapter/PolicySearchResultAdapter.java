/*
 * Binds a flat list of PolicyModel search results, each row showing a name, an icon from a fixed
 * host and a favorite button. The button's label and colour come from iscommon. A tap on the
 * button goes to the OnUsualButtonClickListener with the item's list position and label. A tap on
 * content_view opens AppWebActivity directly, without any listener.
 */
package com.altebex.yiyuntong.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.AppWebActivity;
import com.altebex.yiyuntong.model.PolicyModel;

import java.util.List;

public class PolicySearchResultAdapter extends BaseQuickAdapter {
    /**
     * Null until setOnUsualButtonClickListener is called; button taps do nothing until then.
     */
    private OnUsualButtonClickListener usualClickListener;

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        PolicyModel t = (PolicyModel) o;
        bindPolicy(baseViewHolder, t);
    }

    public PolicySearchResultAdapter(int layoutResId, @Nullable List<PolicyModel> data) {
        super(layoutResId, data);
    }

    protected void bindPolicy(BaseViewHolder holder, final PolicyModel policy) {
        TextView chartNameTv = holder.getView(R.id.chart_name);
        chartNameTv.setText(policy.getMentname());

        final TextView usualBtn = holder.getView(R.id.add_usual_btn);
        ImageView iconImg = holder.getView(R.id.chart_icon);

        String ciyn = policy.getIscommon();
        // Here "1" leaves the button enabled and labels it "取消常用", so the same button can undo the
        // favorite; values other than "0" and "1" leave it as last bound.
        switch (ciyn) {
            case "0":
                usualBtn.setBackgroundColor(mContext.getResources().getColor(R.color.blue_3BBBED));
                usualBtn.setEnabled(true);
                usualBtn.setText("加入常用");
                break;
            case "1":
                usualBtn.setBackgroundColor(mContext.getResources().getColor(R.color.gray_999999));
                usualBtn.setEnabled(true);
                usualBtn.setText("取消常用");
                break;
        }

        RequestOptions options = new RequestOptions()
                .error(R.drawable.empty_photo)
                .placeholder(R.drawable.empty_photo);
        // The icon address is the fixed host prefix plus deskicon, and empty_photo covers both
        // loading and failure.
        Glide.with(mContext)
                 .load("https://cdn.example/" + policy.getDeskicon())
                .apply(options)
                .into(iconImg);

        usualBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (usualClickListener != null) {
                    // The position comes from indexOf on the current data: the first element equal
                    // to policy, or -1 if it has since left the list.
                    usualClickListener.onUsualButtonClick(mData.indexOf(policy), usualBtn.getText().toString());
                }
            }
        });

        holder.getView(R.id.content_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the web screen from the adapter's context with viewType 122 and the
                // policy's name and opurl as extras.
                Intent i = new Intent(mContext, AppWebActivity.class);
                i.putExtra("viewType", 122);
                i.putExtra("name", policy.getMentname());
                i.putExtra("url", policy.getOpurl());
                mContext.startActivity(i);
            }
        });
    }

    public void setOnUsualButtonClickListener(OnUsualButtonClickListener usualClickListener) {
        this.usualClickListener = usualClickListener;
    }

    /**
     * civ is the button label at tap time, which tells the caller whether to add or remove.
     */
    public interface OnUsualButtonClickListener {
        void onUsualButtonClick(int position, String civ);
    }
}

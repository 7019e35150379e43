/*
 * Binds a sectioned list where each ChartGroup is either a header or an item wrapping a
 * PolicyModel in its t field. The library calls convertHead for headers and convert for the rest,
 * and both cast to ChartGroup, so every entry must be one. Item rows set the name, the icon and
 * the favorite button from iscommon. Button taps go to the OnChartActionListener set from outside,
 * and taps on content_view go through the library's child-click path. scrollToPosition lets a
 * caller pin any entry to the top.
 */
package com.altebex.yiyuntong.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.ChartGroup;
import com.altebex.yiyuntong.model.PolicyModel;
import com.altebex.yiyuntong.widget.easyswipemenulibrary.EasySwipeMenuLayout;

import java.util.List;

public class PolicyRightAdapter extends BaseSectionQuickAdapter {
    /**
     * Stays null until setOnChartActionListener is called, and button taps are ignored until then.
     */
    private OnChartActionListener listener;

    public PolicyRightAdapter(int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, SectionEntity item) {
        ChartGroup chartGroup = (ChartGroup) item;
        bindHeader(helper, chartGroup);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object o) {
        ChartGroup chartGroup = (ChartGroup) o;
        bindChartItem(helper, chartGroup);
    }

    protected void bindChartItem(BaseViewHolder helper, final ChartGroup chartGroup) {
        TextView chartNameTv = helper.getView(R.id.chart_name);
        chartNameTv.setText(chartGroup.t.getMentname());
        ImageView chartIconIv = helper.getView(R.id.chart_icon);
        TextView addUsualBtn = helper.getView(R.id.add_usual_btn);
        EasySwipeMenuLayout menuLayout = helper.getView(R.id.sml_policy);

        // The flag picks one of three button states; any other value skips the switch and leaves
        // the button as the recycled view last showed it.
        String operationType = chartGroup.t.getIscommon();
        switch (operationType) {
            case "0"://可以将图表设置为常用
                addUsualBtn.setBackgroundColor(mContext.getResources().getColor(R.color.blue_3BBBED));
                addUsualBtn.setEnabled(true);
                addUsualBtn.setText("加入常用");
                break;
            // State "1" keeps the add label but greys out and disables the button, so no tap
            // reaches the listener.
            case "1"://已是常用
                addUsualBtn.setBackgroundColor(mContext.getResources().getColor(R.color.gray_999999));
                addUsualBtn.setEnabled(false);
                addUsualBtn.setText("加入常用");
                break;
            case "2"://可以将图表取消常用
                addUsualBtn.setBackgroundColor(mContext.getResources().getColor(R.color.blue_3BBBED));
                addUsualBtn.setEnabled(true);
                addUsualBtn.setText("移除常用");
                break;
        }

        // The same empty_photo drawable shows while loading and on failure, so a missing deskicon
        // still leaves a picture in the row.
        RequestOptions options = new RequestOptions()
                .error(R.drawable.empty_photo)
                .placeholder(R.drawable.empty_photo);
        // The address is the fixed host prefix with deskicon appended as given, with no separator
        // added.
        Glide.with(mContext)
                 .load("https://cdn.example/" + chartGroup.t.getDeskicon())
                .apply(options)
                .into(chartIconIv);

        // Registers content_view with the base adapter, so row-body taps reach the library's item
        // child click listener rather than this class's listener.
        helper.addOnClickListener(new int[]{R.id.content_view});
        // A new listener is set on each bind so the captured chartGroup matches the row the
        // recycled view now shows.
        addUsualBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener gets the current label, "加入常用" to add or "移除常用" to remove, and
                    // must tell the action apart by that text.
                    listener.onChartActionClick(chartGroup, addUsualBtn.getText().toString());
                }
            }
        });
    }

    /**
     * The count appears in brackets only when childCount is above zero: header "Sales" with
     * childCount 3 reads "Sales (3)", and with 0 it reads "Sales".
     */
    protected void bindHeader(BaseViewHolder helper, ChartGroup item) {
        View grayHeadView = helper.getView(R.id.gray_head);
        TextView labelTv = helper.getView(R.id.label_text);
        if (item.childCount > 0) {
            labelTv.setText(item.header + " (" + item.childCount + ")");
        } else {
            labelTv.setText(item.header);
        }

        // headIndex 0 hides the gray_head band; every other index shows it.
        if (item.headIndex == 0) {
            grayHeadView.setVisibility(View.GONE);
        } else {
            grayHeadView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requires the attached RecyclerView to use a LinearLayoutManager, or the cast fails. Offset 0
     * aligns entry p with the top edge, and p counts headers because they sit in the same list.
     */
    public void scrollToPosition(int p) {
        LinearLayoutManager lm = (LinearLayoutManager) getRecyclerView().getLayoutManager();
        lm.scrollToPositionWithOffset(p, 0);
    }

    public void setOnChartActionListener(OnChartActionListener listener) {
        this.listener = listener;
    }

    /**
     * onChartActionClick receives the tapped row and the button label at tap time.
     */
    public interface OnChartActionListener {
        void onPolicyClick(PolicyModel chartVo);

        void onChartActionClick(ChartGroup chartGroup, String btnTitle);
    }
}

/*
 * Draws an order's approval path as one row per entry of OrderUtils.orderStates, comparing each
 * row's position with the recorded opinions from getDisOpinions and with currentStep, the index of
 * the order's state. Rows with a record show its author, date and opinion with a done, current or
 * rejected marker; the row right after the last record may show the current handler from
 * getpUsername; rows further on get a gray numbered circle, the last one a finish icon. A click on
 * a row's synergy area reports that row's state string to the optional StepClickListener.
 */
package com.altebex.yiyuntong.activity.apply.distributor.order;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.sdk.util.DateUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.DMSOrder;
import com.altebex.yiyuntong.model.DMSOrderStatus;
import com.altebex.yiyuntong.utils.CommonUtils;
import com.altebex.yiyuntong.utils.ImageUtils;

import java.util.Arrays;
import java.util.List;

public class OrderStatusAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Index of the order's state in OrderUtils.orderStates, computed once when the adapter is
     * built.
     */
    private int currentStep;
    /**
     * Records are matched to rows by position: record i styles row i.
     */
    private List<DMSOrderStatus> statuses;
    private DMSOrder order;
    private StepClickListener stepListener;

    public interface StepClickListener {
        void onStepClick(String state);
    }

    public OrderStatusAdapter(int layoutResId, DMSOrder order) {
        // Arrays.asList gives a fixed-size list backed by the array, so adding or removing items
        // through the adapter throws UnsupportedOperationException.
        super(layoutResId, Arrays.asList(OrderUtils.orderStates));
        this.order = order;
        // Must not be null, since fillStepItem calls size on it for every row.
        statuses = order.getDisOpinions();
        currentStep = OrderUtils.indexOfState(order.getState());
    }

    public void setStepListener(StepClickListener stepListener) {
        this.stepListener = stepListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        fillStepItem(helper, item);
    }

    protected void fillStepItem(BaseViewHolder helper, String state) {
        int position = helper.getLayoutPosition();
        View userLayout = helper.getView(R.id.v_user_info);
        helper.setText(R.id.tv_step_name, state);
        TextView textStep = helper.getView(R.id.tv_step);
        ImageView lineImg = helper.getView(R.id.v_dotted_line);
        TextView textStepName = helper.getView(R.id.tv_step_name);
        View synergyLayout = helper.getView(R.id.v_synergy);
        // The last row has no connecting line below it.
        if (position == getData().size() - 1) {
            lineImg.setVisibility(View.GONE);
        } else {
            lineImg.setVisibility(View.VISIBLE);
        }
        ImageView userIconImage = helper.getView(R.id.iv_user_icon);
        TextView userIconText = helper.getView(R.id.tv_user_icon);
        // 已有处理记录的步骤
        if (position < statuses.size()) {
            userLayout.setVisibility(View.VISIBLE);
            textStepName.setTextColor(mContext.getResources().getColor(R.color.mail_main_text));
            DMSOrderStatus status = statuses.get(position);
            // The marker depends on the record's own state compared with currentStep, not on the
            // row position: with currentStep 2, a record in state index 1 is done, index 2
            // current, index 3 rejected.
            int index = OrderUtils.indexOfState(status.getState());
            if (index < currentStep) {
                setDoneStyle(textStep, lineImg);
            } else if (index == currentStep) {
                setCurrentStyle(textStep, lineImg);
            } else {
                setRejectedStyle(textStep, lineImg);
            }
            helper.setText(R.id.tv_creator, status.getCreatename());
            TextView textCreate = helper.getView(R.id.tv_create_date);
            // The creation time must be non-null; its long value is formatted as yyyy-MM-dd.
            textCreate.setText(DateUtils.format(status.getCreatetime().longValue(), "yyyy-MM-dd"));
            TextView textOpinion = helper.getView(R.id.tv_opinion);
            textOpinion.setText(status.getOpinion());
            // Tapping the opinion shows its full text in a popup anchored to the opinion view.
            textOpinion.setOnClickListener(v -> showOpinionDialog(textOpinion, status, v));
            ImageUtils.setInitialsAvatar((TextView) helper.getView(R.id.tv_user_icon), status.getCreatename(), false);
        } else if (position == statuses.size()) {
            // 紧接已处理记录之后的步骤
            if (position == currentStep) {
                setCurrentStyle(textStep, lineImg);
                textStepName.setTextColor(mContext.getResources().getColor(R.color.mail_main_text));
                userLayout.setVisibility(View.VISIBLE);
                if (order.getpUsername() != null) {
                    ImageUtils.setInitialsAvatar((TextView) helper.getView(R.id.tv_user_icon), order.getpUsername(), false);
                    helper.setText(R.id.tv_creator, order.getpUsername());
                } else {
                    // Without a handler name the user area is hidden and the row gets the done
                    // marker instead of current.
                    userLayout.setVisibility(View.INVISIBLE);
                    setDoneStyle(textStep, lineImg);
                }
                ((TextView) helper.getView(R.id.tv_create_date)).setText("");
                ((TextView) helper.getView(R.id.tv_opinion)).setText("");
            } else {
                // Otherwise the row after the records looks like any future step.
                setPendingStyle(userLayout, textStepName, textStep, lineImg, position);
            }
        } else {
            setPendingStyle(userLayout, textStepName, textStep, lineImg, position);
        }
        // The click listener is set on every bind, whatever branch styled the row.
        synergyLayout.setOnClickListener(v -> dispatchStepClick(state, v));
    }

    private void showOpinionDialog(TextView textOpinion, DMSOrderStatus status, View view) {
        CommonUtils.showTextPopup(mContext, textOpinion, status.getOpinion());
    }

    private void dispatchStepClick(String state, View view) {
        if (stepListener != null) {
            stepListener.onStepClick(state);
        }
    }

    private void setRejectedStyle(@NonNull TextView textStep, ImageView lineImg) {
        textStep.setBackgroundResource(R.drawable.ic_order_schedule_reject);
        lineImg.setBackgroundResource(R.drawable.ic_dotted_line_red);
    }

    private void setCurrentStyle(@NonNull TextView textStep, ImageView lineImg) {
        textStep.setBackgroundResource(R.drawable.ic_order_schedule_current);
        lineImg.setBackgroundResource(R.drawable.ic_dotted_line_blue);
    }

    private void setDoneStyle(@NonNull TextView textStep, ImageView lineImg) {
        textStep.setBackgroundResource(R.drawable.ic_order_schedule_ok);
        lineImg.setBackgroundResource(R.drawable.ic_dotted_line_green);
    }

    /**
     * Hides the user area and grays the name and line; the last row shows the finish icon with no
     * text, other rows a 1-based number, so position 3 shows "4".
     */
    private void setPendingStyle(View userLayout, TextView textStepName, @NonNull TextView textStep, ImageView lineImg, int position) {
        userLayout.setVisibility(View.INVISIBLE);
        textStepName.setTextColor(mContext.getResources().getColor(R.color.gray_969696));
        lineImg.setBackgroundResource(R.drawable.ic_dotted_line_gray);
        if (position == getData().size() - 1) {
            textStep.setText("");
            textStep.setBackgroundResource(R.drawable.ic_circle_finish);
        } else {
            textStep.setText(String.valueOf(position + 1));
            textStep.setBackgroundResource(R.drawable.ic_circle);
        }
    }
}

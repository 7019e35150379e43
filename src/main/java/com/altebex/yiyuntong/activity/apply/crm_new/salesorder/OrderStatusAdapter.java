/*
 * Renders each configured sales-order step as one row of a vertical progress timeline for a single
 * order. For every step, bindStep looks up the order's process record for that step. A step with a
 * record shows who acted, when, and their opinion, and gets a rejected, current or completed
 * marker by comparing it against the process returned by SalesOrderHelper.findProcessByOpKey. A
 * step without a record is greyed out and numbered. The marker methods also write a status code
 * back onto the step, and tapping a recorded row's synergy area passes the step to the
 * StepListener.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.salesorder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.sdk.util.DateUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.Order;
import com.altebex.yiyuntong.model.OrderProcess;
import com.altebex.yiyuntong.model.ServiceOrder;
import com.altebex.yiyuntong.model.crm_new.SalesOrderStep;
import com.altebex.yiyuntong.model.crm_new.ServiceOrderStep;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.utils.CommonUtils;
import com.altebex.yiyuntong.utils.ImageUtils;

import java.util.List;

/**
 * T is bound to SalesOrderStep so every row can go through bindStep whatever the concrete step
 * subtype is.
 */
public class OrderStatusAdapter<T extends SalesOrderStep> extends BaseQuickAdapter<T, BaseViewHolder> {

    /**
     * The order whose process records decide each row's state; it is set only in the constructor
     * and nothing in this class replaces it.
     */
    private Order order;

    /**
     * Callbacks for taps on a recorded step's synergy area; which one fires depends on whether the
     * order is a ServiceOrder.
     */
    public interface StepListener {
        void onSalesStep(SalesOrderStep step);

        void onServiceStep(ServiceOrderStep step);
    }

    private OrderStatusAdapter.StepListener listener;

    public OrderStatusAdapter(@LayoutRes int layoutResId, @Nullable List<T> data, Order order, StepListener listener) {
        super(layoutResId, data);
        this.order = order;
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        bindStep(helper, item);
    }

    protected void bindStep(BaseViewHolder helper, SalesOrderStep step) {
        final TextView tvStepName = helper.getView(R.id.tv_step_name);
        tvStepName.setText(step.getOpName());
        View vUserInfo = helper.getView(R.id.v_user_info);
        // Layout position is compared with the data size further down to detect the last row.
        int index = helper.getLayoutPosition();
        final TextView tvStep = helper.getView(R.id.tv_step);
        TextView tvDate = helper.getView(R.id.tv_create_date);
        ImageView vDottedLine = helper.getView(R.id.v_dotted_line);
        // Reset to visible on every bind because the last row hides it further down and
        // RecyclerView reuses row views.
        vDottedLine.setVisibility(View.VISIBLE);

        /* 此步骤在流程中的记录 */
        final OrderProcess applyRecord = SalesOrderHelper.findProcessByStep(order, step.getOpStep());
        // A null record means the order has no process entry for this step, so the else branch
        // draws it greyed and numbered with the user info hidden.
        if (applyRecord != null) {
            tvStepName.setTextColor(mContext.getResources().getColor(R.color.mail_main_text));
            final ImageView ivIcon = helper.getView(R.id.iv_user_icon);
            final TextView tvUserIcon = helper.getView(R.id.tv_user_icon);
            final View vSynergy = helper.getView(R.id.v_synergy);
            vUserInfo.setVisibility(View.VISIBLE);
            // Contacts are looked up by the lower-cased user id. The avatar is set when a contact
            // is found and cleared otherwise.
            ContactData contactData = ContactRepository.getContactByUserid(applyRecord.getUserId().toLowerCase());
            if (contactData != null) {
                ImageUtils.showAvatar(mContext, contactData.getUserphoto(), contactData.getUsername(), ivIcon, tvUserIcon);
            } else {
                ivIcon.setImageDrawable(null);
                tvUserIcon.setText("");
            }
            helper.setText(R.id.tv_creator, applyRecord.getUsername());
            if (applyRecord.getCreateTime() != null) {
                tvDate.setText(DateUtils.formatDate(applyRecord.getCreateTime(), "yyyy-MM-dd"));
            } else {
                tvDate.setText("");
            }
            TextView tvOpinion = helper.getView(R.id.tv_opinion);
            tvOpinion.setText(applyRecord.getOpinion());
            tvOpinion.setOnClickListener((v) -> onOpinionClick(tvOpinion, applyRecord, v));

            /**
             * 判断步骤状态
             */
            OrderProcess processByStatus = SalesOrderHelper.findProcessByOpKey(order);
            if (processByStatus != null) {
                if (processByStatus.getOpStep() < applyRecord.getOpStep()) {
                    markRejected(tvStep, vDottedLine, step);
                } else if (processByStatus.getOpStep() == applyRecord.getOpStep()) {
                    if (order.getCompleted() == 1) {
                        markCompleted(tvStep, vDottedLine, step);
                    } else {
                        markCurrent(tvStep, vDottedLine, step);
                    }
                } else {
                    markCompleted(tvStep, vDottedLine, step);
                }

                // When the record's step equals the number of process records minus one, e.g. step
                // 3 of 4 records, the connector below is switched to grey after the coloured
                // marker was applied.
                if (applyRecord.getOpStep() == order.getOrderProcesses().size() - 1) {
                    vDottedLine.setBackgroundResource(R.drawable.ic_dotted_line_gray);
                }
            }
            // Service orders route taps to onServiceStep, which casts the step to
            // ServiceOrderStep; all other orders go to onSalesStep.
            if (order instanceof ServiceOrder) {
                vSynergy.setOnClickListener((v) -> onServiceStepClick(step, v));
            } else {
                vSynergy.setOnClickListener((v) -> onSalesStepClick(step, v));
            }
            // Recorded steps show only the marker background, never a number.
            tvStep.setText("");
        } else {
            tvStepName.setTextColor(mContext.getResources().getColor(R.color.gray_969696));
            vUserInfo.setVisibility(View.INVISIBLE);
            vDottedLine.setBackgroundResource(R.drawable.ic_dotted_line_gray);
            // Among steps without a record, the last row gets the finish circle without a number.
            // Every other row shows the zero-based opStep plus one, e.g. step 0 shows "1".
            if (index == getData().size() - 1) {
                tvStep.setText("");
                tvStep.setBackgroundResource(R.drawable.ic_circle_finish);
            } else {
                tvStep.setText(String.valueOf(step.getOpStep() + 1));
                tvStep.setBackgroundResource(R.drawable.ic_circle);
            }

        }
        // Applies after both branches: the last row never has a connector below it.
        if (index == getData().size() - 1) {
            vDottedLine.setVisibility(View.GONE);
        }

    }

    /**
     * Shows the full opinion text in a popup anchored on the opinion view.
     */
    private void onOpinionClick(TextView textView, OrderProcess applyRecord, View v) {
        CommonUtils.showTextPopup(mContext, textView, applyRecord.getOpinion());
    }

    private void onServiceStepClick(SalesOrderStep step, View v) {
        listener.onServiceStep((ServiceOrderStep) step);
    }

    private void onSalesStepClick(SalesOrderStep step, View v) {
        listener.onSalesStep(step);
    }

    /**
     * Status codes written onto the step are 3 here, 1 for current and 2 for completed; the step
     * is the same object the listener later receives.
     */
    private void markRejected(@NonNull TextView textView, View vDottedLine, SalesOrderStep step) {
        textView.setBackgroundResource(R.drawable.ic_order_schedule_reject);
        vDottedLine.setBackgroundResource(R.drawable.ic_dotted_line_red);
        step.setStatus(3);
    }

    private void markCurrent(@NonNull TextView textView, View vDottedLine, SalesOrderStep step) {
        textView.setBackgroundResource(R.drawable.ic_order_schedule_current);
        vDottedLine.setBackgroundResource(R.drawable.ic_dotted_line_blue);
        step.setStatus(1);
    }

    private void markCompleted(@NonNull TextView textView, View vDottedLine, SalesOrderStep step) {
        textView.setBackgroundResource(R.drawable.ic_order_schedule_ok);
        vDottedLine.setBackgroundResource(R.drawable.ic_dotted_line_green);
        step.setStatus(2);
    }
}

/*
 * Shared order helpers: the fixed sequence of order states with lookups in it, a check of whether
 * the signed-in user may submit an order, DMSFile to Attachment conversion, locale-based money
 * parsing and formatting, and styling of a status label. indexOfState and nextState depend on the
 * order of orderStates, whose first and last entries are the literals that canSubmit and
 * applyStatusStyle test.
 */
package com.altebex.yiyuntong.activity.apply.distributor.order;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.Attachment;
import com.altebex.yiyuntong.model.DMSFile;
import com.altebex.yiyuntong.model.DMSOrder;
import com.altebex.yiyuntong.session.UserSession;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * utilities of order
 */

public class OrderUtils {
    /**
     * 销售类型key
     */
    public static final String[] saleTypes = new String[]{"新购", "二次销售"};
    /**
     * 订单状态
     */
    public static final String[] orderStates = new String[]{"提交","审核", "付款","收款", "申请开户", "开户","申请发票", "开票","完成"};

    public static String getCurrentUsername(){
        return UserSession.getInstance().getUserData().getUsername();
    }

    /**
     * Returns the position of state in orderStates, e.g. "付款" gives 2; an unknown or null state
     * also gives 0, the same as "提交".
     */
    public static int indexOfState(String state) {
        int index = 0;
        for (int i = 0; i < orderStates.length; i++) {
            if (orderStates[i].equals(state)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * get next state while passing current
     * @param state current state
     * @return next state, or an empty string if there is none
     */
    public static String nextState(String state) {
        // The result stays empty for the last state and for a state not in the list; e.g. "开票"
        // gives "完成", and "完成" gives "". state must not be null, since equals is called on it.
        String nextState = "";
        for (int i = 0; i < OrderUtils.orderStates.length; i++) {
            if (state.equals(OrderUtils.orderStates[i])) {
                if (i < OrderUtils.orderStates.length - 1) {
                    nextState = OrderUtils.orderStates[i + 1];
                    break;
                }
            }
        }
        return nextState;
    }

    public static boolean canSubmit(DMSOrder order){
        // True only when the signed-in user's id equals the order's creator and the order is still
        // in the first state.
        return UserSession.getInstance().getUserData().getUserid().equals(order.getCreateuser()) && "提交".equals(order.getState());
    }

    public static List<Attachment> toAttachments(List<DMSFile> files){
        List<Attachment> list = new ArrayList<>();
        // Each file becomes one attachment, kept in the same order, with its URL as both name and
        // URL and an empty module URL; an empty list gives an empty list.
        for (DMSFile file : files) {
            Attachment attachment = new Attachment();
            attachment.setModuleUrl("");
            attachment.setName(file.getUrl());
            attachment.setUrl(file.getUrl());
            attachment.setFileId(file.getId());
            list.add(attachment);
        }
        return list;
    }

    public static Float parseAmount(String amountString) {
        // Uses the default locale's format, which reads the leading number and ignores trailing
        // text, e.g. "12.5元" gives 12.5; text with no leading number, including an empty string,
        // logs the ParseException and gives 0.
        NumberFormat format = NumberFormat.getInstance();
        Float amount = 0f;
        try {
            amount = format.parse(amountString).floatValue();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return amount;
    }

    public static String formatAmount(Float amount ) {
        String amountText = "";
        if (amount != null) {
            NumberFormat format = NumberFormat.getInstance();
            // With grouping off, 1234.5 gives "1234.5" rather than "1,234.5"; a null amount gives
            // an empty string.
            format.setGroupingUsed(false);
            amountText = format.format(amount);
        }
        return amountText;
    }

    public static void applyStatusStyle(Context context, @NonNull DMSOrder data, TextView statusView) {
        // A null state keeps the view's current colors and shows empty text; the third style
        // covers every state except the first and last.
        if (data.getState() != null) {
            if (data.getState().equals("提交")) {
                statusView.setTextColor(context.getResources().getColor(R.color.blue_3BB4F9));
                statusView.setBackground(context.getResources().getDrawable(R.drawable.shape_order_status_tosubmit));
            } else if (data.getState().equals("完成")) {
                statusView.setTextColor(context.getResources().getColor(R.color.gray_BEBEBE));
                statusView.setBackground(context.getResources().getDrawable(R.drawable.shape_order_status_finish));
            } else {
                statusView.setTextColor(context.getResources().getColor(R.color.green_13CE66));
                statusView.setBackground(context.getResources().getDrawable(R.drawable.shape_order_status_other));
            }
        }
        statusView.setEms(4);
        statusView.setGravity(Gravity.CENTER);
        statusView.setText(data.getState());
    }
}

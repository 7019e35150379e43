/*
 * Static helpers for sales order screens. They map order-type and approval-status codes to
 * IntentConstants values, look up an order's process entries, derive the effective step, and style
 * the status badge from it. Several helpers check the current user against the order, reading the
 * sales order flow and user data from UserSession, so that session data must be loaded before they
 * are called.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.salesorder;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;

import com.altebex.sdk.util.DateUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.config.IntentConstants;
import com.altebex.yiyuntong.model.Cooperation;
import com.altebex.yiyuntong.model.Order;
import com.altebex.yiyuntong.model.OrderProcess;
import com.altebex.yiyuntong.model.ServiceOrder;
import com.altebex.yiyuntong.model.UserData;
import com.altebex.yiyuntong.model.crm_new.SalesOrderStep;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.widget.DateTimePopup;

import java.text.SimpleDateFormat;
import java.util.List;

public class SalesOrderHelper {
    /**
     * Only a code equal to TYPE_NEW's code gives the TYPE_NEW label. Any other value, including an
     * unknown one, gives TYPE_TWICE's label.
     */
    public static String getOrderTypeName(Order item) {
        int orderType = item.getOrderType();
        IntentConstants.OrderType type;
        if (IntentConstants.OrderType.TYPE_NEW.code.equals(String.valueOf(orderType)))
            type = IntentConstants.OrderType.TYPE_NEW;
        else
            type = IntentConstants.OrderType.TYPE_TWICE;
        return type.label;
    }

    public static String formatOrderDate(Order order) {
        String formatDate = "yyyy-MM-dd";
        // A new formatter is built on every call with the default locale, and the date is printed
        // as year-month-day.
        SimpleDateFormat sdf = new SimpleDateFormat(formatDate);
        return sdf.format(order.getOrderTime());
    }

    /**
     * Returns the first process whose opStep equals step, or null when none matches, so callers
     * must check for null.
     */
    public static OrderProcess findProcessByStep(Order order, int step) {
        for (OrderProcess process : order.getOrderProcesses()) {
            if (process.getOpStep() == step)
                return process;
        }
        return null;
    }

    /**
     * Compares each process's opKey with the order's own opKey and returns the first match, or
     * null.
     */
    public static OrderProcess findProcessByOpKey(Order order) {
        for (OrderProcess process : order.getOrderProcesses()) {
            if (process.getOpKey().equals(order.getOpKey()))
                return process;
        }
        return null;
    }

    // A step of 9999 counts as the last step
    public static int getEffectiveStep(Order order,int totalStep) {
        // Example: with totalStep 5, an opStep of 9999 yields 5 and an opStep of 3 yields 3.
        int opStep=order.getOpStep();
        if(opStep==9999){
            return totalStep;
        }else {
            return opStep;
        }
    }

    /**
     * Picks one of three badge styles from the effective step. Step 0 gets blue with the to-submit
     * shape. The last step on a completed order gets gray with the finish shape. Anything else
     * gets green, including the last step while getCompleted is not 1. A ServiceOrder shows its
     * ospName and any other order shows opName.
     */
    public static void setStatusView(Context mContext,Order order,int totalStep,TextView textView) {
        int currentStep=getEffectiveStep(order,totalStep);
        if (currentStep ==0) {
            textView.setTextColor(mContext.getResources().getColor(R.color.blue_3BB4F9));
            textView.setBackground(mContext.getResources().getDrawable(R.drawable.shape_order_status_tosubmit));
        } else if (currentStep ==totalStep &&order.getCompleted()==1) {
            textView.setTextColor(mContext.getResources().getColor(R.color.gray_BEBEBE));
            textView.setBackground(mContext.getResources().getDrawable(R.drawable.shape_order_status_finish));
        } else {
            textView.setTextColor(mContext.getResources().getColor(R.color.green_13CE66));
            textView.setBackground(mContext.getResources().getDrawable(R.drawable.shape_order_status_other));
        }
        if(order instanceof ServiceOrder){
            textView.setText(((ServiceOrder) order).getOspName());
        }else {
            textView.setText(order.getOpName());
        }

    }

    /**
     * True only when the current user owns the order and the order's opKey matches the first step
     * in the flow. The flow list must be non-empty, or get(0) throws.
     */
    public static boolean isFirstStepOwner(Order order) {
        List<SalesOrderStep> stepList = UserSession.getInstance().getCrmData().getSalesOrderFlow();
        SalesOrderStep firstStep=stepList.get(0);
        String firstKey=firstStep.getOpKey();
        return UserSession.getInstance().getUserData().getUserid().equals(order.getUserId())&&firstKey.equals(order.getOpKey());
    }

    public static boolean isCreator(Order order) {
        // equals is called on the order's cuUserId, so that value must be non-null.
        return order.getCuUserId().equals(UserSession.getInstance().getUserData().getUserid());
    }

    /**
     * The flow list must be non-empty, or the index -1 throws.
     */
    public static SalesOrderStep getLastStep() {
        List<SalesOrderStep> stepList = UserSession.getInstance().getCrmData().getSalesOrderFlow();
        return stepList.get(stepList.size() - 1);
    }

    public static String getCurrentUserName() {
        return UserSession.getInstance().getUserData().getUsername();
    }

    public static String currentTimestamp() {
        // Yields a 17-digit string: 14 digits down to seconds plus 3 for milliseconds.
        return DateUtils.getCurrentTime("yyyyMMddHHmmssSSS");
    }

    public static boolean isCompleted(Order order) {
        return order.getCompleted() == 1;
    }

    /**
     * True if the current user is on any current cooperation, or is the order's createUser.
     */
    public static boolean isInvolved(ServiceOrder serviceOrder) {
        UserData userData = UserSession.getInstance().getUserData();
        for (Cooperation cooperation : serviceOrder.getCurrentCooperations()) {
            if (userData.getUserid().equals(cooperation.getUserId()))
                return true;

        }
        if (userData.getUserid().equals(serviceOrder.getCreateUser()))
            return true;
        return false;
    }

    /**
     * Scans four statuses in a fixed order. A code that matches none falls back to TO_APPROVE.
     */
    public static IntentConstants.ApproveStatus statusFromCode(int code) {
        for (IntentConstants.ApproveStatus status : new IntentConstants.ApproveStatus[]{IntentConstants.ApproveStatus.TO_APPROVE,IntentConstants.ApproveStatus.APPROVED,IntentConstants.ApproveStatus.REJECT,IntentConstants.ApproveStatus.TO_SUBMIT}) {
            if (status.code==code)
                return status;
        }
        return IntentConstants.ApproveStatus.TO_APPROVE;
    }



    /**
     * The popup is anchored to button and shown at offset 0,0 with no gravity in that button's
     * window. It has an empty ColorDrawable background, and update() is called after showing.
     */
    public static void showDatePicker(Context context, TextView button, DateTimePopup.DateTimeListener listener) {
        String format = "yyyy-MM-dd";
        DateTimePopup dateTimePopup = new DateTimePopup(context, format);
        dateTimePopup.setDateTimeListener(listener);
        dateTimePopup.setAnchor(button);
        dateTimePopup.setBackgroundDrawable(new ColorDrawable());
        dateTimePopup.showAtLocation(button, Gravity.NO_GRAVITY, 0, 0);
        dateTimePopup.update();
    }

    /**
     * Keeps a price field to at most two decimals, turns a leading "." into "0.", and cuts a
     * leading 0 followed by anything other than "." back to "0".
     */
    public static void addDecimalLimit(final EditText iv_order_total_price) {
        iv_order_total_price.addTextChangedListener(new TextWatcher() {//数字格式限制
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //小数点后面只能输入两位小数
                if (s.toString().contains(".")) {
                    // Example: "12.345" has length 6 with the dot at 2, and 6-1-2=3 is more than
                    // 2, so it is cut to index 5, giving "12.34", with the cursor moved to the
                    // end. setText re-enters this watcher, and that pass finds two decimals and
                    // changes nothing.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        iv_order_total_price.setText(s);
                        iv_order_total_price.setSelection(s.length());
                    }
                }

                //插件一开始就输入小数点则自动加零加小数点
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    iv_order_total_price.setText(s);
                    iv_order_total_price.setSelection(2);
                }

                //首位是0的话只能输入小数点
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        iv_order_total_price.setText(s.subSequence(0, 1));
                        iv_order_total_price.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


}

package com.altebex.yiyuntong.config;

/**
 * Codes of the CRM sales orders.
 */
public class IntentConstants {

    /**
     * Approval state of a record, with its label and colour.
     */
    public enum ApproveStatus {
        TO_APPROVE(0, "待审批", android.R.color.holo_orange_dark),
        APPROVED(1, "已通过", android.R.color.holo_green_dark),
        REJECT(2, "已驳回", android.R.color.holo_red_dark),
        TO_SUBMIT(3, "待提交", android.R.color.darker_gray);

        public final int code;
        public final String label;
        public final int colorRes;

        ApproveStatus(int code, String label, int colorRes) {
            this.code = code;
            this.label = label;
            this.colorRes = colorRes;
        }
    }

    /**
     * Kind of a sales order; code and value are the order's orderType as text, label and
     * description its name.
     */
    public enum OrderType {
        TYPE_NEW("0", "新订单"),
        TYPE_TWICE("1", "二次销售");

        public final String code;
        public final String value;
        public final String label;
        public final String description;

        OrderType(String code, String label) {
            this.code = code;
            this.value = code;
            this.label = label;
            this.description = label;
        }
    }
}

/*
 * Reads order messages of type 14: the data object is re-serialized to text and mapped onto an
 * EDIOrder through JsonHelper, and the order's detail is cached beside it for the getters. It is
 * read-only, because packData returns null and a resent copy carries just the type.
 */
package com.altebex.yiyuntong.nim.extension;

import com.alibaba.fastjson.JSONObject;
import com.altebex.yiyuntong.model.EDIOrder;
import com.altebex.yiyuntong.model.EDIOrderDetailFirst;
import com.altebex.yiyuntong.utils.JsonHelper;

public class EdiAttachment extends CustomAttachment {
    private EDIOrder order;
    private EDIOrderDetailFirst orderDetail;


    EdiAttachment() {
        super(CustomAttachmentType.ediOrderMsg);
    }
    public EDIOrderDetailFirst getOrderDetail() {
        return orderDetail;
    }

    public EDIOrder getOrder() {
        return order;
    }

    @Override
    protected void parseData(JSONObject data) {
        try {
            String orderStr=data.toJSONString();
            // Any failure here, including a null order, is caught, so both getters may return null
            // afterwards.
            order = JsonHelper.fromJson(orderStr,EDIOrder.class);
            orderDetail =order.getOrderDetail();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected JSONObject packData() {
        return null;
    }
}

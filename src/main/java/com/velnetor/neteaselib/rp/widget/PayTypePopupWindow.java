/*
 * Builds the pay-type list in code as a full-width white popup of plain text rows. Each row
 * carries a pay method code (0 balance, 1 bound card, 2 and 3 the two third-party ways, 4 add a
 * card) and an index, which is the card's position in payMethods for card rows and 0 for the rest.
 * A tap dismisses the popup and then calls selectPayType with both values.
 */
package com.velnetor.neteaselib.rp.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velnetor.neteaselib.base.utils.StringUtils;
import com.velnetor.neteaselib.rp.http.model.EnvelopeInfo;
import com.velnetor.neteaselib.rp.ui.PayTypeActivity;

/**
 * Lists the ways to pay a red packet: balance (only when it covers the amount), each bound card,
 * the third-party ways the envelope allows, and adding a card. Picking one shows it on the pay
 * screen and closes the list.
 */
public class PayTypePopupWindow {

    private final PayTypeActivity activity;
    private final PopupWindow window;

    public PayTypePopupWindow(PayTypeActivity activity, EnvelopeInfo envelope, String balance, boolean enableBalance) {
        this.activity = activity;
        window = new PopupWindow(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        TextView balanceView = addItem(layout, "零钱（余额 ¥  " + StringUtils.formatMoney(StringUtils.parseDouble(balance)) + "）", 0, 0);
        // A disabled view still holds its click listener but does not perform clicks, so the
        // balance row can be picked only when enableBalance is true.
        balanceView.setEnabled(enableBalance);
        if (envelope.payMethods != null) {
            // With a null payMethods list no card rows appear, and only the balance, enabled
            // third-party and add-card rows are shown.
            for (int i = 0; i < envelope.payMethods.size(); i++) {
                EnvelopeInfo.PayMethod method = envelope.payMethods.get(i);
                addItem(layout, method.bankName + "(" + method.cardSuffix + ")", 1, i);
            }
        }
        // Putting the literal first keeps a missing flag from throwing, and only the exact string
        // "1" adds the row.
        if ("1".equals(envelope.alipayFlag)) {
            addItem(layout, "支付宝", 2, 0);
        }
        if ("1".equals(envelope.wechatFlag)) {
            addItem(layout, "微信支付", 3, 0);
        }
        addItem(layout, "添加银行卡付款", 4, 0);
        window.setContentView(layout);
        window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    private TextView addItem(LinearLayout layout, String text, final int payMethod, final int index) {
        TextView item = new TextView(activity);
        // Converts 14 dp to pixels with the screen density, for example 42 px at density 3.0; the
        // cast drops any fraction.
        int pad = (int) (14 * activity.getResources().getDisplayMetrics().density);
        item.setPadding(pad, pad, pad, pad);
        item.setText(text);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means every pick also fires the listener set through
                // setDismissListener.
                window.dismiss();
                activity.selectPayType(payMethod, index);
            }
        });
        layout.addView(item);
        return item;
    }

    public void setDismissListener(PopupWindow.OnDismissListener listener) {
        window.setOnDismissListener(listener);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        window.showAtLocation(parent, gravity, x, y);
    }
}

package com.velnetor.neteaselib.wallet.ui;

import android.view.View;

/**
 * Picks a bound card in the recharge card list.
 */
class PayTypeClickListener implements View.OnClickListener {

    private final RechargeActivity activity;
    private final int index;

    PayTypeClickListener(RechargeActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        activity.selectCard(1, index);
    }
}

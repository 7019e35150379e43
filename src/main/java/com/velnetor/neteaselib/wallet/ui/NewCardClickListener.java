package com.velnetor.neteaselib.wallet.ui;

import android.view.View;

/**
 * The "new card" row of the recharge card list: pay type 4 adds a card.
 */
class NewCardClickListener implements View.OnClickListener {

    private final RechargeActivity activity;

    NewCardClickListener(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.selectCard(4, -1);
    }
}

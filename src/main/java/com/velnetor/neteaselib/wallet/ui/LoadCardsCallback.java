/*
 * Handles the bound-card reply for RechargeActivity. It parses cardList into the activity's
 * cardList and updates its maxAmount. It then shows the first card's name, number, recharge limit
 * and logo, or, when there are no cards, the add-card layout in its place.
 */
package com.velnetor.neteaselib.wallet.ui;

import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velnetor.neteaselib.R;
import com.velnetor.neteaselib.base.dialog.DialogManager;
import com.velnetor.neteaselib.base.http.HttpCallBack;
import com.velnetor.neteaselib.base.http.JrmfClientException;
import com.velnetor.neteaselib.base.utils.ImageLoader;
import com.velnetor.neteaselib.base.utils.StringUtils;
import com.velnetor.neteaselib.wallet.http.model.BankCard;

import org.json.JSONObject;

import java.util.List;

/**
 * Takes the bound cards and the recharge limit; the first card is the one shown, and with no card the add-card row is shown instead.
 */
class LoadCardsCallback extends HttpCallBack {

    private final RechargeActivity activity;

    LoadCardsCallback(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response, JrmfClientException e) {
        DialogManager.getInstance().dismissLoading();
        if (e != null) {
            return;
        }
        // A missing cardList parses as "[]", so after a success cardList holds a list and the
        // isEmpty check below has one to test.
        activity.cardList = new Gson().fromJson(response.optJSONArray("cardList") == null ? "[]" : response.optJSONArray("cardList").toString(),
                new TypeToken<List<BankCard>>() {
                }.getType());
        // optDouble falls back to the current maxAmount, so a reply without the field leaves it
        // unchanged.
        activity.maxAmount = (float) response.optDouble("maxAmount", activity.maxAmount);
        if (activity.cardList.isEmpty()) {
            activity.bankCardLayout.setVisibility(View.GONE);
            activity.addCardLayout.setVisibility(View.VISIBLE);
            return;
        }
        activity.bankCardLayout.setVisibility(View.VISIBLE);
        activity.addCardLayout.setVisibility(View.GONE);
        // Only the first card fills the shown layout; the rest stay in cardList.
        BankCard card = activity.cardList.get(0);
        activity.cardName.setText(card.bankName);
        activity.cardType.setText(String.format(activity.getString(R.string.jrmf_w_card_des), card.cardNo));
        activity.limitTip.setText(String.format(activity.getString(R.string.jrmf_w_card_recharge_limit), card.rechargeLimit));
        // With no logo URL the icon keeps whatever image it had.
        if (StringUtils.isNotEmpty(card.logoUrl)) {
            ImageLoader.getInstance().displayImage(activity.cardIcon, card.logoUrl);
        }
    }
}

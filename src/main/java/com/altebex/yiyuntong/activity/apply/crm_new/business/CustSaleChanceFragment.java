/*
 * Shows a customer's sales opportunity inside CRMBaseDetailActivity. Once the host activity
 * exists, it looks up its views and decides read-only mode by comparing the session user with the
 * logged-in user. The host then passes detail data to bindData. bindData fills product, budget,
 * budget time and remark, toggles whether the app bar header scrolls, and may hide the edit
 * button. Editing opens GenerateChanceActivity with the current bean under request code 57. An OK
 * result makes the host reload and also report OK to its own caller.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.business;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.altebex.sdk.util.NumberFormatUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.activity.apply.crm_new.customer.CRMBaseDetailActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.privatesea.GenerateChanceActivity;
import com.altebex.yiyuntong.model.crm_new.CRMCustDetailData;
import com.altebex.yiyuntong.model.crm_new.CrmBUserCustBean;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.date.DateUtils;
import com.google.android.material.appbar.AppBarLayout;

public class CustSaleChanceFragment extends BaseFragment {
    /**
     * Set by bindActivity; a host of any other type throws ClassCastException there.
     */
    private CRMBaseDetailActivity detailActivity;
    private TextView productText;
    private TextView moneyText;
    private TextView timeText;
    private TextView remarkText;
    /**
     * True when the session user id differs from the login user id; computed in initViews.
     */
    protected boolean isReadOnly =false;
    protected void updateReadOnly() {
        if (!UserSession.getInstance().getUserData().getUserid()
                .equals(UserSession.getInstance().getLoginUserId())) {
            isReadOnly = true;
        } else {
            isReadOnly = false;
        }
    }
    /**
     * Last bean passed in through bindData, possibly null. It goes to the edit screen and decides
     * the scroll flags.
     */
    private CrmBUserCustBean custBean;
    public static CustSaleChanceFragment newInstance() {
        return new CustSaleChanceFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_crm_cust_sale_chance, container, false);
    }

    private ImageView editButton;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // bindActivity must precede initViews. bindData writes to the views found here, so it has
        // to come after both.
        bindActivity();
        initViews();
    }

    private void bindActivity() {
        detailActivity = (CRMBaseDetailActivity) getActivity();
    }

    private void initViews() {
        editButton = (ImageView) findView(R.id.tv_edit);
        productText = (TextView) findView(R.id.tv_product);
        moneyText = (TextView) findView(R.id.tv_money);
        timeText = (TextView) findView(R.id.tv_time);
        remarkText = (TextView) findView(R.id.tv_remark);
        updateReadOnly();
        editButton.setOnClickListener(this::onEditClick);
        // INVISIBLE keeps the button's layout space.
        if (isReadOnly){
            editButton.setVisibility(View.INVISIBLE);
        }
    }

    private void onEditClick(View v) {
        // The request code 57 is matched in onActivityResult.
        startActivityForResult(GenerateChanceActivity.createIntent(getActivity(), null, null, custBean), 57);
    }

    public void bindData(CRMCustDetailData data) {
        // data must be non-null. getCrmBUserCust() may return null, which skips the field updates.
        CrmBUserCustBean custData = data.getCrmBUserCust();
        custBean = custData;
        if (custData != null) {
            productText.setText(custData.getProduct());

            // The budget string is parsed with Float.valueOf, for example "1200" becomes 1200f,
            // then formatted with the price pattern. A null or non-numeric value throws.
            moneyText.setText(NumberFormatUtils.formatWith(NumberFormatUtils.FormatPatterns.pricePattern
                    , Float.valueOf(custData.getBudgetAmount())));

            // An empty time shows as blank. Otherwise the string is parsed as a long and formatted
            // as yyyy-MM-dd.
            String time = TextUtils.isEmpty(custData.getBudgetaryTime()) ? "" :
                    DateUtils.formatDate(Long.valueOf(custData.getBudgetaryTime()),"yyyy-MM-dd");
            timeText.setText(time);

            remarkText.setText(custData.getRemark());
            // Copies the product ids onto the bean, so the edit screen receives them with it.
            custBean.setProductIds(data.getProductIds());
        }
        // Runs even when custData is null, which fixes the header in place.
        updateScrollFlags();

        // Both flags parse the same invited value. A value of 2 or 3 hides the edit button
        // regardless of ownership, and other values never re-show it. getCrmDutyUser() must be
        // non-null.
        boolean isFirstSaleOrder = Integer.valueOf(data.getCrmDutyUser().getInvited()) == 2;
        boolean isFirstServiceOrder = Integer.valueOf(data.getCrmDutyUser().getInvited()) == 3;
        if(isFirstSaleOrder||isFirstServiceOrder){
            editButton.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * 没有商机数据时头部不随页面滚动
     */
    private void updateScrollFlags() {
        ViewPager page = detailActivity.findViewById(R.id.vp_customer_page);
        // Acts only when the pager's current index is 2; on other pages the flags are left alone.
        if (page.getCurrentItem() != 2) {
            return;
        }
        AppBarLayout toolbar = detailActivity.findViewById(R.id.app_bar_layout);
        View contentView = toolbar.getChildAt(0);
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) contentView.getLayoutParams();
        // Flags of 0 stop the header from scrolling, while SCROLL_FLAG_SCROLL lets it scroll away.
        if(custBean == null){
            params.setScrollFlags(0);
        }else{
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
        }
        // Setting the params again applies the changed flags.
        contentView.setLayoutParams(params);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode != Activity.RESULT_OK){
            return;
        }
        if (requestCode == 57){
            // Reloads the detail and marks the host's own result as OK, so the screen that opened
            // it can refresh too.
            detailActivity.reload();
            detailActivity.setResult(Activity.RESULT_OK);
        }
    }
}

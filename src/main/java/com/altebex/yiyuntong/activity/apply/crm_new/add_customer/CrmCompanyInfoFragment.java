/*
 * Shows the registration details of one company, looked up by an id called eyeId.
 * onActivityCreated reads that id from the arguments, binds every field view and then lets the
 * base class run the handler for the show type. Show types three and four both request the
 * details, and type three also shows the update button and the last-update label.
 * loadCompanyDetail is public so the host activity can switch to another company; it replaces the
 * stored id before the request. The presenter answers through showCompanyDetail, which hides the
 * empty layout, shows the scroll view and fills each field, writing "-" for a missing optional
 * value.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.add_customer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.crm_new.base.BaseCRMFragment;
import com.altebex.yiyuntong.model.crm_new.CrmCompanyDetailData;
import com.altebex.yiyuntong.mvp.contract.CrmCompanyDetailContract;
import com.altebex.yiyuntong.mvp.presenter3.CompanyDetailPresenter;
import com.altebex.yiyuntong.utils.date.DateUtils;

public class CrmCompanyInfoFragment extends BaseCRMFragment implements CrmCompanyDetailContract.View2 {

    /**
     * Hidden in favour of emptyLayout until a detail result arrives.
     */
    private ScrollView dataScrollView;
    private Button updateButton;
    private TextView lastUpdateText, nameText, aliasText, taxNumberText, regInstituteText;
    private TextView regNumberText, establishTimeText, regStatusText, fromTimeText, toTimeText;
    private TextView legalPersonNameText, regCapitalText, businessScopeText, regLocationText;
    private TextView staffNumRangeText, industryText, approvedTimeText, actualCapitalText, tagsText;
    private TextView orgNumberText, creditCodeText, baseText, socialStaffNumText, revokeDateText;
    private TextView companyOrgTypeText, isMicroEntText, property3Text, historyNamesText, bondTypeText, revokeReasonText;
    private LinearLayout emptyLayout;

    /**
     * The company currently shown; it starts from the arguments and is replaced by each non-null
     * loadCompanyDetail call.
     */
    private Long eyeId;

    /**
     * Created in onActivityCreated, so loadCompanyDetail and the update button work only after
     * that point.
     */
    private CrmCompanyDetailContract.Presenter presenter;

    /**
     * The id goes in as a Serializable, so a null id survives and simply means nothing is loaded.
     */
    public static CrmCompanyInfoFragment newInstance(int showType,Long eyeId) {
        Bundle bundle = new Bundle();
        bundle.putInt("showType", showType);
        bundle.putSerializable("EXTRA_CRM_EYE_ID",eyeId);
        CrmCompanyInfoFragment fragment = new CrmCompanyInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_crm_company_info, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Assumes the fragment was built by newInstance; without arguments this call would fail.
        eyeId = (Long)getArguments().getSerializable("EXTRA_CRM_EYE_ID");
        presenter = new CompanyDetailPresenter<>(this);

        nameText = findView(R.id.tv_name);
        legalPersonNameText = findView(R.id.tv_legalPersonName);
        fromTimeText = findView(R.id.tv_fromTime);
        staffNumRangeText = findView(R.id.tv_staffNumRange);
        isMicroEntText = findView(R.id.tv_isMicroEnt);
        regNumberText = findView(R.id.tv_regNumber);
        regCapitalText = findView(R.id.tv_regCapital);
        regInstituteText = findView(R.id.tv_regInstitute);
        approvedTimeText = findView(R.id.tv_approvedTime);
        socialStaffNumText = findView(R.id.tv_socialStaffNum);
        taxNumberText = findView(R.id.tv_taxNumber);
        aliasText = findView(R.id.tv_alias);
        orgNumberText = findView(R.id.tv_orgNumber);
        regStatusText = findView(R.id.tv_regStatus);
        establishTimeText = findView(R.id.tv_estiblishTime);
        bondTypeText = findView(R.id.tv_bondType);
        toTimeText = findView(R.id.tv_toTime);
        actualCapitalText = findView(R.id.tv_actualCapital);
        baseText = findView(R.id.tv_base);
        creditCodeText = findView(R.id.tv_creditCode);
        historyNamesText = findView(R.id.tv_historyNames);
        revokeDateText = findView(R.id.tv_revokeDate);
        revokeReasonText = findView(R.id.tv_revokeReason);
        regLocationText = findView(R.id.tv_regLocation);
        industryText = findView(R.id.tv_industry);
        tagsText = findView(R.id.tv_tags);
        property3Text = findView(R.id.tv_property3);
        businessScopeText = findView(R.id.tv_businessScope);
        companyOrgTypeText = findView(R.id.tv_companyOrgType);

        // These views have to be bound before dispatchShowType, since the show-type-three handler
        // changes them.
        updateButton = findView(R.id.btn_update_data);
        lastUpdateText = findView(R.id.tv_last_update_time);
        dataScrollView = findView(R.id.data_layout);
        emptyLayout = findView(R.id.empty_layout);

        dispatchShowType();
    }

    @Override
    protected void onShowTypeFour() {
        super.onShowTypeFour();
        // When eyeId is null, loadCompanyDetail returns early and no request is made.
        loadCompanyDetail(eyeId);
    }

    @Override
    protected void onShowTypeThree() {
        super.onShowTypeThree();
        // Only show type three reveals the update controls; other types keep the visibility the
        // layout gives them.
        updateButton.setVisibility(View.VISIBLE);
        lastUpdateText.setVisibility(View.VISIBLE);
        updateButton.setOnClickListener(this::onUpdateClicked);
        loadCompanyDetail(eyeId);
    }

    @Override
    protected void onNotOwner() {
    }

    private void onUpdateClicked(View view) {
        // Sends the current eyeId, which follows the company most recently loaded.
        presenter.saveCompany(eyeId);
    }

    public void loadCompanyDetail(Long eyeId) {
        // A null id leaves both the stored id and the display unchanged.
        if (eyeId == null) {
            return;
        }
        // Stored before the request, so the update button targets this company even while the load
        // is still pending.
        this.eyeId = eyeId;
        presenter.loadCompanyDetail(eyeId);
    }

    @Override
    public void showCompanyDetail(CrmCompanyDetailData companyDetail) {
        // A null result keeps whatever is already on screen.
        if (companyDetail == null) {
            return;
        }
        emptyLayout.setVisibility(View.GONE);
        dataScrollView.setVisibility(View.VISIBLE);
        nameText.setText(companyDetail.getName());
        legalPersonNameText.setText(companyDetail.getLegalPersonName());
        // Every date field goes through DateUtils.formatDate with the pattern yyyy-MM-dd.
        fromTimeText.setText(DateUtils.formatDate(companyDetail.getFromTime(), "yyyy-MM-dd"));
        staffNumRangeText.setText(companyDetail.getStaffNumRange());
        // Zero maps to the first label, and any other value, such as 1 or 2, maps to the second.
        if (companyDetail.getIsMicroEnt() == 0) {
            isMicroEntText.setText("否");
        } else {
            isMicroEntText.setText("是");
        }
        regNumberText.setText(companyDetail.getRegNumber());
        regCapitalText.setText(companyDetail.getRegCapital());
        regInstituteText.setText(companyDetail.getRegInstitute());
        approvedTimeText.setText(DateUtils.formatDate(companyDetail.getApprovedTime(), "yyyy-MM-dd"));
        socialStaffNumText.setText(companyDetail.getSocialStaffNum());
        taxNumberText.setText(companyDetail.getTaxNumber());
        aliasText.setText(companyDetail.getAlias());
        orgNumberText.setText(companyDetail.getTaxNumber());
        regStatusText.setText(companyDetail.getRegStatus());
        establishTimeText.setText(DateUtils.formatDate(companyDetail.getEstiblishTime(), "yyyy-MM-dd"));
        // Bond type, history names, revoke reason, tags and property3 each show "-" when null
        // instead of blank text.
        if (companyDetail.getBondType() == null) {
            bondTypeText.setText("-");
        } else {
            bondTypeText.setText(companyDetail.getBondType());
        }
        // A zero value counts as no end date and shows "-"; revokeDate below follows the same
        // rule.
        if (companyDetail.getToTime() == 0) {
            toTimeText.setText("-");
        } else {
            toTimeText.setText(DateUtils.formatDate(companyDetail.getToTime(), "yyyy-MM-dd"));
        }
        actualCapitalText.setText(companyDetail.getActualCapital());
        baseText.setText(companyDetail.getBase());
        creditCodeText.setText(companyDetail.getCreditCode());
        if (companyDetail.getHistoryNames() == null) {
            historyNamesText.setText("-");
        } else {
            historyNamesText.setText(companyDetail.getHistoryNames());
        }
        if (companyDetail.getRevokeDate() == 0) {
            revokeDateText.setText("-");
        } else {
            revokeDateText.setText(DateUtils.formatDate(companyDetail.getRevokeDate(), "yyyy-MM-dd"));
        }
        if (companyDetail.getRevokeReason() == null) {
            revokeReasonText.setText("-");
        } else {
            revokeReasonText.setText(companyDetail.getRevokeReason());
        }
        regLocationText.setText(companyDetail.getRegLocation());
        industryText.setText(companyDetail.getIndustry());
        if (companyDetail.getTags() == null) {
            tagsText.setText("-");
        } else {
            tagsText.setText(companyDetail.getTags());
        }
        if (companyDetail.getProperty3() == null) {
            property3Text.setText("-");
        } else {
            property3Text.setText(companyDetail.getProperty3());
        }
        businessScopeText.setText(companyDetail.getBusinessScope());
        companyOrgTypeText.setText(companyDetail.getCompanyOrgType());
        // Filled on every result, though it is visible only in show type three.
        lastUpdateText.setText(String.format("上次更新 %s", DateUtils.formatDate(companyDetail.getUpdatetime(), "yyyy-MM-dd")));
    }
}

/*
 * Shows the business-registration details of the company linked to a customer. The company id
 * arrives through the fragment arguments and is read in onActivityCreated, which also binds the
 * field views before dispatching on show type. In show type 3 the fragment reveals the update
 * button and last-update line and loads the company at once. The host activity can also call
 * loadCompany with a newly picked id. The presenter answers through showCompanyDetail, which swaps
 * the empty layout for the data layout and fills each field, writing "-" for some missing values.
 */
package com.altebex.yiyuntong.activity.apply.distributor.add_customer;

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
import com.altebex.yiyuntong.activity.apply.distributor.BaseDMSFragment;
import com.altebex.yiyuntong.model.crm_new.CrmCompanyDetailData;
import com.altebex.yiyuntong.mvp.contract2.CompanyDetailContract;
import com.altebex.yiyuntong.mvp.presenter.dms.CompanyDetailPresenter;
import com.altebex.yiyuntong.utils.date.DateUtils;

/**
 * 关联客户的企业信息
 */
public class DmsCompanyInfoFragment extends BaseDMSFragment implements CompanyDetailContract.CompanyDetailView {

    private ScrollView dataLayout;
    private LinearLayout emptyLayout;
    private Button updateButton;

    private TextView nameView;
    private TextView lastUpdateTimeView;
    private TextView legalPersonNameView;
    private TextView fromTimeView;
    private TextView staffNumRangeView;
    private TextView isMicroEntView;
    private TextView regNumberView;
    private TextView regCapitalView;
    private TextView regInstituteView;
    private TextView approvedTimeView;
    private TextView socialStaffNumView;
    private TextView taxNumberView;
    private TextView aliasView;
    private TextView orgNumberView;
    private TextView regStatusView;
    private TextView establishTimeView;
    private TextView bondTypeView;
    private TextView toTimeView;
    private TextView actualCapitalView;
    private TextView baseView;
    private TextView creditCodeView;
    private TextView historyNamesView;
    private TextView revokeDateView;
    private TextView revokeReasonView;
    private TextView regLocationView;
    private TextView industryView;
    private TextView tagsView;
    private TextView property3View;
    private TextView businessScopeView;
    private TextView companyOrgTypeView;

    private Long companyId;
    private CompanyDetailContract.CompanyDetailPresenter presenter;

    /**
     * The id is stored as a Serializable so a null id survives the round trip; loadCompany later
     * ignores null.
     */
    public static DmsCompanyInfoFragment newInstance(int showType, Long companyId) {
        Bundle args = new Bundle();
        args.putInt("showType", showType);
        args.putSerializable("EXTRA_DMS_EYE_ID", companyId);

        DmsCompanyInfoFragment fragment = new DmsCompanyInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dms_company_info, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Read before dispatchShowType because onType3 loads the company with this id.
        companyId = (Long) getArguments().getSerializable("EXTRA_DMS_EYE_ID");

        presenter = new CompanyDetailPresenter<>(this);
        nameView = (TextView) findView(R.id.tv_name);
        legalPersonNameView = (TextView) findView(R.id.tv_legalPersonName);
        fromTimeView = (TextView) findView(R.id.tv_fromTime);
        staffNumRangeView = (TextView) findView(R.id.tv_staffNumRange);
        isMicroEntView = (TextView) findView(R.id.tv_isMicroEnt);
        regNumberView = (TextView) findView(R.id.tv_regNumber);
        regCapitalView = (TextView) findView(R.id.tv_regCapital);
        regInstituteView = (TextView) findView(R.id.tv_regInstitute);
        approvedTimeView = (TextView) findView(R.id.tv_approvedTime);
        socialStaffNumView = (TextView) findView(R.id.tv_socialStaffNum);
        taxNumberView = (TextView) findView(R.id.tv_taxNumber);
        aliasView = (TextView) findView(R.id.tv_alias);
        orgNumberView = (TextView) findView(R.id.tv_orgNumber);
        regStatusView = (TextView) findView(R.id.tv_regStatus);
        establishTimeView = (TextView) findView(R.id.tv_estiblishTime);
        bondTypeView = (TextView) findView(R.id.tv_bondType);
        toTimeView = (TextView) findView(R.id.tv_toTime);
        actualCapitalView = (TextView) findView(R.id.tv_actualCapital);
        baseView = (TextView) findView(R.id.tv_base);
        creditCodeView = (TextView) findView(R.id.tv_creditCode);
        historyNamesView = (TextView) findView(R.id.tv_historyNames);
        revokeDateView = (TextView) findView(R.id.tv_revokeDate);
        revokeReasonView = (TextView) findView(R.id.tv_revokeReason);
        regLocationView = (TextView) findView(R.id.tv_regLocation);
        industryView = (TextView) findView(R.id.tv_industry);
        tagsView = (TextView) findView(R.id.tv_tags);
        property3View = (TextView) findView(R.id.tv_property3);
        businessScopeView = (TextView) findView(R.id.tv_businessScope);
        companyOrgTypeView = (TextView) findView(R.id.tv_companyOrgType);

        // These views are found before dispatchShowType because onType3 changes their visibility
        // and click listener.
        updateButton = (Button) findView(R.id.btn_update_data);
        lastUpdateTimeView = (TextView) findView(R.id.tv_last_update_time);
        dataLayout = (ScrollView) findView(R.id.data_layout);
        emptyLayout = (LinearLayout) findView(R.id.empty_layout);

        dispatchShowType();
    }

    @Override
    protected void onType3() {
        super.onType3();

        updateButton.setVisibility(View.VISIBLE);
        lastUpdateTimeView.setVisibility(View.VISIBLE);
        updateButton.setOnClickListener(this::onUpdateClick);

        // The field is set only from the arguments. When the activity calls loadCompany with
        // another id, this field does not change, so the update button keeps using the argument
        // id.
        loadCompany(companyId);
    }

    private void onUpdateClick(View view) {
        presenter.followCompany(companyId);
    }

    /**
     * 加载关联的企业信息
     */
    public void loadCompany(Long companyId) {
        // A null id makes this a no-op, leaving the current layouts as they are.
        if (companyId == null) return;
        presenter.loadCompanyDetail(companyId);
    }

    /**
     * 显示关联的企业信息
     */
    @Override
    public void showCompanyDetail(CrmCompanyDetailData data) {
        // Hides the empty layout and reveals the data layout on every successful load.
        emptyLayout.setVisibility(View.GONE);
        dataLayout.setVisibility(View.VISIBLE);

        nameView.setText(data.getName());
        legalPersonNameView.setText(data.getLegalPersonName());
        // Numeric date values are rendered as yyyy-MM-dd by DateUtils. Fields set without a check
        // are passed straight through, and TextView shows a null text as blank rather than "-".
        fromTimeView.setText(DateUtils.formatDate(data.getFromTime(), "yyyy-MM-dd"));
        staffNumRangeView.setText(data.getStaffNumRange());

        // Only 0 shows "否" (no). Any other value shows "是" (yes), so 1 and 2 both read as yes.
        if (data.getIsMicroEnt() == 0) {
            isMicroEntView.setText("否");
        } else {
            isMicroEntView.setText("是");
        }

        regNumberView.setText(data.getRegNumber());
        regCapitalView.setText(data.getRegCapital());
        regInstituteView.setText(data.getRegInstitute());
        approvedTimeView.setText(DateUtils.formatDate(data.getApprovedTime(), "yyyy-MM-dd"));
        socialStaffNumView.setText(data.getSocialStaffNum());
        taxNumberView.setText(data.getTaxNumber());
        aliasView.setText(data.getAlias());

        orgNumberView.setText(data.getTaxNumber());
        regStatusView.setText(data.getRegStatus());
        establishTimeView.setText(DateUtils.formatDate(data.getEstiblishTime(), "yyyy-MM-dd"));

        // A null text value here shows "-" instead of blank.
        if (data.getBondType() == null)
            bondTypeView.setText("-");
        else
            bondTypeView.setText(data.getBondType());

        // A zero value means no date. For example, a toTime of 0 shows "-", and any other value is
        // formatted as yyyy-MM-dd.
        if (data.getToTime() == 0)
            toTimeView.setText("-");
        else
            toTimeView.setText(DateUtils.formatDate(data.getToTime(), "yyyy-MM-dd"));

        actualCapitalView.setText(data.getActualCapital());
        baseView.setText(data.getBase());
        creditCodeView.setText(data.getCreditCode());

        if (data.getHistoryNames() == null)
            historyNamesView.setText("-");
        else
            historyNamesView.setText(data.getHistoryNames());

        // Uses the same zero check as toTime, so a revoke date of 0 shows "-".
        if (data.getRevokeDate() == 0)
            revokeDateView.setText("-");
        else {
            revokeDateView.setText(DateUtils.formatDate(data.getRevokeDate(), "yyyy-MM-dd"));
        }

        if (data.getRevokeReason() == null)
            revokeReasonView.setText("-");
        else {
            revokeReasonView.setText(data.getRevokeReason());
        }

        regLocationView.setText(data.getRegLocation());
        industryView.setText(data.getIndustry());

        if (data.getTags() == null)
            tagsView.setText("-");
        else
            tagsView.setText(data.getTags());

        if (data.getProperty3() == null)
            property3View.setText("-");
        else
            property3View.setText(data.getProperty3());

        businessScopeView.setText(data.getBusinessScope());
        companyOrgTypeView.setText(data.getCompanyOrgType());
        // Prefixes the formatted update time with "上次更新 " (last updated). onType3 is what makes
        // this line visible.
        lastUpdateTimeView.setText(String.format("上次更新 %s", DateUtils.formatDate(data.getUpdatetime(), "yyyy-MM-dd")));
    }

}

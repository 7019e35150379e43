/*
 * Collects and edits one CRM customer record (company name, area, address, contact, source, sales
 * channel, income, level and notes) and sends it to the server through a presenter. After the
 * arguments are read and the views bound, the show-type hooks decide which fields stay editable.
 * They also start the presenter loads for customer info, ranks and sources, whose callbacks fill
 * the fields and the picker lists. Area data is read on a background thread, then handed to the
 * main thread through a static handler that reaches the fragment via a static weak reference.
 * saveCustomer validates, builds a CRMAddCustomerData and, depending on companyId and
 * custPosition, adds, updates or hands the bean to GenerateChanceActivity; onSaved then closes the
 * host activity with RESULT_OK.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.add_customer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.altebex.sdk.util.KeyboardUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.crm_new.base.BaseCRMFragment;
import com.altebex.yiyuntong.activity.apply.crm_new.privatesea.GenerateChanceActivity;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.CrmApiBase;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.model.crm_new.CRMAddCustomerData;
import com.altebex.yiyuntong.model.crm_new.CRMAllInfoData;
import com.altebex.yiyuntong.model.crm_new.CRMCustomerData;
import com.altebex.yiyuntong.model.crm_new.CRMCustomerSourceData;
import com.altebex.yiyuntong.model.crm_new.CrmBUserCustBean;
import com.altebex.yiyuntong.model.crm_new.CrmDtCustRankModel;
import com.altebex.yiyuntong.model.crm_new.CrmFUserCustBean;
import com.altebex.yiyuntong.model.crm_new.CrmLinkmanBean;
import com.altebex.yiyuntong.model.crm_new.CrmPUserCustBean;
import com.altebex.yiyuntong.mvp.contract.CrmCustomerContract;
import com.altebex.yiyuntong.mvp.presenter3.CustomerInfoPresenter;
import com.altebex.yiyuntong.utils.AddressPickerDialog;
import com.altebex.yiyuntong.utils.PopupPicker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CrmCustomerInfoFragment extends BaseCRMFragment implements CrmCustomerContract.View2 {


    /**
     * Points at the instance most recently set up in onActivityCreated; the static handler reads
     * it, and being weak it does not keep a destroyed fragment alive.
     */
    private static WeakReference<CrmCustomerInfoFragment> instanceRef;

    /**
     * Null means a new customer; saveCustomer then picks an add endpoint by custPosition,
     * otherwise it parses this with Long.valueOf and calls the update endpoint.
     */
    private String companyId;

    private EditText companyNameInput;
    private ImageView checkIcon;
    private TextView areaText;
    private EditText addressInput;
    private EditText industryInput;
    private EditText contactInput;
    private EditText mobileInput;
    private TextView sourceText;
    private EditText webInput;
    private TextView saleWayText;
    private EditText businessInput;
    private EditText incomeInput;
    private TextView levelText;
    private EditText introduceInput;
    private EditText remarkInput;


    private ImageView areaArrow;
    private ImageView saleWayArrow;
    private ImageView levelArrow;
    private ImageView sourceArrow;

    private CrmCustomerContract.Presenter presenter;

    /**
     * Set by a successful server name check and cleared by a failed check or by editing the name;
     * validateInput demands it only when the IM account is "0".
     */
    private boolean companyChecked = false;

    /**
     * Stays null until showCustomerInfo runs; later read for the unchanged-name test and to copy
     * the creator into the saved bean.
     */
    private CRMAddCustomerData customerData;
    private CrmLinkmanBean linkmanBean;

    /**
     * Chooses the save route when companyId is null: 0 and 1 save directly, 2 opens
     * GenerateChanceActivity, and any other value does nothing.
     */
    private int custPosition;

    /**
     * Bundle.getLong returns 0 when the key is absent, so 0 rather than null is the usual "no id"
     * value; saveCustomer sends it as the id only when it is nonzero.
     */
    private Long eyeId;

    private View clueContactLayout;     //线索联系人的布局

    private TextView clueContactText;   //线索的联系人回显

    private static final int MSG_AREA_READY = 10;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment,
     * which is where showAreaPopup will run.
     */
    private Handler handler = new CustomerInfoHandler();

    /**
     * The three area collections are filled by loadAreaData on a worker thread and only read after
     * MSG_AREA_READY arrives.
     */
    private ArrayList<String> provinceList = new ArrayList<>();
    private Map<String, ArrayList<String>> cityMap = new HashMap<>();
    private Map<String, ArrayList<String>> countyMap = new HashMap<>();
    private boolean areasLoaded;
    /**
     * Null until the ready message is handled, so showAreaPicker ignores taps made before the area
     * data is in place.
     */
    private AddressPickerDialog areaPopup;

    /**
     * Static so that it keeps no implicit reference to the fragment; it goes through instanceRef
     * and drops the message when the fragment is gone.
     */
    private static class CustomerInfoHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null == instanceRef || null == instanceRef.get()) return;
            switch (msg.what) {
                case MSG_AREA_READY:
                    instanceRef.get().showAreaPopup();
                    break;
            }
        }
    }

    /**
     * Both lists are appended to by presenter callbacks; the pickers read them to build their
     * options, and rankList also maps a chosen level text back to its code on save.
     */
    private List<CRMCustomerSourceData> sourceList = new ArrayList<>();
    private List<CrmDtCustRankModel> rankList = new ArrayList<>();

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_crm_customer_info, container, false);
    }

    /**
     * Packs the show type, list position, company id and, only when non-null, the eye id into the
     * arguments that onActivityCreated reads back.
     */
    public static CrmCustomerInfoFragment newInstance(int showType, int position, String companyId, Long eyeId) {
        CrmCustomerInfoFragment fragment = new CrmCustomerInfoFragment();
        Bundle args = new Bundle();
        args.putInt("showType", showType);
        args.putInt("args_cust_position", position);
        args.putString("args_company_id", companyId);
        if (eyeId != null) {
            args.putLong("EXTRA_CRM_EYE_ID", eyeId);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the arguments, creates the presenter and binds every view before dispatchShowType, so
     * the show-type code that follows can use them.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        companyId = getArguments().getString("args_company_id");
        custPosition = getArguments().getInt("args_cust_position", 0);
        eyeId = getArguments().getLong("EXTRA_CRM_EYE_ID");
        presenter = new CustomerInfoPresenter<>(this);
        instanceRef = new WeakReference<>(this);
        companyNameInput = (EditText) findView(R.id.tv_name);
        checkIcon = (ImageView) findView(R.id.iv_check);
        areaText = (TextView) findView(R.id.tv_area);
        addressInput = (EditText) findView(R.id.et_address);
        industryInput = (EditText) findView(R.id.et_industry);
        contactInput = (EditText) findView(R.id.et_contact);
        mobileInput = (EditText) findView(R.id.et_mobile);
        sourceText = (TextView) findView(R.id.tv_from);
        webInput = (EditText) findView(R.id.et_web_address);
        saleWayText = (TextView) findView(R.id.tv_sale_way);
        businessInput = (EditText) findView(R.id.et_business);
        incomeInput = (EditText) findView(R.id.et_income);
        levelText = (TextView) findView(R.id.tv_client_level);
        introduceInput = (EditText) findView(R.id.et_introduce);
        remarkInput = (EditText) findView(R.id.et_remark);
        areaArrow = (ImageView) findView(R.id.iv_area_right);
        saleWayArrow = (ImageView) findView(R.id.iv_sale_way_right);
        levelArrow = (ImageView) findView(R.id.iv_client_level_right);
        sourceArrow = (ImageView) findView(R.id.iv_from_right);
        clueContactLayout = findView(R.id.v_clue_contact);
        clueContactText = (TextView) findView(R.id.tv_clue_contact);
        dispatchShowType();
    }

    /**
     * Drops a pending MSG_AREA_READY so the handler does not build a popup for a fragment being
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * For account "1", type 1 makes the check icon open the customer-check screen with the name
     * editable, while type 3 locks the name; other accounts check the name on the server for types
     * 1 and 3. The clue contact row shows for every type except 1.
     */
    @Override
    protected void onShowTypeOne() {
        super.onShowTypeOne();
        clueContactLayout.setVisibility(showType == 1 ? View.GONE : View.VISIBLE);
        if ("1".equals(UserSession.getInstance().getImAccount())) {
            if (showType == 1) {
                checkIcon.setOnClickListener(this::onCheckCustomerClick);
                companyNameInput.setEnabled(true);
            } else if (showType == 3) {
                companyNameInput.setEnabled(false);
            }
        } else {
            if (showType == 1 || showType == 3) {
                checkIcon.setOnClickListener(this::onCheckNameClick);

            }
        }
        companyNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only account "0" tracks the check; any edit clears it, except in type 3 where
                // retyping exactly the stored name, e.g. back to "Acme" after loading "Acme",
                // counts as checked again.
                if ("0".equals(UserSession.getInstance().getImAccount())) {
                    if (showType == 3) {
                        // an unchanged name counts as already checked
                        if (customerData != null && companyNameInput.getText().toString().equals(customerData.getCompanyname())) {
                            companyChecked = true;
                        } else {
                            companyChecked = false;
                        }
                    } else {
                        companyChecked = false;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        areaText.setOnClickListener(this::onAreaClick);
        sourceText.setOnClickListener(this::onSourceClick);
        saleWayText.setOnClickListener(this::onSaleWayClick);
        levelText.setOnClickListener(this::onLevelClick);
        // limitDecimal may call setText, which fires this watcher again; the second pass sees
        // already-trimmed text and changes nothing more.
        incomeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                limitDecimal(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Area parsing runs off the main thread; its result comes back through the handler
        // message, not through this call.
        new Thread(this::loadAreaData).start();
        // Results arrive later through showCustomerInfo and showRanks.
        presenter.loadCustomerInfo();
        presenter.loadCustomerRanks();

    }

    /**
     * Passes the current name, or null when the field is empty, to the check screen; request code
     * 57 is started on the host activity, so the result goes to that activity.
     */
    private void onCheckCustomerClick(View v) {
        if (!TextUtils.isEmpty(companyNameInput.getText().toString())) {
            CRMCustomerData data = new CRMCustomerData();
            data.setCompanyName(companyNameInput.getText().toString());
            Intent i = CrmCheckCustomerActivity.newIntent(getActivity(), showType, data);
            getActivity().startActivityForResult(i, 57);
        } else {
            Intent i = CrmCheckCustomerActivity.newIntent(getActivity(), showType, null);
            getActivity().startActivityForResult(i, 57);
        }
    }

    private void onCheckNameClick(View v) {
        checkCompanyName(companyNameInput.getText().toString());
    }

    private void onAreaClick(View v) {
        showAreaPicker(areaText);
    }

    private void onSourceClick(View v) {
        showSourcePicker(sourceText);
    }

    private void onSaleWayClick(View v) {
        showSaleWayPicker(saleWayText);
    }

    private void onLevelClick(View v) {
        showLevelPicker(levelText);
    }

    //开启子线程读取数据
    private void loadAreaData() {
        // The ready message is sent whether or not loading succeeded, so the popup is built either
        // way; areasLoaded is what showAreaPicker uses to refuse a failed load.
        areasLoaded = AddressPickerDialog.loadAddressData(provinceList, cityMap, countyMap);
        handler.sendEmptyMessage(MSG_AREA_READY);
    }

    /**
     * Read-only mode: disables the listed inputs, hides the check icon and picker arrows, and
     * still loads the sources.
     */
    @Override
    protected void onShowTypeFour() {
        super.onShowTypeFour();
        companyNameInput.setEnabled(false);
        areaText.setEnabled(false);
        addressInput.setEnabled(false);
        contactInput.setEnabled(false);
        mobileInput.setEnabled(false);
        sourceText.setEnabled(false);
        webInput.setEnabled(false);
        saleWayText.setEnabled(false);
        businessInput.setEnabled(false);
        incomeInput.setEnabled(false);
        levelText.setEnabled(false);
        introduceInput.setEnabled(false);
        remarkInput.setEnabled(false);
        checkIcon.setVisibility(View.GONE);
        areaArrow.setVisibility(View.GONE);
        saleWayArrow.setVisibility(View.GONE);
        levelArrow.setVisibility(View.GONE);
        sourceArrow.setVisibility(View.GONE);
        presenter.loadCustomerSources(companyId);
    }

    /**
     * Runs the whole type-one setup first, including the listeners, the area thread and the
     * presenter loads, then shows the check icon only for accounts other than "1".
     */
    @Override
    protected void onShowTypeThree() {
        super.onShowTypeThree();
        onShowTypeOne();
        if (!"1".equals(UserSession.getInstance().getImAccount())) {
            checkIcon.setVisibility(View.VISIBLE);
        } else {
            checkIcon.setVisibility(View.GONE);
        }
        presenter.loadCustomerSources(companyId);
    }

    /**
     * A user who does not own the record gets the same read-only layout as type four.
     */
    @Override
    protected void onNotOwner() {
        onShowTypeFour();
    }

    /**
     * Keeps the loaded customer and linkman so saveCustomer can reuse the linkman id and creator;
     * the clue contact shows as "type-content", e.g. "phone-123".
     */
    @Override
    public void showCustomerInfo(CRMAllInfoData data) {
        customerData = data.getCrmCustomer();
        linkmanBean = data.getCrmLinkman();
        eyeId = getArguments().getLong("EXTRA_CRM_EYE_ID");

        companyNameInput.setText(customerData.getCompanyname());
        areaText.setText(customerData.getAreaname());
        addressInput.setText(customerData.getCompanyaddress());
        industryInput.setText(customerData.getIndustry());
        contactInput.setText(linkmanBean.getName());
        mobileInput.setText(linkmanBean.getPhone());
        String source = TextUtils.isEmpty(customerData.getSource()) ? "" : customerData.getSource();
        sourceText.setText(source);
        webInput.setText(customerData.getCompanyurl());
        saleWayText.setText(customerData.getMarketing());
        businessInput.setText(customerData.getProduct());
        incomeInput.setText(customerData.getIncome());
        levelText.setText(customerData.getDicText());
        introduceInput.setText(customerData.getRemark());
        remarkInput.setText(customerData.getNote());
        clueContactText.setText(String.format("%s-%s",linkmanBean.getLinkmanType(),linkmanBean.getLinkmanContent()));
    }

    /**
     * Runs on the handler's thread once area data is read; it only builds the dialog, and
     * showAreaPicker displays it on tap.
     */
    private void showAreaPopup() {
        KeyboardUtils.hideSoftInput(getActivity());
        areaPopup = new AddressPickerDialog(getActivity(), provinceList, cityMap, countyMap, null);
        areaPopup.setOnAddressPickedListener(this::updateAreaText);
    }

    /**
     * The "全部" sentinel marks a whole level: a province of "全部" gives the nationwide label, a city
     * of "全部" gives just the province, a county of "全部" gives province plus city, and otherwise
     * all three are joined.
     */
    private void updateAreaText(String province, String city, String county) {
        if (province.equals("全部")) {
            areaText.setText("全国");
        } else if ("全部".equals(city)) {
            areaText.setText(province);
        } else if ("全部".equals(county)) {
            areaText.setText(String.format("%s%s", province, city));
        } else {
            areaText.setText(String.format("%s%s%s", province, city, county));
        }
    }


    /**
     * Returns silently until the data has loaded and the dialog exists.
     */
    private void showAreaPicker(TextView anchor) {
        KeyboardUtils.hideSoftInput(getActivity());
        if (!areasLoaded || null == areaPopup) {
            return;
        }
        areaPopup.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
    }


    /**
     * An empty name is rejected with a toast before any request; otherwise the name goes to
     * /checkCompanyName as "info".
     */
    private void checkCompanyName(String name) {
        KeyboardUtils.hideSoftInput(getActivity());
        if (TextUtils.isEmpty(name)) {
            showToast("客户名称不能为空");
            return;
        }
        CrmApiBase<JSONObject> api = new CrmApiBase<JSONObject>("/checkCompanyName") {
            @Override
            protected void replenishUrlParams(Map params) {
                params.put("info", name);
                super.replenishUrlParams(params);
            }

            @Override
            protected JSONObject parseJson(JSONObject object) throws Exception {
                return object;
            }
        };
        showLoading2();
        // Success means the server accepted the name as not yet recorded and sets the flag;
        // failure shows the server's message and clears it, and the response body itself is never
        // examined.
        api.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                hideLoading2();
                showToast("此公司还未被录入");
                companyChecked = true;
            }

            @Override
            public void onRequestFailed(Exception e, String message) {
                hideLoading2();
                CrmCustomerInfoFragment.this.showToast(message);
                companyChecked = false;
            }
        });
    }

    /**
     * Appends without clearing, so every callback adds its items to the existing list.
     */
    @Override
    public void showSources(List<CRMCustomerSourceData> datas) {
        sourceList.addAll(datas);
    }

    /**
     * The chosen index maps straight into the same list the picker was shown, so the text matches
     * the selected row.
     */
    private static void setSourceText(TextView anchor, List<String> sources, View view, int position) {
        anchor.setText(sources.get(position));
    }

    /**
     * The name list is rebuilt on every tap, so it is empty until sources have been delivered.
     */
    private void showSourcePicker(TextView anchor) {
        KeyboardUtils.hideSoftInput(getActivity());
        List<String> sources = new ArrayList<>();
        for (CRMCustomerSourceData c : sourceList) {
            sources.add(c.getSourceinfo());
        }
        PopupPicker picker = new PopupPicker(getActivity());
        picker.setItemSelectedListener((v, p) -> setSourceText(anchor, sources, v, p));

        picker.showTextPicker(anchor, sources);
    }

    private static void setSaleWayText(TextView anchor, List<String> types, View view, int position) {
        anchor.setText(types.get(position));
    }

    /**
     * The sales-channel choice is a fixed two-item list, not loaded from the server.
     */
    private void showSaleWayPicker(TextView anchor) {
        KeyboardUtils.hideSoftInput(getActivity());
        List<String> types = new ArrayList<>();
        types.add("直销");
        types.add("代销");
        PopupPicker picker = new PopupPicker(getActivity());
        picker.setItemSelectedListener((v, p) -> setSaleWayText(anchor, types, v, p));
        picker.showTextPicker(anchor, types);
    }


    @Override
    public void showRanks(List<CrmDtCustRankModel> datas) {
        rankList.addAll(datas);
    }

    private static void setLevelText(TextView anchor, List<String> levels, View view, int position) {
        anchor.setText(levels.get(position));
    }

    /**
     * Ranks with empty text are left out so the picker shows only real labels; saveCustomer turns
     * the chosen text back into its code.
     */
    private void showLevelPicker(TextView anchor) {
        KeyboardUtils.hideSoftInput(getActivity());
        List<String> levels = new ArrayList<>();
        for (CrmDtCustRankModel r : rankList) {
            if (TextUtils.isEmpty(r.getDicText())) {
                continue;
            }
            levels.add(r.getDicText());
        }
        PopupPicker picker = new PopupPicker(getActivity());
        picker.setItemSelectedListener((v, p) -> setLevelText(anchor, levels, v, p));
        picker.showTextPicker(anchor, levels);
    }

    // keeps at most two decimals and no leading zeros
    private void limitDecimal(CharSequence s) {
        if (s.toString().contains(".")) {
            if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                incomeInput.setText(s);
                incomeInput.setSelection(s.length());
            }
        }
        // A lone "." becomes "0." with the cursor after the point.
        if (s.toString().trim().equals(".")) {
            s = "0" + s;
            incomeInput.setText(s);
            incomeInput.setSelection(2);
        }

        // A leading zero may only be followed by a point, so "05" is cut back to "0" while "0.5"
        // stays.
        if (s.toString().startsWith("0")
                && s.toString().trim().length() > 1) {
            if (!s.toString().substring(1, 2).equals(".")) {
                incomeInput.setText(s.subSequence(0, 1));
                incomeInput.setSelection(1);
            }
        }
    }

    /**
     * Checks run in order and the first failure shows its toast and returns false; the
     * duplicate-check requirement applies only to account "0".
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(companyNameInput.getText().toString().trim())) {
            showToast("客户名称不能为空");
            return false;
        }
        if ("0".equals(UserSession.getInstance().getImAccount())) {
            if (!companyChecked) {
                showToast("请先对客户名称进行查重");
                return false;
            }
        }
        if (TextUtils.isEmpty(contactInput.getText().toString().trim())) {
            showToast("联系人名称不能为空");
            return false;
        }
        if (TextUtils.isEmpty(mobileInput.getText().toString().trim())) {
            showToast("电话不能为空");
            return false;
        }
        return true;
    }

    /**
     * Setting the name fires the name watcher, so for account "0" the check flag is cleared unless
     * type 3 and the text equals the stored name.
     */
    public void setEyeAndCompanyName(Long eyeId, String companyName) {
        this.eyeId = eyeId;
        companyNameInput.setText(companyName);
    }

    /**
     * Records the position that chooses the save route, then saves.
     */
    public void saveAtPosition(int position) {
        custPosition = position;
        saveCustomer();
    }

    /**
     * Every field is trimmed before use; an empty string is sent for a field left blank, not null.
     */
    public void saveCustomer() {
        KeyboardUtils.hideSoftInput(getActivity());
        if (!validateInput()) {
            return;
        }
        String companyName = companyNameInput.getText().toString().trim();
        String areaName = areaText.getText().toString().trim();
        String address = addressInput.getText().toString().trim();
        String industry = industryInput.getText().toString().trim();
        String contact = contactInput.getText().toString().trim();
        String mobile = mobileInput.getText().toString().trim();
        String source = sourceText.getText().toString().trim();
        String webAddress = webInput.getText().toString().trim();
        String saleWay = saleWayText.getText().toString().trim();
        String business = businessInput.getText().toString().trim();
        String income = incomeInput.getText().toString().trim();
        String level = levelText.getText().toString().trim();
        String introduce = introduceInput.getText().toString().trim();
        String remark = remarkInput.getText().toString().trim();

        CRMAddCustomerData addBean = new CRMAddCustomerData();
        if (companyId != null) {
            addBean.setCompanyid(Long.valueOf(companyId));
        }
        addBean.setCompanyname(companyName);
        addBean.setAreaname(areaName);
        addBean.setIndustry(industry);
        addBean.setCompanyaddress(address);
        addBean.setCompanyurl(webAddress);
        addBean.setStaff(null);
        addBean.setProduct(business);
        addBean.setMarketing(saleWay);
        addBean.setIncome(income);
        addBean.setRegistertime(null);
        addBean.setPosition(custPosition);
        addBean.setSource(source);
        addBean.setRouteiine(null);
        addBean.setRemark(introduce);
        addBean.setNote(remark);
        // The level text is matched against rankList to send its code; if several ranks share the
        // text the last one wins, and no match leaves the level unset.
        if (!TextUtils.isEmpty(level)) {
            for (CrmDtCustRankModel dtCustRankModel : rankList) {
                if (level.equals(dtCustRankModel.getDicText())) {
                    addBean.setLevel(dtCustRankModel.getDicCode());
                }
            }
        }

        if (customerData != null) {
            addBean.setCreateuser(customerData.getCreateuser());
        }
        addBean.setLabel(null);
        addBean.setArea(null);
        addBean.setUserid(null);
        addBean.setUsername(null);
        addBean.setOpentimestatus(null);
        addBean.setOpentime(null);
        addBean.setStatus(null);
        addBean.setCompanyphone(null);

        addBean.setUpdatetime(null);
        addBean.setUpdateuser(null);

        // Reusing the loaded linkman id on both the linkman and the customer ties an update to the
        // existing contact instead of a new one.
        CrmLinkmanBean linkmanBean = new CrmLinkmanBean();
        if (this.linkmanBean != null) {
            linkmanBean.setLinkmanid(this.linkmanBean.getLinkmanid());
            addBean.setLinkmanid(this.linkmanBean.getLinkmanid());
        }
        linkmanBean.setName(contact);
        linkmanBean.setJob(null);
        linkmanBean.setPhone(mobile);
        addBean.setCrmLinkman(linkmanBean);


        CrmBUserCustBean bUserCust = new CrmBUserCustBean();
        addBean.setCrmBUserCust(bUserCust);
        CrmFUserCustBean fUserCust = new CrmFUserCustBean();
        addBean.setCrmFUserCust(fUserCust);
        CrmPUserCustBean pUserCust = new CrmPUserCustBean();
        addBean.setCrmPUserCust(pUserCust);

        if (eyeId != 0) {
            addBean.setId(eyeId);
        }

        // A null companyId is the add path, chosen by position; a non-null companyId always
        // updates the private record.
        if (null == companyId) {
            switch (custPosition) {
                case 0:
                case 1:
                    presenter.addCustomer("/saveCrmCust", addBean);
                    break;
                case 2:
                    Intent intent = GenerateChanceActivity.createIntent(getActivity(), null, addBean, null);
                    getActivity().startActivityForResult(intent, 57);
                    break;
            }
        } else {
            presenter.addCustomer("/updateCrmInfoPrivate", addBean);
        }
    }

    /**
     * Reports success to whoever started the host activity and closes it.
     */
    @Override
    public void onSaved() {
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }
}

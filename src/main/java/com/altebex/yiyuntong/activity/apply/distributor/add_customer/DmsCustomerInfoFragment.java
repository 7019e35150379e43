/*
 * Lets a user enter or review a distributor customer's name, region, address, contact, sales
 * channel, income and grade, and then submit them. onActivityCreated reads the arguments and binds
 * the views. onType1 wires the pickers, starts a background thread that loads region data, and
 * asks the presenter for customer ranks, which come back through showCustomerRanks into rankList.
 * The region thread reports to the main thread through LoadHandler, which builds the address
 * popup; until that happens, taps on the region field do nothing. submitCustomer validates the
 * input and packs the fields into a DisCustAdd, then saves a new customer or checks an existing
 * one depending on whether custMore was supplied.
 */
package com.altebex.yiyuntong.activity.apply.distributor.add_customer;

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
import com.altebex.sdk.util.PhoneUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.distributor.BaseDMSFragment;
import com.altebex.yiyuntong.model.DisCust;
import com.altebex.yiyuntong.model.DisCustAdd;
import com.altebex.yiyuntong.model.DisCustMore;
import com.altebex.yiyuntong.model.DisLinkman;
import com.altebex.yiyuntong.model.DisLinkmanMore;
import com.altebex.yiyuntong.model.crm_new.CrmDtCustRankModel;
import com.altebex.yiyuntong.mvp.contract2.CustomerAddContract;
import com.altebex.yiyuntong.mvp.presenter.dms.CustomerAddPresenter;
import com.altebex.yiyuntong.utils.AddressPickerDialog;
import com.altebex.yiyuntong.utils.PopupPicker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DmsCustomerInfoFragment extends BaseDMSFragment implements CustomerAddContract.CustomerAddView {

    private TextView tvName;
    private ImageView ivCheck;
    private TextView tvArea;
    private EditText etAddress;
    private EditText etIndustry;
    private EditText etContact;
    private EditText etMobile;
    private EditText etFrom;
    private EditText etWebAddress;
    private TextView tvSaleWay;
    private EditText etIncome;
    private TextView tvClientLevel;
    private TextView tvCustType;
    private ImageView ivCustTypeRight;
    private View vCustomer;
    /**
     * Index into custTypes for the displayed customer type. It is also passed to saveCustomer, and
     * onCustTypeSelected overwrites it when the user picks another type.
     */
    private int position;
    /**
     * Null when creating a new customer. submitCustomer uses that to choose between saveCustomer
     * and checkCustomer, while onType3 reads it without a null check.
     */
    private DisCustMore custMore;
    /**
     * May be null; onType3 then clears the contact fields, and submitCustomer sends no link id.
     */
    private DisLinkmanMore linkmanMore;
    private String customerName;
    private CustomerAddContract.CustomerAddPresenter presenter;
    private Long custId; // 供保存客户时，回传

    /**
     * LoadHandler is static and reaches its own fragment only through a weak reference, so a
     * pending message does not keep the fragment alive. It is built during field init, so it binds
     * to the looper of the thread that creates the fragment.
     */
    private Handler handler = new LoadHandler(this);
    /**
     * The only message id LoadHandler acts on, sent once the background region load finishes.
     */
    private static final int MSG_LOAD = 10;
    /**
     * Written by the loader thread with the result of loadAddressData and read on the main thread
     * by showAreaPopup. The popup is shown only when this is true.
     */
    private boolean loaded;
    /**
     * The loader thread fills these three collections, and the same instances are handed to
     * AddressPickerDialog. onType1 clears them before each load.
     */
    private ArrayList<String> provinces = new ArrayList<>();
    private Map<String, ArrayList<String>> cities = new HashMap<>();
    private Map<String, ArrayList<String>> districts = new HashMap<>();
    private AddressPickerDialog areaPopup;
    /**
     * Appended to by showCustomerRanks and never cleared here. submitCustomer maps the chosen
     * grade text back to a code through this list.
     */
    private List<CrmDtCustRankModel> rankList = new ArrayList<>();
    private List<String> custTypes = new ArrayList<>();


    public DmsCustomerInfoFragment() {
    }

    private static WeakReference<DmsCustomerInfoFragment> cachedInstance;


    /**
     * Packs the values into arguments under keys that onActivityCreated reads back. The keys must
     * stay in step on both sides. custMore and linkmanMore travel as Serializable and may be null.
     */
    public static DmsCustomerInfoFragment newInstance(int showType, int position, DisCustMore custMore, DisLinkmanMore linkmanMore,
                                                      String customerName) {
        Bundle args = new Bundle();
        args.putInt("showType", showType);
        args.putInt("args_dis_position", position);
        args.putSerializable("args_cust_more", custMore);
        args.putSerializable("args_cust_linkman_more", linkmanMore);
        args.putString("customerName", customerName);
        DmsCustomerInfoFragment fragment = new DmsCustomerInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dms_customer_info, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments are read here, so the fragment must be built through newInstance; otherwise
        // getArguments returns null and this line throws.
        position = getArguments().getInt("args_dis_position");
        custMore = (DisCustMore) getArguments().getSerializable("args_cust_more");
        linkmanMore = (DisLinkmanMore) getArguments().getSerializable("args_cust_linkman_more");
        customerName = getArguments().getString("customerName");

        presenter = new CustomerAddPresenter<>(this);
        // The static weak reference always points at the most recently created instance.
        cachedInstance = new WeakReference<>(this);

        // Every view field is bound before dispatchShowType, because the onType handlers below
        // dereference these fields.
        tvName = (TextView) findView(R.id.tv_name);
        ivCheck = (ImageView) findView(R.id.iv_check);
        tvArea = (TextView) findView(R.id.tv_area);
        etAddress = (EditText) findView(R.id.et_address);
        etIndustry = (EditText) findView(R.id.et_industry);
        etContact = (EditText) findView(R.id.et_contact);
        etMobile = (EditText) findView(R.id.et_mobile);
        etFrom = (EditText) findView(R.id.et_from);
        etWebAddress = (EditText) findView(R.id.et_web_address);
        tvSaleWay = (TextView) findView(R.id.tv_sale_way);
        etIncome = (EditText) findView(R.id.et_income);
        tvClientLevel = (TextView) findView(R.id.tv_client_level);
        tvCustType = (TextView) findView(R.id.tv_cust_type);
        ivCustTypeRight = (ImageView) findView(R.id.iv_cust_type_right);
        vCustomer = findView(R.id.v_customer);
        dispatchShowType();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Activity被回收了，则handler之后的消息就不需要发送了
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onType1() {
        super.onType1();
        tvName.setText(customerName);
        // Only show type 1 lets the name row open the customer lookup activity. Its result arrives
        // later through onCustomerResolved.
        if (showType == 1) {
            vCustomer.setOnClickListener(v -> onCheckCustomerClick(v));
        }
        tvArea.setOnClickListener(v -> onAreaClick(v));
        tvSaleWay.setOnClickListener(v -> onSaleWayClick(v));
        tvClientLevel.setOnClickListener(v -> onClientLevelClick(v));
        // Each edit to the income field runs limitDecimalInput, which may call setText and
        // re-enter this watcher with the trimmed text.
        etIncome.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                limitDecimalInput(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        tvCustType.setOnClickListener(v -> onCustTypeClick(v));
        // Position 0 shows 公海客户 and position 1 shows 商机客户. 正式客户 is added only when the incoming
        // position is 2, so the list has exactly as many entries as that index needs.
        custTypes.clear();
        custTypes.add("公海客户");
        custTypes.add("商机客户");
        if (position == 2) {
            custTypes.add("正式客户");
        }
        tvCustType.setText(custTypes.get(position));
        // 加载内容
        provinces.clear();
        cities.clear();
        districts.clear();
        // Region parsing runs off the main thread. Its result reaches the UI only through the
        // handler message sent at the end of loadAreaData.
        new Thread(() -> loadAreaData()).start();
        presenter.loadCustomerRanks(); // 加载
    }


    private void onCheckCustomerClick(View v) {
        Intent intent = DmsCheckCustomerActivity.newIntent(getActivity(), showType, null);
        // Started from the host activity with request code 56, so the activity, not this fragment,
        // receives the result.
        getActivity().startActivityForResult(intent, 56);
    }

    private void onAreaClick(View v) {
        showAreaPopup(tvArea);
    }

    private void onSaleWayClick(View v) {
        showSaleWayPicker(tvSaleWay);
    }

    private void onClientLevelClick(View v) {
        showClientLevelPicker(tvClientLevel);
    }

    private void onCustTypeClick(View v) {
        showCustTypePicker(tvCustType);
    }

    /**
     * 子程序，加载全国所有地区基础数据
     */
    private void loadAreaData() {
        // Runs on the worker thread. The message is sent even when loading fails; in that case
        // loaded stays false, and showAreaPopup still refuses to open the popup that the handler
        // builds.
        loaded = AddressPickerDialog.loadAddressData(provinces, cities, districts);
        // 子程序，需要通知主线程更新UI
        handler.sendEmptyMessage(MSG_LOAD);
    }


    @Override
    protected void onType3() {
        super.onType3();
        // Reuses the full type-1 setup, including listeners, region loading and the rank request,
        // and then overwrites the fields with the existing customer's data. That is why the name
        // set by onType1 is replaced here.
        onType1();
        ivCheck.setVisibility(View.GONE);
        // The customer type cannot be changed for an existing customer, so the picker arrow is
        // hidden as well.
        tvCustType.setEnabled(false);
        ivCustTypeRight.setVisibility(View.GONE);
        tvName.setText(custMore.getCustname());
        tvArea.setText(custMore.getRegion());
        etAddress.setText(custMore.getAddress());
        etIndustry.setText(custMore.getIndustry());
        if (linkmanMore == null) {
            etContact.setText("");
            etMobile.setText("");
        } else {
            etContact.setText(linkmanMore.getLinkman());
            etMobile.setText(linkmanMore.getPhone());
        }
        String source = TextUtils.isEmpty(custMore.getSource()) ? "" : custMore.getSource();
        etFrom.setText(source);
        etWebAddress.setText(custMore.getWebsite());
        tvSaleWay.setText(custMore.getManagement());
        etIncome.setText(custMore.getIncome());
        tvClientLevel.setText(custMore.getDicText());
    }

    /**
     * Called on the main thread by LoadHandler after the region data is ready. It builds the popup
     * once over the shared province, city and district collections.
     */
    private void initAreaPopup() {
        KeyboardUtils.hideKeyboard(getActivity());
        areaPopup = new AddressPickerDialog(getActivity(), provinces, cities, districts, null);
        areaPopup.setOnAddressPickedListener((province, city, district) -> {
            onAreaSelected(province, city, district);
        });
    }

    private void onAreaSelected(String province, String city, String district) {
        // "全部" at any level ends the text at the level above it. For example, a province P with
        // city "全部" shows just P, and P, C with district "全部" shows PC. A province of "全部" shows
        // "全国". This branch calls equals on province, unlike the checks below it.
        if (province.equals("全部")) {
            tvArea.setText("全国");
        } else if ("全部".equals(city)) {
            tvArea.setText(province);
        } else if ("全部".equals(district)) {
            tvArea.setText(String.format("%s%s", province, city));
        } else {
            tvArea.setText(String.format("%s%s%s", province, city, district));
        }
    }

    private void showAreaPopup(TextView tv) {
        KeyboardUtils.hideKeyboard(getActivity());
        // A tap before the background load completes, or after a failed load, is silently ignored.
        if (loaded && areaPopup != null) {
            areaPopup.showAtLocation(tv, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    private void showSaleWayPicker(TextView tv) {
        KeyboardUtils.hideKeyboard(getActivity());
        List<String> entries = new ArrayList<>();
        entries.add("直销");
        entries.add("代销");
        PopupPicker popupPicker = new PopupPicker(getActivity());
        // The picker's index selects from this local two-item list. The lambda parameter named
        // position hides the fragment field.
        popupPicker.setItemSelectedListener((view, position) -> {
            pickSaleWayResult(tv, entries, view, position);
        });
        popupPicker.showTextPicker(tv, entries);
    }

    private static void pickSaleWayResult(TextView tv, List<String> entries, View view, int position) {
        tv.setText(entries.get(position));
    }


    @Override
    public void showCustomerRanks(List<CrmDtCustRankModel> customerRanks) {
        // Called by the presenter after loadCustomerRanks. Results are appended, so each onType1
        // call that finishes adds another batch.
        rankList.addAll(customerRanks);
    }

    private void showClientLevelPicker(TextView tv) {
        KeyboardUtils.hideKeyboard(getActivity());
        List<String> entries = new ArrayList<>();
        // Ranks with empty text are skipped, so the picker index refers to entries and not to
        // rankList. Before the ranks arrive, the picker opens with no entries.
        for (CrmDtCustRankModel rank : rankList) {
            if (!TextUtils.isEmpty(rank.getDicText())) {
                entries.add(rank.getDicText());
            }
        }
        PopupPicker popupPicker = new PopupPicker(getActivity());
        popupPicker.setItemSelectedListener((view, position) -> {
            pickLevelResult(tv, entries, view, position);
        });
        popupPicker.showTextPicker(tv, entries);
    }

    private static void pickLevelResult(TextView tv, List<String> entries, View view, int position) {
        tv.setText(entries.get(position));
    }

    private void showCustTypePicker(TextView tv) {
        KeyboardUtils.hideKeyboard(getActivity());
        PopupPicker popupPicker = new PopupPicker(getActivity());
        popupPicker.setItemSelectedListener((view, position) -> {
            onCustTypeSelected(tv, view, position);
        });
        popupPicker.showTextPicker(tv, custTypes);

    }

    /**
     * Stores the picked index in the field, so a later submitCustomer passes the newly chosen type
     * to saveCustomer.
     */
    private void onCustTypeSelected(TextView tv, View view, int position) {
        this.position = position;
        tv.setText(custTypes.get(position));
    }


    /**
     * Worked cases: "12.345" has its dot at index 2 and 6 - 1 - 2 = 3 digits after it, so it is
     * cut to subSequence(0, 5) = "12.34". A lone "." becomes "0." with the cursor at 2. "05"
     * starts with 0 and has no dot in second place, so it is reduced to "0".
     */
    private void limitDecimalInput(CharSequence s) {
        //删除“.”后面超过2位后的数据
        if (s.toString().contains(".")) {
            if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                s = s.toString().subSequence(0,
                        s.toString().indexOf(".") + 3);
                etIncome.setText(s);
                etIncome.setSelection(s.length());
            }
        }
        //如果第一个是.则前面加上0
        if (s.toString().trim().equals(".")) {
            s = "0" + s;
            etIncome.setText(s);
            etIncome.setSelection(2);
        }

        //如果第一个字符为0，第二个不是"."则截取第一个数字
        if (s.toString().startsWith("0")
                && s.toString().trim().length() > 1) {
            if (!s.toString().substring(1, 2).equals(".")) {
                etIncome.setText(s.subSequence(0, 1));
                etIncome.setSelection(1);
            }
        }
    }

    /**
     * @return true表示输入正确；false表示有错误
     */
    private boolean validateInput() {
        // Checks run in order: name, contact, empty phone, then phone format. Only the first
        // failure is shown as a toast.
        String customerName = tvName.getText().toString().trim();
        if (TextUtils.isEmpty(customerName)) {
            showToast("客户名称不能为空");
            return false;
        }
        String linkman = etContact.getText().toString().trim();
        if (TextUtils.isEmpty(linkman)) {
            showToast("联系人名称不能为空");
            return false;
        }
        String phone = etMobile.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast("手机号码不能为空");
            return false;
        }
        if (!PhoneUtils.isMobile(phone)) {
            showToast("手机号码格式不正确");
            return false;
        }
        return true;
    }

    /**
     * Receives the lookup result. The id is kept and later sent as the DisCust id, and the em
     * highlight tags are stripped, so "<em>Acme</em>" is shown as "Acme".
     */
    public void onCustomerResolved(Long custId, String customerName) {
        this.custId = custId; // 用于保存客户
        customerName = customerName.replaceAll("</?em>", "");
        tvName.setText(customerName);
    }

    public void submitCustomer() {
        KeyboardUtils.hideKeyboard(getActivity());
        // Nothing is built or sent unless validateInput passes, and it has already shown the
        // reason for any failure.
        if (!validateInput()) {
            return;
        }

        String customerName = tvName.getText().toString().trim();
        // The region text shown in tvArea, for example a province and city joined together, is
        // what gets sent as the region.
        String address = tvArea.getText().toString().trim();
        String detailAddress = etAddress.getText().toString().trim();
        String industry = etIndustry.getText().toString().trim();
        String linkman = etContact.getText().toString().trim();
        String phone = etMobile.getText().toString().trim();
        String source = etFrom.getText().toString().trim();
        String website = etWebAddress.getText().toString().trim();
        String management = tvSaleWay.getText().toString().trim();
        String income = etIncome.getText().toString().trim();
        String clientLevel = tvClientLevel.getText().toString().trim();

        DisCustAdd custSubmit = new DisCustAdd();
        DisCust disCust = new DisCust();
        if (custMore != null) {
            disCust.setCustid(custMore.getCustid());
        }
        disCust.setCustname(customerName);
        disCust.setRegion(address);
        disCust.setIndustry(industry);
        disCust.setAddress(detailAddress);
        disCust.setWebsite(website);
        disCust.setScale(null);
        disCust.setManagement(management);
        disCust.setIncome(income);
        disCust.setRegisterdate(null);
        // The chosen grade text is matched against rankList by dicText. With no match the grade
        // stays unset, and if several ranks share a text, the last match wins because the loop
        // does not break.
        if (!TextUtils.isEmpty(clientLevel)) {
            for (CrmDtCustRankModel rank : rankList) {
                if (clientLevel.equals(rank.getDicText())) {
                    disCust.setGrade(rank.getDicCode()); // 客户等级
                }
            }
        }
        disCust.setSource(source); // 来源
        disCust.setId(custId);
        DisLinkman linkmanSubmit = new DisLinkman();
        if (linkmanMore != null) {
            linkmanSubmit.setLinkid(linkmanMore.getLinkid());
        }
        linkmanSubmit.setLinkman(linkman);
        linkmanSubmit.setPhone(phone);
        linkmanSubmit.setTelphone(null);
        linkmanSubmit.setPostname(null);
        custSubmit.setDisCust(disCust);
        custSubmit.setDisLinkman(linkmanSubmit);

        // Without custMore this is a new customer and is saved with the current type index. With
        // custMore, the existing customer data goes to checkCustomer.
        if (custMore == null) {
            presenter.saveCustomer(position, custSubmit);
        } else {
            presenter.checkCustomer(custSubmit);
        }
    }

    @Override
    public void showNoRank() {
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    private static class LoadHandler extends Handler {
        private final WeakReference<DmsCustomerInfoFragment> fragmentRef;

        LoadHandler(DmsCustomerInfoFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The fragment may already be collected or detached by the time the background load
            // finishes, so the message is dropped then.
            DmsCustomerInfoFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.getActivity() == null) {
                // 被回收了，不处理消息
                return;
            }
            // Message ids other than MSG_LOAD are ignored.
            switch (msg.what) {
                case MSG_LOAD:
                    fragment.initAreaPopup();
                    break;
            }
        }
    }
}

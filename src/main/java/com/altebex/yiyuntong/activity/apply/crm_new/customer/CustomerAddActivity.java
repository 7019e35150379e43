/*
 * Builds a CRM customer form that creates a new customer, edits an existing one, or shows one
 * read-only, depending on the company id and flags passed through buildIntent. onCreate reads
 * those extras, binds the views and picks click handlers by mode. loadData then fetches customer
 * ranks, source types and, when editing, the full customer record, while region data loads on a
 * worker thread and reaches the main thread through WeakHandler. The pickers write their choice
 * into text views and staffIndex, and saveCustomer later reads everything back from the views,
 * checks the required fields and builds a CRMAddCustomerData with a linkman. A new public or
 * private customer and any edit are posted as JSON, a new opportunity is handed to
 * GenerateChanceActivity, and a successful result from either path finishes this page with
 * RESULT_OK.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altebex.sdk.util.DateUtils;
import com.altebex.sdk.util.KeyboardUtils;
import com.altebex.sdk.util.PhoneUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.crm_new.base.BaseCRMActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.privatesea.GenerateChanceActivity;
import com.altebex.yiyuntong.model.crm_new.CRMAddCustomerData;
import com.altebex.yiyuntong.model.crm_new.CRMAllInfoData;
import com.altebex.yiyuntong.model.crm_new.CRMCustomerSourceData;
import com.altebex.yiyuntong.model.crm_new.CrmBUserCustBean;
import com.altebex.yiyuntong.model.crm_new.CrmDtCustRankModel;
import com.altebex.yiyuntong.model.crm_new.CrmFUserCustBean;
import com.altebex.yiyuntong.model.crm_new.CrmLinkmanBean;
import com.altebex.yiyuntong.model.crm_new.CrmPUserCustBean;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.CrmApiBase;
import com.altebex.yiyuntong.utils.AddressPickerDialog;
import com.altebex.yiyuntong.utils.CommonUtils;
import com.altebex.yiyuntong.utils.JsonHelper;
import com.altebex.yiyuntong.utils.PopupPicker;
import com.altebex.yiyuntong.widget.DateTimePopup;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 客户新增/编辑页面
 * 支持新建客户和编辑已有客户，也支持只读模式查看
 * 包含区域选择、规模选择、等级选择等多个下拉菜单
 */
@Deprecated
public class CustomerAddActivity extends BaseCRMActivity {

    // 编辑客户的参数
    private static final String KEY_COMPANY_ID = "args_company_id";
    // 是否是被邀请的
    private static final String KEY_IS_INVITED = "args_is_invited";
    // 为true时以只读方式查看
    private static final String KEY_IS_OTHER = "args_is_other";
    // 初始化区域选择器
    private static final int MSG_INIT_DATA = 10;


    /**
     * 创建打开本页面的Intent
     *
     * @param context 上下文
     * @return Intent
     */
    public static Intent buildIntent(Context context, int pos, String cid, boolean isInvited, boolean isOther) {
        // A null cid opens the page in create mode, and a non-null cid makes onCreate load that
        // company and switch to edit or read-only mode. pos is read back as staffIndexValue, an
        // index into customerTypeNames (0 public sea through 3 formal), so it names the type in
        // the edit title and is sent as the customer's position.
        Intent intent = new Intent(context, CustomerAddActivity.class);
        intent.putExtra(KEY_CUST_POSITION, pos);
        intent.putExtra(KEY_COMPANY_ID, cid);
        intent.putExtra(KEY_IS_INVITED, isInvited);
        intent.putExtra(KEY_IS_OTHER, isOther);
        return intent;
    }

    // 顶部提交按钮
    private TextView submitButton;
    // 客户名称输入框
    private EditText nameEdit;
    // 检查客户名称按钮
    private ImageView checkImage;
    // 区域选择文本
    private TextView areaText;
    // 所属行业输入框
    private EditText industryEdit;
    // 公司地址输入框
    private EditText addressEdit;
    // 联系人姓名输入框
    private EditText contactEdit;
    // 所属职务输入框
    private EditText jobEdit;
    // 手机号码输入框
    private EditText mobileEdit;
    // 公司网址输入框
    private EditText webAddressEdit;
    // 公司规模选择文本
    private TextView staffText;
    // 经营范围输入框
    private EditText businessEdit;
    // 营销渠道输入框
    private EditText saleWayEdit;
    // 年收益输入框
    private EditText incomeEdit;
    // 创建日期选择文本
    private TextView createDateText;
    // 等级选择文本
    private TextView clientLevelText;
    // 客户来源选择文本
    private TextView fromText;
    // 走访路由输入框
    private EditText walkWayEdit;
    // 公司简介输入框
    private EditText introduceEdit;
    // 备注输入框
    private EditText remarkEdit;
    // 底部操作项容器
    private RelativeLayout actionLayout;
    // 底部公海按钮
    private TextView publicSeaText;
    // 底部私海按钮
    private TextView privateSeaText;
    // 底部商机按钮
    private TextView businessText;
    // 客户类型名称数组
    private String[] customerTypeNames = new String[]{"公海客户", "私海客户", "商机客户", "正式客户"};
    // 客户类型值数组
    private int[] customerTypeValues = new int[]{0, 1, 2, 3};
    // 区域箭头图标
    private ImageView areaArrow;
    // 公司规模箭头图标
    private ImageView staffArrow;
    // 创建日期箭头
    private ImageView createDateArrow;
    // 等级选择箭头图标
    private ImageView clientLevelArrow;
    // 客户来源箭头图标
    private ImageView fromArrow;
    // 区域选择弹窗
    private AddressPickerDialog regionPopup;
    // 区域数据是否加载完成
    private boolean regionDataLoaded;
    // 员工数量选项数组
    private String[] staffSizeNames = new String[]{"15人以下", "16到50人", "51到100人", "101到200人", "201到500人", "500人以上"};
    // 客户来源列表
    private List<CRMCustomerSourceData> sourceList;
    // 公司ID
    private String companyId;
    // 省份列表
    private ArrayList<String> provinceList = new ArrayList<>();
    // 城市映射表
    private Map<String, ArrayList<String>> cityMap = new HashMap<>();

    // 区县映射表
    private Map<String, ArrayList<String>> districtMap = new HashMap<>();

    // 客户数据实体
    private CRMAddCustomerData customerData;
    // 联系人实体
    private CrmLinkmanBean linkman;
    // 选中的员工规模索引
    private int staffIndex;
    // 客户类型索引
    private int staffIndexValue = 0;
    // 客户等级列表
    private List<CrmDtCustRankModel> clientRankList = new ArrayList<>();
    // 是否是被邀请者
    private boolean isInvited = false;
    // 为true时以只读方式查看
    private boolean isOther = false;
    /**
     * Carries the end of region loading from the worker thread in loadRegionData to the main
     * thread, where the picker dialog is built.
     */
    private Handler handler = new WeakHandler(this);

    /**
     * Static so it holds no implicit reference to the activity. It reaches the activity only
     * through a weak reference to the page that created it, which lets the activity be collected
     * while a message is still queued.
     */
    private static class WeakHandler extends Handler {
        private final WeakReference<CustomerAddActivity> ref;

        WeakHandler(CustomerAddActivity activity) {
            ref = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Its activity may already have been collected, in which case the message is dropped.
            CustomerAddActivity activity = ref.get();
            if (activity == null) {
                return;
            }
            // MSG_INIT_DATA is the only message this class sends. It arrives after loadRegionData
            // has filled the province, city and district collections, so the dialog is built from
            // complete data.
            if (msg.what == MSG_INIT_DATA) {
                activity.showRegionPicker();
            }
        }
    }

    /**
     * Static and shared by all instances. initFromIntent overwrites it, so it always refers to
     * the most recently created page.
     */
    private static WeakReference<CustomerAddActivity> activityRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_public_sea_add);
        // Extras must be read before initViews, because initListeners chooses create or edit
        // handlers from companyId and setupViewMode indexes the title by staffIndexValue. loadData
        // comes last since its callbacks write into the views bound in initViews.
        initFromIntent();
        initViews();
        loadData();
    }

    private static final String KEY_CUST_POSITION = "args_cust_position";

    private void initFromIntent() {
        activityRef = new WeakReference<>(this);
        // Defaults to 0, the public-sea type, when the extra is absent.
        staffIndexValue = getIntent().getIntExtra(KEY_CUST_POSITION, 0);
        // Stays null for a new customer, and that null is what every create-versus-edit branch in
        // this class tests.
        companyId = getIntent().getStringExtra(KEY_COMPANY_ID);
        isInvited = getIntent().getBooleanExtra(KEY_IS_INVITED, false);
        isOther = getIntent().getBooleanExtra(KEY_IS_OTHER, false);
    }


    /**
     * All views are bound first, because the watchers and listeners below and the later network
     * callbacks all use these fields.
     */
    private void initViews() {
        showReturnButton();
        submitButton = (TextView) findViewById(R.id.top_submit_btn);
        nameEdit = (EditText) findViewById(R.id.et_name);
        checkImage = (ImageView) findViewById(R.id.iv_check);
        areaText = (TextView) findViewById(R.id.tv_area);
        industryEdit = (EditText) findViewById(R.id.et_industry);
        addressEdit = (EditText) findViewById(R.id.et_address);
        contactEdit = (EditText) findViewById(R.id.et_contact);
        jobEdit = (EditText) findViewById(R.id.et_job);
        mobileEdit = (EditText) findViewById(R.id.et_mobile);
        webAddressEdit = (EditText) findViewById(R.id.et_web_address);
        staffText = (TextView) findViewById(R.id.tv_staff);
        businessEdit = (EditText) findViewById(R.id.et_business);
        saleWayEdit = (EditText) findViewById(R.id.et_sale_way);
        incomeEdit = (EditText) findViewById(R.id.et_income);
        createDateText = (TextView) findViewById(R.id.tv_create_date);
        clientLevelText = (TextView) findViewById(R.id.tv_client_level);
        fromText = (TextView) findViewById(R.id.tv_from);
        walkWayEdit = (EditText) findViewById(R.id.et_walk_way);
        introduceEdit = (EditText) findViewById(R.id.et_introduce);
        remarkEdit = (EditText) findViewById(R.id.et_remark);
        actionLayout = (RelativeLayout) findViewById(R.id.ll_crm_customer_action);
        publicSeaText = (TextView) findViewById(R.id.tv_public_sea);
        privateSeaText = (TextView) findViewById(R.id.tv_private_sea);
        businessText = (TextView) findViewById(R.id.tv_business);
        areaArrow = (ImageView) findViewById(R.id.iv_area_right);
        staffArrow = (ImageView) findViewById(R.id.iv_staff_right);
        createDateArrow = (ImageView) findViewById(R.id.iv_create_date_right);
        clientLevelArrow = (ImageView) findViewById(R.id.iv_client_level_right);
        fromArrow = (ImageView) findViewById(R.id.iv_from_right);
        dispatchShowType();
        // In edit mode, any change to the name disables the save button unless the trimmed name
        // equals the loaded one. A different name must pass checkCompanyName to enable it again.
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitEnabled(s);
            }
        });

        // The income filter runs in onTextChanged and rewrites the field itself. Each setText
        // there fires this watcher again with the corrected text, which then passes through
        // unchanged.
        incomeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                formatIncome(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The three bottom buttons create the customer as public sea, private sea or opportunity
        // by setting the type index before saving. fillForm hides them once a record is loaded.
        publicSeaText.setOnClickListener(this::onPublicSeaClick);
        privateSeaText.setOnClickListener(this::onPrivateSeaClick);
        businessText.setOnClickListener(this::onBusinessClick);
        initListeners();
    }

    private void onPublicSeaClick(View v) {
        onCustomerTypeSelected(customerTypeValues[0]);
    }

    private void onPrivateSeaClick(View v) {
        onCustomerTypeSelected(customerTypeValues[1]);
    }

    private void onBusinessClick(View v) {
        onCustomerTypeSelected(customerTypeValues[2]);
    }

    private void initListeners() {
        // With no company id every picker is live and the top submit button gets no listener here,
        // so saving goes through the bottom type buttons.
        if (companyId == null) {
            setPageTitle("新增客户");
            checkImage.setOnClickListener(this::onCheckNameClick);
            areaText.setOnClickListener(this::onAreaClick);
            staffText.setOnClickListener(this::onStaffClick);
            createDateText.setOnClickListener(this::onCreateDateClick);
            clientLevelText.setOnClickListener(this::onClientLevelClick);
            fromText.setOnClickListener(this::onFromClick);
        } else {
            setupViewMode();
        }
    }

    private void onCheckNameClick(View v) {
        checkCompanyName();
    }

    private void onAreaClick(View v) {
        showRegionPopup(areaText);
    }

    private void onStaffClick(View v) {
        showStaffPicker(staffText);
    }

    private void onCreateDateClick(View v) {
        showDatePicker(createDateText);
    }

    private void onClientLevelClick(View v) {
        showClientLevelPicker(clientLevelText);
    }

    private void onFromClick(View v) {
        showSourcePicker(fromText);
    }


    private void setupViewMode() {
        // Any one of the three flags makes the page read-only. The top button becomes a save
        // button only when all three are false.
        boolean viewOnly = isNotOwner || isInvited || isOther;
        if (!viewOnly) {
            // staffIndexValue indexes customerTypeNames, so a type of 2 gives the title 编辑商机客户.
            setPageTitle(String.format("编辑%s", customerTypeNames[staffIndexValue]));
            submitButton.setVisibility(View.VISIBLE);
            submitButton.setText("保存");
            submitButton.setOnClickListener(this::onSaveClick);
            checkImage.setOnClickListener(this::onEditCheckClick);
            areaText.setOnClickListener(this::onEditAreaClick);
            staffText.setOnClickListener(this::onEditStaffClick);
            createDateText.setOnClickListener(this::onEditCreateDateClick);
            clientLevelText.setOnClickListener(this::onEditClientLevelClick);
            fromText.setOnClickListener(this::onEditFromClick);
        } else {
            setPageTitle("客户详情");
            // The picker text views get no click listener in this branch, so hiding their arrows
            // is enough to make them inert.
            nameEdit.setEnabled(false);
            industryEdit.setEnabled(false);
            addressEdit.setEnabled(false);
            contactEdit.setEnabled(false);
            jobEdit.setEnabled(false);
            mobileEdit.setEnabled(false);
            webAddressEdit.setEnabled(false);
            businessEdit.setEnabled(false);
            saleWayEdit.setEnabled(false);
            incomeEdit.setEnabled(false);
            walkWayEdit.setEnabled(false);
            introduceEdit.setEnabled(false);
            checkImage.setVisibility(View.GONE);
            areaArrow.setVisibility(View.GONE);
            staffArrow.setVisibility(View.GONE);
            createDateArrow.setVisibility(View.GONE);
            clientLevelArrow.setVisibility(View.GONE);
            fromArrow.setVisibility(View.GONE);
        }
    }

    private void onSaveClick(View v) {
        saveCustomer();
    }

    private void onEditCheckClick(View v) {
        checkCompanyName();
    }

    private void onEditAreaClick(View v) {
        showRegionPopup(areaText);
    }

    private void onEditStaffClick(View v) {
        showStaffPicker(staffText);
    }

    private void onEditCreateDateClick(View v) {
        showDatePicker(createDateText);
    }

    private void onEditClientLevelClick(View v) {
        showClientLevelPicker(clientLevelText);
    }

    private void onEditFromClick(View v) {
        showSourcePicker(fromText);
    }

    /**
     * 加载数据（区域数据、等级、来源、客户详情）
     */
    private void loadData() {
        // The rank and source lists load once per page with no retry. A picker opened before its
        // list returns shows only what has arrived, possibly nothing.
        loadCustRanks();
        loadSourceTypes();
        // Region data is read on a plain background thread. The area picker becomes usable only
        // after loadRegionData's message reaches the handler.
        new Thread(this::loadRegionData).start();
        loadDetailIfEditing();
    }

    /**
     * 加载区域选择数据
     */
    private void loadRegionData() {
        // 初始化地址数据
        regionDataLoaded = AddressPickerDialog.loadAddressData(provinceList, cityMap, districtMap);
        // The message is sent even when loading reports failure. showRegionPicker then still
        // builds the dialog, but showRegionPopup refuses to open it while regionDataLoaded is
        // false.
        handler.sendEmptyMessage(MSG_INIT_DATA);
    }

    /**
     * 如果是编辑模式，加载客户详情
     */
    private void loadDetailIfEditing() {
        if (companyId != null) {
            loadCompanyInfo();
        }
    }

    /**
     * 加载客户详细信息（编辑模式）
     */
    private void loadCompanyInfo() {
        // The response's data object is parsed as a CRMAllInfoData holding both the customer and
        // its linkman. The company is chosen by the crmCompanyid URL parameter.
        CrmApiBase<CRMAllInfoData> request = new CrmApiBase<CRMAllInfoData>("/getAllInfoByCompanyId") {
            @Override
            protected CRMAllInfoData parseJson(JSONObject result) throws Exception {
                return parseAllInfo(result);
            }

            @Override
            protected void replenishUrlParams(Map<String, String> params) {
                super.replenishUrlParams(params);
                params.put("crmCompanyid", companyId);
            }

            protected CRMAllInfoData parseAllInfo(JSONObject result) throws Exception {
                String data = result.getJSONObject("data").toString();
                return JsonHelper.fromJson(data, CRMAllInfoData.class);
            }
        };
        showBlockingLoading();
        request.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                hideLoading2();
                // lastResult returns the value parseJson produced for this response, and fillForm
                // unpacks it into every field.
                CRMAllInfoData allInfoData = request.lastResult();
                fillForm(allInfoData);
            }

            @Override
            public void onRequestFailed(Exception e, String desc) {
                hideLoading2();
                showToast(desc);
            }
        });
    }

    /**
     * 填充表单数据
     */
    private void fillForm(CRMAllInfoData data) {
        // Both objects are kept. customerData supplies the name compared by updateSubmitEnabled
        // and the creator copied on save, and linkman supplies the linkman id so that an edit
        // updates the same contact.
        customerData = data.getCrmCustomer();
        linkman = data.getCrmLinkman();
        nameEdit.setText(customerData.getCompanyname());
        areaText.setText(customerData.getAreaname());
        industryEdit.setText(customerData.getIndustry());
        addressEdit.setText(customerData.getCompanyaddress());
        contactEdit.setText(linkman.getName());
        jobEdit.setText(linkman.getJob());
        mobileEdit.setText(linkman.getPhone());
        webAddressEdit.setText(customerData.getCompanyurl());

        // staff is stored one-based, with 0 or empty meaning unset. A stored 3 shows
        // staffSizeNames[2], 51到100人, and restores staffIndex to 3, so an unchanged save sends 3
        // again.
        int staffValue = TextUtils.isEmpty(customerData.getStaff()) ? 0 : Integer.valueOf(customerData.getStaff());
        if (staffValue == 0) {
            staffText.setText("");
        } else {
            staffText.setText(staffSizeNames[staffValue - 1]);
            staffIndex = staffValue;
        }
        businessEdit.setText(customerData.getProduct());
        saleWayEdit.setText(customerData.getMarketing());
        incomeEdit.setText(customerData.getIncome());
        String income = customerData.getRegistertime();
        // registertime holds epoch milliseconds as text. Empty and 0 both show as a blank date,
        // and any other value is shown as yyyy-MM-dd, the same pattern the date picker produces.
        income = TextUtils.isEmpty(income) ? "" : income.equals("0") ? "" : com.altebex.yiyuntong.utils.date.DateUtils.formatDate(Long.valueOf(income), "yyyy-MM-dd");
        createDateText.setText(income);
        // Only the rank text is shown, and saveCustomer maps it back to a code through
        // clientRankList.
        clientLevelText.setText(customerData.getDicText());
        String source = TextUtils.isEmpty(customerData.getSource()) ? "" : customerData.getSource();
        fromText.setText(source);
        walkWayEdit.setText(customerData.getRouteiine());
        introduceEdit.setText(customerData.getIntroduction());
        remarkEdit.setText(customerData.getRemark());
        // The bottom type buttons are hidden once a record is loaded, which leaves the top button
        // as the only way to save an edit.
        actionLayout.setVisibility(View.GONE);
    }

    /**
     * 根据输入框内容更新提交按钮状态
     */
    private void updateSubmitEnabled(Editable s) {
        // Runs only when editing, so in create mode the name watcher changes nothing.
        if (companyId != null) {
            String n = s.toString().trim();
            // Typing the loaded name again enables saving without a name check. Any other name
            // leaves the button disabled until checkCompanyName succeeds.
            if (n.equals(customerData.getCompanyname())) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        }
    }

    /**
     * 格式化年收益输入
     */
    private void formatIncome(CharSequence s) {
        if (s.toString().contains(".")) {
            // Keeps at most two decimals. For 12.345 the dot is at index 2 and three digits follow
            // it, so the text is cut to its first five characters, 12.34, and the cursor moves to
            // the end.
            if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                s = s.toString().subSequence(0,
                        s.toString().indexOf(".") + 3);
                incomeEdit.setText(s);
                incomeEdit.setSelection(s.length());
            }
        }
        // A lone dot becomes 0. with the cursor after it, and the checks below see that new value.
        if (s.toString().trim().equals(".")) {
            s = "0" + s;
            incomeEdit.setText(s);
            incomeEdit.setSelection(2);
        }

        // Blocks a leading zero before an integer part: typing 05 leaves just 0, while 0.5 passes
        // because its second character is the dot.
        if (s.toString().startsWith("0")
                && s.toString().trim().length() > 1) {
            if (!s.toString().substring(1, 2).equals(".")) {
                incomeEdit.setText(s.subSequence(0, 1));
                incomeEdit.setSelection(1);
            }
        }
    }

    /**
     * 检查公司名称是否被占用
     */
    private void checkCompanyName() {
        KeyboardUtils.hideSoftInput(CustomerAddActivity.this);
        String name = getTrimmedText((nameEdit));
        // The same empty-name check as saveCustomer, so a blank name never reaches the server.
        if (TextUtils.isEmpty(name)) {
            showToast("客户名称不能为空");
            return;
        }
        // The trimmed name is sent as the info parameter, and the body of a successful response is
        // not inspected.
        CrmApiBase<JSONObject> request = new CrmApiBase<JSONObject>("/checkCompanyName") {
            @Override
            protected JSONObject parseJson(JSONObject result) throws Exception {
                return parseResult(result);
            }

            @Override
            protected void replenishUrlParams(Map<String, String> params) {
                params.put("info", name);
                super.replenishUrlParams(params);
            }

            protected JSONObject parseResult(JSONObject result) throws Exception {
                return result;
            }
        };
        showBlockingLoading();
        request.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                hideLoading2();
                showToast("此公司还未被录入");
                submitButton.setEnabled(true);
            }

            @Override
            public void onRequestFailed(Exception e, String desc) {
                hideLoading2();
                showToast(desc);
                submitButton.setEnabled(false);
            }
        });
    }

    /**
     * 显示区域选择弹窗
     */
    private void showRegionPopup(TextView tv) {
        // Taps are ignored until the worker thread has loaded the region data and the handler has
        // built the dialog.
        if (!regionDataLoaded || regionPopup == null) {
            return;
        }
        KeyboardUtils.hideSoftInput(CustomerAddActivity.this);
        regionPopup.showAtLocation(tv, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * 初始化区域选择器
     */
    private void showRegionPicker() {
        KeyboardUtils.hideSoftInput(CustomerAddActivity.this);
        // The dialog is built once from the shared collections and then reused on every tap of the
        // area field.
        regionPopup = new AddressPickerDialog(this, provinceList, cityMap, districtMap, null);
        regionPopup.setOnAddressPickedListener((province, city, area) -> {
            onRegionSelected(province, city, area);
        });
    }

    /**
     * 区域选择回调
     */
    private void onRegionSelected(String province, String city, String area) {
        // 全部 at any level ends the name there. Province P with city 全部 shows P, P and city C with
        // area 全部 shows PC, and three concrete parts are joined with no separator.
        if (province.equals("全部")) {
            // 省份选择“全部”时显示“全国”
            areaText.setText("全国");
        } else if ("全部".equals(city)) {
            areaText.setText(province);
        } else if ("全部".equals(area)) {
            areaText.setText(String.format("%s%s", province, city));
        } else {
            areaText.setText(String.format("%s%s%s", province, city, area));
        }
    }

    /**
     * 显示员工规模选择器
     */
    private void showStaffPicker(TextView tv) {
        KeyboardUtils.hideSoftInput(this);
        // A new picker is made on each tap. Its listener writes both the shown text and the
        // numeric size code.
        PopupPicker popupPicker = new PopupPicker(this);
        popupPicker.setItemSelectedListener((contentView, position) -> {
            applyStaffSize(tv, contentView, position);
        });
        popupPicker.showTextPicker(tv, Arrays.asList(staffSizeNames));
    }

    /**
     * 应用员工规模选择
     */
    private void applyStaffSize(TextView tv, View contentView, int position) {
        tv.setText(staffSizeNames[position]);
        // position is zero-based in staffSizeNames while staffIndex is one-based. Picking the
        // third item, 51到100人, stores 3, which keeps 0 for "not chosen".
        staffIndex = position + 1;
    }

    /**
     * 显示日期选择器
     */
    private void showDatePicker(TextView tv) {
        KeyboardUtils.hideSoftInput(this);
        // The yyyy-MM-dd pattern matches what fillForm displays. applyDate writes only the date
        // string into the field.
        DateTimePopup dateTimePopup = new DateTimePopup(this, "yyyy-MM-dd", false);
        dateTimePopup.setBackgroundDrawable(new ColorDrawable());
        dateTimePopup.setDateTimeListener((d, t) -> applyDate(tv, d, t));
        dateTimePopup.showAtLocation(tv, Gravity.NO_GRAVITY, 0, 0);
        dateTimePopup.update();
    }

    /**
     * 应用日期选择结果
     */
    private static void applyDate(TextView tv, String date, String time) {
        tv.setText(date);
    }

    /**
     * 显示客户等级选择器
     */
    private void showClientLevelPicker(TextView tv) {
        KeyboardUtils.hideSoftInput(this);
        // Ranks with empty text are left out, so picker positions index names rather than
        // clientRankList. The chosen text is what saveCustomer uses to find the rank code.
        List<String> names = new ArrayList<>();
        for (CrmDtCustRankModel rank : clientRankList) {
            if (!TextUtils.isEmpty(rank.getDicText())) {
                names.add(rank.getDicText());
            }
        }
        PopupPicker popupPicker = new PopupPicker(this);
        popupPicker.setItemSelectedListener((contentView, position_) -> {
            applyClientLevel(tv, names, contentView, position_);
        });
        popupPicker.showTextPicker(tv, names);
    }

    /**
     * 应用客户等级选择
     */
    private static void applyClientLevel(TextView tv, List<String> names, View contentView, int position_) {
        tv.setText(names.get(position_));
    }

    /**
     * 加载客户等级列表
     */
    private void loadCustRanks() {
        CrmApiBase<List<CrmDtCustRankModel>> request = new CrmApiBase<List<CrmDtCustRankModel>>("/getCustRankList") {
            @Override
            protected List<CrmDtCustRankModel> parseJson(JSONObject result) throws Exception {
                return parseRankList(result);
            }

            protected List<CrmDtCustRankModel> parseRankList(JSONObject result) throws Exception {
                // data is read with optString, so a missing key passes an empty string to
                // JsonHelper instead of throwing.
                return JsonHelper.fromJsonArray(result.optString("data"), CrmDtCustRankModel[].class);
            }
        };
        showBlockingLoading();
        request.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                hideLoading2();
                List<CrmDtCustRankModel> allInfoData = request.lastResult();
                // Results are appended to the list. An empty or null result leaves the list as it
                // was.
                if (allInfoData != null && allInfoData.size() > 0) {
                    clientRankList.addAll(allInfoData);
                }
            }

            @Override
            public void onRequestFailed(Exception e, String desc) {
                hideLoading2();
                showToast(desc);
            }
        });
    }

    /**
     * 显示客户来源选择器
     */
    private void showSourcePicker(TextView tv) {
        KeyboardUtils.hideSoftInput(this);
        List<String> names = new ArrayList<>();
        // 来源列表加载失败或尚未返回时为null
        if (sourceList != null) {
            for (CRMCustomerSourceData info : sourceList) {
                names.add(info.getSourceinfo());
            }
        }
        PopupPicker popupPicker = new PopupPicker(this);
        popupPicker.setItemSelectedListener((contentView, position_) -> {
            applySource(tv, names, contentView, position_);
        });
        popupPicker.showTextPicker(tv, names);
    }

    /**
     * 应用客户来源选择
     */
    private static void applySource(TextView tv, List<String> names, View contentView, int position_) {
        tv.setText(names.get(position_));
    }

    /**
     * 加载客户来源类型
     */
    private void loadSourceTypes() {
        CrmApiBase<List<CRMCustomerSourceData>> request = new CrmApiBase<List<CRMCustomerSourceData>>("/getSourceType") {
            @Override
            protected List<CRMCustomerSourceData> parseJson(JSONObject result) throws Exception {
                return parseSourceList(result);
            }

            protected List<CRMCustomerSourceData> parseSourceList(JSONObject result) throws Exception {
                JSONArray array = result.optJSONArray("data");
                Gson gson = new Gson();
                // The TypeToken keeps the generic List type through erasure, so Gson builds
                // CRMCustomerSourceData elements rather than maps.
                return gson.fromJson(array.toString(), new TypeToken<List<CRMCustomerSourceData>>() {
                }.getType());
            }
        };
        showBlockingLoading();
        request.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                hideLoading2();
                // Replaces the list wholesale. Until this runs, sourceList is null and
                // showSourcePicker offers an empty list.
                sourceList = request.lastResult();
            }

            @Override
            public void onRequestFailed(Exception e, String desc) {
                hideLoading2();
                showToast(desc);
            }
        });
    }

    /**
     * 处理底部操作按钮点击（公海/私海/商机）
     */
    private void onCustomerTypeSelected(int position_) {
        // The chosen type is stored before saving, so saveCustomer's create-mode switch and the
        // position field both see it.
        staffIndexValue = position_;
        saveCustomer();
    }

    /**
     * 保存客户数据（新建或更新）
     */
    private void saveCustomer() {
        KeyboardUtils.hideSoftInput(CustomerAddActivity.this);
        // Required fields are checked in screen order, and the first empty one stops the save with
        // a toast: name, area, industry, contact, then phone. The phone must also pass
        // PhoneUtils.isMobileNumber.
        String name = getTrimmedText((nameEdit));
        if (TextUtils.isEmpty(name)) {
            showToast("客户名称不能为空");
            return;
        }
        String area = getTrimmedText((areaText));
        if (TextUtils.isEmpty(area)) {
            showToast("区域名称不能为空");
            return;
        }
        String industry = getTrimmedText((industryEdit));
        if (TextUtils.isEmpty(industry)) {
            showToast("行业名称不能为空");
            return;
        }
        String address = getTrimmedText((addressEdit));
        String name0 = getTrimmedText((contactEdit));
        if (TextUtils.isEmpty(name0)) {
            showToast("联系人名称不能为空");
            return;
        }
        String job = getTrimmedText((jobEdit));
        String phone = getTrimmedText((mobileEdit));
        if (TextUtils.isEmpty(phone)) {
            showToast("手机号码不能为空");
            return;
        }
        if (!PhoneUtils.isMobileNumber(phone)) {
            showToast("手机号码格式不正确");
            return;
        }
        String wwwAddress = getTrimmedText((webAddressEdit));
        String business = getTrimmedText((businessEdit));
        String sellWay = getTrimmedText((saleWayEdit));
        String income = getTrimmedText((incomeEdit));

        String dateUtils = getTrimmedText((createDateText));
        String formattedDate = null;
        // The date text is turned back into milliseconds. If the text is empty or fails to parse,
        // registertime is sent as null and the save goes on.
        if (!TextUtils.isEmpty(dateUtils)) {
            try {
                formattedDate = String.valueOf(DateUtils.parseToMillis(dateUtils));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        String walkRoute = getTrimmedText((walkWayEdit));

        String source = getTrimmedText((fromText));

        String intro = getTrimmedText((introduceEdit));
        String remark = getTrimmedText((remarkEdit));
        CRMAddCustomerData customerData_ = new CRMAddCustomerData();
        if (companyId != null) {
            // companyId must be numeric here, because Long.valueOf throws NumberFormatException
            // otherwise.
            customerData_.setCompanyid(Long.valueOf(companyId));
        }
        customerData_.setCompanyname(name);
        customerData_.setAreaname(area);
        customerData_.setIndustry(industry);
        customerData_.setCompanyaddress(address);
        customerData_.setCompanyurl(wwwAddress);
        // Sends the one-based size code, or 0 when no size was picked or loaded.
        customerData_.setStaff(String.valueOf(staffIndex));
        customerData_.setProduct(business);
        customerData_.setMarketing(sellWay);
        customerData_.setIncome(income);
        customerData_.setRegistertime(formattedDate);
        // position carries the customer type index: 0 public sea, 1 private sea, 2 opportunity, 3
        // formal, in the order of customerTypeNames.
        customerData_.setPosition(staffIndexValue);
        customerData_.setSource(source);
        customerData_.setRouteiine(walkRoute);
        customerData_.setIntroduction(intro);
        customerData_.setRemark(remark);
        String levelName = getTrimmedText((clientLevelText));
        if (!TextUtils.isEmpty(levelName)) {
            // The level text is checked against every loaded rank without stopping early. When
            // several ranks share a text the last one's code wins, and with no match the level
            // stays unset.
            for (CrmDtCustRankModel rankModel : clientRankList) {
                if (levelName.equals(rankModel.getDicText())) {
                    customerData_.setLevel(rankModel.getDicCode());
                }
            }
        }
        // customerData is set only by fillForm, so a new customer carries no creator from here.
        if (customerData != null) {
            customerData_.setCreateuser(customerData.getCreateuser());
        }
        // These fields are set to null explicitly, so the model holds no value for them whatever
        // its defaults are.
        customerData_.setLabel(null);
        customerData_.setArea(null);
        customerData_.setUserid(null);
        customerData_.setUsername(null);
        customerData_.setOpentimestatus(null);
        customerData_.setOpentime(null);
        customerData_.setStatus(null);
        customerData_.setNote(null);
        customerData_.setCompanyphone(null);
        customerData_.setUpdatetime(null);
        customerData_.setUpdateuser(null);
        CrmLinkmanBean linkmanInfo = new CrmLinkmanBean();
        // Reusing the loaded linkman id ties an edit to the existing contact. A new customer sends
        // no id.
        if (linkman != null) {
            linkmanInfo.setLinkmanid(linkman.getLinkmanid());
            customerData_.setLinkmanid(linkman.getLinkmanid());
        }
        linkmanInfo.setName(name0);
        linkmanInfo.setJob(job);
        linkmanInfo.setPhone(phone);
        customerData_.setCrmLinkman(linkmanInfo);
        // Three empty user-customer beans are attached, and only the linkman carries form values.
        customerData_.setCrmBUserCust(new CrmBUserCustBean());
        customerData_.setCrmFUserCust(new CrmFUserCustBean());
        customerData_.setCrmPUserCust(new CrmPUserCustBean());
        if (companyId == null) {
            // Create mode routes by type: 0 and 1 post to /saveCrmCust, and 2 passes the assembled
            // data to GenerateChanceActivity and waits for onActivityResult. Any other value, such
            // as 3, sends nothing.
            switch (staffIndexValue) {
                case 0:
                case 1:
                    postCustomer("/saveCrmCust", customerData_);
                    break;
                case 2:
                    Intent generateIntent = GenerateChanceActivity.createIntent(CustomerAddActivity.this, null, customerData_, null);
                    startActivityForResult(generateIntent, REQ_ADD_CHANCE);
                    break;
            }

        } else {
            // Edits always use the update endpoint, whatever the type index.
            postCustomer("/updateCrmInfoPrivate", customerData_);
        }

    }

    /**
     * 提交 保存/更新 客户数据（新建或更新）
     */
    private void postCustomer(String url, CRMAddCustomerData customerInfo) {
        // parseJson keeps the raw response so that onRequestSuccess can test it with
        // CommonUtils.isResponseOk.
        CrmApiBase<JSONObject> request = new CrmApiBase<JSONObject>(url) {
            @Override
            protected JSONObject parseJson(JSONObject result) {
                return result;
            }

        };
        showBlockingLoading();
        // The whole model, linkman included, is serialized to JSON and sent as the request body.
        request.asyncPostJson(JsonHelper.toJson(CRMAddCustomerData.class, customerInfo), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                hideLoading2();
                JSONObject result = (JSONObject) api.lastResult();
                // When the response is not OK, the loading indicator is hidden but no message is
                // shown and the page stays open.
                if (CommonUtils.isResponseOk(result)) {
                    // The toast is chosen by matching url against the two endpoint strings that
                    // saveCustomer passes.
                    switch (url) {
                        case "/saveCrmCust":
                            showToast("保存成功");
                            break;
                        case "/updateCrmInfoPrivate":
                            showToast("编辑成功");
                            break;
                    }
                    // RESULT_OK tells the opening page that a customer was saved before this page
                    // closes.
                    setResult(Activity.RESULT_OK);
                    navigator.finishHost();
                }
            }

            @Override
            public void onRequestFailed(Exception e, String desc) {
                hideLoading2();
                showToast(desc);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any MSG_INIT_DATA still queued, so showRegionPicker cannot run for a destroyed
        // page.
        handler.removeCallbacksAndMessages(null);
    }

    // 请求码-新增商机
    private static final int REQ_ADD_CHANCE = 57;

    /**
     * Left empty, so this hook does nothing on this page. The read-only layout is decided in
     * setupViewMode instead.
     */
    @Override
    protected void onNotOwner() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful child result matters. Cancelling GenerateChanceActivity leaves this
        // form open with its data.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // A completed opportunity counts as saving this customer, so the result is passed on
            // and the page finishes.
            case REQ_ADD_CHANCE:
                setResult(Activity.RESULT_OK);
                navigator.finishHost();
                break;
        }
    }
}

/*
 * Shows a form that either creates a distributor customer with one contact or edits an existing
 * one, then posts the record as JSON to the server. onCreate reads the intent extras, binds the
 * views and picks the mode: create when no DisCustMore extra is present, edit (fields prefilled)
 * when one is. Province, city and county data load on a background thread; a static Handler then
 * reaches the activity through a static weak reference and builds the address picker. The rank
 * list is fetched at start and serves both the level picker and, on submit, the mapping of the
 * chosen level text back to its code. Submit checks the required fields, then calls the create or
 * update endpoint, and on success sets RESULT_OK and finishes.
 */
package com.altebex.yiyuntong.activity.apply.distributor.customer;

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
import android.widget.TextView;

import com.altebex.sdk.util.DateUtils;
import com.altebex.sdk.util.KeyboardUtils;
import com.altebex.sdk.util.PhoneUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.DisCust;
import com.altebex.yiyuntong.model.DisCustAdd;
import com.altebex.yiyuntong.model.DisCustMore;
import com.altebex.yiyuntong.model.DisLinkman;
import com.altebex.yiyuntong.model.DisLinkmanMore;
import com.altebex.yiyuntong.model.ServerResponse;
import com.altebex.yiyuntong.model.crm_new.CrmDtCustRankModel;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.TengnatApiBase;
import com.altebex.yiyuntong.utils.AddressPickerDialog;
import com.altebex.yiyuntong.utils.JsonHelper;
import com.altebex.yiyuntong.utils.PopupPicker;
import com.altebex.yiyuntong.widget.DateTimePopup;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 新增客戶
 */
@Deprecated
public class DTCustomerAddActivity extends BaseActivity {

    /**
     * Static so the static AreaHandler can reach the activity without holding a strong reference
     * to it; initExtras overwrites it for each new instance.
     */
    private static WeakReference<DTCustomerAddActivity> mWeakRef;
    private TextView tvTopSubmit;
    private EditText tvName;
    private ImageView ivCheck;
    private TextView tvArea;
    private TextView tvIndustry;
    private EditText tvAddress;
    private EditText tvContact;
    private EditText tvPost;
    private EditText tvMobile;
    private EditText tvTelephone;
    private EditText tvWebAddress;
    private TextView tvStaff; //公司规模
    private TextView tvSaleWay;
    private EditText tvIncome;
    private TextView tvCreateDate;
    private TextView tvClientLevel;
    private TextView tvCustType; //客户类型
    private EditText tvFrom; //客户来源
    /**
     * Filled only by a successful getCustRankList call; while it is empty the level picker offers
     * nothing and submit sets no grade.
     */
    private List<CrmDtCustRankModel> mDTCustRankList = new ArrayList<>();
    private static final String EXTRA_DIS_POSITION = "args_dis_position";
    public static final String EXTRA_CUST_MORE = "args_cust_more";
    public static final String EXTRA_CUST_LINKMAN_MORE = "args_cust_linkman_more";

    /**
     * Index into custTypes: 0 and 1 always exist, and 2 exists only in edit mode when the extra is
     * 2. The customer-type picker changes it, and createCustomer sends it as the "position" URL
     * parameter.
     */
    private int mDisPosition;
    /**
     * Null selects create mode. Non-null selects edit mode, prefills the form and supplies the
     * custid sent on update.
     */
    private DisCustMore mCustMore;
    /**
     * May be null even in edit mode; the contact fields then start empty and the update sends the
     * contact without a linkid.
     */
    private DisLinkmanMore mLinkmanMore;
    private static final int MSG_DATA_LOADED = 10;
    private ImageView custTypeArrow;
    /**
     * Builds the launch intent; position becomes mDisPosition and is later used as an index into
     * custTypes, so it must fit the mode the activity opens in.
     */
    public static Intent createIntent(Context context, int position, DisCustMore DisCustMore, DisLinkmanMore linkmanMore){
        Intent intent = new Intent(context, DTCustomerAddActivity.class);
        intent.putExtra(EXTRA_DIS_POSITION, position);
        intent.putExtra(EXTRA_CUST_MORE, DisCustMore);
        intent.putExtra(EXTRA_CUST_LINKMAN_MORE, linkmanMore);
        return intent;
    }

    /**
     * Labels indexed by mDisPosition; initExtras adds the first two and initEdit adds the third
     * only for position 2.
     */
    private List<String> custTypes = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initExtras must run before bindViews, because bindViews reads mCustMore to choose
        // between create and edit setup.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dt_customer_add);
        initExtras();
        bindViews();
        loadData();
    }



    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Drops any messages still queued on the handler, including MSG_DATA_LOADED, so they are
        // not delivered after destroy.
        uiHandler.removeCallbacksAndMessages(null);
    }

    private void initExtras(){
        final Intent intent = getIntent();
        // Falls back to 0 when the extra is absent.
        mDisPosition = intent.getIntExtra(EXTRA_DIS_POSITION,0);//客户类型 0 公海客户 1 商机客户 2 正式客户
        mCustMore = (DisCustMore) intent.getSerializableExtra(EXTRA_CUST_MORE);
        mLinkmanMore = (DisLinkmanMore) intent.getSerializableExtra(EXTRA_CUST_LINKMAN_MORE);
        // Set before the loader thread starts so the handler can find this instance when the load
        // finishes.
        mWeakRef = new WeakReference<>(this);
        // The area data loads off the main thread; loadAreaData posts MSG_DATA_LOADED to uiHandler
        // when it is done.
        new Thread(()->loadAreaData()).start();
        custTypes.add("公海客户");
        custTypes.add("商机客户");
    }

    /**
     * Written by the loader thread and read by showAreaPicker on the main thread; false until the
     * load finishes, and also when the load reports failure.
     */
    private boolean mAreaDataLoaded;
    /**
     * Created while the activity is constructed on the main thread, so it uses that thread's
     * looper and handleMessage runs there.
     */
    private Handler uiHandler = new AreaHandler();

    /**
     * Static, so it holds no implicit reference to the activity; when the weak reference has been
     * cleared the message is ignored.
     */
    private static class AreaHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mWeakRef == null || mWeakRef.get() == null) {
                return;
            }
            switch (msg.what) {
                case MSG_DATA_LOADED:
                    mWeakRef.get().initAreaPicker();
                    break;
            }
        }
    }
    /**
     * Fills the three collections in place on the loader thread. The message is sent whether or
     * not the load succeeded; showAreaPicker also checks mAreaDataLoaded.
     */
    private void loadAreaData(){
        mAreaDataLoaded = AddressPickerDialog.loadAddressData(provinces,cities,counties);
        uiHandler.sendEmptyMessage(MSG_DATA_LOADED);
    }
    //地区
    private ArrayList<String> provinces = new ArrayList<>();
    /**
     * Filled in place by AddressPickerDialog.loadAddressData and handed to the dialog built in
     * initAreaPicker, as are counties below.
     */
    private Map<String, ArrayList<String>> cities = new HashMap<>();
    private Map<String, ArrayList<String>> counties = new HashMap<>();
    /**
     * Null until MSG_DATA_LOADED is handled; until then showAreaPicker does nothing.
     */
    private AddressPickerDialog addrDialog;

    private void bindViews(){
        tvTopSubmit = (TextView) findViewById(R.id.top_submit_btn);
        tvName = (EditText) findViewById(R.id.et_name);
        ivCheck = (ImageView) findViewById(R.id.iv_check);
        tvArea = (TextView) findViewById(R.id.tv_area);
        tvIndustry = (TextView) findViewById(R.id.tv_industry);
        tvAddress = (EditText) findViewById(R.id.et_address);
        tvContact = (EditText) findViewById(R.id.et_contact);
        tvPost = (EditText) findViewById(R.id.et_post);
        tvMobile = (EditText) findViewById(R.id.et_mobile);
        tvTelephone = (EditText) findViewById(R.id.et_telephone);
        tvWebAddress = (EditText) findViewById(R.id.et_web_address);
        tvStaff = (TextView) findViewById(R.id.tv_staff);
        tvSaleWay = (TextView) findViewById(R.id.tv_sale_way);
        tvIncome = (EditText) findViewById(R.id.et_income);
        tvCreateDate = (TextView) findViewById(R.id.tv_create_date);
        tvClientLevel = (TextView) findViewById(R.id.tv_client_level);
        tvCustType = (TextView) findViewById(R.id.tv_cust_type);
        tvFrom = (EditText) findViewById(R.id.tv_from);//客戶來源
        custTypeArrow = (ImageView) findViewById(R.id.iv_cust_type_right);
        // The mode depends only on whether the DisCustMore extra was supplied.
        if (mCustMore == null){
            initCreate();// 新增客戶
        }else {
            initEdit();//编辑客户
        }
    }
    private void initCreate(){
        this.showReturnButton();
        setPageTitle("新增客户");
        // An optional "customerName" extra prefills the name in create mode; createIntent does not
        // set it.
        String stringExtra = getIntent().getStringExtra("customerName");
        if(stringExtra!=null){
            tvName.setText(stringExtra);
        }
        tvTopSubmit.setVisibility(View.VISIBLE);
        tvTopSubmit.setText("保存");
        tvTopSubmit.setOnClickListener(v -> submitForm());
        tvName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkNameChanged(s);
            }
        });
        ivCheck.setOnClickListener(v -> checkCompanyName());
        tvArea.setOnClickListener(v -> showAreaPicker(tvArea));
        tvIndustry.setOnClickListener(v -> showIndustryPicker(tvIndustry));
        tvStaff.setOnClickListener(v -> showStaffPicker(tvStaff));
        tvSaleWay.setOnClickListener(v -> showSaleWayPicker(tvSaleWay));
        // formatIncomeInput calls setText, which fires this watcher again. Each rewrite yields
        // text that passes the checks unchanged on the next call, so the loop stops after one
        // extra pass.
        tvIncome.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                formatIncomeInput(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tvCreateDate.setOnClickListener(v -> showDatePicker(tvCreateDate));
        tvClientLevel.setOnClickListener(v -> showLevelPicker(tvClientLevel));
        // In create mode custTypes holds two entries, so mDisPosition must be 0 or 1 here.
        tvCustType.setText(custTypes.get(mDisPosition));
        tvCustType.setOnClickListener(v -> showCustTypePicker(tvCustType));
    }

    private void initEdit(){
        // The third label is added only for position 2, so the custTypes lookups below stay in
        // range.
        if (mDisPosition == 2){
            custTypes.add("正式客户");
        }
        this.showReturnButton();
        // For example, position 1 gives the title "编辑商机客户".
        setPageTitle(String.format("编辑%s", custTypes.get(mDisPosition)));
        tvTopSubmit.setVisibility(View.VISIBLE);
        tvTopSubmit.setText("保存");
        tvTopSubmit.setOnClickListener(v -> submitForm());
        tvName.setText(mCustMore.getCustname());
        tvName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkNameChanged(s);
            }
        });
        ivCheck.setOnClickListener(v -> checkCompanyName());
        tvArea.setText(mCustMore.getRegion());
        tvArea.setOnClickListener(v -> showAreaPicker(tvArea));
        tvIndustry.setText(mCustMore.getIndustry());
        tvIndustry.setOnClickListener(v -> showIndustryPicker(tvIndustry));
        tvAddress.setText(mCustMore.getAddress());
        if (mLinkmanMore == null){
            tvContact.setText("");
            tvPost.setText("");
            tvMobile.setText("");
            tvTelephone.setText("");
        }else {
            tvContact.setText(mLinkmanMore.getLinkman());
            tvPost.setText(mLinkmanMore.getPostname());
            tvMobile.setText(mLinkmanMore.getPhone());
            tvTelephone.setText(mLinkmanMore.getTelphone());
        }
        tvWebAddress.setText(mCustMore.getWebsite());
        tvStaff.setText(mCustMore.getScale());
        tvStaff.setOnClickListener(v -> showStaffPicker(tvStaff));
        tvSaleWay.setText(mCustMore.getManagement());
        tvSaleWay.setOnClickListener(v -> showSaleWayPicker(tvSaleWay));
        tvIncome.setText(mCustMore.getIncome());
        tvIncome.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                formatIncomeInput(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // A register date of 0 is treated as unset and shown empty; any other value is formatted
        // as yyyy-MM-dd, the same format the date picker writes and submit parses.
        long longCreateDate = mCustMore.getRegisterdate();
        String createDate = longCreateDate==0?"": com.altebex.yiyuntong.utils.date.DateUtils.formatDate(longCreateDate, "yyyy-MM-dd");
        tvCreateDate.setText(createDate);
        tvCreateDate.setOnClickListener(v -> showDatePicker(tvCreateDate));
        // The level is shown as text; submit maps it back to a code through mDTCustRankList.
        tvClientLevel.setText(mCustMore.getDicText());
        tvClientLevel.setOnClickListener(v -> showLevelPicker(tvClientLevel));
        tvCustType.setText(custTypes.get(mDisPosition));
        // No click listener is set on the type field in edit mode and the arrow is hidden, so the
        // customer type cannot be changed here.
        custTypeArrow.setVisibility(View.GONE);
        tvFrom.setText(mCustMore.getSource());

    }

    private void loadData(){
        getCustRankList();
    }
    /**
     * Runs on the main thread from AreaHandler and passes the same collections that loadAreaData
     * filled.
     */
    private void initAreaPicker(){
        addrDialog = new AddressPickerDialog(this, provinces,cities,counties,null);
        addrDialog.setOnAddressPickedListener((province, city, district) -> showArea(province, city, district));
    }
    /**
     * "全部" at a level cuts the text off there: province "全部" gives "全国", and province "广东" with
     * city "全部" gives "广东". Otherwise the names are joined without separators.
     */
    private void showArea(String province, String city, String district){
        if(province.equals("全部")){
            tvArea.setText("全国");
        } else if("全部".equals(city)){
            tvArea.setText(province);
        } else if("全部".equals(district)){
            tvArea.setText(String.format("%s%s", province, city));
        } else{
            tvArea.setText(String.format("%s%s%s", province, city, district));
        }
    }

    //选择地区
    private void showAreaPicker(TextView textView){
        // Before the area data has loaded, or when loading failed, a tap does nothing.
        if(mAreaDataLoaded && addrDialog != null){
            KeyboardUtils.hideSoftInput(this);
            addrDialog.showAtLocation(textView, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    //选择行业
    private void showIndustryPicker(final TextView textView){
        KeyboardUtils.hideSoftInput(this);
        final String[] industryArray = {"制造业","IT"};
        PopupPicker popupPicker = new PopupPicker(this);
        // The picker reports a position, which indexes the same array it displays.
        popupPicker.setItemSelectedListener((v, position)->setIndustryFromList(textView, industryArray, v, position));
        popupPicker.showTextPicker(textView, Arrays.asList(industryArray));
    }
    private static void setIndustryFromList(TextView textView, final String[] list, View itemView, int position){
        textView.setText(list[position]);
    }

    private void showStaffPicker(final TextView textView){
        KeyboardUtils.hideSoftInput(this);
        // The picked label itself is stored and later sent as scale; no code is attached.
        final String [] staffList = {"15人以下", "16到50人", "51到100人", "101到200人", "201到500人", "500人以上"};
        PopupPicker popupPicker = new PopupPicker(this);
        popupPicker.setItemSelectedListener((v, position)->setStaffSizeFromList(textView, staffList, v, position));
        popupPicker.showTextPicker(textView, Arrays.asList(staffList));
    }
    private static void setStaffSizeFromList(TextView textView, final String[] list, View itemView, int position){
        textView.setText(list[position]);
    }

    private void showSaleWayPicker(final TextView textView){
        KeyboardUtils.hideSoftInput(this);
        final String [] managementList = {"直销", "代销"};
        PopupPicker popupPicker = new PopupPicker(this);
        popupPicker.setItemSelectedListener((v, position)->setSaleWayFromList(textView, managementList, v, position));
        popupPicker.showTextPicker(textView, Arrays.asList(managementList));
    }
    private static void setSaleWayFromList(TextView textView, final String[] list, View itemView, int position){
        textView.setText(list[position]);
    }

    //客户总收入
    private void formatIncomeInput(CharSequence s){
        // Keeps at most two decimal places, e.g. "12.345": the dot is at 2, 6-1-2=3 > 2, so the
        // text becomes subSequence(0,5) = "12.34" with the cursor at the end.
        if (s.toString().contains(".")) {
            if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                tvIncome.setText(s);
                tvIncome.setSelection(s.length());
            }
        }
        // A lone "." becomes "0." and the cursor is placed after the dot, at 2.
        if (s.toString().trim().equals(".")) {
            s = "0" + s;
            tvIncome.setText(s);
            tvIncome.setSelection(2);
        }

        // A leading zero may only be followed by a dot: "05" becomes "0", while "0.5" is kept. s
        // may already hold text rewritten by the steps above.
        if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
            if (!s.toString().substring(1, 2).equals(".")) {
                tvIncome.setText(s.subSequence(0, 1));
                tvIncome.setSelection(1);
            }
        }

    }

    private void showDatePicker(final TextView textView){
        KeyboardUtils.hideSoftInput(this);
        // The popup uses the same yyyy-MM-dd pattern as the edit-mode prefill, which submit parses
        // back into milliseconds.
        DateTimePopup dateTimePopup = new DateTimePopup(this, "yyyy-MM-dd", false);
        dateTimePopup.setBackgroundDrawable(new ColorDrawable());
        dateTimePopup.setDateTimeListener((dateTime, timeTime)->setDateFromPicker(textView, dateTime, timeTime));
        dateTimePopup.showAtLocation(textView, Gravity.NO_GRAVITY, 0, 0);
        dateTimePopup.update();
    }
    /**
     * Only the date string is written; timeTime is not used.
     */
    private static void setDateFromPicker(TextView textView, String dateTime, String timeTime){
        textView.setText(dateTime);
    }

    /**
     * GETs the rank list and parses the "data" field of the response as an array of
     * CrmDtCustRankModel. On success a non-empty result is appended to mDTCustRankList. On failure
     * the server message is shown and the list keeps its current contents.
     */
    private void getCustRankList(){
        TengnatApiBase<List<CrmDtCustRankModel>> api = new TengnatApiBase<List<CrmDtCustRankModel>>("/PcustController/getCustRankList") {
            @Override
            protected List<CrmDtCustRankModel> parseJson(JSONObject json) throws Exception {
                return parseRankList(json);
            }

            protected List<CrmDtCustRankModel> parseRankList(JSONObject json) throws Exception {
                return JsonHelper.fromJsonArray(json.optString("data"), CrmDtCustRankModel[].class);
            }
        };
        // Blocks the UI until one of the two callbacks hides the loading view.
        this.showBlockingLoading();
        api.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> request) {
                hideLoading2();
                List<CrmDtCustRankModel> data = api.lastResult();
                if (null != data && data.size() > 0){
                    mDTCustRankList.addAll(data);
                }
            }

            @Override
            public void onRequestFailed(Exception error, String msg) {
                hideLoading2();
                showToast(msg);
            }
        });
    }

    //显示客户级别类型
    private void showLevelPicker(final TextView textView){
        KeyboardUtils.hideSoftInput(this);
        List<String> rankList = new ArrayList<>();
        // Entries with empty text are skipped, so the picker's position indexes rankList rather
        // than mDTCustRankList; that is why setLevelFromList receives rankList.
        for (CrmDtCustRankModel modle : mDTCustRankList) {
            if (!TextUtils.isEmpty(modle.getDicText())) {
                rankList.add(modle.getDicText());
            }
        }
        PopupPicker popupPicker = new PopupPicker(this);
        popupPicker.setItemSelectedListener((v, position)->setLevelFromList(textView, rankList, v, position));
        popupPicker.showTextPicker(textView, rankList);
    }
    private static void setLevelFromList(TextView textView, List<String> rankList, View view, int position){
        textView.setText(rankList.get(position));
    }

    //选择客户类型
    private void showCustTypePicker(TextView textView){
        KeyboardUtils.hideSoftInput(this);
        PopupPicker popupPicker = new PopupPicker(this);
        popupPicker.setItemSelectedListener((v, position)->setCustTypeFromList(textView, v, position));
        popupPicker.showTextPicker(textView, custTypes);
    }
    private void setCustTypeFromList(TextView textView, View itemView, int position){
        // The chosen index becomes mDisPosition and is sent as "position" when the customer is
        // created.
        mDisPosition = position;
        textView.setText(custTypes.get(position));

    }

    //校验公司名字
    private void checkCompanyName() {
        KeyboardUtils.hideSoftInput(DTCustomerAddActivity.this);
        String companyname = getTrimmedInput(tvName);
        // An empty name stops here before any request is made.
        if (TextUtils.isEmpty(companyname)) {
            showToast("请输入客户名称");
            return;
        }

        // A successful request is taken to mean the name is not yet recorded; onRequestFailed
        // shows the message it receives, or the "already exists" message when that is empty.
        TengnatApiBase<ServerResponse> api = new TengnatApiBase<ServerResponse>("/PcustController/checkCompanyName") {
            @Override
            protected ServerResponse parseJson(JSONObject json) throws Exception {
                return parseServerResponse(json);
            }

            @Override
            protected void replenishUrlParams(Map urlParam) {
                // The trimmed name read above is sent as the "companyname" URL parameter.
                urlParam.put("companyname", companyname);
                super.replenishUrlParams(urlParam);
            }

            protected ServerResponse parseServerResponse(JSONObject json) throws Exception {
                return JsonHelper.fromJson(json.toString(), ServerResponse.class);
            }
        };
        showBlockingLoading();
        api.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                hideLoading2();
                showToast("此公司还未被录入");
            }

            @Override
            public void onRequestFailed(Exception error, String msg) {
                hideLoading2();
                showToast(TextUtils.isEmpty(msg) ? "公司名已存在" : msg);
            }
        });
    }

    //提交
    private void submitForm(){
        KeyboardUtils.hideSoftInput(DTCustomerAddActivity.this);

        // Checks run in order (name, area, industry, contact, then phone); the first failure shows
        // a toast and stops the submit.
        if(TextUtils.isEmpty(getTrimmedText(tvName))){
            showToast("请输入客户名称");
            return;
        }

        if(TextUtils.isEmpty(getTrimmedText(tvArea))){
            showToast("请选择区域");
            return;
        }

        if(TextUtils.isEmpty(getTrimmedText(tvIndustry))){
            showToast("请选择行业");
            return;
        }

        if(TextUtils.isEmpty(getTrimmedText(tvContact))){
            showToast("请输入联系人");
            return;
        }

        // At least one of mobile and telephone is required. A non-empty mobile must pass
        // PhoneUtils.isMobileNumber even when a telephone is also given; the telephone format is
        // not checked.
        String mobile = getTrimmedText(tvMobile);
        String telephone = getTrimmedText(tvTelephone);
        if(TextUtils.isEmpty(mobile)){
            if(TextUtils.isEmpty(telephone)){
                showToast("请输入手机或电话号码");
                return;
            }
        } else{
            if(!PhoneUtils.isMobileNumber(mobile)){
                showToast("手机号码格式不正确");
                return;
            }
        }
        // The mode chosen in bindViews decides the endpoint.
        if(mCustMore == null){
            createCustomer();
        } else{
            updateCustomer();
        }

    }

    //创建客户
    private void createCustomer(){
        DisCustAdd disCustAdd = new DisCustAdd();

        DisCust disCust = new DisCust();
        disCust.setCustname(getTrimmedText(tvName));
        disCust.setRegion(getTrimmedText(tvArea));
        disCust.setIndustry(getTrimmedText(tvIndustry));
        disCust.setAddress(getTrimmedText(tvAddress));
        disCust.setWebsite(getTrimmedText(tvWebAddress));
        disCust.setScale(getTrimmedText(tvStaff));
        disCust.setManagement(getTrimmedText(tvSaleWay));
        disCust.setIncome(getTrimmedText(tvIncome));

        // The date text comes from the picker or the edit-mode prefill. If parseToMillis throws
        // ParseException, registerdate keeps the original text and that is what gets sent.
        String registerdate = getTrimmedText(tvCreateDate);
        try{
            registerdate = String.valueOf(DateUtils.parseToMillis(registerdate));
        } catch(ParseException e){
            e.printStackTrace();
        }

        disCust.setRegisterdate(registerdate);

        // Matches the shown level text against each rank's text. With several matches the last one
        // wins; with none, no grade is set.
        String rankTxt = getTrimmedText(tvClientLevel);
        if (!TextUtils.isEmpty(rankTxt)) {
            for (CrmDtCustRankModel m : mDTCustRankList) {
                if (rankTxt.equals(m.getDicText())) {
                    disCust.setGrade(m.getDicCode());
                }
            }
        }

        disCust.setSource(getTrimmedText(tvFrom));

        DisLinkman disLinkman = new DisLinkman();
        disLinkman.setLinkman(getTrimmedText(tvContact));
        // Mobile and telephone are sent as typed (trimmed), including an empty one when only the
        // other was given.
        disLinkman.setPhone(getTrimmedText(tvMobile));
        disLinkman.setTelphone(getTrimmedText(tvTelephone));
        disLinkman.setPostname(getTrimmedText(tvPost));

        disCustAdd.setDisCust(disCust);
        disCustAdd.setDisLinkman(disLinkman);

        TengnatApiBase<ServerResponse> api = new TengnatApiBase<ServerResponse>("/PcustController/addNewCust") {
            @Override
            protected ServerResponse parseJson(JSONObject json) throws Exception {
                return parseServerResponse(json);
            }

            @Override
            protected void replenishUrlParams(Map urlParam) {
                // Sends the customer-type index chosen in the form; the update request sends no
                // such parameter.
                urlParam.put("position", String.valueOf(mDisPosition));
                super.replenishUrlParams(urlParam);
            }

            protected ServerResponse parseServerResponse(JSONObject json) throws Exception {
                return JsonHelper.fromJson(json.toString(), ServerResponse.class);
            }
        };
        showBlockingLoading();
        // The body is the JSON of DisCustAdd, which holds the customer and its single contact.
        api.asyncPostJson(JsonHelper.toJson(DisCustAdd.class, disCustAdd), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                hideLoading2();
                showToast("保存成功");
                // Tells the launching screen that the save succeeded before this screen closes.
                setResult(RESULT_OK);
                navigator.finishHost();
            }

            @Override
            public void onRequestFailed(Exception error, String msg) {
                hideLoading2();
                showToast(msg);
            }
        });
    }

    //更新客户
    private void updateCustomer(){
        DisCustAdd disCustAdd = new DisCustAdd();

        DisCust disCust = new DisCust();
        // The custid from the edit extra identifies the record to update.
        disCust.setCustid(mCustMore.getCustid());
        disCust.setCustname(getTrimmedText(tvName));
        disCust.setRegion(getTrimmedText(tvArea));
        disCust.setIndustry(getTrimmedText(tvIndustry));
        disCust.setAddress(getTrimmedText(tvAddress));
        disCust.setWebsite(getTrimmedText(tvWebAddress));
        disCust.setScale(getTrimmedText(tvStaff));
        disCust.setManagement(getTrimmedText(tvSaleWay));
        disCust.setIncome(getTrimmedText(tvIncome));

        String registerdate = getTrimmedText(tvCreateDate);
        try{
            registerdate = String.valueOf(DateUtils.parseToMillis(registerdate));
        } catch(ParseException e){
            e.printStackTrace();
        }
        disCust.setRegisterdate(registerdate);

        String dicText = getTrimmedText(tvClientLevel);
        if (!TextUtils.isEmpty(dicText)) {
            for (CrmDtCustRankModel m : mDTCustRankList) {
                if (dicText.equals(m.getDicText())) {
                    disCust.setGrade(m.getDicCode());
                }
            }
        }

        disCust.setSource(getTrimmedText(tvFrom));

        DisLinkman disLinkman = new DisLinkman();
        // The linkid is set only when the customer already had a contact, so the contact is sent
        // without an id otherwise.
        if (mLinkmanMore != null){
            disLinkman.setLinkid(mLinkmanMore.getLinkid());
        }
        disLinkman.setLinkman(getTrimmedText(tvContact));
        disLinkman.setPhone(getTrimmedText(tvMobile));
        disLinkman.setTelphone(getTrimmedText(tvTelephone));
        disLinkman.setPostname(getTrimmedText(tvPost));

        disCustAdd.setDisCust(disCust);
        disCustAdd.setDisLinkman(disLinkman);

        TengnatApiBase<ServerResponse> api = new TengnatApiBase<ServerResponse>("/PcustController/updateBaseCustInfo") {
            @Override
            protected ServerResponse parseJson(JSONObject json) throws Exception {
                return parseServerResponse(json);
            }

            protected ServerResponse parseServerResponse(JSONObject json) throws Exception {
                return JsonHelper.fromJson(json.toString(), ServerResponse.class);
            }
        };
        showBlockingLoading();
        // The body has the same shape as on create; only the ids and the endpoint differ.
        api.asyncPostJson(JsonHelper.toJson(DisCustAdd.class, disCustAdd), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                hideLoading2();
                showToast("编辑成功");
                setResult(RESULT_OK);
                navigator.finishHost();
            }

            @Override
            public void onRequestFailed(Exception error, String msg) {
                hideLoading2();
                showToast(msg);
            }
        });
    }

    //输入框内容改变
    private void checkNameChanged(Editable s){
        // Called after every edit of the name field; in create mode there is no original name to
        // compare, so it returns at once.
        String name = s.toString().trim();
        if(mCustMore == null){
            return;
        }

        // 比较结果目前未被使用
        name.equals(mCustMore.getCustname());
    }
}

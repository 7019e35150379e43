/*
 * Screen for adding, viewing or editing one follow-up record (动态) for a customer, order or
 * service. onCreate reads the intent extras, then bindViews wires the views and picks a mode: with
 * no bean it is add mode; with a bean it is either a read-only detail or the owner's view mode,
 * which the top button toggles into edit mode. Saving puts the visit way, the time for the chosen
 * type and the content into a JSON body and posts it to the add or update endpoint; deleting asks
 * for confirmation first. On success both post a DynamicChangedMessage, set RESULT_OK and finish.
 * The visit-way list is fetched on first use and cached in visitWays, visitWayNames and
 * visitSubWayNames, which feed a two-wheel popup whose selection sets visitId.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.customer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.altebex.sdk.event.DynamicChangedMessage;
import com.altebex.sdk.util.KeyboardUtils;
import com.altebex.yiyuntong.utils.TimeUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.crm_new.base.BaseCRMActivity;
import com.altebex.yiyuntong.model.VisitWay;
import com.altebex.yiyuntong.model.crm_new.CRMCustomerData;
import com.altebex.yiyuntong.model.crm_new.CrmDynamicBean;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.CrmApiBase;
import com.altebex.yiyuntong.utils.CommonUtils;
import com.altebex.yiyuntong.utils.JsonHelper;
import com.altebex.yiyuntong.utils.date.DateUtils;
import com.altebex.yiyuntong.widget.DateTimePopup;
import com.altebex.yiyuntong.widget.OkCancelDialog;
import com.altebex.yiyuntong.widget.WheelView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * CRM动态添加页面
 * <p>
 * 用于添加客户、订单、服务的跟进动态
 * 支持计划动态和普通动态两种类型
 */
public class CustDynamicAddActivity extends BaseCRMActivity {

    // ==================== 常量定义 ====================
    
    /** 客户数据参数键 */
    private static final String ARG_CRM_CUSTOMER_DATA_KEY = "args_crm_customer_data";
    
    /** 动态Bean参数键 */
    private static final String ARG_CRM_DYNAMIC_BEAN_KEY = "args_crm_dynamic_bean";
    
    /** 列表位置参数键 */
    private static final String ARG_CLIENT_POSITION_KEY = "args_client_position";
    
    /** 是否为他人动态参数键 */
    private static final String ARG_IS_OTHER_KEY = "args_is_other";

    // ==================== 成员变量 ====================
    
    /** 客户数据 */
    private CRMCustomerData customerData;
    
    /** 动态Bean */
    private CrmDynamicBean dynamicBean;
    
    /** 是否为他人动态 */
    private boolean isOther = false;
    
    /** 动态类型（计划/普通） */
    private int dynamicType = CRMCustomerData.DynamicType.Plan.value;
    
    /** 访问方式列表 */
    private List<VisitWay> visitWays;
    
    /** 访问方式名称列表 */
    private ArrayList<String> visitWayNames;
    
    /** 二级访问方式名称列表 */
    private ArrayList<ArrayList<String>> visitSubWayNames;
    
    /** 选中的访问方式名称 */
    private String selectedVisitWayName;
    
    /** 访问方式ID */
    private Integer visitId;
    
    /** 动态ID */
    private String dynamicId;
    
    /** 创建时间字符串 */
    private String createTimeString;

    // ==================== 视图引用 ====================
    
    /** 公司名称文本视图 */
    private TextView companyNameText;
    
    /** 访问方式布局 */
    private LinearLayout visitWayLayout;
    
    /** 访问状态文本视图 */
    private TextView visitStatusText;
    
    /** 访问状态图标 */
    private ImageView visitStatusIcon;
    
    /** 计划时间组 */
    private View planTimeGroup;
    
    /** 访问时间组 */
    private View visitTimeGroup;
    
    /** 访问时间文本视图 */
    private TextView visitTimeText;
    
    /** 计划时间文本视图 */
    private TextView planTimeText;
    
    /** 计划箭头 */
    private View planArrow;
    
    /** 普通箭头 */
    private View normalArrow;
    
    /** 内容编辑框 */
    private EditText contentEdit;
    
    /** 字数统计文本视图 */
    private TextView textSizeCounter;
    
    /** 编辑容器 */
    private LinearLayout editContainer;
    
    /** 保存按钮 */
    private TextView saveButton;
    
    /** 删除按钮 */
    private TextView deleteButton;
    
    /** 动态类型单选组 */
    private RadioGroup dynamicTypeGroup;
    
    /** 计划单选按钮 */
    private RadioButton planRadio;
    
    /** 普通单选按钮 */
    private RadioButton normalRadio;

    // ==================== PopupWindow ====================
    
    /** 访问方式选择弹窗 */
    private PopupWindow visitWayPopup;

    // ==================== 静态工厂方法 ====================
    
    /**
     * 创建Intent启动CRM动态添加页面
     * 
     * @param context 上下文
     * @param customerData 客户数据
     * @param dynamicBean 动态Bean（可为空，表示新增动态）
     * @param isOther 是否为他人动态
     * @return 启动意图
     */
    public static Intent createIntent(Context context, CRMCustomerData customerData, CrmDynamicBean dynamicBean, boolean isOther) {
        // The bean is stored even when null, and initData then reads back null, which selects add
        // mode. An intent built only by this method carries no "dynamicBelong" or "dynamicTaskId",
        // so postDynamic and deleteDynamic read their default 0, meaning a customer record keyed
        // by custId.
        final Intent data = new Intent(context, CustDynamicAddActivity.class);
        data.putExtra(ARG_CRM_CUSTOMER_DATA_KEY, customerData);
        data.putExtra(ARG_CRM_DYNAMIC_BEAN_KEY, dynamicBean);
        data.putExtra(ARG_IS_OTHER_KEY, isOther);
        return data;
    }

    // ==================== 生命周期方法 ====================
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_add_dynamic);
        // initData must run before bindViews, because bindViews branches on dynamicBean and the
        // bind methods read customerData.
        initData();
        bindViews();
    }

    /**
     * 初始化数据
     * 从Intent中获取传入的参数
     */
    private void initData() {
        // customerData is used without a null check by bindAdd, bindEditDynamic,
        // showReadOnlyDetail and postDynamic, so every caller must supply it.
        customerData = (CRMCustomerData) getIntent().getSerializableExtra(ARG_CRM_CUSTOMER_DATA_KEY);
        dynamicBean = (CrmDynamicBean) getIntent().getSerializableExtra(ARG_CRM_DYNAMIC_BEAN_KEY);
        isOther = getIntent().getBooleanExtra(ARG_IS_OTHER_KEY, false);
    }

    /**
     * 绑定视图
     * 初始化所有视图组件
     */
    private void bindViews() {
        // 绑定公司名称
        companyNameText = findViewById(R.id.tv_company_name);
        
        // 绑定访问方式相关组件
        visitWayLayout = findViewById(R.id.ll_visit_way);
        visitStatusText = findViewById(R.id.tv_visit_status);
        visitStatusIcon = findViewById(R.id.iv_visit_status);
        
        // 绑定箭头组件
        planArrow = findViewById(R.id.arrow_plan);
        normalArrow = findViewById(R.id.arrow_normal);
        
        // 绑定时间选择组件
        planTimeGroup = findViewById(R.id.v_plan_time);
        visitTimeGroup = findViewById(R.id.v_visit_time);
        visitTimeText = findViewById(R.id.tv_visit_time);
        planTimeText = findViewById(R.id.tv_plan_time);
        
        // 绑定内容编辑组件
        contentEdit = findViewById(R.id.et_content);
        textSizeCounter = findViewById(R.id.tv_text_size);
        editContainer = findViewById(R.id.v_edit_dynamic);
        saveButton = findViewById(R.id.tv_save);
        deleteButton = findViewById(R.id.tv_delete);
        
        // 绑定动态类型选择组件
        dynamicTypeGroup = findViewById(R.id.rg_dynamic);
        planRadio = findViewById(R.id.rb_plan);
        normalRadio = findViewById(R.id.rb_normal);
        
        dispatchShowType();
        
        // 设置事件监听器
        bindListeners();
        
        // 根据模式初始化界面
        if (dynamicBean == null) {
            // 新增动态模式
            bindAdd();
        } else {
            // 查看或编辑现有动态
            bindEditDynamic();
        }
    }

    /**
     * 绑定新增动态模式
     * 设置新增动态时的界面和数据
     */
    private void bindAdd() {
        // Add mode goes straight to editable inputs. There is no view/edit toggle, and the top
        // submit button saves directly.
        showReturnButton();
        setPageTitle("添加动态");
        setSubmitButton("保存", this::onSaveClicked);
        companyNameText.setText(customerData.getCompanyName());
        // bindListeners has already registered onDynamicTypeChanged, so this check runs that
        // listener when the checked id changes. The listener shows the plan-time group and hides
        // the visit-time group. dynamicType already defaults to Plan.
        dynamicTypeGroup.check(R.id.rb_plan);
        // Only afterTextChanged does work here. It updates the counter and trims input past 1000
        // characters.
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onContentChanged(s);
            }
        });
        visitWayLayout.setOnClickListener(this::onVisitWayLayoutClicked);
        // Both time fields start at the current time, in the same "yyyy-MM-dd HH:mm:ss" form that
        // postDynamic parses back into epoch milliseconds.
        visitTimeText.setText(DateUtils.formatDate(new Date(System.currentTimeMillis()).getTime(), "yyyy-MM-dd HH:mm:ss"));
        visitTimeText.setOnClickListener(this::onVisitTimeClicked);
        planTimeText.setText(DateUtils.formatDate(new Date(System.currentTimeMillis()).getTime(), "yyyy-MM-dd HH:mm:ss"));
        planTimeText.setOnClickListener(this::onPlanTimeClicked);
        // The content is empty at this point, so the counter starts at 0 of the 1000-character
        // limit that onContentChanged enforces.
        textSizeCounter.setText(String.format("%s/%s", 0, 1000));
    }

    /**
     * These short handlers are targets for this:: method references and forward to the picker,
     * date and save logic.
     */
    private void onSaveClicked(View v) {
        saveDynamic();
    }

    private void onVisitWayLayoutClicked(View v) {
        onSelectVisitWay();
    }

    private void onVisitTimeClicked(View v) {
        onSelectDate(visitTimeText);
    }

    private void onPlanTimeClicked(View v) {
        onSelectDate(planTimeText);
    }

    /**
     * 进入详情模式
     * 设置查看模式下的界面状态
     */
    private void showViewMode() {
        // 设置编辑按钮
        setSubmitButton("编辑", this::onEditClicked);
        // Used at the end of the owner's edit path, when editing is cancelled, and by
        // showReadOnlyDetail. It only changes enabled state, visibility and titles. Text already
        // changed in the fields stays as it is.
        setPageTitle("动态详情");
        
        // 禁用所有输入组件
        planRadio.setEnabled(false);
        normalRadio.setEnabled(false);
        contentEdit.setEnabled(false);
        planTimeText.setEnabled(false);
        visitTimeText.setEnabled(false);
        visitWayLayout.setEnabled(false);
        
        // 隐藏编辑相关组件
        editContainer.setVisibility(View.GONE);
        textSizeCounter.setVisibility(View.GONE);
        visitStatusIcon.setVisibility(View.GONE);
        
        // 隐藏箭头
        planArrow.setVisibility(View.GONE);
        normalArrow.setVisibility(View.GONE);
        
        // 清空计划时间提示
        planTimeText.setHint("");
    }

    private void onEditClicked(View v) {
        showEditMode();
    }

    /**
     * 进入编辑模式
     * 设置编辑模式下的界面状态
     */
    private void showEditMode() {
        // 设置取消按钮
        setSubmitButton("取消", this::onCancelEditClicked);
        // Reached only from the view-mode edit button. It enables the inputs and shows the editor,
        // which holds the in-page save and delete buttons.
        setPageTitle("修改动态");
        
        // 启用所有输入组件
        planRadio.setEnabled(true);
        normalRadio.setEnabled(true);
        contentEdit.setEnabled(true);
        planTimeText.setEnabled(true);
        visitTimeText.setEnabled(true);
        visitWayLayout.setEnabled(true);
        
        // 显示编辑相关组件
        editContainer.setVisibility(View.VISIBLE);
        visitStatusIcon.setVisibility(View.VISIBLE);
        
        // 显示箭头
        planArrow.setVisibility(View.VISIBLE);
        normalArrow.setVisibility(View.VISIBLE);
        
        // 普通动态（或未指定类型）不允许切换动态类型
        Integer visitType = dynamicBean.getVisitType();
        // This check reads the stored record's visitType, not the current dynamicType. Records
        // stored as Normal, or with no type, keep both radios disabled, so only a Plan record can
        // be switched.
        if (visitType == null || visitType == CRMCustomerData.DynamicType.Normal.value) {
            normalRadio.setEnabled(false);
            planRadio.setEnabled(false);
        }
    }

    private void onCancelEditClicked(View v) {
        showViewMode();
    }

    private void bindEditDynamic() {
        // A Plan value checks rb_plan. Any other non-null, non-Normal value leaves dynamicType at
        // its Plan default and checks no radio here. Null or Normal selects the normal radio and
        // locks both radios.
        Integer visitType = dynamicBean.getVisitType();
        if (visitType != null && visitType != CRMCustomerData.DynamicType.Normal.value) {
            if (visitType == CRMCustomerData.DynamicType.Plan.value) {
                dynamicType = CRMCustomerData.DynamicType.Plan.value;
                dynamicTypeGroup.check(R.id.rb_plan);
            }
        } else {
            dynamicType = CRMCustomerData.DynamicType.Normal.value;
            dynamicTypeGroup.check(R.id.rb_normal);
            normalRadio.setEnabled(false);
            planRadio.setEnabled(false);
        }
        // isNotOwner comes from BaseCRMActivity. Only an owner who is not viewing someone else's
        // record reaches the editable branch; every other case gets the read-only detail.
        if (!isNotOwner) {
            if (isOther) {
                // 查看他人的动态
                showReadOnlyDetail();
            } else {
                // 编辑自己的动态
                showReturnButton();
                companyNameText.setText(customerData.getCompanyName());
                contentEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        onContentChanged(s);
                    }
                });
                visitStatusText.setText(dynamicBean.getVisitWay());
                // visitId is seeded from the record, so saving without reopening the picker sends
                // the original id.
                visitId = dynamicBean.getVisitId();
                visitWayLayout.setOnClickListener(this::onEditVisitWayClicked);
                // A stored time of 0 is treated as unset and shown as the current time.
                // postDynamic sends only the time that matches dynamicType.
                if (dynamicBean.getVisitTime() == 0) {
                    visitTimeText.setText(DateUtils.formatDate(new Date(System.currentTimeMillis()).getTime(), "yyyy-MM-dd HH:mm:ss"));
                } else {
                    visitTimeText.setText(DateUtils.formatDate(dynamicBean.getVisitTime(), "yyyy-MM-dd HH:mm:ss"));
                }
                visitTimeText.setOnClickListener(this::onEditVisitTimeClicked);
                if (dynamicBean.getPlanTime() == 0) {
                    planTimeText.setText(DateUtils.formatDate(new Date(System.currentTimeMillis()).getTime(), "yyyy-MM-dd HH:mm:ss"));
                } else {
                    planTimeText.setText(DateUtils.formatDate(dynamicBean.getPlanTime(), "yyyy-MM-dd HH:mm:ss"));
                }
                planTimeText.setOnClickListener(this::onEditPlanTimeClicked);
                // Null or empty content becomes "", so setSelection at its length stays in range.
                // setText here also runs the watcher added just above, which updates the counter.
                String visitContent = TextUtils.isEmpty(dynamicBean.getVisitContent()) ? "" : dynamicBean.getVisitContent();
                contentEdit.setText(visitContent);
                contentEdit.setSelection(visitContent.length());
                int content = visitContent.length();
                textSizeCounter.setText(String.format("%s/%s", content, 1000));
                // This is made visible here, but showViewMode hides it again right after, so the
                // save and delete buttons appear only once edit mode is entered.
                editContainer.setVisibility(View.VISIBLE);
                // 绑定监听器
                saveButton.setOnClickListener(this::onSaveEditClicked);
                deleteButton.setOnClickListener(this::onDeleteClicked);
                showViewMode();
            }
        } else {
            showReadOnlyDetail();
        }
    }

    /**
     * These handlers for the edit path mirror the ones for add mode and reach the same picker,
     * date popup, save and delete logic.
     */
    private void onEditVisitWayClicked(View v) {
        onSelectVisitWay();
    }

    private void onEditVisitTimeClicked(View v) {
        onSelectDate(visitTimeText);
    }

    private void onEditPlanTimeClicked(View v) {
        onSelectDate(planTimeText);
    }

    private void onSaveEditClicked(View v) {
        saveDynamic();
    }

    private void onDeleteClicked(View v) {
        deleteDynamic();
    }

    private void bindListeners() {
        dynamicTypeGroup.setOnCheckedChangeListener(this::onDynamicTypeChanged);
    }

    /**
     * dynamicType mirrors the checked radio and decides which time postDynamic sends. Plan shows
     * only the plan time. Normal shows both groups but greys out and disables the plan time, so
     * only the visit time can be picked.
     */
    private void onDynamicTypeChanged(RadioGroup radioGroup, int rid) {
        if (rid == R.id.rb_plan) {
            planTimeGroup.setVisibility(View.VISIBLE);
            visitTimeGroup.setVisibility(View.GONE);
            dynamicType = CRMCustomerData.DynamicType.Plan.value;
            planTimeText.setEnabled(true);
            planTimeText.setTextColor(Color.BLACK);
            planArrow.setVisibility(View.VISIBLE);
        } else if (rid == R.id.rb_normal) {
            visitTimeGroup.setVisibility(View.VISIBLE);
            planTimeGroup.setVisibility(View.VISIBLE);
            planTimeText.setEnabled(false);
            planTimeText.setTextColor(getResources().getColor(R.color.mail_grey_text));
            dynamicType = CRMCustomerData.DynamicType.Normal.value;
            planArrow.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fills only the company, visit way, visit time and content. The plan time is not set here.
     */
    private void showReadOnlyDetail() {
        // 只读查看模式
        showReturnButton();
        setPageTitle("动态详情");
        companyNameText.setText(customerData.getCompanyName());
        visitStatusText.setText(dynamicBean.getVisitWay());
        visitTimeText.setText(DateUtils.formatDate(dynamicBean.getVisitTime(), "yyyy-MM-dd HH:mm:ss"));
        String visitContent = TextUtils.isEmpty(dynamicBean.getVisitContent()) ? "" : dynamicBean.getVisitContent();
        contentEdit.setText(visitContent);
        showViewMode();
        // showViewMode has just set an edit button. This call replaces it with empty text and no
        // listener, so the detail cannot be switched into edit mode.
        setSubmitButton("", (View.OnClickListener) null);
    }

    /**
     * The keyboard is hidden first so the toast from a failed check stays visible. A null
     * dynamicBean means add; otherwise the record's id and create time go into the update body.
     */
    private void saveDynamic() {
        KeyboardUtils.hideKeyboard(this);
        if (!checkParams()) {
            return;
        }
        if (dynamicBean == null) {
            addDynamic();
        } else {
            // In add mode dynamicId and createTimeString stay null. org.json's put with a null
            // value drops the key, so the add body carries neither field.
            dynamicId = dynamicBean.getDynamicId();
            createTimeString = String.valueOf(dynamicBean.getCreateTime());
            updateDynamic();
        }
    }

    private void addDynamic() {
        postDynamic("/saveDevelopment", "新增动态");
    }

    private void updateDynamic() {
        postDynamic("/updateDevelopment", "编辑动态");
    }

    /**
     * Builds the body for both add and update from the current field texts; url picks the endpoint
     * and hint forms the success and failure toasts.
     */
    private void postDynamic(String url, final String hint) {
        String totalId = String.valueOf(customerData.getCompanyId());
        String visitWay = getTrimmedText(visitStatusText);
        String visitTimeStr = getTrimmedText(visitTimeText);
        String planTimeStr = null;
        long planTime = 0;
        try {
            // If the plan-time text does not parse, planTimeStr stays null and the planTime key is
            // dropped from a Plan body.
            planTime = TimeUtils.parseToMillis(getTrimmedText(planTimeText));
            planTimeStr = String.valueOf(planTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            // If parsing fails, visitTimeStr keeps the raw display text rather than milliseconds.
            long visitTime = TimeUtils.parseToMillis(visitTimeStr);
            visitTimeStr = String.valueOf(visitTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String content = getTrimmedText((TextView) contentEdit);
        JSONObject params = new JSONObject();
        try {
            // dynamicBelong is sent as "type" and also picks which owner id is added below.
            int dynamicBelong = getIntent().getIntExtra("dynamicBelong", 0);

            params.put("type", dynamicBelong);
            params.put("visitWay", visitWay);
            params.put("visitId", visitId);
            // Only one time is sent. Normal sends visitTime, and Plan sends planTime.
            if (dynamicType == CRMCustomerData.DynamicType.Normal.value) {
                params.put("visitTime", visitTimeStr);
            } else if (dynamicType == CRMCustomerData.DynamicType.Plan.value) {
                params.put("planTime", planTimeStr);
            }
            params.put("visitContent", content);
            params.put("visitType", dynamicType);
            params.put("dynamicId", dynamicId);
            params.put("createTime", createTimeString);

            int dynamicTaskId = getIntent().getIntExtra("dynamicTaskId", 0);
            // 0: 客户动态, 1: 订单动态, 2: 服务动态
            switch (dynamicBelong) {
                case 0:
                    params.put("custId", totalId);
                    break;
                case 1:
                    params.put("orderId", dynamicTaskId);
                    break;
                case 2:
                    params.put("serviceId", dynamicTaskId);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // parseJson returns the raw response, so the success callback decides the outcome with
        // CommonUtils.isResponseOk.
        CrmApiBase httpApi = new CrmApiBase(url) {
            @Override
            protected Object parseJson(JSONObject jsonObject) throws Exception {
                return jsonObject;
            }
        };
        showBlockingLoading();
        httpApi.asyncPostJson(params.toString(), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                hideLoading2();
                JSONObject jsonObject = (JSONObject) api.lastResult();
                // If the response is not OK, the loading indicator is hidden but no toast appears
                // and the page stays open.
                if (CommonUtils.isResponseOk(jsonObject)) {
                    showToast(String.format("%s成功", hint));
                    // EventBus subscribers are notified before setResult and finishing. The same
                    // message is posted after a delete.
                    EventBus.getDefault().post(new DynamicChangedMessage(0));
                    setResult(RESULT_OK);
                    navigator.finishHost();
                }
            }

            @Override
            public void onRequestFailed(Exception e, String message) {
                hideLoading2();
                showToast(String.format("%s失败", hint));
            }
        });
    }

    /**
     * Reachable only through deleteButton, which is wired only in the owner's edit path, so
     * dynamicBean is non-null here. Nothing is sent until the user confirms.
     */
    private void deleteDynamic() {
        OkCancelDialog okCancelDialog = new OkCancelDialog(this);
        okCancelDialog.setTitle("提示");
        okCancelDialog.setMessage("是否要删除当前动态？");
        okCancelDialog.setOkText("确定");

        okCancelDialog.setCancelText("取消");
        okCancelDialog.setOkCancelListener(new OkCancelDialog.OkCancelListener() {
            @Override
            public void onOk() {
                JSONObject params = new JSONObject();
                try {
                    params.put("dynamicId", dynamicBean.getDynamicId());
                    // This uses the same "type" extra as postDynamic, so delete and save target
                    // the same kind of record.
                    params.put("type", getIntent().getIntExtra("dynamicBelong", 0));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                CrmApiBase<JSONObject> httpApi = new CrmApiBase<JSONObject>("/deleteDevelopment") {
                    @Override
                    protected JSONObject parseJson(JSONObject jsonObject) throws Exception {
                        return jsonObject;
                    }
                };

                showBlockingLoading();
                httpApi.asyncPostJson(params.toString(), new BaseHttpApi.ResponseListener() {
                    @Override
                    public void onRequestSuccess(BaseHttpApi<?> api) {
                        // Unlike the save path, the response body is not checked here. Reaching
                        // onRequestSuccess counts as deleted.
                        hideLoading2();
                        showToast("删除动态成功");
                        EventBus.getDefault().post(new DynamicChangedMessage(0));
                        setResult(RESULT_OK);
                        navigator.finishHost();
                    }

                    @Override
                    public void onRequestFailed(Exception e, String message) {
                        hideLoading2();
                        showToast("删除动态失败");
                    }
                });
            }

            @Override
            public void onCancel() {
                // do nothing
            }
        });
        okCancelDialog.show();
    }

    private boolean checkParams() {
        // Only a chosen visit way is required. Empty content or times pass this check.
        if (TextUtils.isEmpty(visitStatusText.getText())) {
            showToast("请选择动态主题！");
            return false;
        }
        return true;
    }

    /**
     * Runs on the first picker tap, while visitWays is still null. parseJson reads the "data"
     * array into VisitWay objects, which onRequestSuccess casts to a List.
     */
    private void loadVisitWay() {
        CrmApiBase httpApi = new CrmApiBase("/cust/dynamic/selectCrmDynamicMessage") {
            @Override
            protected Object parseJson(JSONObject jsonObject) throws Exception {
                String string = jsonObject.getString("data");
                return JsonHelper.fromJsonArray(string, VisitWay[].class);
            }
        };
        httpApi.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                // Builds parallel lists where index i in visitWayNames, visitSubWayNames and
                // visitWays refers to the same parent. For example, parents A (no children) and B
                // (children b1, b2) give names [A, B] and subs [[], [b1, b2]]. The popup's wheels
                // depend on this alignment.
                visitWayNames = new ArrayList<>();
                visitSubWayNames = new ArrayList<>();
                visitWays = (List<VisitWay>) api.lastResult();
                for (VisitWay parent : visitWays) {
                    // 设置顶层类型
                    parent.setItemType(0);
                    if (parent.getChildren() == null || parent.getChildren().size() == 0) {
                        // 当前主题无二级主题
                        visitSubWayNames.add(new ArrayList<>());
                    } else {
                        List<VisitWay> subList = parent.getChildren();
                        ArrayList<String> sub = new ArrayList<>();
                        for (VisitWay visitWay : subList) {
                            // 设置当前二级类型
                            visitWay.setItemType(1);
                            // 添加二级主题
                            parent.addSubItem(visitWay);
                            sub.add(visitWay.getDynamicName());
                        }
                        visitSubWayNames.add(sub);

                    }
                    visitWayNames.add(parent.getDynamicName());
                }
                // The popup opens as soon as loading ends, so the first tap both loads and shows
                // it. If the request fails, visitWays stays null and the next tap requests again.
                showVisitWayPopup();

            }

            @Override
            public void onRequestFailed(Exception e, String message) {
                showToast("");
            }
        });
    }

    private void onContentChanged(Editable s) {
        // This first shows the untrimmed length. When trimming happens, the setText call below
        // re-enters the watcher, which rewrites the counter with the trimmed length.
        textSizeCounter.setText(String.format("%s/%s", s.length(), 1000));
        int editStart = contentEdit.getSelectionStart();
        int editEnd = contentEdit.getSelectionEnd();
        try {
            // The limit is 1000 characters. The excess characters just before the caret are
            // removed. For example, typing a 1001st character at the end deletes the range
            // 1000..1001, which leaves 1000.
            if (s.length() > 1000) {
                int excess = s.length() - 1000;
                // The start is clamped when the caret sits closer to the start than the excess.
                // For example, length 1003 with the caret at 2 gives excess 3 and start max(0, -1)
                // = 0, so characters 0 to 3 are removed.
                int start = Math.max(0, editEnd - excess);
                s.delete(start, start + excess);
                // setText triggers this watcher again. Any exception while trimming is only
                // logged.
                contentEdit.setText(s);
                contentEdit.setSelection(start);
                showToast("内容超过字数限制");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showVisitWayPopup() {
        // The popup and its wheels are built once and reused. The default at index 0 below applies
        // only on that first build, and later opens keep the previous selection. visitWayNames
        // must not be empty, because index 0 is read directly.
        if (visitWayPopup == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.view_visit_way, null);
            visitWayPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            // 设置弹出窗体的透明背景
            visitWayPopup.setBackgroundDrawable(new ColorDrawable(0));
            // 设置弹出窗体可获取焦点
            visitWayPopup.setFocusable(true);
            visitWayPopup.setOutsideTouchable(true);
            View cancel = contentView.findViewById(R.id.tv_cancel);
            View sumbit = contentView.findViewById(R.id.tv_submit);
            cancel.setOnClickListener(this::onVisitWayCancelClicked);
            sumbit.setOnClickListener(this::onVisitWaySubmitClicked);
            final WheelView topWheel = contentView.findViewById(R.id.wv_subject_top);
            final WheelView subWheel = contentView.findViewById(R.id.wv_subject_sub);
            topWheel.setData(visitWayNames);
            topWheel.setDefault(0);
            subWheel.setData(visitSubWayNames.get(0));
            subWheel.setDefault(0);
            // The default selection is the first parent. If it has no children, its own name and
            // id are used; otherwise its first child is.
            if (visitSubWayNames.get(0).size() == 0) {
                selectedVisitWayName = visitWayNames.get(0);
                visitId = visitWays.get(0).getDynamicId();
            } else {
                selectedVisitWayName = visitSubWayNames.get(0).get(0);
                visitId = visitWays.get(0).getChildren().get(0).getDynamicId();
            }
            topWheel.setOnSelectListener(new WheelView.OnSelectListener() {
                @Override
                public void onItemSelected(int id, String text) {
                    // Changing the top wheel reloads the lower wheel and resets the selection to
                    // that parent's first child, or to the parent itself if it has none.
                    ArrayList<String> sub = visitSubWayNames.get(id);
                    subWheel.refreshData(sub);
                    if (sub.size() != 0) {
                        subWheel.setDefault(0);
                        selectedVisitWayName = sub.get(0);
                        visitId = visitWays.get(id).getChildren().get(0).getDynamicId();

                    } else {
                        selectedVisitWayName = text;
                        visitId = visitWays.get(topWheel.getSelected()).getDynamicId();
                    }
                }

                @Override
                public void onItemScrolled(int id, String text) {
                }
            });
            subWheel.setOnSelectListener(new WheelView.OnSelectListener() {
                @Override
                public void onItemSelected(int id, String text) {
                    selectedVisitWayName = text;
                    // id indexes the children of the parent currently chosen in the top wheel.
                    // That order matches the names list built in loadVisitWay.
                    visitId = visitWays.get(topWheel.getSelected()).getChildren().get(id).getDynamicId();
                }

                @Override
                public void onItemScrolled(int id, String text) {
                }
            });
            contentView.findViewById(R.id.v_shadow).setOnClickListener(this::onVisitWayShadowClick);
        }
        // The popup fills the screen from the content root at 0,0. Tapping the shadow area, cancel
        // or submit dismisses it.
        visitWayPopup.showAtLocation((View) findViewById(android.R.id.content), Gravity.NO_GRAVITY, 0, 0);
    }

    private void onVisitWayCancelClicked(View v) {
        visitWayPopup.dismiss();
    }

    private void onVisitWaySubmitClicked(View v) {
        // Only the display name is copied on submit. visitId was already set by the wheel
        // listeners as the selection changed, and cancel does not restore it.
        visitStatusText.setText(selectedVisitWayName);
        visitWayPopup.dismiss();
    }

    private void onVisitWayShadowClick(View v) {
        visitWayPopup.dismiss();
    }

    private void onSelectVisitWay() {
        // A null visitWays means the list has not been loaded yet.
        if (visitWays == null) {
            loadVisitWay();
        } else {
            showVisitWayPopup();
        }
    }

    private void onSelectDate(final TextView dateView) {
        KeyboardUtils.hideKeyboard(this);
        // A new popup is made on each tap, in the same pattern used for the field texts.
        DateTimePopup bottomPopup = new DateTimePopup(this, "yyyy-MM-dd HH:mm:ss", false);
        bottomPopup.setBackgroundDrawable(new ColorDrawable());
        bottomPopup.setDateTimeListener((date, time) -> {
            setPickedDateText(dateView, date, time);
        });

        bottomPopup.showAtLocation(dateView, Gravity.NO_GRAVITY, 0, 0);
        bottomPopup.update();
    }

    /**
     * The date argument becomes the field's text. postDynamic later parses that text with
     * TimeUtils.parseToMillis.
     */
    private static void setPickedDateText(TextView text, String date, String time) {
        text.setText(date);
    }

    /**
     * Left empty. The not-owner case is handled in bindEditDynamic through isNotOwner.
     */
    @Override
    protected void onNotOwner() {
    }
}

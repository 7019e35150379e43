/*
 * Shows a CRM customer's detail screen. On creation it takes the company id and position from the
 * subclass, asks for call and SMS permissions, wires the header views and a subclass-supplied
 * pager, then loads the customer detail. The response goes to bindDetail, which fills the header,
 * keeps the detail and linkman for later click handlers, sets the invited flags and builds a
 * one-line tag strip. Subclasses trigger postCustomerAction, generateCustomer and setFocus, which
 * read the bound detail, while refreshData and reload run the same fetch again.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.customer;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.altebex.sdk.util.DensityUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.crm_new.add_customer.CrmAddCustomerActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.base.BaseCRMActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.contacts.CustContactsActivity;
import com.altebex.yiyuntong.adapter.CommonPagerAdapter;
import com.altebex.yiyuntong.request.CrmApiBase;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.model.crm_new.CRMCustData;
import com.altebex.yiyuntong.model.crm_new.CRMCustDetailData;
import com.altebex.yiyuntong.model.crm_new.CRMCustomerData;
import com.altebex.yiyuntong.model.crm_new.CrmBUserCustBean;
import com.altebex.yiyuntong.model.crm_new.CrmCustomerTagData;
import com.altebex.yiyuntong.model.crm_new.CrmDutyUserBean;
import com.altebex.yiyuntong.model.crm_new.CrmLinkmanBean;
import com.altebex.yiyuntong.utils.CommonUtils;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.utils.JsonHelper;
import com.altebex.yiyuntong.widget.FlowLayout;
import com.altebex.yiyuntong.widget.OkCancelDialog;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.netease.nim.uikit.permission.MPermission;
import com.netease.nim.uikit.permission.annotation.OnMPermissionDenied;
import com.netease.nim.uikit.permission.annotation.OnMPermissionGranted;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the layout, company id, page position and pager adapter; everything else
 * (loading, binding, tag display and the customer actions) is shared here.
 */
public abstract class CRMBaseDetailActivity extends BaseCRMActivity {

    /**
     * Ties requestPhonePermissions to the two annotated callbacks below; the callbacks only fire
     * for a request made with this same code.
     */
    private static final int PERMISSION_REQUEST_CODE = 15;
    protected ImageView addCustomerButton;
    protected ImageView starView;
    protected static final String ARGS_COMPANY_ID = "args_company_id";
    /**
     * Both invited flags start false and are only set from the duty user's invited value in
     * bindDetail, so before the first successful load every handler treats the customer as not
     * invited.
     */
    protected boolean isInvitedCustomer = false;
    protected boolean isInvitedSharing = false;
    protected AppBarLayout appBarLayout;
    protected ViewPager viewPager;
    private LinearLayout customerNameLayout;//客户信息
    private LinearLayout contactsLayout;//联系人列表
    private LinearLayout groupLayout;//相关人员
    private ImageView userHeadView;//头像
    private TextView userIconText;//头像首字符
    private TextView customerNameText;//客户名称
    private TextView industryText;//客户行业
    private TextView sourceText;//客户来源
    private TextView levelText;//客户等级
    private TextView saleText;//负责销售
    private TextView contactText;//联系人
    private TextView dutyUserText;//负责人
    private ImageView smsButton;//发送短信按钮
    private ImageView phoneButton;//拨打电话按钮
    private TabLayout tabLayout;//tab工具栏
    private View addTagView;
    private FlowLayout tagsLayout;
    private View expandView;
    /**
     * Tags of the currently bound customer; null until bindDetail runs, which is why
     * scheduleExpandCheck tests it before posting.
     */
    private List<CrmCustomerTagData> tags;
    protected CommonPagerAdapter pagerAdapter;
    protected OkCancelDialog dialog;
    /**
     * Set only in bindDetail; the header click handlers and the customer actions dereference it,
     * so they rely on a detail having loaded.
     */
    protected CRMCustDetailData custDetail;
    /**
     * Built lazily on the first fetch and then reused, so refreshData and reload send through the
     * same request object.
     */
    private CrmApiBase<CRMCustDetailData> detailRequest;
    private String companyId;
    protected CrmLinkmanBean linkman;
    private int position;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initArgs();
        initViews();
        startLoad();
    }

    protected abstract int getLayoutId();


    @Override
    protected void onRestart() {
        super.onRestart();
        scheduleExpandCheck();
    }

    /**
     * Caches the subclass values once; later requests use these cached fields rather than calling
     * the abstract getters again, except where getPosition() is called directly.
     */
    protected void initArgs() {
        companyId = getCompanyId();
        position = getPosition();
        requestPhonePermissions();
    }

    protected int getLogTabIndex() {
        // -1 matches no pager page, so CustLogFragment leaves the app bar alone.
        return -1;//默认不压缩
    }

    /**
     * isNotOwner comes from the base class and is checked right after dispatchShowType; bindDetail
     * can later hide the add button as well, for invited customers.
     */
    protected void initViews() {
        showReturnButton();
        addCustomerButton = findViewById(R.id.iv_add_customer);
        customerNameLayout = findViewById(R.id.ll_customer_name);
        contactsLayout = findViewById(R.id.ll_contacts);
        groupLayout = findViewById(R.id.ll_group);
        userHeadView = findViewById(R.id.iv_userhead);
        userIconText = findViewById(R.id.usericon_tv);
        customerNameText = findViewById(R.id.tv_customer_name);
        industryText = findViewById(R.id.tv_customer_industry);
        sourceText = findViewById(R.id.tv_customer_source);
        levelText = findViewById(R.id.tv_customer_level);
        saleText = findViewById(R.id.tv_customer_sale);
        starView = findViewById(R.id.iv_customer_star);
        contactText = findViewById(R.id.tv_contact);
        dutyUserText = findViewById(R.id.tv_duty_user);
        smsButton = findViewById(R.id.iv_cust_sms);
        phoneButton = findViewById(R.id.iv_cust_phone);
        appBarLayout = findViewById(R.id.app_bar_layout);
        tabLayout = findViewById(R.id.tab_customer_tab);
        viewPager = findViewById(R.id.vp_customer_page);
        addTagView = findViewById(R.id.v_add_tag);
        tagsLayout = findViewById(R.id.fl_tags);
        expandView = findViewById(R.id.v_expand);
        dispatchShowType();
        if (isNotOwner) {
            addCustomerButton.setVisibility(View.GONE);
        }
        addCustomerButton.setOnClickListener(view -> onAddCustomerClick(view));
        customerNameLayout.setOnClickListener(view -> onCustomerNameClick(view));
        contactsLayout.setOnClickListener(view -> onContactsClick(view));
        groupLayout.setOnClickListener(view -> onGroupClick(view));
        // The adapter must exist before setupWithViewPager so the tabs are built from its pages.
        pagerAdapter = createPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        dialog = new OkCancelDialog(this);
        dialog.setTitle("提示");
        dialog.setOkText("确定");
        dialog.setCancelText("取消");
    }

    /**
     * Opens the add screen in mode 1 with no company or customer id; the mode numbers are only
     * passed on, and every screen opened from the header uses request code 57.
     */
    private void onAddCustomerClick(View view) {// 切换为客户
        startActivityForResult(CrmAddCustomerActivity.newIntent(CRMBaseDetailActivity.this, 1, getPosition(), null, null),
                57);
    }

    private void onCustomerNameClick(View view) {
        // Mode 3 is used for the customer's own owner and mode 4 when either invited flag is set;
        // both pass the bound customer's company id and id.
        startActivityForResult((!isInvitedCustomer && !isInvitedSharing)
                        ? CrmAddCustomerActivity.newIntent(CRMBaseDetailActivity.this, 3, getPosition(), String.valueOf(this.custDetail.getCustomer().getCompanyId()), this.custDetail.getCustomer().getId())
                        : CrmAddCustomerActivity.newIntent(CRMBaseDetailActivity.this, 4, getPosition(), String.valueOf(this.custDetail.getCustomer().getCompanyId()), this.custDetail.getCustomer().getId()),
                57);
    }

    private void onContactsClick(View view) {
        startActivityForResult(CustContactsActivity.newIntent(
                CRMBaseDetailActivity.this, String.valueOf(this.custDetail.getCustomer().getCompanyId()), isInvitedCustomer, isInvitedSharing), 57);

    }

    private void onGroupClick(View view) {
        startActivityForResult(CustGroupMemberActivity.createIntent(CRMBaseDetailActivity.this, String.valueOf(this.custDetail.getCustomer().getCompanyId()), getPosition()),57);
    }

    private void startLoad() {
        refreshData();
    }

    protected abstract String getCompanyId();

    protected abstract int getPosition();

    protected abstract CommonPagerAdapter createPagerAdapter();

    /**
     * Posts {companyid} to /getDetailPrivate with the cached position as a URL parameter, and on
     * success hands the parsed "data" object to bindDetail. On failure the loading indicator is
     * hidden and the server message is shown, leaving any earlier binding untouched.
     */
    private void fetchCustomerDetail() {
        if (detailRequest == null) {
            detailRequest = new CrmApiBase<CRMCustDetailData>("/getDetailPrivate") {
                @Override
                protected CRMCustDetailData parseJson(JSONObject jsonObject) throws Exception {
                    return parseDetail(jsonObject);
                }

                @Override
                protected void replenishUrlParams(Map urlParams) {
                    // The position is put before calling super, so if the base class writes a
                    // "position" key its value replaces this one.
                    urlParams.put("position", String.valueOf(position));
                    super.replenishUrlParams(urlParams);
                }

                protected CRMCustDetailData parseDetail(JSONObject jsonObject) throws Exception {
                    return JsonHelper.fromJson(jsonObject.optJSONObject("data").toString(), CRMCustDetailData.class);
                }
            };
        }
        CRMCustData requestData = new CRMCustData();
        requestData.setCompanyid(companyId);
        detailRequest.asyncPostJson(JsonHelper.toJson(CRMCustData.class, requestData), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> request) {
                hideLoading2();
                CRMCustDetailData data = detailRequest.lastResult();
                bindDetail(data);
            }

            @Override
            public void onRequestFailed(Exception e, String errorMessage) {
                hideLoading2();
                showToast(errorMessage);
            }
        });
    }

    @Override
    protected void onNotOwner() {
    }

    /**
     * Runs on every successful fetch and overwrites the previous detail, linkman, flags and tags.
     */
    protected void bindDetail(CRMCustDetailData data) {
        this.custDetail = data;
        CRMCustomerData customer = data.getCustomer();
        CrmBUserCustBean bd = data.getCrmBUserCust();
        // Copies the bucId from the user-customer record onto the customer, because
        // postCustomerAction and generateCustomer later read it from the customer object.
        if (bd != null) {
            customer.setBucId(Long.valueOf(bd.getBucId()));
        }
        ImageUtils.showAvatarWithHttpCheck(this, "", customer.getCompanyName(), userHeadView, userIconText);
        customerNameText.setText(customer.getCompanyName());
        // Each empty or null field shows "无" instead of a blank label.
        String industry = TextUtils.isEmpty(customer.getIndustry()) ? "无" : customer.getIndustry();
        industryText.setText(industry);
        String source = TextUtils.isEmpty(customer.getSource()) ? "无" : customer.getSource();
        sourceText.setText(source);
        String level = TextUtils.isEmpty(customer.getDicText()) ? "无" : customer.getDicText();
        levelText.setText(level);
        String sale = TextUtils.isEmpty(customer.getUserName()) ? "无" : customer.getUserName();
        saleText.setText(sale);
        //联系人有可能为空
        linkman = data.getCrmLinkman();
        String contact = "";
        // Without a linkman the SMS and call buttons are hidden, so their handlers are only wired
        // when one exists; a linkman with an empty name still keeps both buttons.
        if (linkman == null) {
            contact = "暂无联系人";
            smsButton.setVisibility(View.GONE);
            phoneButton.setVisibility(View.GONE);
        } else {
            contact = TextUtils.isEmpty(linkman.getName()) ? "暂无联系人" : linkman.getName();
            smsButton.setVisibility(View.VISIBLE);
            phoneButton.setVisibility(View.VISIBLE);
            smsButton.setOnClickListener(view -> onSmsClick(view));
            phoneButton.setOnClickListener(view -> onPhoneClick(view));
        }
        contactText.setText(contact);
        CrmDutyUserBean du = data.getCrmDutyUser();
        String dutyUser = "";
        dutyUser = TextUtils.isEmpty(du.getUserName()) ? "暂无负责人" : du.getUserName();
        dutyUserText.setText(dutyUser);
        // An invited value of 2 marks an invited customer and 3 an invited share; any other value
        // leaves both flags false, and the two can never both be true.
        isInvitedCustomer = Integer.valueOf(data.getCrmDutyUser().getInvited()) == 2 ? true : false;
        isInvitedSharing = Integer.valueOf(data.getCrmDutyUser().getInvited()) == 3 ? true : false;

        if (isInvitedCustomer || isInvitedSharing) {
            addCustomerButton.setVisibility(View.GONE);
        }
        tags = custDetail.getCustomer().getTags();
        // With tags the strip starts collapsed to one line and the arrow is decided after layout;
        // without tags the strip is emptied and the add-tag entry is offered unless the user is
        // invited or not the owner.
        if (tags != null && tags.size() != 0) {
            addTagView.setVisibility(View.GONE);
            expandView.setOnClickListener(view -> onExpandClick(view));
            tagsLayout.setOnClickListener(view -> onTagsClick(view));
            tagsLayout.setMaxLine(1);
            renderTags(tags);
            scheduleExpandCheck();
        } else {
            tagsLayout.removeAllViews();
            addTagView.setVisibility(View.VISIBLE);
            expandView.setVisibility(View.GONE);
            addTagView.setOnClickListener(view -> onAddTagClick(view));
            if (isInvitedCustomer || isNotOwner || isInvitedSharing) {//被邀请客户或者非负责人不可添加标签
                addTagView.setVisibility(View.GONE);
            }
        }
    }

    private void onSmsClick(View view) {
        sendSmsToContact();
    }

    private void onPhoneClick(View view) {
        callContact();
    }

    private void onAddTagClick(View view) {
        Intent intent = new Intent(CRMBaseDetailActivity.this, CustTagsActivity.class);
        intent.putExtra("customerId", this.custDetail.getCustomer().getCompanyId());
        startActivity(intent);
    }

    /**
     * Re-renders the bound tag list with the other line limit.
     */
    private void onExpandClick(View view) {
        toggleTags(tags);
    }

    /**
     * The same rule as the add-tag entry applies: invited customers and non-owners can view tags
     * but tapping does nothing.
     */
    private void onTagsClick(View view) {
        if (isInvitedCustomer || isNotOwner || isInvitedSharing) {//被邀请客户或者非负责人不可添加标签
            return;
        } else {
            Intent intent = new Intent(CRMBaseDetailActivity.this, CustTagsActivity.class);
            intent.putExtra("customerId", this.custDetail.getCustomer().getCompanyId());
            startActivity(intent);
        }
    }

    /**
     * 如果存在标签，计划标签区域是否可展开  条件(标签显示个数==标签总个数 且 显示行数为1 )不显示箭头 ，否则显示
     */
    private void scheduleExpandCheck() {
        // The check is posted to the tag layout so it runs after the next layout pass, when the
        // layout's visible count reflects the tags that actually fit.
        if (tags != null) {
            tagsLayout.post(() -> updateExpandVisibility());
        }
    }

    /**
     * With one line and all tags visible no arrow is needed; INVISIBLE rather than GONE keeps its
     * space. Example: 5 tags of which 3 fit on one line gives a visible count of 3, not 5, so the
     * down arrow is shown.
     */
    private void updateExpandVisibility() {
        if (tagsLayout.getVisibleCount() == tags.size() && tagsLayout.getMaxLine() == 1) {
            expandView.setVisibility(View.INVISIBLE);
        } else {
            if (tags != null && tags.size() > 0) {
                expandView.setVisibility(View.VISIBLE);
                expandView.setBackgroundResource(R.mipmap.btn_arrow_down);
            }
        }
    }

    /**
     * Rebuilds every chip from scratch, so calling it again after a line-limit change never
     * duplicates tags.
     */
    private void renderTags(List<CrmCustomerTagData> tags) {
        tagsLayout.removeAllViews();
        for (CrmCustomerTagData tag : tags) {
            TextView tv = new TextView(this);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                    ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                    ViewGroup.MarginLayoutParams.WRAP_CONTENT);
            // Right and bottom margins space the chips horizontally and between wrapped lines; dp
            // values are converted to pixels for the current screen density.
            lp.setMargins(0, 0, DensityUtils.dpToPx(this, 10),
                    DensityUtils.dpToPx(this, 3));
            tv.setLayoutParams(lp);
            tv.setPadding(DensityUtils.dpToPx(this, 4),
                    DensityUtils.dpToPx(this, 1), DensityUtils.dpToPx(this, 4),
                    DensityUtils.dpToPx(this, 1));
            tv.setTextColor(getResources().getColor(R.color.red_FF2A00));
            tv.setBackgroundResource(R.drawable.shape_cust_tag);
            tv.setText(tag.getTagName());
            tagsLayout.addView(tv);
        }
        tagsLayout.requestLayout();
    }

    /**
     * A limit of -1 or anything above 1 counts as expanded and collapses to one line with a down
     * arrow; a limit of 1 expands to -1 with an up arrow. The tags are rendered again so the new
     * limit applies.
     */
    private void toggleTags(List<CrmCustomerTagData> tags) {
        if (tagsLayout.getMaxLine() == -1 || tagsLayout.getMaxLine() > 1) {
            tagsLayout.setMaxLine(1);
            expandView.setBackgroundResource(R.mipmap.btn_arrow_down);
        } else {
            tagsLayout.setMaxLine(-1);
            expandView.setBackgroundResource(R.mipmap.btn_arrow_up);
        }
        renderTags(tags);
    }

    /**
     * 发起指定客户相关操作
     * 请求参数：
     * companyid:企业id
     * bucId：userCustID
     * position:所在页面（位置）
     * custId:对应直销系统客户ID
     *
     * @param type
     * @param url
     * @param title
     */
    protected void postCustomerAction(final int type, String url, final String title) {
        // Sends a one-element JSON array. The action type travels in the position field, and both
        // companyid and custId carry the company id.
        CRMCustomerData detail = custDetail.getCustomer();
        List<CRMCustData> requestData = new ArrayList<>();
        CRMCustData data = new CRMCustData();
        data.setCompanyid(String.valueOf(detail.getCompanyId()));
        data.setPosition(String.valueOf(type));
        data.setCustId(String.valueOf(detail.getCompanyId()));
        data.setBucId(String.valueOf(detail.getBucId()));
        CrmBUserCustBean bucust=new CrmBUserCustBean();
        bucust.setCustId(String.valueOf(detail.getCompanyId()));
        data.setCrmBUserCust(bucust);
        requestData.add(data);
        // The raw response object is returned unparsed; only success or failure is used.
        CrmApiBase<JSONObject> request = new CrmApiBase<JSONObject>(url) {
            @Override
            protected JSONObject parseJson(JSONObject jsonObject) throws Exception {
                return jsonObject;
            }
        };
        showBlockingLoading();
        request.asyncPostJson(JsonHelper.listToJson(requestData), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> request) {
                hideLoading2();
                showToast(String.format("%s成功", title));
                setResult(-1);
                navigator.finishHost();
            }

            @Override
            public void onRequestFailed(Exception e, String errorMessage) {
                hideLoading2();
                showToast(errorMessage);
            }
        });
    }

    /**
     * 发起指定相关操作：客户生成
     * 请求参数：
     * companyid:企业id
     * bucId：custID
     * position:所在页面（位置）
     * fucType：
     */
    protected void generateCustomer(final int type, String url) {
        // Builds the same fields as postCustomerAction but posts a single object rather than an
        // array, and adds a fucType URL parameter.
        CRMCustomerData detail = custDetail.getCustomer();
        CRMCustData data = new CRMCustData();
        data.setCompanyid(String.valueOf(detail.getCompanyId()));
        data.setPosition(String.valueOf(type));
        data.setCustId(String.valueOf(detail.getCompanyId()));
        data.setBucId(String.valueOf(detail.getBucId()));
        CrmBUserCustBean bucust=new CrmBUserCustBean();
        bucust.setCustId(String.valueOf(detail.getCompanyId()));
        data.setCrmBUserCust(bucust);
        CrmApiBase<JSONObject> request = new CrmApiBase<JSONObject>(url) {
            @Override
            protected JSONObject parseJson(JSONObject json) throws Exception {
                return parseObject(json);
            }

            @Override
            protected void replenishUrlParams(Map urlParams) {
                urlParams.put("fucType", "");
                super.replenishUrlParams(urlParams);
            }

            protected JSONObject parseObject(JSONObject json) throws Exception {
                return json;
            }
        };
        showBlockingLoading();
        request.asyncPostJson(JsonHelper.toJson(CRMCustData.class, data), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> request) {
                // On success the fixed message "成功生成客户" is shown, RESULT_OK is set and the host
                // screen is closed, as in postCustomerAction.
                hideLoading2();
                showToast("成功生成客户");
                setResult(-1);
                navigator.finishHost();
            }

            @Override
            public void onRequestFailed(Exception e, String errorMessage) {
                hideLoading2();
                showToast(errorMessage);
            }
        });
    }

    /**
     * 设置客户立即跟进
     * <p>
     * 请求URL：/updatefocus
     * 请求参数：
     * companyid:企业id
     * position：页面位置
     * focuson：设置立即跟进
     */
    protected void setFocus(String focuson, String msg) {
        // Unlike the other actions this shows no blocking loader and keeps the screen open; it
        // only sets RESULT_OK so the caller can tell something changed.
        CRMCustomerData detail = custDetail.getCustomer();
        CrmApiBase<JSONObject> request = new CrmApiBase<JSONObject>("/updatefocus") {
            @Override
            protected JSONObject parseJson(JSONObject jsonObject) throws Exception {
                return parseObject(jsonObject);
            }

            @Override
            protected void replenishUrlParams(Map urlParams) {
                // super runs first here, so position and focuson overwrite any same keys the base
                // class added.
                super.replenishUrlParams(urlParams);
                urlParams.put("position", String.valueOf(getPosition()));
                urlParams.put("focuson", focuson);
            }

            protected JSONObject parseObject(JSONObject json) throws Exception {
                return json;
            }
        };
        JSONObject jsonObject = new JSONObject();
        try {
            // put with a String value is not expected to throw here; the catch only logs, and the
            // request is still sent.
            jsonObject.put("companyid", String.valueOf(detail.getCompanyId()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.asyncPostJson(jsonObject.toString(), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> request) {
                showToast(msg);
                setResult(-1);
            }

            @Override
            public void onRequestFailed(Exception e, String errorMessage) {
                showToast(errorMessage);
            }
        });

    }

    /**
     * The buttons are hidden when linkman is null, so this guard only covers a direct call; the
     * phone is passed on as-is, even if empty.
     */
    private void callContact() {
        if (linkman == null) {
            showToast("联系人手机号为空");
            return;
        }
        CommonUtils.dialPhone(this, linkman.getPhone());
    }

    /**
     * 给联系人发短信
     */
    private void sendSmsToContact() {
        // Same guard as callContact; the phone number goes to the SMS helper unchanged.
        if (linkman == null) {
            showToast("联系人手机号为空");
            return;
        }
        CommonUtils.sendSms(this, linkman.getPhone());
    }


    @OnMPermissionGranted(PERMISSION_REQUEST_CODE)
    public void onPermissionGranted() {
    }

    /**
     * request permissions just after this activity has been created.
     */
    private void requestPhonePermissions() {
        // Asks for both CALL_PHONE and SEND_SMS in one request; the result arrives through the
        // annotated methods that carry PERMISSION_REQUEST_CODE.
        MPermission.with(this)
                .setRequestCode(PERMISSION_REQUEST_CODE)
                .permissions(Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS)
                .request();
    }

    @OnMPermissionDenied(PERMISSION_REQUEST_CODE)
    public void onPermissionDenied() {
        // Only a toast is shown on denial; the call and SMS buttons stay visible.
        showToast("授权失败");
    }

    /**
     * Shows the blocking loader first; the fetch's success and failure callbacks both hide it.
     */
    public void refreshData() {
        showBlockingLoading();
        fetchCustomerDetail();
    }

    /**
     * Fetches again without showing a loader, though the callbacks still call hideLoading2.
     */
    public void reload() {
        fetchCustomerDetail();
    }
}

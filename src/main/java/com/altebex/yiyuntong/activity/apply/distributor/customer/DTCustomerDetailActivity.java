/*
 * Shows one distributor customer's detail screen: it reads the customer id from the launching
 * intent, fetches the detail from a fixed endpoint, and fills a header with name, avatar,
 * industry, level, source, salesperson, main contact and a collapsible row of tags. Subclasses
 * supply the layout, the pager adapter behind the tabs, the add-customer action and the edit
 * screen, and may call the protected state and follow update methods. Those methods and most click
 * handlers depend on the `detail` field, which stays null until the first successful load. The tag
 * area's collapsed or expanded state lives only in the FlowLayout's max-line value, which
 * `toggleTags`, `showCustomerDetail` and `updateExpandButton` all read or write.
 */
package com.altebex.yiyuntong.activity.apply.distributor.customer;

import android.Manifest.permission;
import android.app.Activity;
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
import com.altebex.yiyuntong.config.DistributorConstants;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.apply.distributor.contacts.DTContactsActivity;
import com.altebex.yiyuntong.adapter.CommonPagerAdapter;
import com.altebex.yiyuntong.request.TengnatApiBase;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.model.DMSCustomerTag;
import com.altebex.yiyuntong.model.DisCustDetail;
import com.altebex.yiyuntong.model.DisCustMore;
import com.altebex.yiyuntong.model.DisLinkmanMore;
import com.altebex.yiyuntong.model.ServerResponse;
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

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户详情
 */
public abstract class DTCustomerDetailActivity extends BaseActivity {
    /**
     * Request code shared by `requestPermissions` and the two annotated callbacks at the end of
     * the class, tying those callbacks to this one permission request.
     */
    private final static int PERMISSION_REQUEST_CODE = 0x0F;
    protected ImageView addCustomerButton;
    protected AppBarLayout appBarLayout;
    private LinearLayout customerNameLayout;

    private LinearLayout contactsLayout;
    private ImageView userHeadView;
    private TextView userIconText;
    private TextView customerNameText;
    private TextView industryText;//行业
    private TextView sourceText;//来源
    private TextView customerLevelText;
    protected ImageView starIcon;
    private TextView contactText;//联系人
    private TextView postText;//职位
    private ImageView smsIcon;
    private ImageView phoneIcon;
    private TextView saleNameText;

    private TabLayout tabLayout;
    protected ViewPager viewPager;
    protected CommonPagerAdapter pagerAdapter;

    private View addTagView;
    private FlowLayout tagsLayout;
    private View expandView;

    /**
     * Created and titled in `findViews` with fixed OK/cancel texts, so subclasses only set a
     * message and listeners before showing it.
     */
    protected OkCancelDialog dialog;

    public static final String ARGS_CUST_ID = "args_cust_id";

    /**
     * Null until a detail request succeeds; `onContactsClick` and the update methods return early
     * while it is null.
     */
    protected DisCustDetail detail;
    /**
     * Built lazily on the first load and reused by every later `loadCustomer` or `refreshCustomer`
     * call.
     */
    private TengnatApiBase<DisCustDetail> detailRequest;
    /**
     * Taken from the loaded customer in `showCustomerDetail`; may be null or empty, which selects
     * the "add tag" branch there.
     */
    private List<DMSCustomerTag> tags;

    /**
     * Stays -1 when the intent carries no `ARGS_CUST_ID` extra; it is sent to the server
     * unchanged.
     */
    private long custId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the layout must be set before `findViews`, and `readIntentArgs` must
        // set `custId` before `initData` sends the request whose callback writes into the bound
        // views.
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        readIntentArgs();
        findViews();
        initData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back from another screen can change the layout, so the arrow is rechecked; this
        // does nothing until tags have been loaded once.
        scheduleExpandCheck();
    }

    protected abstract int getLayoutId();


    protected void readIntentArgs() {
        custId = getIntent().getLongExtra(ARGS_CUST_ID, -1);
        // Permission for calling and texting is requested as soon as the screen opens, before the
        // user taps the phone or SMS icons.
        requestPermissions();
    }


    protected void findViews() {
        addCustomerButton = findViewById(R.id.iv_add_customer);
        appBarLayout = findViewById(R.id.app_bar_layout);
        customerNameLayout = findViewById(R.id.ll_customer_name);
        contactsLayout = findViewById(R.id.ll_contacts);
        userHeadView = findViewById(R.id.iv_userhead);
        userIconText = findViewById(R.id.usericon_tv);
        customerNameText = findViewById(R.id.tv_customer_name);
        industryText = findViewById(R.id.tv_customer_industry);
        sourceText = findViewById(R.id.tv_customer_source);
        customerLevelText = findViewById(R.id.tv_customer_level);
        starIcon = findViewById(R.id.iv_customer_star);
        contactText = findViewById(R.id.tv_contact);
        postText = findViewById(R.id.tv_post);
        smsIcon = findViewById(R.id.iv_cust_sms);
        phoneIcon = findViewById(R.id.iv_cust_phone);
        saleNameText = findViewById(R.id.tv_customer_sale);
        tabLayout = findViewById(R.id.tab_customer_tab);
        viewPager = findViewById(R.id.vp_customer_page);
        addTagView = findViewById(R.id.v_add_tag);
        tagsLayout = findViewById(R.id.fl_tags);
        expandView = findViewById(R.id.v_expand);
        showReturnButton();

        addCustomerButton.setOnClickListener(this::onAddCustomerClick);
        contactsLayout.setOnClickListener(this::onContactsClick);

        // The adapter is attached before `setupWithViewPager`, so the tabs are built from the
        // adapter's pages.
        pagerAdapter = createPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        dialog = new OkCancelDialog(this);
        dialog.setTitle("提示");
        dialog.setOkText("确定");
        dialog.setCancelText("取消");
    }

    private void onAddCustomerClick(View view) {
        addCustomer();
    }


    private void onContactsClick(View view) {
        if (detail == null) {
            return;
        }
        // Ignored until the detail has loaded, because the contacts screen needs the loaded
        // customer object.
        startActivityForResult(DTContactsActivity.newIntent(this, detail.getCust()),56);
    }

    protected void initData() {
        loadCustomer();
    }

    /**
     * Shows the loading indicator, while `refreshCustomer` reloads the same data silently.
     */
    public void loadCustomer() {
        showLoading2();
        requestCustomerDetail();
    }

    protected abstract CommonPagerAdapter createPagerAdapter();

    protected abstract void addCustomer();

    public void refreshCustomer() {
        requestCustomerDetail();
    }


    /**
     * Sends the id as a JSON string in the "disCust" URL parameter, for example {"custid":42}. The
     * anonymous request keeps the `params` from the call that created it. Since `custId` is only
     * set in `readIntentArgs`, later calls send the same value.
     */
    private void requestCustomerDetail() {
        JSONObject params = new JSONObject();
        try {
            params.put("custid", custId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (detailRequest == null) {
            detailRequest = new TengnatApiBase<DisCustDetail>("/PbusinessFormalController/getCustInfoDetail") {
                @Override
                protected DisCustDetail parseJson(JSONObject response) throws Exception {
                    return parseCustDetail(response);
                }

                @Override
                protected void replenishUrlParams(Map urlParams) {
                    urlParams.put("disCust", params.toString());
                    super.replenishUrlParams(urlParams);
                }

                protected DisCustDetail parseCustDetail(JSONObject response) throws Exception {
                    // Only the "data" object of the response is mapped to `DisCustDetail`; the
                    // rest of the envelope is dropped.
                    JSONObject data = response.optJSONObject("data");
                    return JsonHelper.fromJson(data.toString(), DisCustDetail.class);
                }
            };
        }
        detailRequest.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                hideLoading2();
                // Reads the parsed result from the shared request object rather than from the
                // callback argument.
                DisCustDetail detail = detailRequest.lastResult();
                showCustomerDetail(detail);
            }

            @Override
            public void onRequestFailed(Exception ex, String message) {
                hideLoading2();
                // On failure the screen keeps whatever it showed before and only shows the
                // server's message.
                showToast(message);
            }
        });
    }

    protected void showCustomerDetail(DisCustDetail detail) {
        // Stored first, so that handlers installed below and the update methods see the newly
        // loaded detail.
        this.detail = detail;
        DisCustMore cust = detail.getCust();
        // The listener captures the customer from this load, so each reload replaces it with one
        // for the fresh data.
        customerNameLayout.setOnClickListener(v -> onCustomerNameClick(cust, v));
        //客户基本信息

        ImageUtils.showAvatarWithHttpCheck(this, "", cust.getCustname(), userHeadView, userIconText);
        customerNameText.setText(cust.getCustname());
        // Industry, level and source each fall back to "无" when empty or null, so the label is
        // never left blank.
        String industry = TextUtils.isEmpty(cust.getIndustry()) ? "无" : cust.getIndustry();
        industryText.setText(industry);
        String level = TextUtils.isEmpty(cust.getDicText()) ? "无" : cust.getDicText();
        customerLevelText.setText(level);
        String source = TextUtils.isEmpty(cust.getSource()) ? "无" : cust.getSource();
        sourceText.setText(source);
        //销售员
        saleNameText.setText(detail.getSaleName());
        DisLinkmanMore contact = detail.getLinkman();
        //联系人及短信、电话按钮
        String name;
        // Without a contact the SMS and phone icons are hidden, so their handlers cannot run, and
        // the name shows the "no contact" text instead.
        if (contact == null) {
            name = "暂无联系人";
            smsIcon.setVisibility(View.GONE);
            phoneIcon.setVisibility(View.GONE);
        } else {
            name = contact.getLinkman();
            smsIcon.setVisibility(View.VISIBLE);
            phoneIcon.setVisibility(View.VISIBLE);

            smsIcon.setOnClickListener(this::onSmsClick);
            phoneIcon.setOnClickListener(this::onPhoneClick);

        }
        contactText.setText(name);

        //联系人职位
        String temp = null;
        // The post line is blanked both when there is no contact and when the contact's post name
        // is empty.
        if (contact == null) {
            temp = "";
        } else if (TextUtils.isEmpty(contact.getPostname())) {
            temp = "";
        } else {
            temp = contact.getPostname();
        }
        postText.setText(temp);


        //tag
        tags = this.detail.getCust().getTagModels();
        if (tags != null && tags.size() != 0) {
            //有数据的情况
            addTagView.setVisibility(View.GONE);
            expandView.setOnClickListener(this::onExpandClick);
            tagsLayout.setOnClickListener(this::onTagsClick);
            // Each reload collapses the tags back to a single line, whatever the user expanded
            // before.
            tagsLayout.setMaxLine(1);
            //渲染
            renderTags(tags);
            // Posted rather than run directly, because the visible tag count is known only after
            // the new views are laid out.
            scheduleExpandCheck();

        } else {
            //没有数据的情况
            tagsLayout.removeAllViews();
            addTagView.setVisibility(View.VISIBLE);
            expandView.setVisibility(View.GONE);
            addTagView.setOnClickListener(this::onEmptyTagsClick);
            // The add-tag entry is offered only when the detail's invited value equals
            // `DistributorConstants.INVITED_FLAG`. Otherwise the empty tag area shows nothing,
            // even though the click listener was set above.
            if (!DistributorConstants.INVITED_FLAG.equals(this.detail.getInvited())) {
                addTagView.setVisibility(View.GONE);
            }
        }
    }

    protected abstract void openCustomerEdit(Long custId);

    private void onCustomerNameClick(DisCustMore cust, View v) {
        openCustomerEdit(cust.getId());
    }


    private void onSmsClick(View v) {
        sendLinkmanSms();
    }

    private void onPhoneClick(View v) {
        callLinkman();
    }

    private void onEmptyTagsClick(View v) {
        Intent intent = new Intent(this, CustTagsActivity.class);
        // The tag editor is keyed by `getCustid()`, while `onCustomerNameClick` opens the editor
        // with `getId()`.
        intent.putExtra("customerId", detail.getCust().getCustid());
        startActivity(intent);
    }

    private void onExpandClick(View v) {
        toggleTags(tags);
    }

    // 已受邀时点击标签区域进入标签编辑页
    private void onTagsClick(View v) {
        // When the invited value does not match, a tap on the tags does nothing.
        if (DistributorConstants.INVITED_FLAG.equals(detail.getInvited())) {
            Intent intent = new Intent(this, CustTagsActivity.class);
            intent.putExtra("customerId", detail.getCust().getCustid());
            startActivity(intent);
        }
    }

    /**
     * 是否显示展开的条件：
     * 1.当前没有全部展开
     * 2.maxLine == 1 && visibleCount < tagsCount
     */
    private void scheduleExpandCheck() {
        // Does nothing when no detail with tags has been loaded yet, which covers an early
        // `onRestart`.
        if (tags != null) {
            tagsLayout.post(this::updateExpandButton);
        }
    }

    /**
     * Example: with 5 tags and only 3 fitting on one line, visible is 3 and count is 5, so the
     * arrow shows pointing down. If all 5 fit while the limit is 1 line, the arrow turns
     * INVISIBLE, keeping its space. When expanded (max line -1), visible equals count but the
     * limit is not 1, so the arrow shows pointing up.
     */
    private void updateExpandButton() {
        int visible = tagsLayout.getVisibleCount();
        int count = tags.size();
        if (visible == count && tagsLayout.getMaxLine() == 1) {
            //隐藏箭头
            expandView.setVisibility(View.INVISIBLE);
        } else if (tags != null && tags.size() > 0) {
            //显示箭头
            expandView.setVisibility(View.VISIBLE);
            // A max line of -1 means no line limit; any value above 1 also counts as expanded.
            boolean expanded = tagsLayout.getMaxLine() == -1 || tagsLayout.getMaxLine() > 1;
            expandView.setBackgroundResource(expanded ? R.mipmap.btn_arrow_up : R.mipmap.btn_arrow_down);
        }
    }

    private void renderTags(List<DMSCustomerTag> dmsTags) {
        // Views are cleared and rebuilt each time, so calling this repeatedly never duplicates
        // tags.
        tagsLayout.removeAllViews();
        for (DMSCustomerTag tag : dmsTags) {
            TextView tv = new TextView(this);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
            // 10dp right and 3dp bottom margins space the chips in the flow; dp values are
            // converted to pixels for this screen's density.
            lp.setMargins(0, 0, DensityUtils.dpToPx(this, 10), DensityUtils.dpToPx(this, 3));
            tv.setLayoutParams(lp);
            tv.setPadding(DensityUtils.dpToPx(this, 4), DensityUtils.dpToPx(this, 1), DensityUtils.dpToPx(this, 4), DensityUtils.dpToPx(this, 1));
            tv.setTextColor(getResources().getColor(R.color.red_FF2A00));
            tv.setBackgroundResource(R.drawable.shape_cust_tag);
            tv.setText(tag.getTagName());
            tagsLayout.addView(tv);
        }

    }


    private void toggleTags(List<DMSCustomerTag> dmsTags) {
        // Flips between one line and no limit and sets the arrow directly, without posting
        // `updateExpandButton`.
        if (tagsLayout.getMaxLine() == -1 || tagsLayout.getMaxLine() > 1) {
            //折叠起来
            tagsLayout.setMaxLine(1);
            expandView.setBackgroundResource(R.mipmap.btn_arrow_down);
        } else {
            //展开
            tagsLayout.setMaxLine(-1);
            expandView.setBackgroundResource(R.mipmap.btn_arrow_up);
        }
        //重绘
        renderTags(dmsTags);
    }


    /**
     * 更新客户状态
     *
     * @param url   请求链接
     * @param state 状态码
     * @param flag  操作名称，用于提示
     */
    protected void updateCustomerState(String url, String state, String flag) {
        // Without a loaded detail the call is dropped silently, with no toast or loading
        // indicator.
        if (detail == null) {
            return;
        }
        DisCustMore custMore = detail.getCust();
        JSONObject stateParam = new JSONObject();
        try {
            stateParam.put("custid", custMore.getCustid()); //客户id
            stateParam.put("state", state);
            // The body is a JSON array holding one object, for example
            // [{"custid":7,"state":"2","isbusiness":0}]; `updateBusinessState` sends 1 here and
            // adds dbcid.
            stateParam.put("isbusiness", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(stateParam);
        TengnatApiBase<ServerResponse> request = new TengnatApiBase<ServerResponse>(url) {
            @Override
            protected ServerResponse parseJson(JSONObject response) throws Exception {
                return parseServerResponse(response);
            }

            protected ServerResponse parseServerResponse(JSONObject response) throws Exception {
                ServerResponse serverResponse = JsonHelper.fromJson(response.toString(), ServerResponse.class);
                return serverResponse;
            }
        };
        showLoading2();
        request.asyncPostJson(jsonArray.toString(), new BaseHttpApi.ResponseListener() {

            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                hideLoading2();
                // `flag` names the action, so a `flag` of "关闭" gives the toast "关闭成功"; on success
                // the screen returns RESULT_OK and is closed.
                DTCustomerDetailActivity.this.showToast(String.format("%s成功", flag));
                DTCustomerDetailActivity.this.setResult(Activity.RESULT_OK);
                DTCustomerDetailActivity.this.navigator.finishHost();
            }

            @Override
            public void onRequestFailed(Exception ex, String message) {
                hideLoading2();
                DTCustomerDetailActivity.this.showToast(String.format("%s失败", flag));
            }
        });
    }

    //更新商机状态
    protected void updateBusinessState(String url, String state, final String flag) {
        if (detail == null) {
            return;
        }
        DisCustMore custMore = detail.getCust();
        JSONObject stateParam = new JSONObject();
        try {
            stateParam.put("custid", custMore.getCustid());
            // Unlike `updateCustomerState`, the business record id `dbcid` is sent alongside the
            // customer id.
            stateParam.put("dbcid", custMore.getDbcid());
            stateParam.put("state", state);
            stateParam.put("isbusiness", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(stateParam);
        TengnatApiBase<ServerResponse> request = new TengnatApiBase<ServerResponse>(url) {
            @Override
            protected ServerResponse parseJson(JSONObject response) throws Exception {
                return parseServerResponse(response);
            }

            protected ServerResponse parseServerResponse(JSONObject response) throws Exception {
                ServerResponse serverResponse = JsonHelper.fromJson(response.toString(), ServerResponse.class);
                return serverResponse;
            }
        };
        showLoading2();
        request.asyncPostJson(jsonArray.toString(), new BaseHttpApi.ResponseListener() {

            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                hideLoading2();
                DTCustomerDetailActivity.this.showToast(String.format("%s成功", flag));
                DTCustomerDetailActivity.this.setResult(Activity.RESULT_OK);
                DTCustomerDetailActivity.this.navigator.finishHost();
            }

            @Override
            public void onRequestFailed(Exception ex, String message) {
                hideLoading2();
                DTCustomerDetailActivity.this.showToast(String.format("%s失败", flag));
            }
        });
    }


    /**
     * 跟进
     *
     * @param isFollow 是否跟进
     * @param message  提示信息
     */
    protected void updateFollowStatus(String isFollow, final String message) {
        if (detail == null) {
            return;
        }
        DisCustMore custMore = detail.getCust();
        JSONObject params = new JSONObject();
        try {
            // Unlike the state updates, this posts a single JSON object rather than an array and
            // shows no loading indicator.
            params.put("businesscustid", custMore.getCustid());
            params.put("businessisfollow", isFollow);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TengnatApiBase<ServerResponse> request = new TengnatApiBase<ServerResponse>("/PbusinessFormalController/updateIsFollow") {
            @Override
            protected ServerResponse parseJson(JSONObject response) throws Exception {
                return parseServerResponse(response);
            }

            protected ServerResponse parseServerResponse(JSONObject response) throws Exception {
                ServerResponse serverResponse = JsonHelper.fromJson(response.toString(), ServerResponse.class);
                return serverResponse;
            }
        };
        request.asyncPostJson(params.toString(), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                DTCustomerDetailActivity.this.showToast(message);
                // On success the result is set to RESULT_OK but the screen stays open.
                DTCustomerDetailActivity.this.setResult(Activity.RESULT_OK);
            }

            @Override
            public void onRequestFailed(Exception ex, String message) {
                // This `message` is the callback's own parameter, which shadows the method
                // argument, so a failure shows the server's message rather than the caller's text.
                DTCustomerDetailActivity.this.showToast(message);
            }
        });
    }

    //给联系人发送短信
    private void sendLinkmanSms() {
        // The icons are shown only when a contact exists, but the null check still guards direct
        // calls. An empty phone number is passed on to `CommonUtils.sendSms` unchecked.
        DisLinkmanMore linkmanMore = detail.getLinkman();
        if (linkmanMore == null) {
            showToast("联系人手机号为空");
            return;
        }
        String phone = linkmanMore.getPhone();
        CommonUtils.sendSms(this, phone);
    }

    //给联系人打电话
    private void callLinkman() {
        // Same guard as `sendLinkmanSms`; the number is handed to `CommonUtils.dialPhone` as-is.
        DisLinkmanMore linkmanMore = detail.getLinkman();
        if (linkmanMore == null) {
            showToast("联系人手机号为空");
            return;
        }
        String phone = linkmanMore.getPhone();
        CommonUtils.dialPhone(this, phone);
    }

    private void requestPermissions() {
        //发短息，拨号权限
        MPermission.with(this)
                .setRequestCode(PERMISSION_REQUEST_CODE)
                .permissions(permission.CALL_PHONE, permission.SEND_SMS)
                .request();
    }

    @OnMPermissionGranted(PERMISSION_REQUEST_CODE)
    public void onPermissionGranted() {

    }

    @OnMPermissionDenied(PERMISSION_REQUEST_CODE)
    public void onPermissionDenied() {
        // Only a toast is shown; the phone and SMS icons stay active after a denial.
        showToast("授权失败");
    }
}

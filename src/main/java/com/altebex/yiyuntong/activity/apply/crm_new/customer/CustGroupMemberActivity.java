/*
 * Shows a customer's team: the duty-transfer rows and the collaborating partners fetched from
 * /getPartnerList. From here the user can hand the customer to one other member, or add and remove
 * partners. onCreate reads the customer id and position from the intent, builds the list, then
 * loads it. Each change posts to its own endpoint, and on success either reloads the list or sets
 * RESULT_OK and closes the screen. The comma-joined partnerIds string is rebuilt on every load and
 * is shared by the add-partner picker and the duplicate filter on that picker's result. Both
 * member pickers return through onActivityResult, with request code 52 for a transfer and 53 for
 * adding partners.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.customer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.crm_new.base.BaseCRMActivity;
import com.altebex.yiyuntong.activity.notice.MultiplyChooseMemberActivity;
import com.altebex.yiyuntong.adapter.CRMCustGroupMemberAdapter;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.CrmApiBase;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.UserData;
import com.altebex.yiyuntong.model.crm_new.CRMCustGroupMemberData;
import com.altebex.yiyuntong.model.crm_new.CrmCustPartnerListBean;
import com.altebex.yiyuntong.model.crm_new.CrmCustTransfListBean;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户团队成员
 */
public class CustGroupMemberActivity extends BaseCRMActivity {

    /**
     * Extra keys written by createIntent and read back in readIntentExtras, so the two must stay
     * in step.
     */
    private static final String ARG_COMPANY_ID = "args_company_id";
    private static final String ARG_CUST_POSITION = "args_cust_position";

    private RecyclerView memberRecycler;

    private CRMCustGroupMemberAdapter memberAdapter;

    private TextView submitButton;

    private String companyId;

    private UserData currentUser;

    /**
     * Partner user ids joined by commas, such as "u1,u2". It is empty until the first successful
     * load, so a picker opened before then gets only the current user followed by a trailing
     * comma.
     */
    private String partnerIds = "";

    /**
     * Built on the first load and reused for every reload; its parser turns the response's "data"
     * object into CRMCustGroupMemberData.
     */
    private CrmApiBase partnerRequest;

    /**
     * Copied from the session user on each successful load; transferDuty sends it as "userId", so
     * it stays null until a load has succeeded.
     */
    private String currentUserId;
    /**
     * Defaults to 0 when the extra is absent, and is sent as the "position" URL parameter of
     * /updateDuty.
     */
    private int custPosition;


    /**
     * Builds the launch intent carrying the customer id and the position that later goes into the
     * transfer request.
     */
    public static Intent createIntent(Context context, String companyId, int position) {
        Intent intent = new Intent(context, CustGroupMemberActivity.class);
        intent.putExtra(ARG_COMPANY_ID, companyId);
        intent.putExtra(ARG_CUST_POSITION, position);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_cust_group_memeber);
        // Extras must be read before loadData, because the request body uses companyId.
        readIntentExtras();
        initViews();
        loadData();
    }

    private void readIntentExtras() {
        companyId = getIntent().getStringExtra(ARG_COMPANY_ID);
        custPosition = getIntent().getIntExtra(ARG_CUST_POSITION, 0);
        currentUser = UserSession.getInstance().getUserData();
    }

    private void initViews() {
        submitButton = findViewById(R.id.top_submit_btn);
        memberRecycler = findViewById(R.id.rv_group_member);
        dispatchShowType();
        showReturnButton();
        setPageTitle("团队成员");
        submitButton.setText("转交");
        // The "转交" button opens a single-choice member picker whose result drives transferDuty.
        submitButton.setOnClickListener(v -> onTransferClick(v));

        memberRecycler.setLayoutManager(new LinearLayoutManager(this));
        memberAdapter = new CRMCustGroupMemberAdapter(R.layout.item_crm_group_member);
        memberRecycler.setAdapter(memberAdapter);
        memberAdapter.setEmptyView(emptyView);
        // Only taps on the iv_add child react, and they ignore the row position: every add opens
        // the same partner picker.
        memberAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.iv_add) {
                openPartnerSelector();
            }
        });

        // The adapter's callback removes the partner at the tapped position straight away through
        // removePartner, with no confirmation step.
        memberAdapter.setCallback((adapter, view, position) -> {
            CrmCustPartnerListBean data = (CrmCustPartnerListBean) adapter.getItem(position);
            removePartner(data);
        });
    }

    private void onTransferClick(View view) {
        openTransferSelector();
    }

    private void loadData() {
        requestPartnerList();
    }

    private void requestPartnerList() {
        // Lazily created so repeated reloads after add or remove share one request object.
        if (partnerRequest == null) {
            partnerRequest = new CrmApiBase("/getPartnerList") {
                @Override
                protected Object parseJson(JSONObject json) throws Exception {
                    JSONObject data = json.optJSONObject("data");
                    String str = data.toString();
                    CRMCustGroupMemberData groupMemberData = JsonHelper.fromJson(str, CRMCustGroupMemberData.class);
                    return groupMemberData;
                }
            };
        }

        JSONObject param = new JSONObject();
        try {
            // put only throws for a null key or a non-finite number, so the catch does not fire
            // for this string value.
            param.put("custId", companyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each request pairs showLoading2 with hideLoading2 on both the success and the failure
        // path, so the indicator never stays up.
        showLoading2();
        partnerRequest.asyncPostJson(param.toString(), new BaseHttpApi.ResponseListener() {

            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                hideLoading2();
                CRMCustGroupMemberData result = (CRMCustGroupMemberData) api.lastResult();
                bindMemberData(result);
            }

            @Override
            public void onRequestFailed(Exception e, String message) {
                hideLoading2();
                showToast(message);
            }
        });
    }

    /**
     * Sets the adapter's mode, its rows and partners, partnerIds, and the visibility of the
     * transfer button. The visibility rules run in order and the last matching one wins. The
     * button is hidden when there are no transfer rows or the first row has no target name, shown
     * for root or manager, and hidden again for a non-owner. For example, a root user with no
     * transfer rows still sees the button, but not if isNotOwner is set. When no rule matches, the
     * button keeps whatever visibility it had before.
     */
    private void bindMemberData(CRMCustGroupMemberData data) {
        boolean isRoot = data.getIsRoot() == 1;
        boolean isManager = data.getIsManager() == 1;

        // Only a root user gets an editable list; everyone else sees it read-only.
        memberAdapter.setReadOnly(!isRoot);

        List<CrmCustTransfListBean> transferList = data.getCrmCustTransfList();
        memberAdapter.setNewData(transferList);

        if (transferList.size() == 0) {
            submitButton.setVisibility(View.INVISIBLE);
        } else {
            CrmCustTransfListBean transferData = transferList.get(0);
            if (TextUtils.isEmpty(transferData.getToUserName())) {
                submitButton.setVisibility(View.INVISIBLE);
            }
        }

        currentUserId = currentUser.getUserid();

        List<CrmCustPartnerListBean> partners = data.getCrmCustPartnerList();
        memberAdapter.setPartners(partners);

        // Joins partner ids with commas and no trailing separator: partners u1 and u2 give
        // "u1,u2", and no partners give "".
        StringBuilder builder = new StringBuilder();
        boolean suffix = false;
        for (CrmCustPartnerListBean partner : partners) {
            if (suffix) {
                builder.append(",");
            } else {
                suffix = true;
            }
            builder.append(partner.getUserId());
        }
        partnerIds = builder.toString();

        // Overrides the hiding above, so root or manager can transfer even with no named target
        // row.
        if (isRoot || isManager) {
            submitButton.setVisibility(View.VISIBLE);
        }

        // Checked last so that ownership always wins over root or manager.
        if (isNotOwner) {
            submitButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Opens the picker limited to one choice ("count" 1), with the current user marked as
     * selected; the result comes back under request code 52.
     */
    private void openTransferSelector() {
        Intent intent = new Intent(this, MultiplyChooseMemberActivity.class);
        intent.putExtra("count", 1);
        intent.putExtra("selectedMember", currentUser.getUserid().toLowerCase());
        startActivityForResult(intent, 52);
    }

    private void openPartnerSelector() {
        // Marks the current user and all existing partners as already chosen. For example, user
        // "abc" with partners "u1,u2" gives "abc,u1,u2". Only the current user's id is
        // lower-cased.
        String selectedMembers = String.format("%s,%s", currentUser.getUserid().toLowerCase(), partnerIds);
        Intent intent = new Intent(this, MultiplyChooseMemberActivity.class);
        intent.putExtra("memberIds", selectedMembers);
        startActivityForResult(intent, 53);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns nothing to act on; any other request code is ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 52:
                handleTransferResult(data);
                break;
            case 53:
                handleAddPartnerResult(data);
                break;
            default:
                break;
        }
    }

    private void handleTransferResult(Intent data) {
        ArrayList<ContactData> result = data.getParcelableArrayListExtra("selected");
        // Only the first selected contact is used, in line with the picker's single-choice limit.
        if (result.size() > 0) {
            transferDuty(result.get(0));
        }
    }

    private void handleAddPartnerResult(Intent data) {
        ArrayList<ContactData> result = data.getParcelableArrayListExtra("selected");
        List<ContactData> partners = new ArrayList<>();
        for (ContactData item : result) {
            String userId = item.getUserid();
            // Each id is matched whole against the joined ids, so an id contained in a longer one
            // does not count as present. For example, "li" is kept when only "liu" is a partner.
            if (("," + partnerIds + ",").contains("," + userId + ",")) {
                continue;
            }
            partners.add(item);
        }
        // When every picked contact is already a partner, nothing is sent and a toast explains
        // why.
        if (partners.isEmpty()) {
            showToast("无法添加负责人或重复的协作人");
            return;
        }

        addPartners(partners);
    }

    /**
     * Builds a new /updateDuty request on each call and adds the customer position as a URL
     * parameter; the parser hands back the raw JSON. On success it sets RESULT_OK with
     * "return_data" set to "finish" and closes the host through navigator, instead of reloading.
     */
    private void transferDuty(ContactData data) {
        CrmApiBase transferRequest = new CrmApiBase("/updateDuty") {
            @Override
            protected void replenishUrlParams(Map params) {
                super.replenishUrlParams(params);
                params.put("position", String.valueOf(custPosition));
            }

            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return json;
            }
        };

        JSONObject param = new JSONObject();
        try {
            param.put("custId", companyId);
            param.put("toUserid", data.getUserid());
            param.put("userId", currentUserId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        showLoading2();
        transferRequest.asyncPostJson(param.toString(), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                hideLoading2();
                showToast("成功转移负责人");
                Intent intent = new Intent();
                intent.putExtra("return_data", "finish");
                setResult(RESULT_OK, intent);
                navigator.finishHost();
            }

            @Override
            public void onRequestFailed(Exception e, String message) {
                hideLoading2();
                showToast(message);
            }
        });
    }

    /**
     * Posts one JSON array to /savePartner, with a {custId, userId} object for each contact, so
     * two contacts give a two-element array. On success it reloads the list, which also refreshes
     * partnerIds for the next duplicate check.
     */
    private void addPartners(List<ContactData> items) {
        CrmApiBase addPartnerRequest = new CrmApiBase("/savePartner") {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return json;
            }
        };

        JSONArray array = new JSONArray();
        for (ContactData contact : items) {
            JSONObject param = new JSONObject();
            try {
                param.put("custId", companyId);
                param.put("userId", contact.getUserid());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(param);
        }

        showLoading2();
        addPartnerRequest.asyncPostJson(array.toString(), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                hideLoading2();
                showToast("成功添加协作人");
                // RESULT_OK tells the launching screen that the team changed, while this screen
                // stays open.
                setResult(RESULT_OK);
                requestPartnerList();
            }

            @Override
            public void onRequestFailed(Exception e, String message) {
                hideLoading2();
                showToast(message);
            }
        });
    }

    /**
     * Deletes one partner by sending custId, the row's cmId and its userId, then reloads the list
     * on success so partnerIds drops the removed id.
     */
    private void removePartner(CrmCustPartnerListBean data) {
        CrmApiBase removePartnerRequest = new CrmApiBase("/deletePartner") {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return json;
            }
        };

        JSONObject param = new JSONObject();
        try {
            param.put("custId", companyId);
            param.put("cmId", data.getCmId());
            param.put("userId", data.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        showLoading2();
        removePartnerRequest.asyncPostJson(param.toString(), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                hideLoading2();
                showToast("成功移除协作人");
                setResult(RESULT_OK);
                requestPartnerList();
            }

            @Override
            public void onRequestFailed(Exception e, String message) {
                hideLoading2();
                showToast(message);
            }
        });
    }

    /**
     * Left empty; ownership is applied through isNotOwner inside bindMemberData.
     */
    @Override
    protected void onNotOwner() {
        // 无事件
    }
}

/*
 * Searches customers page by page and saves a chosen search hit through an endpoint the caller
 * names. searchCustomers picks one of two list paths by type, sends the paging values and the
 * condition as URL parameters, and maps "data" to CrmSearchCustomerData items. saveSearchItem
 * turns one search hit into a one-element CRMCustData list, posts it as JSON, and returns the raw
 * response object.
 */
package com.altebex.yiyuntong.mvp.order;

import com.altebex.yiyuntong.model.crm_new.CRMCustData;
import com.altebex.yiyuntong.model.crm_new.CrmBUserCustBean;
import com.altebex.yiyuntong.model.crm_new.CrmLinkmanBean;
import com.altebex.yiyuntong.model.crm_new.CrmSearchCustomerData;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract.CrmSearchContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.CrmApiBase;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/*
客户查询请求类
 */
public class CustomerSearchRemote implements CrmSearchContract.Model {
    @Override
    public void searchCustomers(final int pageStart, final int pageSize, final String condition, final int type, final Callback2 callback) {
        // type 0 selects the condition search and type 1 the distributor list. Any other value
        // leaves path as null when it is passed to CrmApiBase.
        String path = null;
        switch (type) {
            case 0:
                path = "/getCustByConditionCrm";
                break;
            case 1:
                path = "/getCustDistributor";
                break;
        }
        final CrmApiBase crmApiBase = new CrmApiBase(path) {

            @Override
            protected Object parseJson(JSONObject jsonObject) throws Exception {
                return parseCustomers(jsonObject);
            }

            @Override
            protected void replenishUrlParams(Map urlParams) {
                super.replenishUrlParams(urlParams);
                // Paging values are sent as decimal text. For example, pageStart 20 and pageSize
                // 10 become "20" and "10".
                urlParams.put("pagestart", String.valueOf(pageStart));
                urlParams.put("pagesize", String.valueOf(pageSize));
                // The condition is put as given, after the base parameters.
                urlParams.put("condition", condition);
            }

            protected List<CrmSearchCustomerData> parseCustomers(JSONObject json)
                    throws Exception {
                String jsonArray = json.optString("data");
                // The "data" text is parsed straight into a list of CrmSearchCustomerData.
                return JsonHelper.fromJsonArray(jsonArray, CrmSearchCustomerData[].class);
            }
        };
        crmApiBase.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> sender) {
                callback.onSuccess(crmApiBase.lastResult());
            }

            @Override
            public void onRequestFailed(Exception e, String reason) {
                callback.onFailure(e,reason);

            }
        });
    }


    /**
     * Builds the body from the search hit. The company id fills companyid, custId and the custId
     * of the nested CrmBUserCustBean, and the hit's phone becomes the linkman phone.
     */
    @Override
    public void saveSearchItem(final CrmSearchCustomerData searchCustomerData, int position, String interfacepath, String remark,final Callback2 callback) {
        List<CRMCustData> datas = new ArrayList<>();
        CRMCustData crmCustData = new CRMCustData();
        crmCustData.setCompanyid(String.valueOf(searchCustomerData.getCompanyId()));
        crmCustData.setCompanyname(searchCustomerData.getCompanyName());
        // position is stored as text, so 3 becomes "3".
        crmCustData.setPosition(String.valueOf(position));
        crmCustData.setCustId(String.valueOf(searchCustomerData.getCompanyId()));
        CrmBUserCustBean crmBUserCustBean = new CrmBUserCustBean();
        crmBUserCustBean.setCustId(String.valueOf(searchCustomerData.getCompanyId()));
        crmCustData.setCrmBUserCust(crmBUserCustBean);
        CrmLinkmanBean crmLinkman = new CrmLinkmanBean();
        crmLinkman.setPhone(searchCustomerData.getPhone());
        crmCustData.setCrmLinkman(crmLinkman);
        datas.add(crmCustData);
        final CrmApiBase crmApiBase = new CrmApiBase(interfacepath) {

            @Override
            protected Object parseJson(JSONObject jsonObject) throws Exception {
                // Returns the full response object, which onSuccess passes on unparsed.
                return jsonObject;
            }
        };
        // The body is a JSON array built by listToJson, even though it holds exactly one customer.
        crmApiBase.asyncPostJson(JsonHelper.listToJson(datas), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> sender) {
                callback.onSuccess(crmApiBase.lastResult());
            }

            @Override
            public void onRequestFailed(Exception e, String reason) {
                callback.onFailure(e,reason);
            }
        });
    }
}

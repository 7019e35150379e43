/*
 * Downloads companies and their contact users for one link type. Each entry becomes a Company
 * tagged with the link type and stored through ContactRepository.saveCompany. Its users are tagged
 * with company details. The result maps each entry's linkDbcId to its user array. setLinkType must
 * be called first, because the same value is sent as the type URL parameter and written into every
 * company and user.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.Company;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 客户和供应商联系人列表
 */

public class ClientSupplierUserListRequest extends AddressBookSyncApi {

    /**
     * These are the two values for setLinkType. The chosen one goes out as the type URL parameter
     * and is copied into each Company and user.
     */
    public static final String CLIENT_TYPE = "1";
    public static final String SUPPLIER_TYPE = "2";

    private String linkType;

    public ClientSupplierUserListRequest() {
        super("/phone/sys/link/client-supplier/user/list");
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    @Override
    protected Object parseJson(JSONObject json) throws Exception {
        JSONArray arrays = json.getJSONArray("data");
        Map<String, JSONArray> sysUsers = new HashMap<>();
        for (int i = 0; i < arrays.length(); i++) {
            JSONObject object = arrays.getJSONObject(i);
            JSONArray array = object.optJSONArray("sysUsers");
            String dbcid = object.optString("linkDbcId");
            Company company = JsonHelper.fromJson(object.toString(), Company.class);
            company.setType(linkType);

            // The company is saved before the sysUsers check. A company without users is still
            // stored, but it gets no entry in the returned map.
            ContactRepository.saveCompany(company);
            if (array == null) {
                continue;
            }

            for (int j = 0; j < array.length(); j++) {
                JSONObject userJson = array.getJSONObject(j);
                //添加公司编码到每一个用户对象中
                userJson.put("linkType", linkType);
                userJson.put("companyName", company.getName());
                // A user's dbcid is the company's getChildDbcId value, while the map key is the
                // entry's linkDbcId, so the two can differ.
                userJson.put("dbcid", company.getChildDbcId());
                userJson.put("companycode", company.getCompanycode());
            }
            // A repeated linkDbcId replaces the earlier array. Only the last entry with that key
            // stays in the map.
            sysUsers.put(dbcid, array);
        }
        return sysUsers;
    }

    @Override
    protected void replenishUrlParams(Map params) {
        // type is put into the map before the base class adds its own URL parameters.
        params.put("type", linkType);
        super.replenishUrlParams(params);
    }
}

/*
 * Queries the CRM product list with no parameters of its own and converts the data array of the
 * reply into ProductionsModel objects with Gson.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.ProductionsModel;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

public class SearchProductRequest extends BaseHttpApi {

    @Override
    protected Object parseJson(JSONObject jsonObject) throws Exception {
        return parseProducts(jsonObject);
    }

    public SearchProductRequest() {
        super("http://203.0.113.5:8111/wdcrm/crm/phone/product/searchProductList");
    }

    /**
     * getJSONArray throws when data is missing or not an array, and an empty array yields an empty
     * list.
     */
    protected List<ProductionsModel> parseProducts(JSONObject jsonObject) throws Exception {
        Gson gson = new Gson();
        List<ProductionsModel> custList = gson.fromJson(jsonObject.getJSONArray("data").toString(), new TypeToken<List<ProductionsModel>>() {
        }.getType());
        return custList;
    }
}

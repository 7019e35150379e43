/*
 * Fetches the form category list and maps the response's "data" object into FormAllCategoryData
 * with Gson. Its category list is then sorted by type before being returned.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.FormAllCategoryData;
import com.altebex.yiyuntong.model.FormCategoryData;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.Comparator;

import org.json.JSONObject;

public class FetchAllCategoriesRequest extends BaseHttpApi {

    @Override
    protected Object parseJson(JSONObject json) throws Exception {
        return parseResult(json);
    }

    public FetchAllCategoriesRequest() {
        super("/nphone/cust/form/catelist");
    }

    protected FormAllCategoryData parseResult(JSONObject json) throws Exception {
        // getJSONObject throws when "data" is absent, so parseJson fails instead of returning
        // null.
        return parseCategories(json.getJSONObject("data"));
    }

    private FormAllCategoryData parseCategories(JSONObject json) {
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
        FormAllCategoryData data = gson.fromJson(json.toString(), new TypeToken<FormAllCategoryData>() {
        }.getType());
        // A null result or a missing category list is returned as it is, unsorted.
        if (data != null && data.getCategoryForm() != null) {

            // Sorts in place by ascending type, so types 3, 1, 2 become 1, 2, 3. Collections.sort
            // is stable, so entries with equal types keep the server's order.
            Collections.sort(data.getCategoryForm(), new CategoryComparator());
        }
        return data;
    }

    private class CategoryComparator implements Comparator<Object> {

        @Override
        public int compare(Object o1, Object o2) {
            // Every element of the list must be a FormCategoryData, or this cast throws
            // ClassCastException.
            return compareType((FormCategoryData) o1, (FormCategoryData) o2);
        }

        public int compareType(FormCategoryData category1, FormCategoryData category2) {
            if (category1.getType() > category2.getType()) {
                return 1;
            } else if (category1.getType() == category2.getType()) {
                return 0;
            } else {
                return -1;
            }
        }
    }
}

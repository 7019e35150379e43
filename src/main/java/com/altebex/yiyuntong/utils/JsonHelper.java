/*
 * Converts between JSON text and app models with Gson, and builds a SAP form model from a server
 * response. parseSapMainData drives the SAP path: it maps formData, field and wf with Gson. It
 * hands the formData props and the formtitle object to private helpers, which split main-form
 * values from the databox0 sub-table rows. The other public methods are thin Gson wrappers for
 * single objects, arrays and lists.
 */
package com.altebex.yiyuntong.utils;

import com.altebex.yiyuntong.activity.apply.sap.model.SapFormDataModel;
import com.altebex.yiyuntong.activity.apply.sap.model.SapFormFieldAllDataModel;
import com.altebex.yiyuntong.activity.apply.sap.model.SapFromDataValuesModel;
import com.altebex.yiyuntong.activity.apply.sap.model.SapMainDataModel;
import com.altebex.yiyuntong.activity.apply.sap.model.SapSubFormDataValuesModel;
import com.altebex.yiyuntong.model.custom_form_model.FieldData;
import com.altebex.yiyuntong.model.custom_form_model.WFData;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {
    /**
     * Checks only the first character, and only for an ASCII letter: "a1" gives true, while "1a",
     * "" and a Chinese character give false.
     */
    public static boolean startsWithLetter(String s) {
        String pattern = "^[A-Za-z]";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(s);
        return m.find();
    }

    public static SapMainDataModel parseSapMainData(String jsonStr) {
        SapMainDataModel mainModel = new SapMainDataModel();
        Gson gson = new Gson();
        // data, formData, field, field.array and wf are required, and a missing one throws
        // JSONException. That exception is caught, so the partly filled model is still returned:
        // if field is missing, formData and the title map are already set. formtitle, props and
        // field.databox0 are optional. Gson parse errors are not JSONException and are not caught
        // here.
        try {
            JSONObject json = new JSONObject(jsonStr);
            JSONObject dataJson = json.getJSONObject("data");
            //form data
            JSONObject formDataJson = dataJson.getJSONObject("formData");
            SapFormDataModel formModel = gson.fromJson(formDataJson.toString(), new TypeToken<SapFormDataModel>() {
            }.getType());
            // A missing props object gives null, which parseMainFormValues turns into an empty
            // value model.
            SapFromDataValuesModel dataValuesModel = parseMainFormValues(formDataJson.optJSONObject("props"));
            formModel.setPropValues(dataValuesModel);
            mainModel.setFormData(formModel);

            //form title
            Map<String, String> formTitle = parseFormTitle(dataJson.optJSONObject("formtitle"));
            mainModel.setFormtitle(formTitle);

            //field
            JSONObject fieldJson = dataJson.getJSONObject("field");

            SapFormFieldAllDataModel fieldAllModel = new SapFormFieldAllDataModel();
            //主表字段
            List<FieldData> mainField = gson.fromJson(fieldJson.getJSONArray("array").toString(), new TypeToken<List<FieldData>>() {
            }.getType());
            fieldAllModel.setMainFormField(mainField);
            //子表字段
            if (fieldJson.has("databox0")) {
                List<FieldData> subFormField = gson.fromJson(fieldJson.getJSONArray("databox0").toString(), new TypeToken<List<FieldData>>() {
                }.getType());
                fieldAllModel.setSubFormField(subFormField);
            }

            mainModel.setField(fieldAllModel);
            //wf
            JSONObject wfJson = dataJson.getJSONObject("wf");
            WFData wfData = gson.fromJson(wfJson.toString(), new TypeToken<WFData>() {
            }.getType());
            mainModel.setWfData(wfData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mainModel;
    }

    private static Map<String, String> parseFormTitle(JSONObject jsonObject) {
        // A missing title object gives an empty map, so the caller never stores null.
        if (jsonObject == null) {
            return new HashMap<>();
        }
        Gson gson = new Gson();
        Map<String, String> titleMap = gson.fromJson(jsonObject.toString(), new TypeToken<Map<String, String>>() {
        }.getType());
        return titleMap;
    }

    private static SapSubFormDataValuesModel parseSubFormValues(JSONObject subJson) {
        SapSubFormDataValuesModel subFormValue = new SapSubFormDataValuesModel();
        HashMap<String, String> map = new HashMap<>();
        Iterator keys = subJson.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            if ("lineNum".equals(key)) {
                subFormValue.setLineNum(subJson.optInt(key));
            } else {
                map.put(key, subJson.optString(key));
            }
        }
        subFormValue.setSubFormValues(map);
        return subFormValue;
    }

    /**
     * Keys under props hold main-form values, except databox0, which holds the sub-table rows.
     * With a null argument the result has an empty main map and no sub-form list.
     */
    private static SapFromDataValuesModel parseMainFormValues(JSONObject mainJson) {
        SapFromDataValuesModel modelValue = new SapFromDataValuesModel();
        List<SapSubFormDataValuesModel> subFormValues = new ArrayList<>();
        HashMap<String, String> mainFormValues = new HashMap<>();
        if (mainJson != null) {
            Iterator mainKeys = mainJson.keys();
            while (mainKeys.hasNext()) {
                String key = (String) mainKeys.next();
                if ("databox0".equals(key)) {
                    JSONArray subJsonArray = mainJson.optJSONArray(key);
                    for (int i = 0; i < subJsonArray.length(); i++) {
                        JSONObject jsonObject = subJsonArray.optJSONObject(i);
                        SapSubFormDataValuesModel subFormDataValuesModel = parseSubFormValues(jsonObject);
                        subFormValues.add(subFormDataValuesModel);
                    }
                    // Sub-form values are set only when databox0 is among the keys.
                    modelValue.setSubFormValues(subFormValues);
                } else {
                    // optString renders numbers and booleans as text, so 12 is stored as "12".
                    mainFormValues.put(key, mainJson.optString(key));
                }
            }
        }
        modelValue.setMainFormValues(mainFormValues);
        return modelValue;
    }

    /**
     * json字符串转成对象
     */
    public static <T> T fromJson(String str, Class<T> type) throws Exception {
        Gson gson = new Gson();
        return gson.fromJson(str, type);
    }

    /**
     * json数组转成对象集合
     *
     * @param str  json字符串
     * @param type 对象类型
     * @return 类型为the type的ArrayList
     */
    public static <T, T1> List<T> fromJsonArray(String str, Class<T1> type) {
        // type must be an array class such as Foo[].class, because Gson's result is cast to
        // Object[]. The elements are then copied into a new ArrayList with an unchecked cast to T.
        List<T> list = new ArrayList<T>();
        Gson gson = new Gson();
        Object[] objs = (Object[]) gson.fromJson(str, type);
        for (Object obj : objs) {
            list.add((T) obj);
        }
        return list;
    }

    /**
     * 将对象转成json字符串
     */
    public static <T> String toJson(Class<T> cls, Object object) {
        Gson gson = new Gson();
        // Passing cls makes Gson serialize the object as that declared type rather than its
        // runtime class.
        return gson.toJson(object, cls);
    }

    /**
     * 将对象转成json字符串，只序列化带@Expose注解的属性
     */
    public static <T> String toJsonExposed(Class<T> cls, Object object) {
        // The builder drops every field that lacks an @Expose annotation.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        return gson.toJson(object, cls);
    }

    public static <T> String listToJson(List<T> list) {
        Gson gson = new Gson();
        return gson.toJson(list);
    }
}

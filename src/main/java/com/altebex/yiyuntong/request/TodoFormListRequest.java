/*
 * Requests the to-do form summary and reshapes the response "data" object. It may append an extra
 * entry for the zy total, then copies the list into the form list and works out the total amount
 * and the entry count.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.NoticeFragAdapterData;
import com.altebex.yiyuntong.model.ToDoFormData;
import com.altebex.yiyuntong.model.ZhiyuanNumData;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

import com.altebex.yiyuntong.net.BaseHttpApi;

public class TodoFormListRequest extends BaseHttpApi {
    /**
     * loadMoment is sent as "isLoadMoment". noticeType 2 means the parameter is left out.
     */
    private int loadMoment = 0 ;
    private int noticeType = 2 ;
    private int reserved = 0 ;

    @Override
    protected Object parseJson(JSONObject json) throws Exception {
        return parseResponse(json);
    }

    protected NoticeFragAdapterData parseResponse(JSONObject json) throws Exception {
        return parseTodoForm(json.getJSONObject("data"));
    }

    public TodoFormListRequest() {
        super("/phone/PapproveAction/getTodoFormList");
    }

    /**
     * Every value goes out as a string, and "android" is always "1". noticeType is added only when
     * it is not 2, so with the defaults just isLoadMoment and android are sent.
     */
    @Override
    protected void replenishUrlParams(Map params) {
        super.replenishUrlParams(params);
        params.put("isLoadMoment",loadMoment + "");
        params.put("android","1");
        if (noticeType != 2) {
            params.put("noticeType",noticeType + "");
        }
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

    private NoticeFragAdapterData parseTodoForm(JSONObject jsonObject) {
        NoticeFragAdapterData data = new GsonBuilder().enableComplexMapKeySerialization()
                .create().fromJson(jsonObject.toString(),
                        new TypeToken<NoticeFragAdapterData>(){}.getType());
        if (data.getTodoForm() == null) {
            data.setTodoForm(new ArrayList<>());
        }

        if (data.getZyTotal() > 0) {
            data.getTodoForm().add(new ZhiyuanNumData(data.getZyTotal()));
        }

        data.setFormList(data.getTodoForm());

        // The sum includes every entry in the list, including any appended zy entry.
        int amount = 0;
        for (ToDoFormData formData : data.getTodoForm()) {
            amount += formData.getAmount();
        }
        data.setFormAmount(amount);
        data.setTodoFormCount(data.getTodoForm().size());

        return data;
    }

    public void setLoadMoment(int loadMoment) {
        this.loadMoment = loadMoment;
    }
}

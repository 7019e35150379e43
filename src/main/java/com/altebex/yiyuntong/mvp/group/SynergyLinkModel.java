/*
 * Lists and deletes client-supplier link log entries. Loading sends the type as a URL parameter
 * and parses each "data" element into a SynergyBean that joins the log record, the linked user's
 * contact data and the company texts; the resulting list goes to the callback. Deleting posts the
 * id as JSON and checks the reply with CommonUtils.isSuccess. On success it reports the id itself
 * rather than the server reply, so the caller learns which entry went.
 */
package com.altebex.yiyuntong.mvp.group;

import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.module.contacts.SynergyContract;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.ServerResponse;
import com.altebex.yiyuntong.model.SynergyApply;
import com.altebex.yiyuntong.model.SynergyBean;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.utils.CommonUtils;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SynergyLinkModel implements SynergyContract.Model{
    @Override
    public void loadLinkLogs(String type, Callback2 callback) {
        new BaseHttpApi<List<SynergyBean>>("/phone/sys/link/client-supplier/log/list"){

            @Override
            protected List<SynergyBean> parseJson(JSONObject object) throws Exception {
                // Each element holds a sysLinkLog object, a sysUsers object, and the linkRemark
                // and linkCompanyabb strings at its top level.
                JSONArray array = object.optJSONArray("data");
                List<SynergyBean> list = new ArrayList<>();
                for(int i = 0; i < array.length(); i++){
                    JSONObject obj = array.getJSONObject(i);
                    JSONObject itemObj = obj.optJSONObject("sysLinkLog");
                    JSONObject itemuserObj = obj.optJSONObject("sysUsers");

                    SynergyBean bean = new SynergyBean();
                    // Each element needs a sysLinkLog object, since toString is called on whatever
                    // optJSONObject returned for it.
                    SynergyApply apply = JsonHelper.fromJson(itemObj.toString(), SynergyApply.class);
                    ContactData contactData = ContactData.createContactModel(itemuserObj);
                    // The company texts are read from the outer element, not from the log;
                    // optString does not throw when they are absent.
                    bean.setCompany(obj.optString("linkRemark"));
                    bean.setCompanyabb(obj.optString("linkCompanyabb"));
                    bean.setSynergyApply(apply);
                    bean.setContactData(contactData);
                    list.add(bean);
                }
                return list;
            }

            @Override
            protected void replenishUrlParams(Map params) {
                // type travels in the URL parameters, not the body, and is set before the base
                // parameters are added.
                params.put("type", type);
                super.replenishUrlParams(params);
            }
        }.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> httpApi) {
                callback.onSuccess(httpApi.lastResult());
            }

            @Override
            public void onRequestFailed(Exception e, String msg) {
                callback.onFailure(e, msg);
            }
        });
    }

    @Override
    public void deleteLinkLog(final int id, final Callback2 callback) {
        JSONObject object = new JSONObject();
        try {
            // The int id is sent as a string, so id 42 gives the body {"id":"42"}.
            object.put("id", String.valueOf(id));
            new BaseHttpApi<JSONObject>("/phone/sys/link/delete/client-supplier/link-log"){

                @Override
                protected JSONObject parseJson(JSONObject object) throws Exception {
                    return object;
                }
            }.asyncPostJson(object.toString(), new BaseHttpApi.ResponseListener() {
                @Override
                public void onRequestSuccess(BaseHttpApi<?> httpApi) {
                    try {
                        ServerResponse response = JsonHelper.fromJson(httpApi.lastResult().toString(), ServerResponse.class);
                        if (CommonUtils.isSuccess(response)) {
                            // Reports the id captured from the call rather than the parsed
                            // response.
                            callback.onSuccess(id);
                        } else {
                            // A rejection from the server becomes a failure that carries the
                            // server's message as both the exception text and msg.
                            callback.onFailure(new Exception(response.getMsg()), response.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRequestFailed(Exception e, String msg) {
                    callback.onFailure(e, msg);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

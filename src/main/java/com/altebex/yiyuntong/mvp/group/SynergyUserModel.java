/*
 * Loads the client-supplier users awaiting approval. parseJson turns each element of the
 * response's "data" array into a SynergyBean holding the company code, the linkRemark text as
 * company, the parsed sysLinkLog record and contact data built from sysUsers. The callback
 * receives that list, or the failure's exception and message.
 */
package com.altebex.yiyuntong.mvp.group;

import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.module.contacts.SynergyListContract;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.SynergyApply;
import com.altebex.yiyuntong.model.SynergyBean;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SynergyUserModel implements SynergyListContract.Model{
    @Override
    public void loadApproveUsers(Callback2 callback) {
        new BaseHttpApi<List<SynergyBean>>("/phone/sys/link/approve/client-supplier/user/list"){

            @Override
            protected List<SynergyBean> parseJson(JSONObject object) throws Exception {
                JSONArray array = object.optJSONArray("data");
                List<SynergyBean> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    SynergyBean model = new SynergyBean();
                    // These are read with optString, so absent codes or remarks do not throw.
                    model.setCompanycode(item.optString("companycode"));
                    model.setCompany(item.optString("linkRemark"));
                    // getJSONObject makes sysLinkLog required, so an element without it throws out
                    // of parseJson, whereas a missing sysUsers reaches createContactModel as null.
                    SynergyApply synergyApply = JsonHelper.fromJson(item.getJSONObject("sysLinkLog").toString(), SynergyApply.class);
                    ContactData contactData = ContactData.createContactModel(item.optJSONObject("sysUsers"));
                    model.setSynergyApply(synergyApply);
                    model.setContactData(contactData);
                    list.add(model);
                }
                return list;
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
}

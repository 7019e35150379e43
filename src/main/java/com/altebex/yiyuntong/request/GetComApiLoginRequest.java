/*
 * Fetches the third-party accounts linked to the signed-in user, who is identified by the
 * session's dbcid and userid URL parameters. Each entry of the response's "data" array is mapped
 * to an AccountLinkModel.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.AccountLinkModel;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.session.UserSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取第三方对接账号
 */
public class GetComApiLoginRequest extends BaseHttpApi<List<AccountLinkModel>> {
  @Override
  protected List<AccountLinkModel> parseJson(JSONObject json) throws Exception {
    return parseAccountLinks(json);
  }

  public GetComApiLoginRequest() {
    super("/phone/PloginAction/getComApilogin");
  }

  @Override
  protected void replenishUrlParams(Map<String, String> params) {
    super.replenishUrlParams(params);
    // UserSession must already hold user data, because both getters are chained on it with no null
    // check.
    params.put("dbcid", UserSession.getInstance().getUserData().getDbcid());
    params.put("userid", UserSession.getInstance().getUserData().getUserid());
  }

  protected List<AccountLinkModel> parseAccountLinks(JSONObject json) throws Exception {
    // getJSONArray throws when "data" is absent or is not an array; an empty array yields an empty
    // list.
    JSONArray array = json.getJSONArray("data");
    List<AccountLinkModel> links = new ArrayList<>();
    if (array != null && array.length() > 0) {
      for (int i = 0; i < array.length(); i++) {
        AccountLinkModel link = new AccountLinkModel();
        // Every entry must carry apitype, iconurl, unionid and name. One missing key throws and
        // fails the whole parse instead of skipping that entry.
        JSONObject linkJson = array.getJSONObject(i);
        link.setApiType(linkJson.getInt("apitype"));
        link.setIconUrl(linkJson.getString("iconurl"));
        link.setUnionId(linkJson.getString("unionid"));
        link.setName(linkJson.getString("name"));
        links.add(link);
      }
    }
    return links;
  }
}

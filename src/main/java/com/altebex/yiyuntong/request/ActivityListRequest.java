/*
 * Fetches one page of activity records and turns the response's "data" array into MyActiveData
 * objects. A caller sets the page. The body hook then packs the page and a fixed size of 10 into a
 * JSON object under the "json" key. parseJson hands the response to parseActivityList, which reads
 * "data" and passes it to the static parseActivities. That parser needs no instance, so any JSON
 * array of the same shape can be converted through it.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.model.MyActiveData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityListRequest extends BaseHttpApi<List<MyActiveData>> {

    /**
     * Page number sent in the body; it stays 0 until setPage is called and is read each time the
     * body is built.
     */
    private int page;

    public ActivityListRequest() {
        super("/phone/PformAction/getActivityList");
    }

    @Override
    protected List<MyActiveData> parseJson(JSONObject response) throws Exception {
        return parseActivityList(response);
    }

    /**
     * The superclass runs first, so its entries are already in the map; the "json" entry added
     * here replaces any earlier entry with that key.
     */
    @Override
    protected void replenishBodyParams(Map params) {
        super.replenishBodyParams(params);
        JSONObject json = new JSONObject();
        try {
            json.put("page", page);
            json.put("size", 10);
            params.put("json", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Throws if "data" is missing or is not an array, and that exception leaves parseJson;
     * problems inside single elements are instead absorbed by parseActivities.
     */
    protected List<MyActiveData> parseActivityList(JSONObject response) throws Exception {
        JSONArray array = response.getJSONArray("data");
        return parseActivities(array);
    }

    public void setPage(int page) {
        this.page = page;
    }


    public static List<MyActiveData> parseActivities(JSONArray array) {
        List<MyActiveData> list = new ArrayList<>();
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject dataObj = array.getJSONObject(i);
                MyActiveData data = new MyActiveData();
                // optInt yields 0 for a missing or non-numeric docid, so docid 42 becomes "42" and
                // a missing one becomes "0"; the empty-string prefix turns the int into text.
                data.setDocid("" + dataObj.optInt("docid"));
                data.setTopic(dataObj.getString("topic"));

                // Each invited entry must be an object with a "username" string; only those names
                // are kept, in array order.
                JSONArray invitedArr = dataObj.getJSONArray("invitedname");
                List<String> invitedList = new ArrayList<>();
                for (int j = 0; j < invitedArr.length(); j++) {
                    invitedList.add(invitedArr.getJSONObject(j).getString("username"));
                }
                data.setInvitedname(invitedList);

                JSONArray imageArr = dataObj.getJSONArray("image");
                List<String> imageList = new ArrayList<>();
                for (int j = 0; j < imageArr.length(); j++) {
                    imageList.add(imageArr.getString(j));
                }
                data.setImage(imageList);

                JSONArray yimageArr = dataObj.getJSONArray("yimage");
                List<String> yimageList = new ArrayList<>();
                for (int j = 0; j < yimageArr.length(); j++) {
                    yimageList.add(yimageArr.getString(j));
                }
                data.setYimage(yimageList);
                data.setIsrepeat(dataObj.getString("isrepeat"));
                data.setIsrepeatname(dataObj.getString("isrepeatname"));
                data.setPlace(dataObj.getString("place"));
                data.setRemark(dataObj.getString("remark"));
                data.setStartdate(dataObj.getString("starttime"));
                data.setEnddate(dataObj.getString("endtime"));
                data.setTopic(dataObj.getString("topic"));
                data.setUsername(dataObj.getString("username"));
                data.setCreateuser(dataObj.getString("createuser"));

                data.setWarn(dataObj.getString("warn"));

                data.setWarnname(dataObj.getString("warnname"));

                data.setIsprivate(dataObj.getString("isprivate"));

                data.setIsprivatename(dataObj.getString("isprivatename"));
                list.add(data);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return list;
    }
}

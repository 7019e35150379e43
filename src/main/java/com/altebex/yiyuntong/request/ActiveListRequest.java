/*
 * Fetches the attendance activity list and turns the reply into check-in entries and active-event
 * records. The caller sets the JSON body with setBody before the request runs, and
 * replenishBodyParams sends it as the "json" form parameter. parseJson hands the response to
 * parseCheckInList. That method reads the "attd" and "activity" arrays under "data" and stores
 * both resulting lists in the UserSession singleton as a side effect. Only the check-in list is
 * returned to the caller.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.CheckInData;
import com.altebex.yiyuntong.model.MyActiveData;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.session.UserSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 考勤活动列表接口
 */

public class ActiveListRequest extends BaseHttpApi<List<CheckInData>>{
    /**
     * Request payload supplied through setBody; it is dereferenced without a null check, so it
     * must be set before the body parameters are built.
     */
    private JSONObject body;

    @Override
    protected List<CheckInData> parseJson(JSONObject response) throws Exception {
        return parseCheckInList(response);
    }

    public ActiveListRequest() {
        super("/phone/PattendActiveAction/getPattendActiveList");
    }

    @Override
    protected void replenishBodyParams(Map<String, Object> params) {
        super.replenishBodyParams(params);
        //加载我的活动列表列表
        params.put("json", body.toString());
    }

    /**
     * Every element field is read with getString or getJSONArray, so one missing key throws
     * JSONException and aborts the whole parse. A missing "data", "attd" or "activity" yields null
     * from the opt calls and then a NullPointerException.
     */
    protected List<CheckInData> parseCheckInList(JSONObject response) throws Exception {
        List<CheckInData> checkInDataList = new ArrayList<>();
        JSONObject data = response.optJSONObject("data");
        JSONArray attdList = data.optJSONArray("attd");
        for (int i = 0; i < attdList.length(); i++) {
            JSONObject jsonModel = attdList.getJSONObject(i);
            CheckInData checkInData = new CheckInData();
            checkInData.setDate(jsonModel.getString("date"));
            checkInData.setStateName(jsonModel.getString("statename"));
            checkInData.setEditable(jsonModel.getString("editable"));
            checkInData.setTextColor(jsonModel.getString("textColor"));
            checkInData.setUrl(jsonModel.getString("url"));
            checkInData.setTitle(jsonModel.getString("title"));
            checkInDataList.add(checkInData);
        }
        // This is stored before the activity array is parsed. A failure in the activity loop
        // therefore still leaves the new check-in list in the session, while the active list keeps
        // its previous value.
        UserSession.getInstance().setCheckInData(checkInDataList);


        //我的活跃数据
        JSONArray array = data.optJSONArray("activity");
        List<MyActiveData> myActiveDataList = new ArrayList<>();

        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            MyActiveData activeData = new MyActiveData();
            activeData.setDocid(jsonObject.getString("docid"));
            activeData.setTopic(jsonObject.getString("topic"));
            // Each invited entry is an object and only its "username" is kept, e.g.
            // [{"username":"a"},{"username":"b"}] becomes ["a","b"].
            JSONArray invitedname = jsonObject.getJSONArray("invitedname");
            List<String> nameList = new ArrayList<>();
            for (int j = 0; j < invitedname.length(); j++) {
                nameList.add(invitedname.getJSONObject(j).getString("username"));
            }
            activeData.setInvitedname(nameList);
            // "image" and "yimage" are plain string arrays, copied element by element into new
            // lists.
            JSONArray image = jsonObject.getJSONArray("image");
            List<String> imageList = new ArrayList<>();
            for (int j = 0; j < image.length(); j++) {
                imageList.add(image.getString(j));
            }
            activeData.setImage(imageList);

            JSONArray yimage = jsonObject.getJSONArray("yimage");
            List<String> yimageList = new ArrayList<>();
            for (int j = 0; j < yimage.length(); j++) {
                yimageList.add(yimage.getString(j));
            }
            activeData.setYimage(yimageList);
            activeData.setIsrepeat(jsonObject.getString("isrepeat"));
            activeData.setIsrepeatname(jsonObject.getString("isrepeatname"));
            activeData.setPlace(jsonObject.getString("place"));
            activeData.setRemark(jsonObject.getString("remark"));
            // The server's "starttime" and "endtime" keys feed the start and end date setters.
            activeData.setStartdate(jsonObject.getString("starttime"));
            activeData.setEnddate(jsonObject.getString("endtime"));
            activeData.setTopic(jsonObject.getString("topic"));
            activeData.setUsername(jsonObject.getString("username"));
            activeData.setCreateuser(jsonObject.getString("createuser"));
            activeData.setWarn(jsonObject.getString("warn"));
            activeData.setWarnname(jsonObject.getString("warnname"));
            activeData.setIsprivate(jsonObject.getString("isprivate"));
            activeData.setIsprivatename(jsonObject.getString("isprivatename"));
            myActiveDataList.add(activeData);
        }
        UserSession.getInstance().setActiveData(myActiveDataList);
        // The activity list reaches callers only through UserSession; the return value carries the
        // check-in entries alone.
        return checkInDataList;
    }

    public void setBody(JSONObject body) {
        this.body = body;
    }
}

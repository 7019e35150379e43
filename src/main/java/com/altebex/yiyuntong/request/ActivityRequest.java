/*
 * Submits an activity record and, once the server replies, builds a MyActiveData object from the
 * payload that was sent and stores it in the user session. The caller passes the activity JSON in
 * through setJson before the request runs. replenishBodyParams sends that object as the "json"
 * body field. Parsing takes only the new document id from the reply's "data" and reads every other
 * value from that same payload, which gains a "docid" key. Start and end times come in at minute
 * precision and are stored with seconds added.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.MyActiveData;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.session.UserSession;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityRequest extends BaseHttpApi<String>
{

    /**
     * Activity payload given by setJson. It is sent as the body, then read back and extended with
     * "docid" when the reply is parsed.
     */
    private JSONObject json;

    /**
     * Parses the incoming "starttime" and "endtime" values. SimpleDateFormat keeps mutable state,
     * so these per-instance formatters should not be shared across threads.
     */
    SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    /**
     * Output format for the stored dates. It adds a seconds field to the minute-level value, so a
     * parsed time gets ":00" appended.
     */
    SimpleDateFormat secondFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public ActivityRequest()
    {
        super("/phone/PformAction/doActivity");
    }

    @Override
    protected void replenishBodyParams(Map<String, Object> params)
    {
        super.replenishBodyParams(params);
        // The whole payload goes out as one string field, so setJson must be called before the
        // body is built.
        params.put("json", json.toString());

    }

    @Override
    protected String parseJson(JSONObject json) throws Exception
    {
        return parseDocId(json);
    }

    protected String parseDocId(JSONObject json) throws Exception
    {
        // Copies the id the server assigned, taken from the reply's "data", into the payload, so
        // the cached object and the returned value read the same id.
        this.json.put("docid", json.optString("data"));

        MyActiveData myActiveData = new MyActiveData();

        myActiveData.setDocid(this.json.optString("docid"));

        String users = this.json.optString("users");
        // Invitees arrive as one ";"-separated string. String.split drops trailing empty pieces,
        // so "a;b;" gives two names, while an empty string gives one empty name.
        String[] split = users.split(";");
        List<String> invitedname = new ArrayList<>();
        for (int i = 0; i < split.length; i++)
        {
            invitedname.add(split[i]);
        }
        myActiveData.setInvitedname(invitedname);

        // optJSONArray returns null when the key is absent or is not an array, so the payload has
        // to carry both "image" and "yimage" arrays for parsing to finish.
        JSONArray jsonArray = this.json.optJSONArray("image");
        List<String> image = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++)
        {
            image.add(jsonArray.getString(i));
        }
        myActiveData.setImage(image);

        JSONArray yjsonArray = this.json.optJSONArray("yimage");
        List<String> yimage = new ArrayList<>();
        for (int i = 0; i < yjsonArray.length(); i++)
        {
            yimage.add(yjsonArray.getString(i));
        }
        myActiveData.setYimage(yimage);

        myActiveData.setIsrepeat(this.json.optString("isrepeat"));
        myActiveData.setIsrepeatname(this.json.optString("isrepeatname"));
        myActiveData.setPlace(this.json.optString("place"));
        myActiveData.setRemark(this.json.optString("remark"));

        String start = this.json.optString("starttime");
        // parse throws ParseException unless the value starts with a "yyyy-MM-dd HH:mm" date. That
        // exception propagates out of parseJson.
        Date startTime = minuteFormat.parse(start);
        myActiveData.setStartdate(secondFormat.format(startTime));

        String end = this.json.optString("endtime");
        Date endTime = minuteFormat.parse(end);
        myActiveData.setEnddate(secondFormat.format(endTime));

        myActiveData.setTopic(this.json.optString("topic"));
        myActiveData.setUsername(this.json.optString("username"));
        myActiveData.setCreateuser(this.json.optString("createuser"));
        myActiveData.setWarn(this.json.optString("warn"));
        myActiveData.setWarnname(this.json.optString("warnname"));
        myActiveData.setIsprivate(this.json.optString("isprivate"));
        myActiveData.setIsprivatename(this.json.optString("isprivatename"));


        // Stores the assembled activity in the shared UserSession instance before the id is
        // returned.
        UserSession.getInstance().putActive(myActiveData);

        // Returns the id written above, which is the reply's "data" value, or an empty string if
        // the reply had none.
        return this.json.optString("docid");
    }

    public void setJson(JSONObject json)
    {
        this.json = json;
    }

}

/*
 * Requests working hours for one or more dates: setDate takes a comma-separated list that is sent
 * as {"date": ...} in the "json" body, and the reply's "data" object is read per date into a map
 * of WorkTimeData keyed by that date.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.WorkTimeData;
import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

public class WorkTimeRequest extends BaseHttpApi {

	private String	date;

	@Override
	protected Object parseJson(JSONObject json) throws Exception {
		return parseWorkTimes(json);
	}

	public WorkTimeRequest() {
		super("/phone/PattendanceAction/getWorkTime");
	}

	@Override
	protected void replenishBodyParams(Map params) {
		super.replenishBodyParams(params);
		JSONObject json = new JSONObject();
		try {
			json.put("date", date);
			params.put("json", json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected Map<String, WorkTimeData> parseWorkTimes(JSONObject json) throws Exception {
		JSONObject resultJson = json.getJSONObject("data");
		Map<String, WorkTimeData> worktimeList = new Hashtable<>();
		// The same date string drives both sending and parsing, so it must not change in between;
		// e.g. "d1,d2" looks up keys d1 and d2, a date with no entry is skipped rather than
		// failing, and an entry that is present must have all four time fields.
		String[] dates = date.split(",");
		for (String targetDate : dates) {
			JSONObject wtJson = resultJson.optJSONObject(targetDate);
			if (wtJson == null) {
				continue;
			}
			WorkTimeData workTime = new WorkTimeData();
			workTime.setWorkTimeStartAM(wtJson.getString("worktimestartam"));
			workTime.setWorkTimeStartPM(wtJson.getString("worktimestartpm"));
			workTime.setWorkTimeStopAM(wtJson.getString("worktimestopam"));
			workTime.setWorkTimeStopPM(wtJson.getString("worktimestoppm"));
			worktimeList.put(targetDate, workTime);
		}
		return worktimeList;
	}

	public void setDate(String date) {
		this.date = date;
	}

}

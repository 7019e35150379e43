/*
 * Shows a selectable list of dictionary entries and returns the chosen entry's name to the caller.
 * The intent's "in" extra picks the source: most values map to a dictionary name posted to the
 * getDic endpoint, "orglist" switches to the organisation-list endpoint, and "addmobile" builds
 * the list locally from the PhoneType enum with no request. Network responses go through a Handler
 * message and are parsed into mobileTypes, which backs the adapter and is indexed by tap position
 * in onItemClick.
 */
package com.altebex.yiyuntong.activity.main.personalinfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.adapter.MobileTypeAdapter;
import com.altebex.yiyuntong.config.Constants;
import com.altebex.yiyuntong.model.MobileType;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.JsonBodyRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuihuanfangshiActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView listView;
	private MobileTypeAdapter adapter;
	private Constants.PhoneType mobileCategory;

	public List<MobileType> mobileTypes = new ArrayList<MobileType>();
	/**
	 * Created during field initialisation on the UI thread, so handleMessage runs on that thread
	 * and can update the list view.
	 */
	private Handler dataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject dic = (JSONObject) msg.obj;
			JSONArray data;
			try {
				data = dic.getJSONArray("data");
				hideLoading2();
				for (int m = 0; m < data.length(); m++) {
					JSONObject dataInfo = data.getJSONObject(m);
					MobileType mobile = new MobileType();
					// Organisation rows use the orgid and orgname keys, dictionary rows use code
					// and text; both end up in dicCode and dicName.
					if ("orglist".equals(getIntent().getExtras().getString("in", ""))) {
						mobile.setDicCode(dataInfo.getString("orgid"));
						mobile.setDicName(dataInfo.getString("orgname"));
					} else {
						mobile.setDicCode(dataInfo.getString("code"));
						mobile.setDicName(dataInfo.getString("text"));
					}
					mobileTypes.add(mobile);
				}

				// The adapter is built once, after every row has been added.
				adapter = new MobileTypeAdapter(GuihuanfangshiActivity.this, mobileTypes);
				listView.setAdapter(adapter);
			} catch (Exception e) {
				e.printStackTrace();
			}

			super.handleMessage(msg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guihuanfangshi);
		setPageTitle(getIntent().getExtras().getString("title", ""));
		showReturnButton();
		listView = (ListView) findViewById(R.id.lv);
		listView.setOnItemClickListener(this);

		// Default endpoint; an "in" value matching none of the branches posts an empty JSON object
		// here.
		String type = "/phone/PsetAction/getDic";
		JSONObject json = new JSONObject();
		try {
			if ("huankuan".equals(getIntent().getExtras().getString("in", ""))) {
				json.put("dicname", "DIC_REPAYMENT");
			} else if ("chailv".equals(getIntent().getExtras().getString("in", ""))) {
				json.put("dicname", "DIC_LINKLEVEL");
			} else if ("chailvxiangmu".equals(getIntent().getExtras().getString("in", ""))) {
				json.put("dicname", "DIC_PROJECTORGID");
			} else if ("chailvlingkuan".equals(getIntent().getExtras().getString("in", ""))) {
				json.put("dicname", "DIC_PAYMENTMODE");
			} else if ("chailvxiangmu_".equals(getIntent().getExtras().getString("in", ""))) {
				json.put("dicname", "DIC_TRPROJECT");
			} else if ("feiyongsuoshu".equals(getIntent().getExtras().getString("in", ""))) {
				json.put("dicname", "OA_AFFCOMP");
			} else if ("fakuanleibie".equals(getIntent().getExtras().getString("in", ""))) {
				json.put("dicname", "OA_FINETYPE");
			} else if ("push_jiekuan".equals(getIntent().getExtras().getString("in", ""))) {
				json.put("dicname", "DIC_LOANTYPE");
			} else if ("rew_pen".equals(getIntent().getExtras().getString("in", ""))) {
				json.put("dicname", "OA_REWARDCAUSE");
			} else if ("goout_leixing".equals(getIntent().getExtras().getString("in", ""))) {
				json.put("dicname", "DIC_OUTREASON");
			} else if ("leave".equals(getIntent().getExtras().getString("in", ""))) {
				json.put("dicname", "DIC_LEAVETYPE1");
			}  else if ("fukuanfangshi".equals(getIntent().getExtras().getString("in", ""))) {
				json.put("dicname", "DIC_PAYMENTMODE1");
			} else if ("fukuanleixing".equals(getIntent().getExtras().getString("in", ""))) {
				json.put("dicname", "DIC_PAYMENTTYPE");
			} else if ("fukuanleibie".equals(getIntent().getExtras().getString("in", ""))) {
				json.put("dicname", "DIC_COSTTYPE");
			} else if ("oaxztype".equals(getIntent().getExtras().getString("in", ""))) {
				json.put("dicname", "OA_XZTYPE");
			}  else if ("oahdtype".equals(getIntent().getExtras().getString("in", ""))) {
				json.put("dicname", "OA_HDTYPE");
			}  else if ("moneytype".equals(getIntent().getExtras().getString("in", ""))) {
				json.put("dicname", "OA_DOCCUR");
			} else if ("orglist".equals(getIntent().getExtras().getString("in", ""))) {
				type = "/phone/PsetAction/getOrgList";
			} else if ("addmobile".equals(getIntent().getExtras().getString("in", ""))) {
				// Each enum constant becomes a row whose code is its index, for example "2" for
				// the third constant, and the row keeps the constant itself for onItemClick.
				for (int i = 0; i < Constants.PhoneType.values().length; i++) {
					MobileType mobile = new MobileType();
					mobile.setDicCode(String.valueOf(i));
					Constants.PhoneType mobileCategory = Constants.PhoneType.values()[i];
					mobile.setDicName(mobileCategory.label);
					mobile.setMobileType(mobileCategory);
					mobileTypes.add(mobile);
				}

				adapter = new MobileTypeAdapter(GuihuanfangshiActivity.this, mobileTypes);
				listView.setAdapter(adapter);
				// Returns early, so neither the loader nor the network request is used for this
				// case.
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		showLoading2();
		final JsonBodyRequest mainPageRequest = new JsonBodyRequest(type);
		mainPageRequest.setJson(json);
		mainPageRequest.asyncPost(new BaseHttpApi.ResponseListener() {
			@Override
			public void onRequestSuccess(BaseHttpApi<?> api) {
				JSONObject dic = (JSONObject) api.lastResult();
				// Message what 100 carries the response JSON to dataHandler for parsing.
				dataHandler.sendMessage(dataHandler.obtainMessage(100, dic));
			}

			@Override
			public void onRequestFailed(Exception error, String errorMsg) {
				hideLoading2();
				showToast(errorMsg);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes mobileTypes directly, which is the same list the adapter shows.
		MobileType mobileType = mobileTypes.get(position);
		Intent intent = new Intent();
		intent.putExtra("DIC_NAME", mobileType.getDicName());
		// Only rows built from the PhoneType enum carry a type, so the extra is added just for the
		// "addmobile" case.
		if (mobileType.getMobileType() != null) {
			intent.putExtra(Constants.PhoneType.class.getSimpleName(), mobileType.getMobileType());
		}
		// Returns result code 1010 with DIC_NAME, so the caller must check for that code rather
		// than RESULT_OK.
		setResult(1010, intent);
		finish();
	}
}

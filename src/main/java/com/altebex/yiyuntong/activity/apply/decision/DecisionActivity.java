/*
 * Fetches the list of decision-analysis reports with UserReportRequest and shows each report's
 * name in a ListView. Tapping a row opens AppWebActivity with that report's name, its url and
 * viewType -17. When the list comes back empty, a no-message layout replaces the list.
 */
package com.altebex.yiyuntong.activity.apply.decision;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.AppWebActivity;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.DataDecisionData;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.UserReportRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DecisionActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout noMessageLayout;

	private ListView listView;
	private List<DataDecisionData> decisions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_decision);

		showReturnButton();
		setPageTitle("决策分析");


		listView = findViewById(R.id.list_dec);

		noMessageLayout = findViewById(R.id.lin_nomessage);

		// decisions stays null until the first successful load, but the list has no adapter before
		// then, so no row can be tapped earlier.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(DecisionActivity.this, AppWebActivity.class);
                intent.putExtra("name", decisions.get(position).getName());
                intent.putExtra("url", decisions.get(position).getUrl());
				intent.putExtra("viewType", -17);
				startActivity(intent);
			}
		});

		loadDecisions();
	}

	private void loadDecisions() {
		showLoading2();
		// The loading indicator stays up until either callback runs.
		new UserReportRequest().asyncPost(new BaseHttpApi.ResponseListener() {
			@Override
			public void onRequestSuccess(BaseHttpApi<?> api) {
				hideLoading2();
				// Each successful response rebuilds the list from scratch rather than appending to
				// it.
				decisions = new ArrayList<>();
				// The response's last result is expected to be a JSON array of objects, each with
				// name and url fields.
				JSONArray decisionArray = (JSONArray) api.lastResult();
				for (int i = 0; i < decisionArray.length(); i++) {
					DataDecisionData data = new DataDecisionData();

					JSONObject decisionJson = decisionArray.optJSONObject(i);

					// optString returns an empty string when a key is missing, so such a report
					// gets a blank name or url.
					data.setName(decisionJson.optString("name"));
					data.setUrl(decisionJson.optString("url"));
					decisions.add(data);
				}

				// A new adapter is set on every successful load; it reads the outer decisions list
				// directly.
				listView.setAdapter(new DecisionListAdapter());
				if (decisions.size() == 0) {
					listView.setVisibility(View.GONE);
					noMessageLayout.setVisibility(View.VISIBLE);
				} else {
					listView.setVisibility(View.VISIBLE);
					noMessageLayout.setVisibility(View.GONE);

				}

			}


			@Override
			public void onRequestFailed(Exception e, String msg) {
				// A failure only hides the loading indicator and leaves the list and empty view as
				// they were.
				hideLoading2();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){

		}
	}

	class DecisionListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return decisions.size();
		}

		@Override
		public Object getItem(int position) {
			return decisions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused; only the name text is rebound for the new position.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.decison_list_item, null);
			}

			TextView name = (TextView) convertView.findViewById(R.id.decname);
			name.setText(decisions.get(position).getName());

			return convertView;
		}
	}
}

/*
 * Lets the user pick a task priority from three fixed options and returns it to the calling
 * activity. onActivityCreated builds the list and preselects the entry whose name matches the
 * "priority" param, falling back to the first. Row clicks only store the choice; the return button
 * sends priority and priorityCode as extras with result code 100 and finishes the activity.
 */
package com.altebex.yiyuntong.activity.projectmanager.fragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.projectmanager.ProjectManagerCommonView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PmTaskPriorityFragment extends PmBaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, ProjectManagerCommonView<JSONObject> {
    public static final String FRAGMENT_TAG = "PmTaskPriorityFragment";
	String priority;
	String priorityCode;

	/**
	 * The result code is 100, not RESULT_OK, so the caller has to check for 100.
	 */
	public void completeSelect(){
		Intent intent = new Intent();
		intent.putExtra("priority", priority);
        intent.putExtra("priorityCode", priorityCode);
		getActivity().setResult(100,intent);
		getActivity().finish();
	}

	SimpleAdapter simpleAdapter;
	ListView listView;
	Button rtnBtn;
	/**
	 * Each row map holds a display "name" and its code "value", "1" to "3".
	 */
	ArrayList<Map<String, String>> list = new ArrayList<>();
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		setTitle("优先级");
		rtnBtn = (Button)findView(R.id.return_btn);
		rtnBtn.setText("新任务");
		rtnBtn.setVisibility(View.VISIBLE);
		rtnBtn.setOnClickListener(this);
		
		Map<String, String> map = new HashMap<>();
		map.put("name", "普通");
		map.put("value", "1");
		list.add(map);
		
		map = new HashMap<>();
		map.put("name", "紧急");
		map.put("value", "2");
		list.add(map);
		
		map = new HashMap<>();
		map.put("name", "非常紧急");
		map.put("value", "3");
		list.add(map);
		
		// Defaults are set before the search, so an empty or unmatched param returns the first
		// option.
		int index = 0;
		priority = "普通";
		priorityCode = "1";
		for (Map<String, String> m : list) {
			if (params.get("priority") != null && !params.get("priority").equals("")) {
				if (m.get("name").equals(params.get("priority"))) {
					priority = params.get("priority");
                    // The code comes from the position, index + 1; a match on "紧急" at index 1
                    // gives "2", the same as its value.
                    priorityCode = "" + (index + 1);
					break;
				}
			}
			index++;
		}
		// 未匹配到时默认选中第一项
		if (index == list.size()) {
			index = 0;
		}
		
		listView = (ListView) findView(R.id.list);
		simpleAdapter = new SimpleAdapter(getActivity(), list, R.layout.activity_project_manager_entry_new_priority_item, 
				new String[] {"name"}, new int[] {R.id.priority_name});
		listView.setAdapter(simpleAdapter);
		listView.setOnItemClickListener(this);
		// Single choice mode keeps exactly one row checked as the user taps.
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setItemChecked(index, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.return_btn:
				completeSelect();
				break;
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_project_manager_entry_new_priority, null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row's map supplies both fields; nothing is sent back until the return button is
		// pressed.
		Map<String, String> map = (Map<String, String>) simpleAdapter.getItem(position);
		priority = map.get("name");
        priorityCode= map.get("value");
	}

	/**
	 * The loading hooks only show and hide the base loader; this screen loads no remote data.
	 */
	@Override
	public void onLoadingView(boolean loadData) {
		onPreLoadView();
	}

	@Override
	public void onPreLoadView() {
		showLoading2();
	}

	@Override
	public void onLoadedView(JSONObject result) {
		hideLoading2();
	}
}

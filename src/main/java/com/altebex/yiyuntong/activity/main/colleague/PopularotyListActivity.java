/*
 * Builds a popularity list from PopularityListRequest. Each server entry becomes a PopularotyData
 * whose name and photo come from ContactManager.contacts, looked up by lower-cased user id. Users
 * not found there are shown as "匿名" with an empty photo. Tapping a row opens
 * ColleaguesListActivity for that user, with personType set to true.
 */
package com.altebex.yiyuntong.activity.main.colleague;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.adapter.PopularityAdapter;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.net.request.PopularityListRequest;
import com.altebex.yiyuntong.net.BaseRequest;
import com.altebex.yiyuntong.manager.ContactManager;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.PopularotyData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 人气榜
 */
public class PopularotyListActivity extends BaseActivity {

    private ListView listView;
    private PopularityAdapter adapter;

    /**
     * This one list object is given to the adapter in initViews. loadRanking adds to it in place,
     * so notifyDataSetChanged is enough to show new rows.
     */
    private List<PopularotyData> popularityItems;

    private void initViews(){
        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PopularotyListActivity.this, ColleaguesListActivity.class);
                Bundle bundle = new Bundle();
                // The row position indexes popularityItems directly, so the list must stay in the
                // same order as the adapter's rows.
                bundle.putString("userid", popularityItems.get(position).getTouserid());
                bundle.putBoolean("personType", true);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1000);
            }
        });
        adapter = new PopularityAdapter(this);
        popularityItems = new ArrayList<>();
        adapter.setItems(popularityItems);
        listView.setAdapter(adapter);
    }

    /**
     * 加载人气榜
     */
    private void loadRanking(){
        new PopularityListRequest().asyncPost(new BaseRequest.RequestCallback() {
            @Override
            public void onRequestSuccess(final BaseRequest<?> serverResult) {
                JSONArray jsons = (JSONArray) serverResult.lastResult();
                // Entries are appended and never cleared, so each call to loadRanking adds rows
                // after any already present.
                for(int i=0;i<jsons.length();i++){
                    JSONObject json = jsons.optJSONObject(i);
                    PopularotyData popularotyData = new PopularotyData();
                    // optString returns an empty string for a missing key, so total and userid are
                    // never null here.
                    popularotyData.setTotal(json.optString("total"));
                    popularotyData.setTouserid(json.optString("userid"));
                    ContactData data = ContactManager.contacts.get(json.optString("userid").toLowerCase());//用户不存在时显示为匿名
                    if(data==null){
                        popularotyData.setUsername("匿名");
                        popularotyData.setUserphoto("");
                    }else{
                        popularotyData.setUsername(data.getUsername());
                        popularotyData.setUserphoto(data.getUserphoto());
                    }
                    popularityItems.add(popularotyData);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onRequestFailed(Exception e, String s) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popularoty);
        backActivity();
        setPageTitle("人气榜");
        initViews();
        loadRanking();
    }
}

/*
 * Loads a colleague popularity list once when the page opens and shows it; tapping a row opens
 * that colleague's detail page. The request result is a JSON array. Each element becomes one
 * PopularotyData record, with the name and photo taken from the local contact store. Records are
 * appended to a list that the adapter shares, and the adapter is then told to redraw.
 */
package com.altebex.yiyuntong.activity.main.colleague.popular;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.main.colleague.detail.ColleaguesDetailActivity;
import com.altebex.yiyuntong.adapter.PopularityListAdapter;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.PopularotyData;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.RbbsPopListRequest;
import com.altebex.yiyuntong.session.ContactRepository;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 同事列表人气值列表页面
 */
@Deprecated
public class PopularotyListActivity extends BaseActivity {

    private PopularityListAdapter adapter;
    /**
     * This is the same list instance the adapter was given in initListView. loadData appends to it
     * in place, so replacing it would also require calling setItems again.
     */
    private List<PopularotyData> dataList;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popularoty);
        showReturnButton();
        setPageTitle("人气榜");
        initListView();
        loadData();
    }


    /**
     * 初始化listview
     */
    private void initListView() {
        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener((parent, view, position, id) -> onItemClicked(parent, view, position, id));
        adapter = new PopularityListAdapter(PopularotyListActivity.this);
        dataList = new ArrayList<>();
        adapter.setItems(dataList);
        listView.setAdapter(adapter);
    }

    /**
     * 列表项点击事件
     */
    private void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ColleaguesDetailActivity.class);
        Bundle bundle = new Bundle();
        // The position matches dataList order because the adapter shows that same list. The user
        // id is passed in the case the server sent.
        bundle.putString("userid", dataList.get(position).getTouserid());
        bundle.putBoolean("personType", true);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1000);
    }

    /**
     * 请求同事人气值排名列表
     */
    private void loadData() {

        // Items are appended without clearing, so a second call would list every entry twice;
        // onCreate makes the only call.
        new RbbsPopListRequest()
                .asyncPost(new BaseHttpApi.ResponseListener() {

                    @Override
                    public void onRequestSuccess(BaseHttpApi<?> http) {
                        hideLoading2();
                        JSONArray jsonArray = (JSONArray) http.lastResult();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            PopularotyData popularotyData = new PopularotyData();
                            // optString returns an empty string for a missing field, so an entry
                            // without total or userid still yields a row.
                            popularotyData.setTotal(jsonObject.optString("total"));
                            popularotyData.setTouserid(jsonObject.optString("userid"));
                            // The lookup lowercases the id, while the stored touserid keeps the
                            // server's case. A contact that is not found shows as 匿名 with an empty
                            // photo.
                            ContactData contactData = ContactRepository.getContactByUserid(jsonObject.optString("userid").toLowerCase());
                            if (contactData == null) {
                                popularotyData.setUsername("匿名");
                                popularotyData.setUserphoto("");
                            } else {
                                popularotyData.setUsername(contactData.getUsername());
                                popularotyData.setUserphoto(contactData.getUserphoto());
                            }

                            dataList.add(popularotyData);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onRequestFailed(Exception e, String message) {
                        // On failure the list stays empty; the loading indicator is hidden on both
                        // paths.
                        e.printStackTrace();
                        showToast("请求失败");
                        hideLoading2();

                    }
                });
    }
}

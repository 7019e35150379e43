/*
 * Shows the SAP form categories in a list and opens a form screen for the tapped one. onCreate
 * binds the list to an adapter over an empty list, shows a loading indicator and posts a category
 * request with this activity as listener, and onRequestSuccess swaps in the result. A tap reads
 * the row's mentid, picks the next screen by the id's prefix and passes the id and name as intent
 * extras.
 */
package com.altebex.yiyuntong.activity.apply.sap;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.apply.sap.adapter.SapMainListAdapter;
import com.altebex.yiyuntong.activity.apply.sap.request.SapFormCategoryRequest;
import com.altebex.yiyuntong.model.FormCategoryData;
import com.altebex.yiyuntong.net.ApiException;
import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: SapMainActivity
 * @Description: sap界面
 */
public class SapMainActivity extends BaseActivity implements AdapterView.OnItemClickListener, BaseHttpApi.ResponseListener {
    private ListView listView;

    /**
     * Starts empty so the adapter can be built before the request returns, and is replaced as a
     * whole on success.
     */
    private List<FormCategoryData> formCategories = new ArrayList<>();

    private SapMainListAdapter adapter;

    private SapFormCategoryRequest listRequest;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sap_ment_list_activity);
        initViews();
        initData();
    }

    private void initViews(){
        listView = findViewById(R.id.lv_sap);
    }

    private void initData(){
        showReturnButton();
        setPageTitle("SAP");
        adapter = new SapMainListAdapter(this, formCategories);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        showLoading2();
        // Kept in a field so onRequestSuccess can tell, by identity, that a callback belongs to
        // this request.
        listRequest = new SapFormCategoryRequest();
        listRequest.asyncPost(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String mentid = adapter.getModel(position).getMentid();
        String mentName = adapter.getModel(position).getMentName();
        // Ids beginning with "93", e.g. "9301", go to the material data screen, and any other id,
        // e.g. "1205", goes to the sales order list.
        if(mentid.startsWith("93")){
            openFormActivity(mentid, mentName, SAPMaterialDataActivity.class);
        }else {
            openFormActivity(mentid, mentName, SapSalesOrderActivity.class);
        }
    }

    @Override
    public void onRequestSuccess(BaseHttpApi<?> request) {
        hideLoading2();
        if(request == listRequest){
            formCategories = listRequest.lastResult();
            adapter.setData(formCategories);
        }
    }

    @Override
    public void onRequestFailed(Exception e, String errorInfo) {
        hideLoading2();
        // Server-side errors carry their own message, and any other failure shows a generic text.
        if (e instanceof ApiException) {
            showToast(((ApiException) e).getMessage());
        } else {
            showToast("请求失败");
        }
    }

    private void openFormActivity(String mentId, String formName, Class<?> cls){
        Intent mIntent = new Intent(SapMainActivity.this,cls);
        // The keys "mentId" and "formName" are the ones SapSalesOrderActivity reads in readIntent,
        // so the two sides must change together.
        mIntent.putExtra("mentId",mentId);
        mIntent.putExtra("formName",formName);
        startActivity(mIntent);
    }
}

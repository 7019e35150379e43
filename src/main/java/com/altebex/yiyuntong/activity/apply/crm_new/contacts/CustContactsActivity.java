/*
 * Shows the contacts of one company, identified by a string id extra. They are loaded by POSTing
 * {"companyid": id} to /getCompanyLinkmans, and Gson parses the "data" array into CrmLinkmanBean
 * items. Adding and editing both open CustContactsAddActivity with request code 57, passing a null
 * bean to add or the tapped bean to edit. A RESULT_OK reply reloads the list and sets this
 * screen's own result to OK. Row buttons send an SMS or open the dialer for the contact's phone.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.contacts;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.crm_new.base.BaseCRMActivity;
import com.altebex.yiyuntong.adapter.CRMLinkmanAdapter;
import com.altebex.yiyuntong.model.crm_new.CrmLinkmanBean;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.CrmApiBase;
import com.altebex.yiyuntong.utils.CommonUtils;
import com.altebex.yiyuntong.widget.itemdecoration.RecycleViewDivider;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.uikit.permission.MPermission;
import com.netease.nim.uikit.permission.annotation.OnMPermissionDenied;
import com.netease.nim.uikit.permission.annotation.OnMPermissionGranted;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustContactsActivity extends BaseCRMActivity {

  private static final String EXTRA_COMPANY_ID = "args_company_id";
  private static final String EXTRA_IS_INVITED = "args_is_invited";
  private static final String EXTRA_IS_OTHER = "args_is_other";

  private static final int permissionRequestCode = 15;
  private String companyId;
  private boolean isInvited = false;
  private boolean isOther = false;
  private RecyclerView contactsList;
  private ImageView addButton;
  private CRMLinkmanAdapter adapter;

  /**
   * Builds the launch intent with the same extra keys that readArguments reads back.
   */
  public static Intent newIntent(Context context, String companyId, boolean invited, boolean other){
    Intent intent = new Intent(context,CustContactsActivity.class);
    intent.putExtra(EXTRA_COMPANY_ID, companyId);
    intent.putExtra(EXTRA_IS_INVITED, invited);
    intent.putExtra(EXTRA_IS_OTHER, other);
    return intent;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_crm_cust_contacts);
    readArguments();
    initViews();
    loadData();
  }

  private void readArguments() {
    companyId = getIntent().getStringExtra(EXTRA_COMPANY_ID);
    isInvited = getIntent().getBooleanExtra(EXTRA_IS_INVITED, false);
    isOther = getIntent().getBooleanExtra(EXTRA_IS_OTHER, false);
    // Permissions for the SMS and call buttons are requested while arguments are read, before any
    // view exists. The outcome goes to the methods annotated with code 15.
    requestPermissions();
  }

  @Override
  protected void onNotOwner() {

  }

  private void initViews(){
    showReturnButton();
    setPageTitle("联系人");
    addButton = (ImageView) findViewById(R.id.iv_add_customer);
    contactsList = (RecyclerView) findViewById(R.id.rv_contacts);
    dispatchShowType();
    CustContactsActivity self = this;
    addButton.setOnClickListener((v) -> self.onAddClick(v));
    // INVISIBLE keeps the button's space in the layout. It is hidden for non-owners and for
    // invited or other views, the same two flags that are passed on to CustContactsAddActivity.
    if (isNotOwner || isInvited || isOther) {
      addButton.setVisibility(View.INVISIBLE);
    }
    contactsList.setLayoutManager(new LinearLayoutManager(this));
    contactsList.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.gray_DDDCDC)));
    // The adapter starts empty, requestLinkmans fills it later, and the empty view covers a
    // zero-item result.
    this.adapter = new CRMLinkmanAdapter(R.layout.item_crm_cust_contacts);
    contactsList.setAdapter(this.adapter);
    this.adapter.setEmptyView(this.emptyView);
    this.adapter.setOnItemClickListener((a,v,p)->self.openAddContact(a,v,p));
    this.adapter.setOnItemChildClickListener((a,v,p)->self.onItemChildClick(a,v,p));
  }

  private void onAddClick(View view) {
    startActivityForResult(CustContactsAddActivity.createIntent(this,companyId, null, isInvited, isOther),57);
  }

  private void openAddContact(BaseQuickAdapter adapter, View view, int position) {
    startActivityForResult(CustContactsAddActivity.createIntent(this,companyId, (CrmLinkmanBean)adapter.getItem(position), isInvited, isOther),57);

  }

  private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    if(view.getId() == R.id.iv_message){
      this.onSmsClick(position);
    }else if( view.getId() == R.id.call_btn){
      this.onCallClick(position);
    }
  }

  private void loadData(){
    this.requestLinkmans();
  }

  private void requestLinkmans(){
    // parseJson runs on the response, and its return value is read back through lastResult() in
    // the success callback.
    CrmApiBase api = new CrmApiBase("/getCompanyLinkmans") {
      @Override
      protected Object parseJson(JSONObject record) throws Exception {
        return this.parseLinkmans(record);
      }

      protected List<CrmLinkmanBean> parseLinkmans(JSONObject record) throws Exception{

        JSONArray array = record.optJSONArray("data");
        return new Gson().fromJson(array.toString(), new TypeToken<List<CrmLinkmanBean>>() {}.getType() );
      }
    };
    JSONObject jsonObject=new JSONObject();
    try {
      // A failed put is only logged, and the request still goes out.
      jsonObject.put("companyid",companyId);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // The blocking loader covers the request, and both callbacks hide it.
    this.showBlockingLoading();
    api.asyncPostJson(jsonObject.toString(), new BaseHttpApi.ResponseListener() {
      @Override
      public void onRequestSuccess(BaseHttpApi<?> httpApi) {
        hideLoading2();
        List<CrmLinkmanBean> data=(List<CrmLinkmanBean>) api.lastResult();
        // setNewData replaces the whole list, so reloading after an add or edit doesn't duplicate
        // rows.
        adapter.setNewData(data);
      }

      @Override
      public void onRequestFailed(Exception se, String failedMessage) {
        hideLoading2();
        // Shows the failure message as received, and the list keeps its previous contents.
        showToast(failedMessage);

      }
    });

  }

  private void onSmsClick(int position){
    CrmLinkmanBean data = (CrmLinkmanBean) this.adapter.getItem(position);
    CommonUtils.sendSms(this, data.getPhone());
  }

  private void onCallClick(int position){
    CrmLinkmanBean data = (CrmLinkmanBean) this.adapter.getItem(position);
    // Opens the dialer with the number rather than calling directly as CrmContactsActivity does.
    CommonUtils.dialPhone(this, data.getPhone());
  }


  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Cancelled or unsuccessful edits leave the list as it is.
    if(resultCode!=RESULT_OK)
      return;

    if(requestCode == 57){
      this.requestLinkmans();
      // Tells whatever started this screen that the contacts changed.
      this.setResult(RESULT_OK);
    }
  }

  private void requestPermissions() {
    MPermission.with(this)
        .setRequestCode(permissionRequestCode)
        .permissions(Manifest.permission.CALL_PHONE,
            Manifest.permission.SEND_SMS)
        .request();
  }

  @OnMPermissionGranted(permissionRequestCode)
  public void onPermissionGranted() {
  }

  @OnMPermissionDenied(permissionRequestCode)
  public void onPermissionDenied() {
    // A denial only shows a toast, and loading goes ahead regardless.
    showToast("授权失败");
  }

}

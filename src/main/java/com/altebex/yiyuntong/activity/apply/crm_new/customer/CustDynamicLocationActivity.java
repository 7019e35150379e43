/*
 * Hosts the outside-visit sign-in ("外访签到") for one customer, in one of two modes chosen by whether
 * a record was passed in. Without a record, it embeds OutAttendanceFragment for a new sign-in and
 * shows a top button that toggles the map provider. With a record, it embeds a read-only detail
 * fragment for that sign-in. Photos taken through the base class's picker are uploaded to
 * "/odoc/upload", and the returned file id is handed to the embedded fragment as an attachment.
 * Files picked from the cloud drive reach the same fragment through onActivityResult.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.customer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.crm_new.base.BaseCRMActivity;
import com.altebex.yiyuntong.activity.apply.we_salary.OutAttendanceFragment;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.CrmApiBase;
import com.altebex.yiyuntong.session.AppPreferences;
import com.altebex.yiyuntong.model.Attachment;
import com.altebex.yiyuntong.model.crm_new.CRMCustomerData;
import com.altebex.yiyuntong.model.crm_new.CrmDynamicBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户动态详情
 */

public class CustDynamicLocationActivity extends BaseCRMActivity implements OutAttendanceFragment.MapTypeListener {

    /**
     * Public so that OutAttendanceFragment, which receives this activity's extras as its
     * arguments, can read the customer under the same key.
     */
    public static final String KEY_CUSTOMER_DATA = "args_crm_customer_data";

    private static final String KEY_DYNAMIC_BEAN = "args_crm_dynamic_bean";

    private TextView submitButton;
    private TextView companyNameView;

    private FragmentManager fragmentManager;

    /**
     * Pass null for crmDynamicBean to start a new sign-in. Pass a record to view that record.
     */
    public static Intent newIntent(Context context, CRMCustomerData customerData, CrmDynamicBean crmDynamicBean) {
        Intent intent = new Intent(context, CustDynamicLocationActivity.class);
        intent.putExtra(KEY_CUSTOMER_DATA, customerData);
        intent.putExtra(KEY_DYNAMIC_BEAN, crmDynamicBean);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_cust_dynamic_location);
        // Extras must be read first, because initViews uses customer and dynamicBean. customer
        // must be non-null for the company name line.
        readIntentExtras();
        initViews();
    }

    private CRMCustomerData customer;
    private CrmDynamicBean dynamicBean;

    private void readIntentExtras() {
        this.customer = (CRMCustomerData) getIntent().getSerializableExtra(KEY_CUSTOMER_DATA);
        this.dynamicBean = (CrmDynamicBean) getIntent().getSerializableExtra(KEY_DYNAMIC_BEAN);
    }

    private void initViews() {
        showReturnButton();
        setPageTitle("外访签到");
        submitButton = findViewById(R.id.top_submit_btn);
        companyNameView = findViewById(R.id.tv_company_name);
        companyNameView.setText(customer.getCompanyName());
        Fragment locationFragment = OutAttendanceFragment.newInstance();
        // The whole intent extras bundle becomes the fragment's arguments, customer and record
        // included.
        locationFragment.setArguments(getIntent().getExtras());
        fragmentManager = getSupportFragmentManager();
        // The submit button is shown and wired only in this branch. onMapTypeClick's cast to
        // OutAttendanceFragment therefore holds whenever it can be clicked.
        if (dynamicBean == null) {
            fragmentManager.beginTransaction()
                    .add(R.id.container_location, locationFragment)
                    .commit();
            submitButton.setVisibility(View.VISIBLE);
            updateSubmitText();
            submitButton.setOnClickListener(this::onMapTypeClick);
        } else {
            fragmentManager.beginTransaction()
                    .add(R.id.container_location, CustDynamicLocationContentFragment.newInstance(dynamicBean))
                    .commit();
        }
    }


    private void onMapTypeClick(View view) {
        OutAttendanceFragment outAttendanceFragment = (OutAttendanceFragment) fragmentManager.findFragmentById(R.id.container_location);
        // The fragment reports the switch back through onMapTypeChanged, which refreshes the
        // button label.
        outAttendanceFragment.toggleMapType();
    }

    @Override
    public void onMapTypeChanged() {
        updateSubmitText();
    }

    private void updateSubmitText() {
        // The stored map type defaults to 1. Type 1 labels the button "使用百度" and 2 labels it
        // "使用高德". Any other value leaves the current label in place.
        int mapType = AppPreferences.getMapType(this, 1);
        switch (mapType) {
            case 1:
                submitButton.setText("使用百度");
                break;
            case 2:
                submitButton.setText("使用高德");
                break;
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        final List<File> files = new ArrayList<>();
        for (TImage image : result.getImages()) {
            // Only compressed image paths are collected.
            files.add(new File(image.getCompressPath()));
        }
        // Posted to the UI thread because the upload shows a blocking loader and later touches the
        // fragment.
        runOnUiThread(() -> {
            handleFiles(files);
        });
    }

    private void handleFiles(List<File> files) {
        uploadImage(files);
    }

    private void uploadImage(final List<File> files) {
        showBlockingLoading();
        final CrmApiBase request = new CrmApiBase<Object>("/odoc/upload") {

            @Override
            protected void replenishBodyParams(Map<String, Object> params) {
                super.replenishBodyParams(params);

                // Only the first file of the list is sent.
                params.put("files", files.get(0));

            }

            @Override
            protected Object parseJson(JSONObject data) throws Exception {
                return data;
            }
        };
        request.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                hideLoading2();
                // The first element of the "data" array holds the file id. optInt yields 0 if
                // fileId is absent. The attachment URL is the local file path, not a server
                // address.
                JSONObject jsonObject = (JSONObject) request.lastResult();
                try {
                    JSONArray data = jsonObject.getJSONArray("data");
                    List<Attachment> attachments = new ArrayList<>();
                    Attachment attachment = new Attachment();
                    attachment.setUrl(files.get(0).getPath());
                    attachment.setFileId(data.getJSONObject(0).optInt("fileId"));
                    attachments.add(attachment);
                    OutAttendanceFragment outAttendanceFragment = (OutAttendanceFragment) fragmentManager.findFragmentById(R.id.container_location);
                    outAttendanceFragment.onPhotoUploaded(attachments);
                } catch (JSONException e) {
                    // The loader is already hidden here, so a malformed response only prints the
                    // exception and no attachment is added.
                    e.printStackTrace();
                }

            }

            @Override
            public void onRequestFailed(Exception exception, String errMsg) {
                hideLoading2();
                showToast(errMsg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 2003 (cloud drive pick), the base class has turned the picked files into
        // attachments; they are handed to the location fragment like an uploaded photo.
        if (requestCode == 2003) {
            if (data != null) {
                OutAttendanceFragment outAttendanceFragment = (OutAttendanceFragment) fragmentManager.findFragmentById(R.id.container_location);
                outAttendanceFragment.onPhotoUploaded(attachments);
            }
        }
    }

    /**
     * Exposes the customer read from the intent.
     */
    public CRMCustomerData getCustomer() {
        return customer;
    }

    @Override
    protected void onNotOwner() {

    }
}

/*
 * Shows the fields of one sub-form row in a list and takes edited remark text back from a child
 * screen. It reads the row's values, the main form data and a page title from the launching
 * Intent, and hands them to a SapSubFormFieldAdapter. When a REQUEST_CODE_REMARK result comes back
 * OK, it stores the remark in the row's value map and redraws the list. initViews has to run
 * before initData, because the adapter is built with the list view and then attached to it.
 */
package com.altebex.yiyuntong.activity.apply.sap;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.apply.sap.adapter.SapSubFormFieldAdapter;
import com.altebex.yiyuntong.activity.apply.sap.model.SapMainDataModel;
import com.altebex.yiyuntong.activity.apply.sap.model.SapSubFormDataValuesModel;
import com.altebex.yiyuntong.model.custom_form_model.FieldData;

public class SapSubTableActivity extends BaseActivity {

    public static final String EXTRA_SUBFORM_VALUES = "extra_subform_values";

    public static final String EXTRA_MAIN_DATA = "extra_main_data";

    public static final String EXTRA_TITLE = "extra_title";

    /**
     * Request code whose results onActivityResult treats as remark edits; results with any other
     * code are ignored.
     */
    public static final int REQUEST_CODE_REMARK = 10;

    private ListView listView;

    private SapSubFormDataValuesModel subFormValues;

    private SapMainDataModel mainData;

    private SapSubFormFieldAdapter adapter;

    private String title;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sap_sub_table);

        initViews();

        initData();
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.list_view);
    }

    private void initAdapter() {
        adapter = new SapSubFormFieldAdapter(this, mainData, subFormValues, listView);
        listView.setAdapter(adapter);
    }

    private void readIntentData() {
        subFormValues = (SapSubFormDataValuesModel) getIntent().getSerializableExtra(EXTRA_SUBFORM_VALUES);
        mainData = (SapMainDataModel) getIntent().getSerializableExtra(EXTRA_MAIN_DATA);
        title = getIntent().getStringExtra(EXTRA_TITLE);
    }

    private void initData() {
        readIntentData();

        setPageTitle(title);
        initAdapter();

        showReturnButton();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped before the result Intent is read.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_CODE_REMARK) {
            String remark = data.getStringExtra("remarkText");
            // The position sent back as "groupPosition" indexes the main data's sub-form field
            // list, and that field's id is the key the remark is stored under.
            int percent = data.getIntExtra("groupPosition", -1);
            FieldData fieldData = mainData.getField().getSubFormField().get(percent);
            // The map is reached through the same subFormValues object that was handed to the
            // adapter, and notifyDataSetChanged then redraws the rows.
            subFormValues.getSubFormValues().put(fieldData.getFieldid(), remark);
            adapter.notifyDataSetChanged();
        }
    }
}

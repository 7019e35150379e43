/*
 * Shows the sub-form rows of one SAP sales record in a list and opens a detail screen for the
 * tapped row. The record model arrives in the arguments bundle and is read once in
 * onActivityCreated. It then feeds both the adapter and every row tap.
 */
package com.altebex.yiyuntong.activity.apply.sap.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.activity.apply.sap.SapSubTableActivity;
import com.altebex.yiyuntong.activity.apply.sap.adapter.SapSubFormAdapter;
import com.altebex.yiyuntong.activity.apply.sap.model.SapMainDataModel;

public class SapSalesDetailContentFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    public static final String extraDataKey = "extra_data";
    private SapMainDataModel mainData;
    private ListView listView;
    private SapSubFormAdapter subFormAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sap_sales_detail_content_layout,null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.readArguments();
        this.initViews();
        // Runs last because binding the adapter needs both mainData from readArguments and
        // listView from initViews.
        this.refreshList();
    }

    private void readArguments(){
        Bundle bundle = getArguments();
        // The fragment must be created with an arguments bundle holding a serializable
        // SapMainDataModel under extraDataKey, or getArguments has nothing to read from.
        mainData = (SapMainDataModel) bundle.getSerializable(SapSalesDetailContentFragment.extraDataKey);
    }

    private void initViews() {
        this.listView = this.findView(R.id.list_view);

        this.listView.setOnItemClickListener(this);
    }

    private void bindAdapter() {
        // Each call builds a fresh adapter from the form's column titles and its sub-form value
        // rows, so refreshList replaces the list contents rather than updating them.
        this.subFormAdapter = new SapSubFormAdapter(
                this.getActivity(), this.mainData.getFormtitle(), this.mainData.getFormData().getPropValues().getSubFormValues());
        this.listView.setAdapter(this.subFormAdapter);
    }

    private void refreshList() {
        this.bindAdapter();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), SapSubTableActivity.class);
        intent.putExtra("extra_main_data", this.mainData);
        // The list position maps straight to the adapter's model index, since no header views are
        // added to this list.
        intent.putExtra("extra_subform_values", this.subFormAdapter.getModel(position));
        // the sub table's title is the value of the row's main title column
        intent.putExtra("extra_title",
                (String) this.subFormAdapter.getModel(position).getSubFormValues().get(this.mainData.getFormtitle().get(this.subFormAdapter.mainTitleKey)));
        this.startActivity(intent);
    }
}

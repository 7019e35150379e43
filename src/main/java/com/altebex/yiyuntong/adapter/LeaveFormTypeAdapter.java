/*
 * Lists leave types and shows a check icon on the one whose code equals the code passed to the
 * constructor.
 */
package com.altebex.yiyuntong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.altebex.sdk.adapter.BaseListAdapter;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.LeaveFormTypeModel;

import java.util.List;

public class LeaveFormTypeAdapter extends BaseListAdapter<LeaveFormTypeModel> {

	/**
	 * Set only by the constructor; a null here marks no row, since equals(null) is false.
	 */
	private String selectedCode;

    public LeaveFormTypeAdapter(Context context, List<LeaveFormTypeModel> datas, int layoutResId, String code) {
        super(context, datas, layoutResId);
        selectedCode = code;
    }

    @Override
    protected void bindView(ViewHolder holder, LeaveFormTypeModel object, int position, ViewGroup parent) {
        TextView tvType = holder.findView(R.id.orgname);
        ImageView ivChoose = holder.findView(R.id.iv_choose);
        // The item code must not be null, because equals is called on it.
        if(object.getCode().equals(selectedCode)){
        	ivChoose.setVisibility(View.VISIBLE);
        }else{
        	ivChoose.setVisibility(View.GONE);
        }
        tvType.setText(object.getText());
    }

}

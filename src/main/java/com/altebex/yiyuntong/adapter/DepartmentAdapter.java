/*
 * Lists departments with their name and member count, and marks the current user's own department.
 */
package com.altebex.yiyuntong.adapter;

import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.main.colleague.BaseCompatAdapter;
import com.altebex.yiyuntong.model.DepartmentData;
import com.altebex.yiyuntong.session.UserSession;

import java.util.List;

public class DepartmentAdapter extends BaseCompatAdapter<DepartmentData, BaseViewHolder> {

    public DepartmentAdapter(int layoutResId) {
        super(layoutResId);
    }

    public DepartmentAdapter(int layoutResId, @Nullable List<DepartmentData> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DepartmentData item) {
        bindDepartment(helper,item);
    }

    protected void bindDepartment(BaseViewHolder helper, DepartmentData item) {
        helper.setText(R.id.tv_dept,item.getOrgName());
        helper.setText(R.id.tv_num,String.valueOf(item.getMemberCount()));
        View myView = helper.getView(R.id.v_my_pdet);
        // The marker shows only when the session user's org id equals this department's id as a
        // string and the row is at adapter position 0. The user's department listed at any other
        // position stays unmarked.
        boolean isPerDet = UserSession.getInstance().getUserData().getOrgid()
                .equals(String.valueOf(item.getOrgId())) && helper.getAdapterPosition() == 0;
        // Both branches set visibility because rows are recycled; otherwise a marker left visible
        // from an earlier bind would persist.
        if (isPerDet){
            myView.setVisibility(View.VISIBLE);
        }else {
            myView.setVisibility(View.GONE);
        }
    }
}

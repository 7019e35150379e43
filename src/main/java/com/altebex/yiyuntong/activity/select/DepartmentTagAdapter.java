package com.altebex.yiyuntong.activity.select;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.base.ExpandableBean;

import java.util.List;

public class DepartmentTagAdapter extends BaseQuickAdapter<ExpandableBean, BaseViewHolder> {

    private OnDeleteListener deleteListener;

    public DepartmentTagAdapter(int layoutResId, @Nullable List<ExpandableBean> data) {
        super(layoutResId, data);
    }

    public DepartmentTagAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExpandableBean item) {
        convertTag(helper, item);
    }

    public void setDeleteListener(OnDeleteListener listener) {
        this.deleteListener = listener;
    }

    protected void convertTag(BaseViewHolder helper, ExpandableBean item) {
        helper.setText(R.id.tv_dept_name, item.name);
        // A new listener is attached on every bind, and it captures that bind's item.
        helper.getView(R.id.v_delete).setOnClickListener((v) -> removeTag(helper,item,v));
    }

    private void removeTag(BaseViewHolder helper,ExpandableBean item,View v){
        // The row is removed by the holder's current position, which stays right after earlier
        // rows are removed. getData() must be a mutable list. A second tap before the list is
        // laid out again finds no position and is ignored.
        int position = helper.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        getData().remove(position);
        notifyDataSetChanged();
        // The listener runs after the tag is gone, so the fragment can uncheck the matching tree
        // row. With no listener, only the tag disappears.
        if (deleteListener != null) {
            deleteListener.onDelete(item);
        }
    }

    public interface OnDeleteListener {
        void onDelete(ExpandableBean bean);
    }
}

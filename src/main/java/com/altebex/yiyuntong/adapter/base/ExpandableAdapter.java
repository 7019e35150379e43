/*
 * Shows a tree of ExpandableBean nodes as a flat RecyclerView list. The `items` list holds only
 * the visible rows, and each row is indented by `indent` times its level. Tapping a row's content
 * area flips its expanded flag, redraws the arrow and retract view in place, and tells the
 * ExpandableListener. Child rows are added and removed through insertItems and removeRange, with
 * flattenInto and countDescendants sizing the range. Tapping a checkbox sets the checked state
 * (down the subtree when cascadeCheck is on), rebuilds the checked list, hands it to the listener
 * and rebinds every row. setListener must be called before any row is tapped, because both click
 * paths call the listener directly.
 */
package com.altebex.yiyuntong.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.base.ExpandableBean;

import java.util.ArrayList;
import java.util.List;

public class ExpandableAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<ExpandableBean> items;
    private ExpandableListener listener;
    private boolean showCheckBox = true;
    private boolean cascadeCheck = false;
    /**
     * Pixel width added per tree level. It starts from a dimension resource and can be replaced
     * with setIndent. For example, indent 20 at level 3 gives a 60px left margin.
     */
    private int indent;

    //已选机构Ids
    private List<String> checkedOrgIds = null;
    // 已选中的项
    private List<ExpandableBean> checkedBeans = new ArrayList<>();


    public ExpandableAdapter(Context context) {
        this.context = context;
        indent = context.getResources().getDimensionPixelSize(R.dimen.bubble_padding_right);
        items = new ArrayList<>();
    }

    public void setIndent(int indent) {
        this.indent = indent;
    }

    /**
     * Returns the live backing list, not a copy. Changes made through it are not announced to the
     * RecyclerView, so the caller has to notify.
     */
    public List<ExpandableBean> getItems() {
        return items;
    }

    public void setShowCheckBox(boolean showCheckBox) {
        this.showCheckBox = showCheckBox;
    }

    public void setListener(ExpandableListener listener) {
        this.listener = listener;
    }

    public void setCascadeCheck(boolean cascadeCheck) {
        this.cascadeCheck = cascadeCheck;
    }

    @Override
    public int getItemCount() {
        return items != null && items.size() > 0 ? items.size() : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((ExpandableViewHolder) holder, position);
    }


    public ExpandableViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_choosepomission, parent, false);
        return new ExpandableViewHolder(view);
    }



    public void bindItemHolder(ExpandableViewHolder holder, int position) {
        ExpandableBean item = items.get(position);
        holder.titleView.setText(item.name);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.checkBox.getLayoutParams();
        // Level 0 rows get no margin, so root nodes sit flush left.
        layoutParams.leftMargin = indent * item.getLevel();
        holder.checkBox.setLayoutParams(layoutParams);
        if (item.isExpanded()) {
            holder.arrowView.setImageResource(R.mipmap.btn_arrow_down);
            // The retract view appears only for an expanded node that has at least one child.
            holder.retractView.setVisibility(item.getChildren().size() > 0 ? View.VISIBLE : View.GONE);
        } else {
            holder.arrowView.setImageResource(R.mipmap.btn_arrow_right);
            holder.retractView.setVisibility(View.GONE);
        }
        if (showCheckBox) {
            holder.checkBox.setVisibility(View.VISIBLE);
            if (item.isChecked()) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        // Listeners are set again on every bind so the lambdas capture the item now bound to this
        // recycled holder rather than a previous one.
        holder.checkBox.setOnClickListener(v -> onCheckChanged(item, holder, v));
        holder.contentLayout.setOnClickListener(v -> onExpandToggle(item, holder, v));
    }


    /**
     * CheckBox改变
     */
    private void onCheckChanged(ExpandableBean item, ExpandableViewHolder holder, View v) {
        // A CheckBox toggles itself before its click listener runs, so isChecked here is already
        // the new state.
        applyChecked(item, holder.checkBox.isChecked());
        // The checked list is rebuilt from scratch each time. The listener receives this same list
        // instance, which is cleared again on the next change.
        checkedBeans.clear();
        collectCheckedBeans(items);
        listener.onCheckedChanged(checkedBeans);
        // A full rebind is needed because cascading may have changed rows other than the tapped
        // one.
        notifyDataSetChanged();
    }

    /**
     * Item 折叠或展开
     */
    private void onExpandToggle(ExpandableBean item, ExpandableViewHolder holder, View v) {
        // The listener runs before the flag changes, so inside onCollapse or onExpand the item
        // still reports its old expanded state. This lets countDescendants measure the rows that
        // are about to be removed.
        if (item.isExpanded()) {
            listener.onCollapse(item);
            item.setExpanded(false);
            holder.arrowView.setImageResource(R.mipmap.btn_arrow_right);
            holder.retractView.setVisibility(View.GONE);
        } else {
            listener.onExpand(item);
            item.setExpanded(true);
            holder.arrowView.setImageResource(R.mipmap.btn_arrow_down);
            // There is no else branch here because the retract view is already GONE while the node
            // is collapsed.
            if (item.getChildren().size() > 0)
                holder.retractView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置是否选中，开启级联时递归设置其子项为相同状态
     */
    private void applyChecked(ExpandableBean item, boolean checked) {
        // Without cascadeCheck only this node changes, and its children keep their own states.
        item.setChecked(checked);
        if (cascadeCheck && item.getChildren() != null && item.getChildren().size() > 0)
            for (int i = 0; i < item.getChildren().size(); i++) {
                applyChecked((ExpandableBean) item.getChildren().get(i), checked);
            }
    }

    /**
     * 递归收集选中的ExpandableBean
     */
    private void collectCheckedBeans(List<ExpandableBean> children) {
        // A checked node is added without searching its subtree, while an unchecked node is
        // searched. For example, if a parent and both its children are checked, only the parent is
        // reported.
        for (ExpandableBean bean : children) {
            if (bean.isChecked()) {
                // This guards against adding the same bean twice.
                if (!checkedBeans.contains(bean)) {
                    checkedBeans.add(bean);
                }
            } else {
                if (bean.getChildren().size() != 0) {
                    collectCheckedBeans(bean.getChildren());
                }
            }
        }
    }

    /**
     * 递归收集选中的orgId
     */
    public List<String> collectCheckedOrgIds(List<ExpandableBean> children) {
        // For null or empty input the field is left as is and returned, so the result is null
        // until a non-empty call has filled it.
        if (null != children && children.size() > 0) {
            checkedOrgIds = new ArrayList<>();
            addCheckedOrgIds(children);
        }
        return checkedOrgIds;
    }

    // 将选中项及其选中子项的orgId追加到checkedOrgIds
    private void addCheckedOrgIds(List<ExpandableBean> children) {
        if (null == children) {
            return;
        }
        for (int i = 0; i < children.size(); i++) {
            ExpandableBean bean = children.get(i);
            // This walks the tree the opposite way from collectCheckedBeans. Only checked nodes
            // are reported and descended into, so a checked child under an unchecked parent is
            // skipped.
            if (bean.isChecked()) {
                checkedOrgIds.add(bean.orgId);
                addCheckedOrgIds(bean.getChildren());
            }
        }
    }

    /**
     * 统计item及其展开的子节点数量
     */
    public int countDescendants(ExpandableBean item) {
        // The count includes the item itself. For example, an expanded node with two leaf children
        // gives 3, and a collapsed node gives 1.
        List<ExpandableBean> all = new ArrayList<>();
        flattenInto(item, all);
        return all.size();
    }

    /**
     * 递归将item及其所有展开的子节点添加到flat
     */
    public void flattenInto(ExpandableBean item, List<ExpandableBean> flat) {
        flat.add(item);
        if (item.getChildren() == null || item.getChildren().size() <= 0) {
            return;
        }
        for (int i = 0; i < item.getChildren().size(); i++) {
            // Children are visited only while the item is expanded, so collapsed subtrees add
            // nothing to flat.
            if (item.isExpanded()) {
                flattenInto((ExpandableBean) item.getChildren().get(i), flat);
            }
        }
    }

    /**
     * 去掉从fromIndex开始的count个连续元素
     */
    public void removeRange(int fromIndex, int count) {
        // Each removal shifts the rest down, so the same index is removed count times. For
        // example, fromIndex 4 and count 3 removes old rows 4, 5 and 6. Each removed node is
        // collapsed first so it comes back collapsed if it is inserted again.
        for (int i = 0; i < count; i++) {
            items.get(fromIndex).setExpanded(false);
            items.remove(fromIndex);
        }
        notifyItemRangeRemoved(fromIndex, count);
    }

    /**
     * 获取目标orgId在items中的位置
     */
    public int indexOfOrgId(String orgId) {
        for (int i = 0; i < items.size(); i++) {
            // The match ignores case, and items whose orgId is null never match. The argument
            // itself must not be null. The method returns -1 when nothing matches.
            if (orgId.equalsIgnoreCase(items.get(i).orgId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 向items中添加某个位置插入一些元素
     */
    public void insertItems(List<ExpandableBean> blueprint, int atIndex) {
        // atIndex must lie between 0 and items.size(). The blueprint rows keep their order.
        items.addAll(atIndex, blueprint);
        notifyItemRangeInserted(atIndex, blueprint.size());
    }


    class ExpandableViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView arrowView;
        LinearLayout contentLayout;
        CheckBox checkBox;
        View retractView;

        public ExpandableViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.item_choosepommissiom_txttitle);
            arrowView = itemView.findViewById(R.id.item_choosepommissiom_ivarrow);
            // This layout is the tap target for expand and collapse, separate from the checkbox.
            contentLayout = itemView.findViewById(R.id.testactivity);
            checkBox = itemView.findViewById(R.id.item_choosepommissiom_checkbox);
            retractView = itemView.findViewById(R.id.v_retract);
        }
    }

}

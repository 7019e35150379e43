/*
 * Shows the department tree for the session user's dbcid as an expandable list where the user
 * checks departments. The checked ones are mirrored as horizontal tags, and the selection is
 * posted on EventBus. Only the top level loads at start. Deeper levels are fetched from
 * ContactRepository on first expand and cached on the bean, while collapse removes the rows below.
 * The adapter reports checks through onCheckedChanged, which refills the tag list. Deleting a tag
 * unchecks the matching bean by orgId. The add button turns the tags back into DepartmentData and
 * closes the screen.
 */
package com.altebex.yiyuntong.activity.select;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altebex.sdk.event.DepartmentsChosenMessage;
import com.altebex.sdk.util.DensityUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.adapter.base.ExpandableAdapter;
import com.altebex.yiyuntong.adapter.base.ExpandableListener;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.model.DepartmentData;
import com.altebex.yiyuntong.model.base.ExpandableBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择部门
 */

public class ChooseDepartmentFragment extends BaseFragment implements View.OnClickListener, ExpandableListener {

    private RecyclerView departmentRecyclerView;
    private RecyclerView tagRecyclerView;
    private ExpandableAdapter expandableAdapter;
    private LinearLayoutManager layoutManager;
    private DepartmentTagAdapter tagAdapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View itemView = inflater.inflate(R.layout.fragment_choose_department, container, false);
        return itemView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        departmentRecyclerView = (RecyclerView) findView(R.id.recycler_view);
        tagRecyclerView = (RecyclerView) findView(R.id.rv_tags);
        findView(R.id.v_add).setOnClickListener(this);
        layoutManager = new LinearLayoutManager(getContext());
        departmentRecyclerView.setLayoutManager(layoutManager);
        expandableAdapter = new ExpandableAdapter(getContext());
        expandableAdapter.setListener(this);
        expandableAdapter.setIndent(DensityUtils.dpToPx(getContext(), 45.0F));
        departmentRecyclerView.setAdapter(expandableAdapter);
        loadDepartments();
    }

    private void loadDepartments() {
        // "-1" is passed as the parent id for the top level. The result's sub-departments become
        // the first rows, with no parent bean.
        DepartmentData departmentData = ContactRepository.getDepartmentWithChildren(UserSession.getInstance().getUserData().getDbcid(), "-1");
        List<ExpandableBean> items = buildChildren(departmentData, null);
        expandableAdapter.insertItems(items, 0);
        tagAdapter = new DepartmentTagAdapter(R.layout.adapter_selected_dept);
        // Removing a tag also clears the matching check in the tree, so the tags and the checks
        // agree.
        tagAdapter.setDeleteListener(item -> uncheckDepartment(item));
        LinearLayoutManager tagLayoutManager = new LinearLayoutManager(getContext());
        tagLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tagRecyclerView.setLayoutManager(tagLayoutManager);
        tagRecyclerView.setAdapter(tagAdapter);
    }

    private void uncheckDepartment(ExpandableBean bean) {
        // Matches on orgId, not identity, and stops at the first hit. Only beans the expandable
        // adapter currently holds are searched.
        for (ExpandableBean all : expandableAdapter.getItems()) {
            if (all.orgId.equals(bean.orgId)) {
                all.setChecked(false);
                expandableAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Builds one level only. Each direct sub-department becomes a bean whose id is the org id as a
     * string, which onExpand passes back to the repository. Its orgBean keeps the DepartmentData
     * that onClick reads.
     */
    private List<ExpandableBean> buildChildren(DepartmentData department,ExpandableBean parentBean) {
        List<ExpandableBean> menuItems = new ArrayList<>();
        for (DepartmentData sub : department.getSubDepartment()) {
            ExpandableBean subMenuItem = new ExpandableBean(String.valueOf(sub.getOrgId()), sub.getOrgName(), "",parentBean);
            subMenuItem.orgBean = sub;
            menuItems.add(subMenuItem);
        }
        return menuItems;
    }

    @Override
    public void onExpand(ExpandableBean item) {
        int index = expandableAdapter.indexOfOrgId(item.orgId);
        // Children are fetched only once; after that the cached list on the bean is reinserted
        // after the parent row, so a second expand makes no repository call. If the repository
        // returns null, nothing is inserted.
        if (item.getChildren() == null || item.getChildren().size() == 0) {
            DepartmentData department = ContactRepository.getDepartmentWithChildren(UserSession.getInstance().getUserData().getDbcid(),item.orgId);
            if (department != null) {
                List<ExpandableBean> children = buildChildren(department,item);
                expandableAdapter.insertItems(children, index + 1);
                item.setChildren(children);
            }
        }else {
            expandableAdapter.insertItems(item.getChildren(),index + 1);
        }
        departmentRecyclerView.scrollToPosition(index);
    }

    @Override
    public void onCollapse(ExpandableBean item) {
        int index = expandableAdapter.indexOfOrgId(item.orgId);
        List<ExpandableBean> children = item.getChildren();
        // A leaf, or an item never expanded, has no rows below it to remove.
        if (children == null || children.size() == 0) {
            return;
        }
        // The removed range starts right after the item, and its length is one less than what
        // countDescendants returns for it.
        int size = expandableAdapter.countDescendants(item) - 1;
        expandableAdapter.removeRange(index + 1, size);
        departmentRecyclerView.scrollToPosition(index);
    }

    @Override
    public void onCheckedChanged(List<ExpandableBean> items) {
        tagAdapter.replaceData(items);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.v_add) {
            List<DepartmentData> departmentData = new ArrayList<>();
            for(ExpandableBean bean:tagAdapter.getData()){
                departmentData.add((DepartmentData) bean.orgBean);
            }
            // With no tags, the toast is shown and the screen stays open.
            if (departmentData.size() == 0) {
                showToast("未选择部门");
                return;
            }
            // The selection goes out as DepartmentsChosenMessage 51 with a parcelable list keyed by
            // DepartmentData's simple name. The receiver must use the same type and key.
            DepartmentsChosenMessage startMessage = new DepartmentsChosenMessage(51);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList(DepartmentData.class.getSimpleName(),new ArrayList<>(departmentData));
            startMessage.setBundle(bundle);
            EventBus.getDefault().post(startMessage);
            // Finishes the host activity, not just this fragment, once the message is posted.
            getActivity().finish();

        }
    }
}

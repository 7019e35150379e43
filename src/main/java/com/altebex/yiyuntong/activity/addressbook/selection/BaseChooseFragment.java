package com.altebex.yiyuntong.activity.addressbook.selection;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.EMGroupWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for the fragments of the member chooser. The activity is the SelectionHost, and the
 * selection made on every level is kept in the activity's ContactSelectionViewModel. A fragment
 * runs in selection mode when its arguments carry isSelection = true.
 */
public class BaseChooseFragment extends BaseFragment {

    protected SelectionHost host;
    protected ContactSelectionViewModel viewModel;
    protected boolean selectionMode;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hosts that only browse (for example the organisation screens) are not SelectionHosts.
        if (getActivity() instanceof SelectionHost) {
            host = (SelectionHost) getActivity();
        }
        viewModel = ViewModelProviders.of(getActivity()).get(ContactSelectionViewModel.class);
        selectionMode = getArguments() != null && getArguments().getBoolean("isSelection", false);
    }

    protected View findViewById(int id) {
        return findView(id);
    }

    /**
     * Adds the items that are not selected yet and removes those that are. Adding stops at the
     * host's selection limit.
     */
    protected void toggleSelection(MultiItemEntity[] items) {
        List<MultiItemEntity> selected = viewModel.getContacts().getValue();
        for (MultiItemEntity item : items) {
            int index = indexOf(selected, item);
            if (index >= 0) {
                selected.remove(index);
                setSelected(item, false);
            } else if (isLimitReached(selected.size() + 1)) {
                break;
            } else {
                selected.add(item);
                setSelected(item, true);
            }
        }
        viewModel.getContacts().setValue(selected);
    }

    /**
     * Selects (select = true) or unselects all the items at once. Returns false and changes nothing
     * when selecting them would pass the host's selection limit.
     */
    protected boolean applySelection(boolean select, MultiItemEntity[] items) {
        List<MultiItemEntity> selected = viewModel.getContacts().getValue();
        if (select) {
            List<MultiItemEntity> added = new ArrayList<>();
            for (MultiItemEntity item : items) {
                if (indexOf(selected, item) < 0 && indexOf(added, item) < 0) {
                    added.add(item);
                }
            }
            if (isLimitReached(selected.size() + added.size())) {
                return false;
            }
            selected.addAll(added);
        } else {
            for (MultiItemEntity item : items) {
                int index = indexOf(selected, item);
                if (index >= 0) {
                    selected.remove(index);
                }
            }
        }
        for (MultiItemEntity item : items) {
            setSelected(item, select);
        }
        viewModel.getContacts().setValue(selected);
        return true;
    }

    /**
     * Marks each item of a list shown by this fragment as selected or not, after the shared
     * selection. The items of other levels are other instances of the same contacts or groups.
     */
    protected void syncSelectedList(List<? extends MultiItemEntity> list) {
        if (list == null) {
            return;
        }
        List<MultiItemEntity> selected = viewModel.getContacts().getValue();
        for (MultiItemEntity item : list) {
            setSelected(item, indexOf(selected, item) >= 0);
        }
    }

    private boolean isLimitReached(int size) {
        int limit = host.getSelectionLimit();
        if (size > limit) {
            showToast("最多只能选择" + limit + "个");
            return true;
        }
        return false;
    }

    private static int indexOf(List<MultiItemEntity> list, MultiItemEntity item) {
        String key = keyOf(item);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == item || (key != null && key.equals(keyOf(list.get(i))))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Contacts are the same person by NIM account, groups the same team by team id.
     */
    private static String keyOf(MultiItemEntity item) {
        if (item instanceof ContactData) {
            return "contact:" + ((ContactData) item).getAccount().toLowerCase();
        } else if (item instanceof EMGroupWrapper && ((EMGroupWrapper) item).getGroup() != null) {
            return "group:" + ((EMGroupWrapper) item).getGroup().getId();
        }
        return null;
    }

    private static void setSelected(MultiItemEntity item, boolean selected) {
        if (item instanceof ContactData) {
            ((ContactData) item).setSelected(selected);
        } else if (item instanceof EMGroupWrapper) {
            ((EMGroupWrapper) item).setSelected(selected);
        }
    }
}

/*
 * Dropdown filter for choosing a time range, from a grid of preset FilterConditions or from a
 * date-range picker for a custom span. The constructor builds the whole popup and checks the
 * preset that matches the condition passed in, and show anchors it under a view. Picking a preset
 * or a custom range updates the label for the current choice and leaves at most the picked preset
 * checked. The resulting condition then goes to the FilterCallback and the popup is dismissed.
 * setCallback must be called before the user picks, because the callback is invoked without a null
 * check.
 */
package com.altebex.yiyuntong.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.sdk.util.DensityUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.adapter.GroupTimeCurrentDateAdapter;
import com.altebex.yiyuntong.model.crm_new.FilterCondition;
import com.altebex.yiyuntong.utils.date.DateRangeUtils;
import com.altebex.yiyuntong.utils.date.DurationPickerPopup;
import com.altebex.yiyuntong.widget.itemdecoration.RecycleViewDivider;

import java.util.List;

public class GroupTimePopup {

    private RelativeLayout parentLayout;
    private Context context;
    private PopupWindow popupWindow;
    /**
     * Only the array's length is read, which gives the grid five columns.
     */
    private String[] timeUnits = new String[]{"天", "周", "月", "季度", "年度"};
    private GroupTimeCurrentDateAdapter dateAdapter;
    private List<FilterCondition> conditions;
    private TextView defaultDateView;
    private FilterCondition condition;
    private FilterCallback callback;
    private TextView chooseGroupDateView;
    private DurationPickerPopup dateDialog;


    public interface FilterCallback {
        void callback(FilterCondition item);
    }

    /**
     * condition must be non-null and have a description, since init shows it and compares each
     * preset's description against it.
     */
    public GroupTimePopup(Context context, RelativeLayout parentLayout, FilterCondition condition) {
        this.context = context;
        this.parentLayout = parentLayout;
        this.condition = condition;
        init();
    }

    private void init() {
        View inflateView = LayoutInflater.from(context).inflate(R.layout.layout_crm_group_time, null);
        popupWindow = new PopupWindow(inflateView, -1, -2);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setFocusable(true); //设置为获取焦点

        inflateView.findViewById(R.id.view_dark_shadow).setOnClickListener(this::onShadowClick);
        defaultDateView = inflateView.findViewById(R.id.tv_default_date);
        defaultDateView.setText(this.condition.getDescription());

        loadConditions();
        RecyclerView rvCurrentDate = inflateView.findViewById(R.id.rv_current_date);
        GridLayoutManager layoutManager = new GridLayoutManager(context, timeUnits.length);
        // The divider thickness comes from converting 1px to dp and back to px.
        rvCurrentDate.addItemDecoration(new RecycleViewDivider(context, 0, DensityUtils.dpToPx(context, DensityUtils.pxToDp(context, 1.0F)), context.getResources().getColor(R.color.gray_DDDCDC)));
        rvCurrentDate.setLayoutManager(layoutManager);
        dateAdapter = new GroupTimeCurrentDateAdapter(R.layout.item_crm_group_time_current_date, conditions);
        rvCurrentDate.setAdapter(dateAdapter);
        dateAdapter.setOnItemClickListener(this::onItemClick);
        for (FilterCondition item : conditions) {
            if (item.getDescription().equals(this.condition.getDescription())) {
                item.setChecked(true);
            }
        }
        dateAdapter.notifyDataSetChanged();

        chooseGroupDateView = inflateView.findViewById(R.id.tv_choose_group_date);
        chooseGroupDateView.setOnClickListener(this::onChooseGroupClick);
    }

    private void onShadowClick(View v) {
        dismiss();
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Any custom-range text is cleared first, so the label and grid show only the preset just
        // picked.
        chooseGroupDateView.setText("");
        //修改搜索条件
        checkItem(adapter, position);
        FilterCondition item = (FilterCondition) adapter.getItem(position);
        defaultDateView.setText(item.getDescription());
        callback.callback(item);
        dismiss();
    }

    private void onChooseGroupClick(View v) {
        showDateDialog();
    }

    private void loadConditions() {
        this.conditions = FilterCondition.getGroupTimeConditions();
    }

    private static void showPopupAtView(PopupWindow popupWindow, View view, int offsetX, int offsetY) {
        // From API 24, the height is set to the space between the anchor's visible bottom and the
        // bottom of the display, for example 1920 - 400 = 1520 px, so the popup fills the screen
        // below the anchor. Earlier versions keep the WRAP_CONTENT height set in init.
        if (Build.VERSION.SDK_INT >= 24) {
            Rect visibleFrame = new Rect();
            view.getGlobalVisibleRect(visibleFrame);
            int height = view.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            popupWindow.setHeight(height);
            popupWindow.showAsDropDown(view, offsetX, offsetY);
        } else {
            popupWindow.showAsDropDown(view, offsetX, offsetY);
        }
    }

    private void checkItem(BaseQuickAdapter adapter, int position) {
        // Afterwards exactly the item at position is checked and every other item is unchecked,
        // then the whole list is redrawn.
        for (int index = 0; index < adapter.getData().size(); ++index) {
            FilterCondition item = (FilterCondition) adapter.getData().get(index);
            if (index == position) {
                item.setChecked(true);
            } else {
                item.setChecked(false);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void uncheckAll(BaseQuickAdapter adapter) {
        for (int index = 0; index < adapter.getData().size(); ++index) {
            FilterCondition item = (FilterCondition) adapter.getData().get(index);
            if (item.isChecked()) {
                item.setChecked(false);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the first checked item, or a new empty FilterCondition when none is checked, so the
     * result is never null.
     */
    private FilterCondition getCheckedCondition(BaseQuickAdapter adapter) {
        List<FilterCondition> conditions = adapter.getData();
        for (FilterCondition condition : conditions) {
            if (condition.isChecked()) {
                return condition;
            }
        }
        return new FilterCondition();
    }

    private void showDateDialog() {
        // The picker is created once and reused on later opens; it is shown against parentLayout.
        if (dateDialog == null) {
            dateDialog = new DurationPickerPopup(this::onDateRangeSelected);
        }
        dateDialog.show(context, parentLayout);
    }

    private void onDateRangeSelected(View pickerView, String startDate, String endDate) {
        // A custom range clears every preset check. It becomes a new condition whose two
        // constructor arguments are both the formatted range text.
        String tab = DateRangeUtils.formatRange(startDate, endDate);
        chooseGroupDateView.setText(tab);
        uncheckAll(dateAdapter);
        FilterCondition condition = new FilterCondition(tab, tab);
        defaultDateView.setText(condition.getDescription());
        callback.callback(condition);
        dismiss();
    }

    public void show(View v) {
        showPopupAtView(popupWindow, v, 0, 0);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public void setCallback(FilterCallback callback) {
        this.callback = callback;
    }
}

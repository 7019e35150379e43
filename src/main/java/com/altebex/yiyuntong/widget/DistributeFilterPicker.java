/*
 * Builds a drop-down popup for filtering customers before assigning them. A category list on the
 * left drives a pager with five single-choice pages: location, industry, staff, date, and a fifth
 * list filled at runtime through addScaleConditions. Picking an item on a page checks only that
 * item and marks the matching category checked. collectCheckedConditions then maps each checked
 * category, by its value 0 to 4, to the item chosen on its page. Province, city and county data
 * load on a background thread, and a static weak-reference handler builds the district picker when
 * loading ends; until then, choosing a custom region does nothing. Confirm passes the collected
 * map to the listener and dismisses the popup, and reset restores every list to its defaults.
 */
package com.altebex.yiyuntong.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.sdk.util.MiscUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.adapter.CRMCustFilterPickerConditionAdapter;
import com.altebex.yiyuntong.model.crm_new.FilterCondition;
import com.altebex.yiyuntong.utils.AddressPickerDialog;
import com.altebex.yiyuntong.utils.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类功能：指派客户 筛选器
 */
public class DistributeFilterPicker {

    /**
     * Posted by loadData when the background load ends, whether it succeeded or not. The handler
     * ignores any other code.
     */
    private static final int MSG_DATA_LOADED = 10;
    /**
     * Read by the static handler to find its picker. Each construction overwrites it, so the
     * handler always acts on the most recently built picker.
     */
    private static WeakReference<DistributeFilterPicker> instance;

    private Context context;
    private CustomerActionView actionView;
    private PopupWindow popupWindow;
    private AddressPickerDialog districtPicker;

    /**
     * Written on the loader thread and read on the main thread in showDistrictPicker. It holds the
     * success result of loadAddressData.
     */
    private boolean dataLoaded;
    private OnConfirmListener confirmListener;
    private CRMCustFilterPickerConditionAdapter conditionAdapter;
    private BaseQuickAdapter locationAdapter;
    private BaseQuickAdapter industryAdapter;
    private BaseQuickAdapter staffAdapter;
    private BaseQuickAdapter dateAdapter;
    private BaseQuickAdapter scaleAdapter;
    private FilterViewPager viewPager;
    /**
     * These three collections are filled in place by loadAddressData on the background thread
     * before MSG_DATA_LOADED is sent. They are then handed to the district picker.
     */
    private ArrayList<String> provinces = new ArrayList<>();
    private Map<String, ArrayList<String>> cities = new HashMap<>();
    private Map<String, ArrayList<String>> counties = new HashMap<>();
    private TextView seeConditionsView;
    private RecyclerView locationRecycler;
    private RecyclerView industryRecycler;
    private RecyclerView staffRecycler;
    private RecyclerView dateRecycler;
    private RecyclerView scaleRecycler;
    /**
     * Built with no looper argument, so it is bound to the thread that constructs the picker, and
     * createDistrictPicker runs on that thread.
     */
    private Handler handler = new WeakPickerHandler();

    public DistributeFilterPicker(Context context, CustomerActionView actionView) {
        this.context = context;
        this.actionView = actionView;
        // Set before initPopup starts the loader thread, so the load-finished message can find
        // this picker.
        instance = new WeakReference<>(this);
        initPopup();
    }

    private void initPopup() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_crm_customer_filter, null);
        popupWindow = new PopupWindow(contentView,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take key input. Every way of dismissing it reaches onDismissed
        // through this listener.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(this::onDismissed);

        RecyclerView conditionRecycler = (RecyclerView) contentView.findViewById(R.id.rl_filter_condition);
        conditionRecycler.setLayoutManager(new LinearLayoutManager(context));
        conditionAdapter = new CRMCustFilterPickerConditionAdapter(R.layout.item_crm_filter_picker_condition,
                FilterCondition.getDistributeCustConditions());
        conditionRecycler.setAdapter(conditionAdapter);
        conditionAdapter.setOnItemClickListener(this::onConditionClick);

        viewPager = (FilterViewPager) contentView.findViewById(R.id.vp_condition);
        viewPager.setAdapter(new MyPagerAdapter());
        // Creates the page recyclers that MyPagerAdapter hands out. The pager only asks for pages
        // at its next layout, which comes after this call.
        initFilterLists();

        seeConditionsView = (TextView) contentView.findViewById(R.id.tv_see_conditions);
        seeConditionsView.setOnClickListener(this::onSeeConditionsClick);

        TextView resetView = (TextView) contentView.findViewById(R.id.v_reset);
        resetView.setOnClickListener(this::onResetClick);

        TextView confirmView = (TextView) contentView.findViewById(R.id.v_confirm);
        confirmView.setOnClickListener(this::onConfirmClick);

        contentView.findViewById(R.id.v_shadow).setOnClickListener(this::onShadowClick);

        // loadData blocks on the address data, so it runs off the calling thread.
        new Thread(this::loadData).start();
    }

    /**
     * Category position i and pager page i refer to the same filter, because the pager's page
     * count comes from the same default category list.
     */
    private void onConditionClick(BaseQuickAdapter adapter, View view, int position) {
        conditionAdapter.setSelectedPosition(position);
        conditionAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(position);
    }

    private void onSeeConditionsClick(View view) {
        showSelectedConditions();
    }

    private void onResetClick(View view) {
        resetConditions();
    }

    private void onConfirmClick(View view) {
        confirmSelection();
    }

    private void onShadowClick(View view) {
        dismiss();
    }

    /**
     * Runs on the worker thread. It always posts the message, even on failure, and
     * showDistrictPicker checks dataLoaded later.
     */
    private void loadData() {
        dataLoaded = AddressPickerDialog.loadAddressData(provinces, cities, counties);
        handler.sendEmptyMessage(MSG_DATA_LOADED);
    }

    private void initFilterLists() {
        locationRecycler = new RecyclerView(context);
        locationRecycler.setLayoutManager(new LinearLayoutManager(context));
        locationAdapter = new FilterConditionAdapter(R.layout.adapter_filter_condition_item,
                FilterCondition.getLocationConditions());
        locationRecycler.setAdapter(locationAdapter);
        locationAdapter.setOnItemClickListener(this::onLocationItemClick);

        industryRecycler = new RecyclerView(context);
        industryRecycler.setLayoutManager(new LinearLayoutManager(context));
        industryAdapter = new FilterConditionAdapter(R.layout.adapter_filter_condition_item,
                FilterCondition.getDTIndustryConditions());
        industryRecycler.setAdapter(industryAdapter);
        industryAdapter.setOnItemClickListener(this::onIndustryItemClick);

        staffRecycler = new RecyclerView(context);
        staffRecycler.setLayoutManager(new LinearLayoutManager(context));
        staffAdapter = new FilterConditionAdapter(R.layout.adapter_filter_condition_item,
                FilterCondition.getStaffConditions());
        staffRecycler.setAdapter(staffAdapter);
        staffAdapter.setOnItemClickListener(this::onStaffItemClick);

        dateRecycler = new RecyclerView(context);
        dateRecycler.setLayoutManager(new LinearLayoutManager(context));
        dateAdapter = new FilterConditionAdapter(R.layout.adapter_filter_condition_item,
                FilterCondition.getDateConditions());
        dateRecycler.setAdapter(dateAdapter);
        dateAdapter.setOnItemClickListener(this::onDateItemClick);

        scaleRecycler = new RecyclerView(context);
        scaleRecycler.setLayoutManager(new LinearLayoutManager(context));
        // The scale page starts with no data. addScaleConditions supplies its items later.
        scaleAdapter = new FilterConditionAdapter(R.layout.adapter_filter_condition_item, null);
        scaleRecycler.setAdapter(scaleAdapter);
        scaleAdapter.setOnItemClickListener(this::onScaleItemClick);
    }

    /**
     * Item 0 clears any custom region: it puts item 1's description back to the placeholder that
     * getLocationCondition treats as "no region". Item 1 opens the district picker, which later
     * writes the chosen region into item 1. In both cases category 0 is marked checked.
     */
    private void onLocationItemClick(BaseQuickAdapter adapter, View view, int position) {
        setSingleChecked(locationAdapter, position);
        switch (position) {
            case 0:
                ((FilterCondition) adapter.getItem(1)).setDescription("请选择区域");
                adapter.notifyItemChanged(position);
                break;
            case 1:
                showDistrictPicker();
                break;
        }

        ((FilterCondition) conditionAdapter.getItem(0)).setChecked(true);
        conditionAdapter.notifyItemChanged(0);
    }

    /**
     * Category indexes are fixed: industry is 1, staff 2, date 3. Marking the category checked is
     * what makes collectCheckedConditions read this page at all.
     */
    private void onIndustryItemClick(BaseQuickAdapter adapter, View view, int position) {
        setSingleChecked(industryAdapter, position);

        ((FilterCondition) conditionAdapter.getItem(1)).setChecked(true);
        conditionAdapter.notifyItemChanged(1);
    }

    private void onStaffItemClick(BaseQuickAdapter adapter, View view, int position) {
        setSingleChecked(staffAdapter, position);

        ((FilterCondition) conditionAdapter.getItem(2)).setChecked(true);
        conditionAdapter.notifyItemChanged(2);
    }

    private void onDateItemClick(BaseQuickAdapter adapter, View view, int position) {
        setSingleChecked(dateAdapter, position);

        ((FilterCondition) conditionAdapter.getItem(3)).setChecked(true);
        conditionAdapter.notifyItemChanged(3);
    }

    private void onScaleItemClick(BaseQuickAdapter adapter, View view, int position) {
        setSingleChecked(scaleAdapter, position);

        // The scale category is taken as the last entry of the category list, not a fixed index.
        // With five categories that is index 4.
        int index = conditionAdapter.getData().size() - 1;
        ((FilterCondition) conditionAdapter.getItem(index)).setChecked(true);
        conditionAdapter.notifyItemChanged(index);
    }

    /**
     * Writes one labelled line per selected category and shows the text in a popup on the action
     * view. SparseArray iterates keys in ascending order, so the lines follow category order.
     */
    private void showSelectedConditions() {
        StringBuilder sb = new StringBuilder();

        SparseArray<FilterCondition> conditions = collectCheckedConditions();
        for (int i = 0; i < conditions.size(); i++) {
            int key = conditions.keyAt(i);
            FilterCondition condition = conditions.get(key);

            switch (key) {
                case 0:
                    sb.append((String.format("区域：%s\n", condition.getDescription())));
                    break;
                case 1:
                    sb.append((String.format("行业：%s\n", condition.getDescription())));
                    break;
                case 2:
                    sb.append((String.format("企业规模：%s\n", condition.getDescription())));
                    break;
                case 3:
                    sb.append((String.format("创建时间：%s\n", condition.getDescription())));
                    break;
                case 4:
                    sb.append(String.format("客户等级：%s", condition.getDescription()));
                    break;
            }
        }

        CommonUtils.showTextPopup(context, actionView, sb.toString());
    }

    /**
     * Replaces every list with fresh default data. This drops all check marks and the custom
     * region text. The scale page is rebuilt from everything added through addScaleConditions.
     */
    private void resetConditions() {
        conditionAdapter.replaceData(FilterCondition.getDistributeCustConditions());
        locationAdapter.replaceData(FilterCondition.getLocationConditions());
        industryAdapter.replaceData(FilterCondition.getDTIndustryConditions());
        staffAdapter.replaceData(FilterCondition.getStaffConditions());
        dateAdapter.replaceData(FilterCondition.getDateConditions());
        scaleAdapter.replaceData((List) MiscUtils.deepCopy(extraScaleConditions));
    }

    /**
     * setOnConfirmListener must have been called before the user can press confirm.
     */
    private void confirmSelection() {
        confirmListener.onConfirm(collectCheckedConditions());
        dismiss();
    }

    /**
     * Works in two passes: first it finds the categories marked checked, then it fetches the
     * chosen item from each one's page. Category values are parsed with Integer.valueOf, so a
     * non-numeric value throws NumberFormatException, and numbers outside 0 to 4 are skipped. For
     * example, with categories 1 and 3 checked, the map has keys 1 and 3 holding the checked
     * industry and date items. A checked category whose page has nothing checked maps to an empty
     * FilterCondition.
     */
    private SparseArray<FilterCondition> collectCheckedConditions() {
        List<FilterCondition> checkedConditions = new ArrayList<>();
        for (FilterCondition condition : conditionAdapter.getData()) {
            if (condition.isChecked()) {
                checkedConditions.add(condition);
            }
        }

        SparseArray<FilterCondition> selectedConditions = new SparseArray<>();
        for (FilterCondition checkedCondition : checkedConditions) {
            int value = Integer.valueOf(checkedCondition.getValue());
            switch (value) {
                case 0:
                    selectedConditions.put(0, getLocationCondition(locationAdapter));
                    break;
                case 1:
                    selectedConditions.put(1, firstCheckedCondition(industryAdapter));
                    break;
                case 2:
                    selectedConditions.put(2, firstCheckedCondition(staffAdapter));
                    break;
                case 3:
                    selectedConditions.put(3, firstCheckedCondition(dateAdapter));
                    break;
                case 4:
                    selectedConditions.put(4, firstCheckedCondition(scaleAdapter));
                    break;
            }
        }

        return selectedConditions;
    }

    /**
     * Returns a new empty FilterCondition instead of null when nothing is checked, so map values
     * are never null.
     */
    private FilterCondition firstCheckedCondition(BaseQuickAdapter adapter) {
        for (FilterCondition checked : (List<FilterCondition>) adapter.getData()) {
            if (checked.isChecked()) {
                return checked;
            }
        }
        return new FilterCondition();
    }

    /**
     * Location items are told apart by value. Value 0 is returned as is when checked. Value 1, the
     * custom region, is returned only after a region has been picked; while it still shows the
     * placeholder, an empty-description condition with value 1 is returned instead. With nothing
     * checked the result is an empty condition.
     */
    private FilterCondition getLocationCondition(BaseQuickAdapter adapter) {
        for (FilterCondition condition : (List<FilterCondition>) adapter.getData()) {
            final int value = Integer.valueOf(condition.getValue());
            switch (value) {
                case 0:
                    if (condition.isChecked()) {
                        return condition;
                    }
                    break;
                case 1:
                    if (condition.isChecked()) {
                        // 未选择区域时为空条件
                        String description = condition.getDescription();
                        if (description.equals("请选择区域")) {
                            return new FilterCondition("", "1");
                        }
                        return condition;
                    }
                    break;
            }
        }
        return new FilterCondition();
    }

    /**
     * Runs on the handler's thread once loading ends; until then districtPicker stays null. The
     * picker reads the collections the loader filled.
     */
    private void createDistrictPicker() {
        districtPicker = new AddressPickerDialog(context, provinces, cities, counties, null);
    }

    private void showDistrictPicker() {
        // Returns silently if the load failed or has not finished yet.
        if (!dataLoaded || districtPicker == null) {
            return;
        }
        districtPicker.showAtLocation(actionView, Gravity.NO_GRAVITY, 0, 0);
        // Looked up on every show because resetConditions replaces the location items. This way
        // the listener always writes into the item currently displayed.
        FilterCondition condition = (FilterCondition) locationAdapter.getData().get(1);
        districtPicker.setOnAddressPickedListener((province, city, county) ->
                onDistrictSelected(condition, province, city, county));
    }

    /**
     * Turns the picked triple into display text. "All" provinces becomes the nationwide label.
     * "All" cities keeps only the province. "All" counties joins province and city. Otherwise all
     * three are joined. Example: province P, city C and county "all" give "PC".
     */
    private void onDistrictSelected(FilterCondition condition, String province, String city, String county) {
        String string = province;

        if (province.equals("全部")) {
            string = "全国";
        } else if ("全部".equals(city)) {
            // 全省
        } else if ("全部".equals(county)) {
            string = String.format("%s%s", province, city);
        } else {
            string = String.format("%s%s%s", province, city, county);
        }

        condition.setDescription(string);
        locationAdapter.notifyItemChanged(1);
    }

    /**
     * Checks the item at position and clears all others, then redraws the whole list. A position
     * outside the list clears every item.
     */
    private void setSingleChecked(BaseQuickAdapter adapter, int position) {
        for (int i = 0; i < adapter.getData().size(); i++) {
            FilterCondition item = (FilterCondition) adapter.getData().get(i);
            if (i == position) {
                item.setChecked(true);
            } else {
                item.setChecked(false);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * From API 24, the popup height is set to the space between the anchor's visible bottom edge
     * and the bottom of the display. Example: a 1920 px display with the anchor ending at 300
     * gives a height of 1620. Older versions keep the wrap-content height.
     */
    private static void showPopupCompat(@NonNull PopupWindow popupWindow, @NonNull View anchor, int xoff, int yoff) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            popupWindow.setHeight(height);
            popupWindow.showAsDropDown(anchor, xoff, yoff);
        } else {
            popupWindow.showAsDropDown(anchor, xoff, yoff);
        }
    }

    /**
     * When no category is selected, tab 1 of the action view is shown as deselected. The filter
     * indicator is cleared in every case.
     */
    private void onDismissed() {
        SparseArray<FilterCondition> conditions = collectCheckedConditions();
        if (conditions.size() == 0) {
            actionView.setTabDeselected(1);
        }
        actionView.setFilterSelected(false);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }

    public void show(View anchor) {
        showPopupCompat(popupWindow, anchor, 0, 0);
    }

    public void dismiss() {
        // The window's dismiss listener calls onDismissed as well, so it runs twice here and must
        // stay harmless to repeat.
        onDismissed();
        popupWindow.dismiss();
    }

    public void release() {
        // Drops a pending load-finished message, so no district picker is built after this call.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Holds every list passed to addScaleConditions. resetConditions rebuilds the scale page from
     * it.
     */
    private List<FilterCondition> extraScaleConditions = new ArrayList<>();

    /**
     * Null or empty input is ignored. Later calls append, duplicates included, and the page's
     * current items are replaced by MiscUtils.deepCopy of the whole accumulated list.
     */
    public void addScaleConditions(List<FilterCondition> conditions) {
        if (conditions != null && conditions.size() > 0) {
            extraScaleConditions.addAll(conditions);
            scaleAdapter.setNewData((List) MiscUtils.deepCopy(extraScaleConditions));
        }
    }

    /**
     * Each position from 0 to 4 returns the recycler built in initFilterLists. Any other position
     * gets a new View that is never added to the container.
     */
    public class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return FilterCondition.getDistributeCustConditions().size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            switch (position) {
                case 0:
                    container.addView(locationRecycler);
                    return locationRecycler;
                case 1:
                    container.addView(industryRecycler);
                    return industryRecycler;
                case 2:
                    container.addView(staffRecycler);
                    return staffRecycler;
                case 3:
                    container.addView(dateRecycler);
                    return dateRecycler;
                case 4:
                    container.addView(scaleRecycler);
                    return scaleRecycler;
            }
            return new View(context);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Detaching the recycler lets instantiateItem add the same view again later. A view
            // that still has a parent cannot be added again.
            container.removeView((View) object);
        }
    }

    /**
     * INVISIBLE instead of GONE keeps the row's layout the same whether or not the item is
     * checked.
     */
    class FilterConditionAdapter extends BaseQuickAdapter<FilterCondition, BaseViewHolder> {

        public FilterConditionAdapter(int layoutResId, @Nullable List<FilterCondition> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, FilterCondition item) {
            bindCondition(helper, item);
        }

        protected void bindCondition(BaseViewHolder helper, FilterCondition item) {
            ImageView checkView = helper.getView(R.id.iv_check);
            if (item.isChecked()) {
                checkView.setVisibility(View.VISIBLE);
            } else {
                checkView.setVisibility(View.INVISIBLE);
            }

            helper.setText(R.id.tv_condition, item.getDescription());
        }
    }

    /**
     * Static, so it keeps no strong reference to a picker. It reaches the picker only through the
     * weak instance and does nothing once that reference is cleared.
     */
    private static class WeakPickerHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (instance == null || instance.get() == null) {
                return;
            }
            if (msg.what == MSG_DATA_LOADED) {
                instance.get().createDistrictPicker();
            }
        }
    }


    /**
     * The map passed here is keyed by category index 0 to 4, as built by collectCheckedConditions.
     */
    public interface OnConfirmListener {
        void onConfirm(SparseArray<FilterCondition> conditions);
    }
}

/*
 * Builds a drop-down customer filter panel: a PopupWindow with a left list of filter categories
 * and a pager of right-hand option lists, one page per category. Clicking a category selects it
 * and turns the pager to the same index. Clicking an option selects only that option in its list
 * and marks the matching category as checked. collectSelected reads the checked categories by
 * their integer values and maps each to its chosen option; that SparseArray feeds the
 * see-conditions popup, the confirm callback and the action view's tab state on dismiss. Address
 * data loads on a worker thread, and a message to a static handler then creates the area picker
 * that the location list opens.
 */
package com.altebex.yiyuntong.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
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
 * confirm calls confirmListener directly, so setConfirmListener must run before the user can press
 * confirm. release drops a queued load-complete message.
 */
public class CustomerFilterPicker {
    /**
     * What of the handler's messages; only the address-load completion is sent.
     */
    private static final int MSG_DATA_LOADED = 10;
    private PopupWindow popupWindow;
    private CustomerActionView actionView;
    private RecyclerView conditionRecyclerView;
    private FilterViewPager viewPager;
    private CRMCustFilterPickerConditionAdapter conditionAdapter;
    private BaseQuickAdapter locationAdapter, industryAdapter, staffAdapter, dateAdapter, inviteAdapter, customAdapter;
    private RecyclerView locationRecyclerView, industryRecyclerView, staffRecyclerView, dateRecyclerView, inviteRecyclerView, customRecyclerView;
    private ImageView checkIcon;
    private EditText conditionEditText;
    private TextView seeConditionsView;
    private Context context;
    /**
     * Filled on the worker thread by AddressPickerDialog.loadAddressData and later handed to the
     * area picker; they are not read before the load message arrives.
     */
    private ArrayList<String> areaNames = new ArrayList();
    private Map<String, ArrayList<String>> provinceCities = new HashMap();
    private Map<String, ArrayList<String>> cityDistricts = new HashMap();
    private AddressPickerDialog areaPicker;
    private ConfirmListener confirmListener;
    /**
     * Created with the no-argument Handler constructor in a field initializer, so it binds to the
     * looper of the thread that constructs the picker, and createAreaPicker runs there.
     */
    private Handler messageHandler = new PickerHandler();
    /**
     * Written by the worker thread and checked by showAreaPicker; until it is true, tapping the
     * region option opens nothing.
     */
    private boolean dataLoaded;
    /**
     * Accumulated across addExtraConditions calls; the custom list and both reset methods take
     * their data from it through MiscUtils.deepCopy.
     */
    private List<FilterCondition> extraConditions = new ArrayList<>();

    /**
     * A static weak reference to the most recently built picker. Each construction overwrites it.
     * The static PickerHandler reaches each picker through a weak reference carried in its own
     * message, so queued messages do not keep it alive.
     */
    private static WeakReference<CustomerFilterPicker> instance;
    /**
     * -1 or 0 selects the unowned-customer categories and 1 to 3 selects the owned ones; initView,
     * onResetClick and MyPagerAdapter all branch on these same values.
     */
    private int pickerType;

    public CustomerFilterPicker(Context context, CustomerActionView actionView, int pickerType) {
        instance = new WeakReference(this);
        this.context = context;
        this.actionView = actionView;
        // Must be assigned before initView, because initView switches on pickerType to choose the
        // category list.
        this.pickerType = pickerType;
        initView(context);
    }

    private void initView(Context context) {
        View root = LayoutInflater.from(context)
                .inflate(R.layout.layout_crm_customer_filter, null);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; on API 24 and later
        // showPopupAsDropDown replaces the height before showing.
        popupWindow = new PopupWindow(root, -1, -2);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // Focusable lets the industry footer's EditText take keyboard input inside the popup.
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(this::onPopupDismiss);
        // 左侧选项列表
        conditionRecyclerView = (RecyclerView) root.findViewById(R.id.rl_filter_condition);
        conditionRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The left list's positions double as pager page indexes, so its order must match the page
        // order in MyPagerAdapter.instantiateItem.
        switch (pickerType) {
            case -1:
            case 0:
                conditionAdapter = new CRMCustFilterPickerConditionAdapter(R.layout.item_crm_filter_picker_condition, FilterCondition.getUnownedCustConditions());
                break;
            case 1:
            case 2:
            case 3:
                conditionAdapter = new CRMCustFilterPickerConditionAdapter(R.layout.item_crm_filter_picker_condition, FilterCondition.getOwnedCustConditions());
                break;
        }
        conditionRecyclerView.setAdapter(conditionAdapter);
        conditionAdapter.setOnItemClickListener(this::onConditionItemClick);
        // 右侧选项列表
        viewPager = (FilterViewPager) root.findViewById(R.id.vp_condition);
        viewPager.setAdapter(new MyPagerAdapter());
        // 初始化多个可选项
        initRecyclerViews();
        seeConditionsView = root.findViewById(R.id.tv_see_conditions);
        seeConditionsView.setOnClickListener(this::onSeeConditionsClick);
        // 重置和确认按钮
        root.findViewById(R.id.v_reset).setOnClickListener(this::onResetClick);
        root.findViewById(R.id.v_confirm).setOnClickListener(this::onConfirmClick);
        root.findViewById(R.id.v_shadow).setOnClickListener(this::onShadowClick);
        // Address loading runs off the constructing thread; its result reaches the picker only
        // through messageHandler.
        new Thread(this::loadFilterData).start();
    }

    private void onPopupDismiss() {
        updateFilterState();
    }

    private void onConditionItemClick(BaseQuickAdapter adapter, View view, int position) {
        conditionAdapter.setSelectedPosition(position);
        conditionAdapter.notifyDataSetChanged();
        // Left position N shows page N, so the left list and the pager stay aligned by index.
        viewPager.setCurrentItem(position);
    }

    private void onSeeConditionsClick(View view) {
        showSelectedConditions();
    }

    private void onResetClick(View view) {
        switch (pickerType) {
            case -1:
            case 0:
                resetCustConditions1();
                break;
            case 1:
            case 2:
            case 3:
                resetCustConditions2();
                break;
        }
    }

    private void onConfirmClick(View view) {
        confirm();
    }

    private void onShadowClick(View view) {
        dismiss();
    }

    private void loadFilterData() {
        dataLoaded = AddressPickerDialog.loadAddressData(areaNames, provinceCities, cityDistricts);
        // The message carries a weak reference, so a queued message does not keep this picker
        // reachable.
        messageHandler.obtainMessage(MSG_DATA_LOADED, new WeakReference<>(this)).sendToTarget();
    }

    /**
     * 为筛选条件的每个Tab创建对应的选项列表
     */
    private void initRecyclerViews() {
        locationRecyclerView = new RecyclerView(context);
        locationRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        locationAdapter = new FilterConditionAdapter(R.layout.adapter_filter_condition_item, FilterCondition.getLocationConditions());
        locationRecyclerView.setAdapter(locationAdapter);
        locationAdapter.setOnItemClickListener(this::onLocationItemClick);
        industryRecyclerView = new RecyclerView(context);
        industryRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        industryAdapter = new FilterConditionAdapter(R.layout.adapter_filter_condition_item, FilterCondition.getIndustryConditions());
        industryRecyclerView.setAdapter(industryAdapter);
        View footerView = LayoutInflater.from(context)
                .inflate(R.layout.adapter_filter_conditaion_item_edit, (ViewGroup) industryRecyclerView.getParent(), false);
        industryAdapter.setFooterView(footerView);
        checkIcon = footerView.findViewById(R.id.iv_check);
        conditionEditText = footerView.findViewById(R.id.et_condition);
        conditionEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing clears the first industry option so that free text and that list entry
                // are not both shown as chosen; only item 0 is cleared here.
                FilterCondition condition0 = (FilterCondition) industryAdapter.getItem(0);
                condition0.setChecked(false);
                industryAdapter.notifyItemChanged(0);
                // Blank or whitespace-only text unchecks the industry category (left item 1); any
                // other text checks it and shows the footer's tick.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    ((FilterCondition) conditionAdapter.getItem(1)).setChecked(false);
                    checkIcon.setVisibility(View.INVISIBLE);
                } else {
                    ((FilterCondition) conditionAdapter.getItem(1)).setChecked(true);
                    checkIcon.setVisibility(View.VISIBLE);
                }
                conditionAdapter.notifyItemChanged(1);
            }
        });
        industryAdapter.setOnItemClickListener(this::onIndustryItemClick);
        staffRecyclerView = new RecyclerView(context);
        staffRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        staffAdapter = new FilterConditionAdapter(R.layout.adapter_filter_condition_item, FilterCondition.getStaffConditions());
        staffRecyclerView.setAdapter(staffAdapter);
        staffAdapter.setOnItemClickListener(this::onStaffItemClick);
        dateRecyclerView = new RecyclerView(context);
        dateRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        dateAdapter = new FilterConditionAdapter(R.layout.adapter_filter_condition_item, FilterCondition.getDateConditions());
        dateRecyclerView.setAdapter(dateAdapter);
        dateAdapter.setOnItemClickListener(this::onDateItemClick);
        inviteRecyclerView = new RecyclerView(context);
        inviteRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        inviteAdapter = new FilterConditionAdapter(R.layout.adapter_filter_condition_item, FilterCondition.getInviteConditions());
        inviteRecyclerView.setAdapter(inviteAdapter);
        inviteAdapter.setOnItemClickListener(this::onInviteItemClick);
        // 自定义筛选条件列表，数据由 addExtraConditions 提供
        customRecyclerView = new RecyclerView(context);
        customRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        customAdapter = new FilterConditionAdapter(R.layout.adapter_filter_condition_item, null);
        customRecyclerView.setAdapter(customAdapter);
        customAdapter.setOnItemClickListener(this::onCustomItemClick);
    }

    //-------------------分别对应右侧选项列表--------------------
    private void onLocationItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Position 0 is the no-region option and position 1 is the region option whose description
        // shows the picked area.
        selectOnly(locationAdapter, position);
        // 判断是否选中区域，
        switch (position) {
            case 0:
                ((FilterCondition) adapter.getItem(1)).setDescription("请选择区域");
                adapter.notifyItemChanged(position);
                break;
            case 1:
                showAreaPicker();
                break;
        }
        // 同时更新左侧选项
        FilterCondition location = (FilterCondition) conditionAdapter.getItem(0);
        location.setChecked(true);
        conditionAdapter.notifyItemChanged(0);
    }

    private void onIndustryItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Clearing the text first matters: the watcher it fires unchecks item 0 and left item 1,
        // then selectOnly and the next lines check them again. If this order were reversed,
        // clicking option 0 would end with nothing checked.
        conditionEditText.setText("");
        selectOnly(industryAdapter, position);
        FilterCondition industry = (FilterCondition) conditionAdapter.getItem(1);
        industry.setChecked(true);
        conditionAdapter.notifyItemChanged(1);
    }

    private void onStaffItemClick(BaseQuickAdapter adapter, View view, int position) {
        selectOnly(staffAdapter, position);
        FilterCondition staff = (FilterCondition) conditionAdapter.getItem(2);
        staff.setChecked(true);
        conditionAdapter.notifyItemChanged(2);
    }

    private void onDateItemClick(BaseQuickAdapter adapter, View view, int position) {
        selectOnly(dateAdapter, position);
        FilterCondition date = (FilterCondition) conditionAdapter.getItem(3);
        date.setChecked(true);
        conditionAdapter.notifyItemChanged(3);
    }

    private void onInviteItemClick(BaseQuickAdapter adapter, View view, int position) {
        selectOnly(inviteAdapter, position);
        FilterCondition invite = (FilterCondition) conditionAdapter.getItem(4);
        invite.setChecked(true);
        conditionAdapter.notifyItemChanged(4);
    }

    private void onCustomItemClick(BaseQuickAdapter adapter, View view, int position) {
        selectOnly(customAdapter, position);
        // The custom list belongs to the last left category, whatever its index for this
        // pickerType.
        FilterCondition custom = (FilterCondition) conditionAdapter.getItem(conditionAdapter.getData().size() - 1);
        custom.setChecked(true);
        conditionAdapter.notifyItemChanged(conditionAdapter.getData().size() - 1);
    }

    /**
     * 弹出提示，显示所有已选的筛选条件
     */
    private void showSelectedConditions() {
        StringBuilder builder = new StringBuilder();
        // SparseArray iterates keys in ascending order, so lines appear in category order from 0
        // to 5 whatever order the user picked them in.
        SparseArray<FilterCondition> selected = collectSelected();
        for (int i = 0; i < selected.size(); i++) {
            int key = selected.keyAt(i);
            FilterCondition condition = selected.get(key);
            switch (key) {
                case 0:
                    builder.append(String.format("区域：%s\n", condition.getDescription()));
                    break;
                case 1:
                    builder.append(String.format("行业：%s\n", condition.getDescription()));
                    break;
                case 2:
                    builder.append(String.format("企业规模：%s\n", condition.getDescription()));
                    break;
                case 3:
                    builder.append(String.format("创建时间：%s\n", condition.getDescription()));
                    break;
                case 4:
                    builder.append(String.format("归属：%s\n", condition.getDescription()));
                    break;
                case 5:
                    // Only this last label has no trailing newline; keys above 5 add nothing.
                    builder.append(String.format("客户等级：%s", condition.getDescription()));
                    break;
            }
        }
        CommonUtils.showTextPopup(context, actionView, builder.toString());
    }

    private void resetCustConditions1() {
        // Each list is rebuilt from freshly fetched defaults instead of unchecking items in place.
        // Data is replaced before the text is cleared, so the watcher that setText fires acts on
        // the new items.
        conditionAdapter.replaceData(FilterCondition.getUnownedCustConditions());
        locationAdapter.replaceData(FilterCondition.getLocationConditions());
        industryAdapter.replaceData(FilterCondition.getIndustryConditions());
        conditionEditText.setText("");
        checkIcon.setVisibility(View.INVISIBLE);
        staffAdapter.replaceData(FilterCondition.getStaffConditions());
        // The unowned layout has no date or invite pages, so only these lists are reset.
        customAdapter.replaceData((List<FilterCondition>) MiscUtils.deepCopy(extraConditions));
    }

    private void resetCustConditions2() {
        conditionAdapter.replaceData(FilterCondition.getOwnedCustConditions());
        locationAdapter.replaceData(FilterCondition.getLocationConditions());
        industryAdapter.replaceData(FilterCondition.getIndustryConditions());
        conditionEditText.setText("");
        checkIcon.setVisibility(View.INVISIBLE);
        staffAdapter.replaceData(FilterCondition.getStaffConditions());
        dateAdapter.replaceData(FilterCondition.getDateConditions());
        inviteAdapter.replaceData(FilterCondition.getInviteConditions());
        customAdapter.replaceData((List<FilterCondition>) MiscUtils.deepCopy(extraConditions));
    }

    private void confirm() {
        // The listener receives the same mapping that showSelectedConditions displays, keyed by
        // category value.
        confirmListener.onConfirm(collectSelected());
        dismiss();
    }

    public void show(View view) {
        showPopupAsDropDown(popupWindow, view, 0, 0);
    }

    private void showPopupAsDropDown(PopupWindow window, View view, int xOffset, int yOffset) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect visibleFrame = new Rect();
            view.getGlobalVisibleRect(visibleFrame);
            // Fills the screen below the anchor, for example a 1920-pixel display with an anchor
            // bottom at 300 gives a 1620-pixel popup.
            int height = view.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            window.setHeight(height);
            window.showAsDropDown(view, xOffset, yOffset);
        } else {
            window.showAsDropDown(view, xOffset, yOffset);
        }
    }

    private void updateFilterState() {
        // 如果没有选择筛选条件，取消tab的选中状态
        if (collectSelected().size() == 0) {
            actionView.setTabDeselected(1);
        }
        actionView.setFilterSelected(false);
    }

    public class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The page count equals the left list's size, so every category has a page; any other
            // pickerType yields no pages.
            switch (pickerType) {
                case -1:
                case 0:
                    return FilterCondition.getUnownedCustConditions().size();
                case 1:
                case 2:
                case 3:
                    return FilterCondition.getOwnedCustConditions().size();
            }
            return 0;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            switch (position) {
                default:
                    // A position without a list gets a bare View that is never added to the
                    // container.
                    return new View(context);
                case 0:
                    container.addView(locationRecyclerView);
                    return locationRecyclerView;
                case 1:
                    container.addView(industryRecyclerView);
                    return industryRecyclerView;
                case 2:
                    container.addView(staffRecyclerView);
                    return staffRecyclerView;
                case 3:
                    // At index 3, unowned pickers show the custom list and owned ones show the
                    // date list.
                    switch (pickerType) {
                        case -1:
                        case 0:
                            container.addView(customRecyclerView);
                            return customRecyclerView;
                        case 1:
                        case 2:
                        case 3:
                            container.addView(dateRecyclerView);
                            return dateRecyclerView;
                    }
                    // Reached only for a pickerType outside -1 to 3.
                    container.addView(inviteRecyclerView);
                    return inviteRecyclerView;
                case 4:
                    container.addView(inviteRecyclerView);
                    return inviteRecyclerView;
                case 5:
                    container.addView(customRecyclerView);
                    return customRecyclerView;
            }
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Each RecyclerView is created once and reused; removing it here lets instantiateItem
            // add it again, since a view can have only one parent.
            container.removeView((View) object);
        }
    }

    public void dismiss() {
        updateFilterState();
        popupWindow.dismiss();
    }

    /**
     * 在每个右侧的选项列表中，一次只能选中一项
     *
     * @param adapter  某个右侧的选项列表
     * @param position 被选择的位置
     */
    private void selectOnly(BaseQuickAdapter adapter, int position) {
        // A position outside the list unchecks every item.
        for (int i = 0; i < adapter.getData().size(); i++) {
            FilterCondition condition = (FilterCondition) adapter.getData().get(i);
            if (i == position) condition.setChecked(true);
            else condition.setChecked(false);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 获取某个右侧的选项列表中已选择的条件
     */
    private FilterCondition getCheckedCondition(BaseQuickAdapter adapter) {
        for (FilterCondition condition : (List<FilterCondition>) adapter.getData()) {
            if (condition.isChecked()) {
                return condition;
            }
        }
        // Returns an empty condition instead of null, so a checked category always produces an
        // entry in collectSelected.
        return new FilterCondition();
    }

    /**
     * 地区选择是一种较为特殊的筛选条件，因此单独处理
     */
    private FilterCondition getLocationCondition(BaseQuickAdapter adapter) {
        for (FilterCondition condition : (List<FilterCondition>) adapter.getData()) {
            // Values must parse as integers or Integer.valueOf throws; items with values other
            // than 0 and 1 are skipped.
            switch (Integer.valueOf(condition.getValue())) {
                case 0:
                    if (condition.isChecked())
                        return condition;
                    break;
                case 1:
                    if (condition.isChecked()) {
                        // The region option still shows its prompt when no area has been picked,
                        // so a fresh condition with value 1 is returned instead of the prompt
                        // text.
                        if (condition.getDescription().equals("请选择区域"))
                            return new FilterCondition("", "1");
                        return condition;
                    }
                    break;
            }
        }
        return new FilterCondition();
    }

    /**
     * 行业选择是一种较为特殊的筛选条件，因此单独处理
     */
    private FilterCondition getIndustryCondition(BaseQuickAdapter adapter) {
        // A checked list entry takes priority over typed text.
        for (FilterCondition condition : (List<FilterCondition>) adapter.getData()) {
            if (condition.isChecked()) {
                return condition;
            }
        }
        // When no entry is checked, trimmed typed text becomes a new condition with value 1, and
        // blank text gives the empty condition.
        String input = conditionEditText.getText().toString().trim();
        if (TextUtils.isEmpty(input)) {
            return new FilterCondition();
        }
        return new FilterCondition(input, "1");
    }

    /**
     * 收集已选的筛选条件
     */
    private SparseArray<FilterCondition> collectSelected() {
        List<FilterCondition> allConditions = new ArrayList();
        // Only categories checked in the left list are resolved; the right-hand lists of unchecked
        // categories are ignored.
        List<FilterCondition> checkedConditions = conditionAdapter.getData();
        for (FilterCondition condition : checkedConditions) {
            if (condition.isChecked()) {
                allConditions.add(condition);
            }
        }
        SparseArray<FilterCondition> checked = new SparseArray<>();
        for (FilterCondition condition : allConditions) {
            // The key comes from the category's value, not its position, so the custom list is
            // always reported under key 5 even when it is on page 3.
            switch (Integer.valueOf(condition.getValue())) {
                case 0:
                    checked.put(0, getLocationCondition(locationAdapter));
                    break;
                case 1:
                    checked.put(1, getIndustryCondition(industryAdapter));
                    break;
                case 2:
                    checked.put(2, getCheckedCondition(staffAdapter));
                    break;
                case 3:
                    checked.put(3, getCheckedCondition(dateAdapter));
                    break;
                case 4:
                    checked.put(4, getCheckedCondition(inviteAdapter));
                    break;
                case 5:
                    checked.put(5, getCheckedCondition(customAdapter));
                    break;
            }
        }
        return checked;
    }

    /**
     * 地址选择
     */
    private void showAreaPicker() {
        // Does nothing until the load message has created the picker.
        if (!dataLoaded || areaPicker == null) {
            return;
        }
        areaPicker.showAtLocation(actionView, 0, 0, 0);
        // The region item is captured when the picker opens, so a reset that later replaces the
        // data is picked up the next time the picker opens.
        FilterCondition location = (FilterCondition) locationAdapter.getData().get(1);
        areaPicker.setOnAddressPickedListener((province, city, district) -> updateLocationDescription(location, province, city, district));
    }

    private void updateLocationDescription(FilterCondition locationCondition, String province, String city, String district) {
        // "全部" means all at that level. For example, province "全部" gives "全国", city "全部" shows
        // only the province, district "全部" gives province plus city, and otherwise all three are
        // joined.
        if (province.equals("全部")) {
            province = "全国";
        } else if ("全部".equals(city)) {
            // 城市为全部时只显示省份
        } else if ("全部".equals(district)) {
            province = String.format("%s%s", province, city);
        } else {
            province = String.format("%s%s%s", province, city, district);
        }
        locationCondition.setDescription(province);
        locationAdapter.notifyItemChanged(1);
    }

    private void createAreaPicker() {
        areaPicker = new AddressPickerDialog(context, areaNames, provinceCities, cityDistricts, null);
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    private static class PickerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages without a weak reference, or whose picker has been collected, are ignored.
            CustomerFilterPicker picker = msg.obj instanceof WeakReference
                    ? ((WeakReference<CustomerFilterPicker>) msg.obj).get() : null;
            if (null == picker) {
                return;
            }
            switch (msg.what) {
                case MSG_DATA_LOADED:
                    picker.createAreaPicker();
                    break;
                default:
                    break;
            }
        }
    }


    public interface ConfirmListener {
        /**
         * Keys are category values from 0 to 5; a value is the empty condition when that category
         * was checked but has no resolvable choice.
         */
        void onConfirm(SparseArray<FilterCondition> conditions);
    }

    /**
     * 非通用的筛选条件，如客户等级
     */
    public void addExtraConditions(List<FilterCondition> extraConditions) {
        // Null or empty input is ignored. Otherwise the items are appended, so repeated calls
        // accumulate, and the custom list is reloaded from a copy of everything added so far.
        if (extraConditions != null && extraConditions.size() > 0) {
            this.extraConditions.addAll(extraConditions);
            customAdapter.setNewData((List<FilterCondition>) MiscUtils.deepCopy(this.extraConditions));
        }
    }

    /**
     * An inner class, so it could reach the picker's fields; here it only binds each item's tick
     * and description.
     */
    class FilterConditionAdapter extends BaseQuickAdapter<FilterCondition, BaseViewHolder> {

        public FilterConditionAdapter(int layoutResId, @Nullable List<FilterCondition> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, FilterCondition item) {
            bindCondition(helper, item);
        }

        protected void bindCondition(BaseViewHolder helper, FilterCondition condition) {
            ImageView checkIcon = helper.getView(R.id.iv_check);
            if (condition.isChecked()) {
                checkIcon.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the tick's space, so text does not shift when
                // selection changes.
                checkIcon.setVisibility(View.INVISIBLE);
            }
            helper.setText(R.id.tv_condition, condition.getDescription());
        }
    }

    public void release() {
        // A null token removes every queued message and callback, including a pending load
        // completion, so createAreaPicker will not run for it.
        messageHandler.removeCallbacksAndMessages(null);
    }
}

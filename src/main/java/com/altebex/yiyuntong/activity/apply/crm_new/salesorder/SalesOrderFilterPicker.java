/*
 * Filter popup for sales orders with four condition pages: order status, order type, order date
 * and creation date. A radio group along the top selects the page shown in the FilterViewPager.
 * Each page is a RecyclerView with a SingleCheckAdapter, and picking a row updates that list and
 * flags the matching tab icon. On confirm, the first checked condition from each list is gathered
 * in the order status, type, order date, create date and handed to the ConfirmListener. Reset
 * rebuilds every list from fresh condition data.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.salesorder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.crm_new.FilterCondition;
import com.altebex.yiyuntong.utils.CommonUtils;
import com.altebex.yiyuntong.widget.CustomerActionView;
import com.altebex.yiyuntong.widget.FilterViewPager;

import java.util.ArrayList;
import java.util.List;

public class SalesOrderFilterPicker extends BaseOrderPopup implements View.OnClickListener {
    public static final String ORDER_TYPE_KEY = "orderType";
    public static final String OP_KEY = "opKey";
    /**
     * Keys passed to FilterCondition.getDateConditions to tell the order-date list from the
     * create-date list.
     */
    private static final String ORDER_TIME_KEY = "orderTime";
    private static final String CREATE_TIME_KEY = "createTime";

    private FilterViewPager viewPager;
    private RadioGroup conditionGroup;
    private List<RadioButton> radioButtons;
    private RecyclerView orderDateList;
    private BaseQuickAdapter orderDateAdapter;
    private RecyclerView createDateList;
    private BaseQuickAdapter createDateAdapter;
    private RecyclerView statusList;
    private BaseQuickAdapter statusAdapter;
    private RecyclerView orderTypeList;
    private BaseQuickAdapter orderTypeAdapter;
    /**
     * Must match the four pages built in instantiateItem and the four tabs indexed 0 to 3 in the
     * select handlers.
     */
    private int pageCount = 4;
    private CustomerActionView actionView;
    private ConfirmListener confirmListener;

    public interface ConfirmListener {
        void onConfirm(List<FilterCondition> conditions);
    }

    /**
     * initPopup is called last, once actionView and the listener are assigned.
     */
    public SalesOrderFilterPicker(Context context, CustomerActionView actionView, ConfirmListener selectListener) {
        super(context, R.layout.view_order_filter);
        this.actionView = actionView;
        this.confirmListener = selectListener;
        initPopup();
    }

    @Override
    protected void initPopup() {
        super.initPopup();
        contentView.findViewById(R.id.v_shadow).setOnClickListener(this);
        contentView.findViewById(R.id.v_reset).setOnClickListener(this);
        contentView.findViewById(R.id.v_confirm).setOnClickListener(this);
        contentView.findViewById(R.id.v_conditions).setOnClickListener(this);
        conditionGroup = (RadioGroup) contentView.findViewById(R.id.rg_condition);
        radioButtons = new ArrayList<>();
        // Only RadioButton children are collected, in layout order. The select handlers index this
        // list 0 to 3, so the tabs must appear as status, type, order date, create date.
        for (int i = 0; i < conditionGroup.getChildCount(); i++) {
            View child = conditionGroup.getChildAt(i);
            if (child instanceof RadioButton) {
                radioButtons.add((RadioButton) child);
                setRadioIcon((RadioButton) child, false);
            }
        }
        conditionGroup.setOnCheckedChangeListener((group, checkedId) -> onConditionChecked(group, checkedId));
        viewPager = (FilterViewPager) contentView.findViewById(R.id.vp_condition);
        viewPager.setAdapter(new MyPagerAdapter());
        // Checking the status tab fires onConditionChecked, which moves the pager, so this runs
        // only after viewPager is assigned.
        conditionGroup.check(R.id.rb_order_status);
        createListViews();
    }


    /**
     * Maps each tab id to its page index; any other id leaves the page unchanged.
     */
    private void onConditionChecked(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_order_status) {
            viewPager.setCurrentItem(0);
        } else if (checkedId == R.id.rb_order_type) {
            viewPager.setCurrentItem(1);
        } else if (checkedId == R.id.rb_order_date) {
            viewPager.setCurrentItem(2);
        } else if (checkedId == R.id.rb_create_date) {
            viewPager.setCurrentItem(3);
        }
    }

    /**
     * Each list is built with its own condition data and click handler; the pager adapter adds
     * these same views as its pages.
     */
    private void createListViews() {
        statusList = new RecyclerView(context);
        statusList.setLayoutManager(new LinearLayoutManager(context));
        statusAdapter = new SingleCheckAdapter(R.layout.adapter_filter_condition_item, FilterCondition.getSalesOrderStatus());
        statusList.setAdapter(statusAdapter);
        statusAdapter.setOnItemClickListener((adapter, view, position) -> onStatusSelected(adapter, view, position));

        orderTypeList = new RecyclerView(context);
        orderTypeList.setLayoutManager(new LinearLayoutManager(context));
        orderTypeAdapter = new SingleCheckAdapter(R.layout.adapter_filter_condition_item, FilterCondition.getOrderTypes());
        orderTypeList.setAdapter(orderTypeAdapter);
        orderTypeAdapter.setOnItemClickListener((adapter, view, position) -> onOrderTypeSelected(adapter, view, position));

        orderDateList = new RecyclerView(context);
        orderDateList.setLayoutManager(new LinearLayoutManager(context));
        orderDateAdapter = new SingleCheckAdapter(R.layout.adapter_filter_condition_item, FilterCondition.getDateConditions(ORDER_TIME_KEY, "下单日期"));
        orderDateList.setAdapter(orderDateAdapter);
        orderDateAdapter.setOnItemClickListener((adapter, view, position) -> onOrderDateSelected(adapter, view, position));

        createDateList = new RecyclerView(context);
        createDateList.setLayoutManager(new LinearLayoutManager(context));
        createDateAdapter = new SingleCheckAdapter(R.layout.adapter_filter_condition_item, FilterCondition.getDateConditions(CREATE_TIME_KEY, "创建时间"));
        createDateList.setAdapter(createDateAdapter);
        createDateAdapter.setOnItemClickListener((adapter, view, position) -> onCreateDateSelected(adapter, view, position));
    }

    /**
     * Passes the clicked row to updateSingleChecked for this list, then sets tab 0's icon with
     * true; the other three handlers do the same for tabs 1 to 3.
     */
    private void onStatusSelected(BaseQuickAdapter apdater, View view, int position) {
        updateSingleChecked(statusAdapter, position);
        setRadioIcon(radioButtons.get(0), true);
    }

    private void onOrderTypeSelected(BaseQuickAdapter apdater, View view, int position) {
        updateSingleChecked(orderTypeAdapter, position);
        setRadioIcon(radioButtons.get(1), true);
    }

    private void onOrderDateSelected(BaseQuickAdapter apdater, View view, int position) {
        updateSingleChecked(orderDateAdapter, position);
        setRadioIcon(radioButtons.get(2), true);
    }

    private void onCreateDateSelected(BaseQuickAdapter apdater, View view, int position) {
        updateSingleChecked(createDateAdapter, position);
        setRadioIcon(radioButtons.get(3), true);
    }

    /**
     * Replaces each list's data with freshly built conditions rather than unchecking rows, clears
     * every tab icon and returns to the status page.
     */
    private void resetFilters() {
        orderDateAdapter.replaceData(FilterCondition.getDateConditions(ORDER_TIME_KEY, "下单日期"));
        createDateAdapter.replaceData(FilterCondition.getDateConditions(CREATE_TIME_KEY, "创建时间"));
        statusAdapter.replaceData(FilterCondition.getSalesOrderStatus());
        orderTypeAdapter.replaceData(FilterCondition.getOrderTypes());
        for (RadioButton button : radioButtons) {
            setRadioIcon(button, false);
        }
        conditionGroup.check(R.id.rb_order_status);
    }

    /**
     * Returns the first checked condition in the list, or null when none is checked.
     */
    private FilterCondition getCheckedCondition(BaseQuickAdapter adapter) {
        for (FilterCondition condition : ((List<FilterCondition>) adapter.getData())) {
            if (condition.isChecked()) {
                return condition;
            }
        }
        return null;
    }

    /**
     * When no condition is checked, tab 1 of the action view is deselected; in either case the
     * filter flag is cleared and the popup is dismissed.
     */
    private void confirmFilter() {
        if (getSelectedConditions().size() == 0) {
            actionView.setTabDeselected(1);
        }
        actionView.setFilterSelected(false);
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // Tapping the shadow closes the popup the same way as confirm but does not call the
        // listener.
        if (v.getId() == R.id.v_shadow) {
            confirmFilter();
        } else if (v.getId() == R.id.v_reset) {
            resetFilters();
        } else if (v.getId() == R.id.v_conditions) {
            // Shows the chosen conditions as one title:description line each, e.g. two picks give
            // two lines; nothing is shown when none is picked.
            List<FilterCondition> conditions = getSelectedConditions();
            StringBuilder sb = new StringBuilder();
            for (FilterCondition cdt : conditions) {
                sb.append(cdt.getTitle() + ":" + cdt.getDescription());
                sb.append("\n");
            }
            if (sb.length() > 0) {
                CommonUtils.showTextPopup(context, actionView, sb.toString());
            }
        } else if (v.getId() == R.id.v_confirm) {
            // The popup is dismissed before the conditions are collected again and passed on, so
            // the listener may receive an empty list when nothing is checked.
            confirmFilter();
            confirmListener.onConfirm(getSelectedConditions());
        }
    }

    /**
     * The result always follows the order status, type, order date, create date, with at most one
     * entry from each list.
     */
    private List<FilterCondition> getSelectedConditions() {
        List<FilterCondition> conditions = new ArrayList<>();
        FilterCondition statusCondition = getCheckedCondition(statusAdapter);
        if (statusCondition != null) {
            conditions.add(statusCondition);
        }
        FilterCondition typeCondition = getCheckedCondition(orderTypeAdapter);
        if (typeCondition != null) {
            conditions.add(typeCondition);
        }
        FilterCondition orderDateCondition = getCheckedCondition(orderDateAdapter);
        if (orderDateCondition != null) {
            conditions.add(orderDateCondition);
        }
        FilterCondition createDateCondition = getCheckedCondition(createDateAdapter);
        if (createDateCondition != null) {
            conditions.add(createDateCondition);
        }
        return conditions;
    }

    /**
     * Serves the four list views held in fields, so a page that is removed and later re-added
     * shows the same list with its adapter state.
     */
    public class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pageCount;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            switch (position) {
                case 0:
                    container.addView(statusList);
                    return statusList;
                case 1:
                    container.addView(orderTypeList);
                    return orderTypeList;
                case 2:
                    container.addView(orderDateList);
                    return orderDateList;
                case 3:
                    container.addView(createDateList);
                    return createDateList;
            }
            // Positions above 3 get a bare View that is not added to the container.
            return new View(context);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page object is the view itself, so an identity comparison is enough.
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}

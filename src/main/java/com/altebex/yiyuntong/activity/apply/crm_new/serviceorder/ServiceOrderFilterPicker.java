/*
 * Popup for choosing filter conditions in four groups: service order status, order type, order
 * date and creation date. A radio group selects which group's list the pager shows. Each list is a
 * single-check RecyclerView, and checking an item lights the icon on that group's radio button.
 * Reset rebuilds all lists, and the conditions button shows a text summary of the current picks.
 * Confirm closes the popup and passes the checked conditions to the OnConfirmListener, while a tap
 * on the shadow only closes it.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.serviceorder;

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
import com.altebex.yiyuntong.activity.apply.crm_new.salesorder.BaseOrderPopup;
import com.altebex.yiyuntong.activity.apply.crm_new.salesorder.SingleCheckAdapter;
import com.altebex.yiyuntong.model.crm_new.FilterCondition;
import com.altebex.yiyuntong.utils.CommonUtils;
import com.altebex.yiyuntong.widget.CustomerActionView;
import com.altebex.yiyuntong.widget.FilterViewPager;

import java.util.ArrayList;
import java.util.List;

public class ServiceOrderFilterPicker extends BaseOrderPopup implements View.OnClickListener {
    /**
     * Receives the collected conditions only on confirm, not when the shadow closes the popup.
     */
    private OnConfirmListener listener;
    /**
     * The view whose tab and filter state change on close, and over which the summary popup
     * appears.
     */
    private CustomerActionView actionView;

    private RecyclerView orderDateView;
    private BaseQuickAdapter orderDateAdapter;

    private RecyclerView createDateView;
    private BaseQuickAdapter createDateAdapter;

    private RecyclerView statusView;
    private BaseQuickAdapter statusAdapter;

    private RecyclerView orderTypeView;
    private BaseQuickAdapter orderTypeAdapter;

    /**
     * Page count of the pager; it must match the four positions instantiateItem handles and the
     * four radio buttons.
     */
    private int pageCount = 4;
    private FilterViewPager filterViewPager;
    private RadioGroup conditionGroup;
    /**
     * RadioButtons of conditionGroup in child order; the item click handlers expect indexes 0 to 3
     * to be status, order type, order date and creation date.
     */
    private List<RadioButton> conditionButtons;

    /**
     * Keys passed to FilterCondition.getDateConditions both when the date lists are built and when
     * they are reset, so the rebuilt lists use the same keys.
     */
    private static final String orderTimeKey = "orderTime";
    private static final String createTimeKey = "createTime";

    public ServiceOrderFilterPicker(Context context, CustomerActionView actionView, OnConfirmListener onConfirmListener) {
        super(context, R.layout.view_order_filter);
        this.actionView = actionView;
        this.listener = onConfirmListener;
        // Runs after the fields are assigned, so the handlers it wires can use actionView and
        // listener.
        initPopup();
    }

    /**
     * Wires the popup's buttons, collects the radio buttons with their icons off, connects the
     * pager, selects the status group and then builds the four lists.
     */
    @Override
    protected void initPopup() {
        super.initPopup();
        contentView.findViewById(R.id.v_shadow).setOnClickListener(this);
        contentView.findViewById(R.id.v_reset).setOnClickListener(this);
        contentView.findViewById(R.id.v_confirm).setOnClickListener(this);
        contentView.findViewById(R.id.v_conditions).setOnClickListener(this);

        conditionGroup = contentView.findViewById(R.id.rg_condition);
        conditionButtons = new ArrayList<>();
        // Only RadioButton children are kept, so other views in the group do not shift the indexes
        // the item click handlers rely on.
        for (int i = 0; i < conditionGroup.getChildCount(); i++) {
            View child = conditionGroup.getChildAt(i);
            if (child instanceof RadioButton) {
                conditionButtons.add((RadioButton) child);
                setRadioIcon((RadioButton) child, false);
            }
        }
        conditionGroup.setOnCheckedChangeListener((radioGroup, id) -> onConditionChecked(radioGroup, id));

        filterViewPager = contentView.findViewById(R.id.vp_condition);
        filterViewPager.setAdapter(new MyPagerAdapter());

        // Starts on the status group; the checked-change listener moves the pager to page 0.
        conditionGroup.check(R.id.rb_order_status);

        initFilterViews();
    }


    /**
     * Maps each radio id to a pager page: status 0, order type 1, order date 2, creation date 3,
     * matching instantiateItem.
     */
    private void onConditionChecked(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_order_status) {
            filterViewPager.setCurrentItem(0);
        } else if (checkedId == R.id.rb_order_type) {
            filterViewPager.setCurrentItem(1);
        } else if (checkedId == R.id.rb_order_date) {
            filterViewPager.setCurrentItem(2);
        } else if (checkedId == R.id.rb_create_date) {
            filterViewPager.setCurrentItem(3);
        }
    }

    /**
     * Creates one RecyclerView per group with a SingleCheckAdapter over its FilterCondition list;
     * these views are the pager's pages.
     */
    private void initFilterViews() {
        statusView = new RecyclerView(context);
        statusView.setLayoutManager(new LinearLayoutManager(context));
        statusAdapter = new SingleCheckAdapter(R.layout.adapter_filter_condition_item, FilterCondition.getServiceOrderStatus());
        statusView.setAdapter(statusAdapter);
        statusAdapter.setOnItemClickListener((adapter, view, position) -> {
            onStatusItemClick(adapter, view, position);
        });

        orderTypeView = new RecyclerView(context);
        orderTypeView.setLayoutManager(new LinearLayoutManager(context));
        orderTypeAdapter = new SingleCheckAdapter(R.layout.adapter_filter_condition_item, FilterCondition.getOrderTypes());
        orderTypeView.setAdapter(orderTypeAdapter);
        orderTypeAdapter.setOnItemClickListener((adapter, view, position) -> {
            onOrderTypeItemClick(adapter, view, position);
        });

        orderDateView = new RecyclerView(context);
        orderDateView.setLayoutManager(new LinearLayoutManager(context));
        orderDateAdapter = new SingleCheckAdapter(R.layout.adapter_filter_condition_item, FilterCondition.getDateConditions(orderTimeKey, "下单日期"));
        orderDateView.setAdapter(orderDateAdapter);
        orderDateAdapter.setOnItemClickListener((adapter, view, position) -> {
            onOrderDateItemClick(adapter, view, position);
        });

        createDateView = new RecyclerView(context);
        createDateView.setLayoutManager(new LinearLayoutManager(context));
        createDateAdapter = new SingleCheckAdapter(R.layout.adapter_filter_condition_item, FilterCondition.getDateConditions(createTimeKey, "创建时间"));
        createDateView.setAdapter(createDateAdapter);
        createDateAdapter.setOnItemClickListener((adapter, view, position) -> {
            onCreateDateItemClick(adapter, view, position);
        });
    }

    /**
     * Marks the clicked status as the checked one and turns on the first radio's icon to show that
     * this group has a choice; the next three handlers do the same for their own adapters and
     * radio indexes 1 to 3.
     */
    private void onStatusItemClick(BaseQuickAdapter adapter, View view, int position) {
        updateSingleChecked(statusAdapter, position);
        setRadioIcon(conditionButtons.get(0), true);
    }

    private void onOrderTypeItemClick(BaseQuickAdapter adapter, View view, int position) {
        updateSingleChecked(orderTypeAdapter, position);
        setRadioIcon(conditionButtons.get(1), true);
    }

    private void onOrderDateItemClick(BaseQuickAdapter adapter, View view, int position) {
        updateSingleChecked(orderDateAdapter, position);
        setRadioIcon(conditionButtons.get(2), true);
    }

    private void onCreateDateItemClick(BaseQuickAdapter adapter, View view, int position) {
        updateSingleChecked(createDateAdapter, position);
        setRadioIcon(conditionButtons.get(3), true);
    }

    /**
     * Replaces every list with freshly built conditions, discarding the items that held the
     * earlier checks, turns every radio icon off and returns to the status group.
     */
    private void resetConditions() {
        orderDateAdapter.replaceData(FilterCondition.getDateConditions(orderTimeKey, "下单日期"));
        createDateAdapter.replaceData(FilterCondition.getDateConditions(createTimeKey, "创建时间"));
        statusAdapter.replaceData(FilterCondition.getServiceOrderStatus());
        orderTypeAdapter.replaceData(FilterCondition.getOrderTypes());
        for (RadioButton radio : conditionButtons) {
            setRadioIcon(radio, false);
        }
        conditionGroup.check(R.id.rb_order_status);
    }

    /**
     * Returns the first checked item, or null when none is checked.
     */
    private FilterCondition getCheckedCondition(BaseQuickAdapter adapter) {
        List<FilterCondition> items = adapter.getData();
        for (FilterCondition item : items) {
            if (item.isChecked()) {
                return item;
            }
        }
        return null;
    }

    /**
     * Closes the popup. If nothing is checked, tab 1 of actionView is deselected; its filter
     * indicator is cleared in either case.
     */
    private void confirmAndClose() {
        List<FilterCondition> items = collectConditions();
        if (items.size() == 0) {
            actionView.setTabDeselected(1);
        }
        actionView.setFilterSelected(false);
        dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.v_shadow) {
            confirmAndClose();
        } else if (v.getId() == R.id.v_reset) {
            resetConditions();
        } else if (v.getId() == R.id.v_conditions) {
            // Builds one title:description line per checked condition, so two checked groups give
            // two lines; with nothing checked, no popup is shown.
            List<FilterCondition> items = collectConditions();
            StringBuilder message = new StringBuilder();
            for (FilterCondition item : items) {
                message.append(item.getTitle() + ":" + item.getDescription());
                message.append("\n");
            }
            if (message.length() > 0) {
                CommonUtils.showTextPopup(context, actionView, message.toString());
            }
        } else if (v.getId() == R.id.v_confirm) {
            // Closes first and then collects again for the listener; the checks do not change
            // between the two calls, so the listener gets the same conditions.
            confirmAndClose();
            listener.onConfirm(collectConditions());
        }
    }

    /**
     * Gathers the checked item of each group in the fixed order status, order type, order date,
     * creation date, skipping groups with nothing checked, so the result holds 0 to 4 items.
     */
    private List<FilterCondition> collectConditions() {
        List<FilterCondition> items = new ArrayList<>();

        FilterCondition condition = getCheckedCondition(statusAdapter);
        if (condition != null) {
            items.add(condition);
        }
        condition = getCheckedCondition(orderTypeAdapter);
        if (condition != null) {
            items.add(condition);
        }
        condition = getCheckedCondition(orderDateAdapter);
        if (condition != null) {
            items.add(condition);
        }
        condition = getCheckedCondition(createDateAdapter);
        if (condition != null) {
            items.add(condition);
        }
        return items;
    }


    public interface OnConfirmListener {
        void onConfirm(List<FilterCondition> conditionList);
    }

    /**
     * Serves the four prebuilt RecyclerViews as pages. Each view is its own page key, so
     * isViewFromObject compares identity and destroyItem only removes the view.
     */
    public class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The same view instance is added again whenever its page is recreated after removal.
            switch (position) {
                case 0:
                    container.addView(statusView);
                    return statusView;
                case 1:
                    container.addView(orderTypeView);
                    return orderTypeView;
                case 2:
                    container.addView(orderDateView);
                    return orderDateView;
                case 3:
                    container.addView(createDateView);
                    return createDateView;
            }
            // Any position beyond 3 gets a blank view that is not added to the container.
            return new View(context);
        }
    }
}

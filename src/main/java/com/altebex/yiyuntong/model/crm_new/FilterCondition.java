/*
 * Builds the option lists for CRM filter menus and turns a user's picks back into text. Each
 * option pairs a label shown to the user (description) with a code (value), an isChecked flag the
 * menu toggles, and optionally the query field and heading it belongs to. The static factories
 * create a fresh list and fresh objects on every call, so checked flags never carry over between
 * menus; the order-status ones read the current CRM data from the UserSession singleton. After
 * selection, mapDescription and mapValue join the chosen options into comma-separated label and
 * code strings.
 */
package com.altebex.yiyuntong.model.crm_new;

import com.altebex.yiyuntong.config.IntentConstants;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.date.DateRangeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One selectable filter option; every field is mutable through its setter.
 */
public class FilterCondition implements Serializable {

    private String description;
    private String value;
    /**
     * Selection state toggled by setChecked; false for every newly built option.
     */
    private boolean isChecked;
    /**
     * Name of the query field this option filters on, such as opKey or orderType; null when built
     * with the two-argument constructor.
     */
    private String field;
    /**
     * Heading of the group the option belongs to, such as 订单状态; null for options built with the
     * two-argument constructor.
     */
    private String title;

    /**
     * Leaves field and title null; used by the lists that carry no field or heading.
     */
    public FilterCondition(String des, String value) {
        this.description = des;
        this.value = value;
    }

    public FilterCondition(String description, String value, String field, String title) {
        this.description = description;
        this.value = value;
        this.field = field;
        this.title = title;
    }

    /**
     * Leaves every field unset, so callers must fill it through the setters.
     */
    public FilterCondition() {

    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getValue() {
        return value;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setValue(String value) {
        this.value = value;
    }

    //region 查询条件产生接口

    public static List<FilterCondition> getUnownedCustConditions() {
        // Top-level filter categories for the unowned-customer list; the value is a category code,
        // so 客户等级 keeps 5 even though codes 3 and 4 are absent here.
        List<FilterCondition> filterConditions = new ArrayList<>();

        //筛选条件=区域+行业+企业规模+客户等级
        filterConditions.add(new FilterCondition("区域", "0"));
        filterConditions.add(new FilterCondition("行业", "1"));
        filterConditions.add(new FilterCondition("企业规模", "2"));
        filterConditions.add(new FilterCondition("客户等级", "5"));
        return filterConditions;
    }

    /**
     * Same categories plus 创建时间 (3) and 归属 (4), giving codes 0 to 5 in order.
     */
    public static List<FilterCondition> getOwnedCustConditions() {
        List<FilterCondition> filterConditions = new ArrayList<>();

        //筛选条件=区域+行业+企业规模+创建时间+归属+客户等级
        filterConditions.add(new FilterCondition("区域", "0"));
        filterConditions.add(new FilterCondition("行业", "1"));
        filterConditions.add(new FilterCondition("企业规模", "2"));
        filterConditions.add(new FilterCondition("创建时间", "3"));
        filterConditions.add(new FilterCondition("归属", "4"));
        filterConditions.add(new FilterCondition("客户等级", "5"));
        return filterConditions;
    }

    /**
     * Drops 归属, and here 客户等级 takes code 4 instead of 5, so a handler must read the codes per list
     * rather than assume one mapping across the three category lists.
     */
    public static List<FilterCondition> getDistributeCustConditions() {
        List<FilterCondition> filterConditions = new ArrayList<>();

        //筛选条件=区域+行业+企业规模+创建时间+客户等级
        filterConditions.add(new FilterCondition("区域", "0"));
        filterConditions.add(new FilterCondition("行业", "1"));
        filterConditions.add(new FilterCondition("企业规模", "2"));
        filterConditions.add(new FilterCondition("创建时间", "3"));
        filterConditions.add(new FilterCondition("客户等级", "4"));
        return filterConditions;
    }

    /**
     * 0 is no restriction; 1 is the 请选择区域 entry, whose value is only the code 1 and holds no area
     * itself.
     */
    public static List<FilterCondition> getLocationConditions() {
        List<FilterCondition> filterConditions = new ArrayList<>();

        filterConditions.add(new FilterCondition("不限", "0"));
        filterConditions.add(new FilterCondition("请选择区域", "1"));
        return filterConditions;
    }

    /**
     * Holds only the 不限 entry with code 0; no concrete industries are added, unlike
     * getDTIndustryConditions.
     */
    public static List<FilterCondition> getIndustryConditions() {
        List<FilterCondition> filterConditions = new ArrayList<>();
        filterConditions.add(new FilterCondition("不限", "0"));
        return filterConditions;
    }

    public static List<FilterCondition> getDTIndustryConditions() {
        List<FilterCondition> filterConditions = new ArrayList<>();
        filterConditions.add(new FilterCondition("不限", "0"));
        filterConditions.add(new FilterCondition("制造业", "1"));
        filterConditions.add(new FilterCondition("IT", "2"));
        return filterConditions;
    }

    /**
     * Staff-size bands coded 1 to 6 in increasing size after 不限 (0); for example 51到100人 is 3.
     */
    public static List<FilterCondition> getStaffConditions() {
        List<FilterCondition> filterConditions = new ArrayList<>();

        filterConditions.add(new FilterCondition("不限", "0"));
        filterConditions.add(new FilterCondition("15人以下", "1"));
        filterConditions.add(new FilterCondition("16到50人", "2"));
        filterConditions.add(new FilterCondition("51到100人", "3"));
        filterConditions.add(new FilterCondition("101到200人", "4"));
        filterConditions.add(new FilterCondition("201到500人", "5"));
        filterConditions.add(new FilterCondition("500人以上", "6"));
        return filterConditions;
    }

    /**
     * Relative creation-time ranges coded 0 to 4; the codes are plain strings, not dates, so
     * turning 一周 (1) into an actual range is left to whoever reads the value.
     */
    public static List<FilterCondition> getDateConditions() {
        List<FilterCondition> filterConditions = new ArrayList<>();

        filterConditions.add(new FilterCondition("不限", "0"));
        filterConditions.add(new FilterCondition("一周", "1"));
        filterConditions.add(new FilterCondition("两周", "2"));
        filterConditions.add(new FilterCondition("三周", "3"));
        filterConditions.add(new FilterCondition("本月", "4"));
        return filterConditions;
    }

    /**
     * Same five codes as the no-argument overload, but every option also carries the given field
     * and title, so a picked option says which query field it sets.
     */
    public static List<FilterCondition> getDateConditions(String field,String title) {
        List<FilterCondition> filterConditions = new ArrayList<>();

        filterConditions.add(new FilterCondition("不限", "0",field,title));
        filterConditions.add(new FilterCondition("一周", "1",field,title));
        filterConditions.add(new FilterCondition("两周", "2",field,title));
        filterConditions.add(new FilterCondition("三周", "3",field,title));
        filterConditions.add(new FilterCondition("本月", "4",field,title));
        return filterConditions;
    }

    /**
     * Ownership origin: 0 unrestricted, 1 自己创建, 2 他人邀请.
     */
    public static List<FilterCondition> getInviteConditions() {
        List<FilterCondition> filterConditions = new ArrayList<>();

        filterConditions.add(new FilterCondition("不限", "0"));
        filterConditions.add(new FilterCondition("自己创建", "1"));
        filterConditions.add(new FilterCondition("他人邀请", "2"));
        return filterConditions;
    }

    /**
     * The level letters double as their own values, and 不限 gets an empty value instead of the 0
     * code used by the other lists.
     */
    public static List<FilterCondition> getLevelConditions() {
        List<FilterCondition> filterConditions = new ArrayList<>();
        filterConditions.add(new FilterCondition("不限", ""));
        filterConditions.add(new FilterCondition("A", "A"));
        filterConditions.add(new FilterCondition("B", "B"));
        filterConditions.add(new FilterCondition("C", "C"));
        filterConditions.add(new FilterCondition("D", "D"));
        filterConditions.add(new FilterCondition("E", "E"));
        return filterConditions;
    }

    /**
     * Values are computed by DateRangeUtils at call time, so a list built earlier keeps the ranges
     * of that moment; call again for current ones. Current periods come first, then the previous
     * ones in the same order.
     */
    public static List<FilterCondition> getGroupTimeConditions() {
        List<FilterCondition> filterConditions = new ArrayList<>();
        filterConditions.add(new FilterCondition("今天", DateRangeUtils.today()));
        filterConditions.add(new FilterCondition("本周", DateRangeUtils.thisWeek()));
        filterConditions.add(new FilterCondition("本月", DateRangeUtils.thisMonth()));
        filterConditions.add(new FilterCondition("本季度", DateRangeUtils.thisQuarter()));
        filterConditions.add(new FilterCondition("本年度", DateRangeUtils.thisYear()));
        filterConditions.add(new FilterCondition("昨天", DateRangeUtils.yesterday()));
        filterConditions.add(new FilterCondition("上周", DateRangeUtils.lastWeek()));
        filterConditions.add(new FilterCondition("上月", DateRangeUtils.lastMonth()));
        filterConditions.add(new FilterCondition("上季度", DateRangeUtils.lastQuarter()));
        filterConditions.add(new FilterCondition("上年度", DateRangeUtils.lastYear()));
        return filterConditions;
    }

    public static List<FilterCondition> getSalesOrderStatus() {

        List<FilterCondition> filterConditions = new ArrayList<>();
        // Builds one option per step in the session's sales order flow, keeping flow order, with
        // opName as description and opKey as value. There is no null check here, so the flow must
        // already be loaded in the session's CRM data.
        List<SalesOrderStep> stepList = UserSession.getInstance().getCrmData().getSalesOrderFlow();
        for (SalesOrderStep step : stepList) {
            FilterCondition filterCondition = new FilterCondition(step.getOpName(), step.getOpKey(), "opKey", "订单状态");
            filterConditions.add(filterCondition);
        }
        return filterConditions;
    }

    public static List<FilterCondition> getServiceOrderStatus() {
        List<FilterCondition> filterConditions = new ArrayList<>();
        // Reads ospName and ospKey but tags options with the same field "opKey" and title 订单状态 as
        // getSalesOrderStatus. A flow that was never loaded (null) gives no options.
        List<ServiceOrderStep> stepList = UserSession.getInstance().getCrmData().getServiceOrderFlow();
        if (stepList == null) {
            return filterConditions;
        }
        for (ServiceOrderStep step : stepList) {
            // getOspName and getOspKey read the same fields that ServiceOrderStep's overridden
            // getOpName and getOpKey return.
            FilterCondition filterCondition = new FilterCondition(step.getOspName(), step.getOspKey(), "opKey", "订单状态");
            filterConditions.add(filterCondition);
        }
        return filterConditions;
    }

    /**
     * 订单类型
     */
    public static List<FilterCondition> getOrderTypes() {
        List<FilterCondition> filterConditions = new ArrayList<>();
        // Exactly two options, TYPE_NEW then TYPE_TWICE, with labels and codes taken from
        // IntentConstants.OrderType and tagged with field orderType.
        filterConditions.add(new FilterCondition(
                IntentConstants.OrderType.TYPE_NEW.description,
                IntentConstants.OrderType.TYPE_NEW.value, "orderType", "订单类型"));
        filterConditions.add(new FilterCondition(
                IntentConstants.OrderType.TYPE_TWICE.description,
                IntentConstants.OrderType.TYPE_TWICE.value, "orderType", "订单类型"));
        return filterConditions;
    }

    /**
     * 根据选中的值计算描述，如选中 1,2, 返回 一周,两周
     */
    public static String mapDescription(List<FilterCondition> conditions) {
        // The flag skips the separator before the first item, so there is no leading or trailing
        // comma. An empty list gives an empty string, a null description is written as the text
        // null, and a null list throws.
        StringBuilder builder = new StringBuilder();
        boolean flag = false;
        for (FilterCondition condition : conditions) {
            if (flag) {
                builder.append(",");
            }
            builder.append(condition.getDescription());
            flag = true;
        }
        return builder.toString();
    }

    /**
     * 根据选中的值计算值，如选中 1,2, 返回 1,2
     */
    public static String mapValue(List<FilterCondition> conditions) {
        // Same join as mapDescription but over values: options with values 1 and 3 give 1,3.
        // Output follows list order, and duplicates are kept.
        StringBuilder builder = new StringBuilder();
        boolean flag = false;
        for (FilterCondition condition : conditions) {
            if (flag) {
                builder.append(",");
            }
            builder.append(condition.getValue());
            flag = true;
        }
        return builder.toString();
    }
//endregion
}

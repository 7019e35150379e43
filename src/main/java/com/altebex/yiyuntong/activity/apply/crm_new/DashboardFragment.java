/*
 * Shows a CRM dashboard for a chosen time range: counts of pending items, a funnel of
 * opportunities per stage, two bar charts of stage and service counts, and a pie of opportunity
 * versus order amounts. All of it comes from one "/getSalesBulletin" request. When the activity is
 * created, the fragment sets the colors and a default this-month range, binds the views, then
 * refreshes. Pull-to-refresh and the filter popup re-run the same request. The start and end times
 * are kept as millisecond strings and shared with the sibling SaleChanceFragment, which is updated
 * and reloaded whenever the range changes. Each response is passed to one show method per section,
 * and each method switches between its chart and its empty view.
 */
package com.altebex.yiyuntong.activity.apply.crm_new;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.altebex.sdk.util.DateUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.activity.apply.crm_new.customer.DynamicUpdateActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.customer.PlanDynamicActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.salesorder.SalesOrderActivity;
import com.altebex.yiyuntong.adapter.FunnelViewLegendAdapter;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.CrmApiBase;
import com.altebex.yiyuntong.model.crm_new.FilterCondition;
import com.altebex.yiyuntong.model.crm_new.FunnelViewLegendModel;
import com.altebex.yiyuntong.model.crm_new.SalesBulletinData;
import com.altebex.yiyuntong.utils.JsonHelper;
import com.altebex.yiyuntong.utils.date.DateRangeUtils;
import com.altebex.yiyuntong.widget.FunnelTwoView;
import com.altebex.yiyuntong.widget.GroupTimePopup;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 仪表盘
 */

public class DashboardFragment extends BaseFragment {

    /**
     * Duration in milliseconds of the Y animation used by all three charts each time new data is
     * set.
     */
    private final int animationDuration = 2500;

    private SwipeRefreshLayout swipeRefresh;

    private TextView tvSalePlan;
    private TextView tvNewOrder;
    private TextView tvDynamicUpdate;

    private LinearLayout llSalePlan;
    private LinearLayout llNewOrder;
    private LinearLayout llDynamicUpdate;

    private LinearLayout llFunnelView;
    private RelativeLayout vFunnelEmptyView;
    private FunnelViewLegendAdapter funnelLegendAdapter;
    private FunnelTwoView funnelView;

    private BarChart barChart;
    private RelativeLayout barChartEmptyView;

    private HorizontalBarChart horizontalBarChart;
    private RelativeLayout horizontalBarChartEmptyView;

    private PieChart pieChart;
    private RelativeLayout pieChartEmptyView;

    /**
     * Current time filter; its value is a range string that DateRangeUtils.splitRange turns into a
     * start and an end.
     */
    private FilterCondition filterCondition;
    private TextView tvGroupDate;
    private GroupTimePopup filterPopup;

    /**
     * 时间
     */
    private String startTime;
    private String endTime;

    private CRMMainActivity activity;
    /**
     * Taken from the host activity in initData; it receives every range change so that both tabs
     * query the same period.
     */
    private SaleChanceFragment saleChanceFragment;

    /**
     * Created on first use and reused for every later refresh.
     */
    private CrmApiBase<SalesBulletinData> salesBulletinRequest;

    public static DashboardFragment newInstance() {
        return new DashboardFragment();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_crm_dash_board, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initData must set chartColors, activity and the times before initViews
        // wires the listeners and loadData sends the first request.
        initData();
        initViews();
        loadData();
    }

    private void initData(){
        /**柱状图配色*/
        chartColors = new int[]{
                getResources().getColor(R.color.ab),
                getResources().getColor(R.color.cd),
                getResources().getColor(R.color.ef),
                getResources().getColor(R.color.gh),
                getResources().getColor(R.color.ij),
                getResources().getColor(R.color.kl),
                getResources().getColor(R.color.mn),
                getResources().getColor(R.color.op),
                getResources().getColor(R.color.qr),
                getResources().getColor(R.color.st),
        };

        // The cast requires the host to be CRMMainActivity, and the sibling fragment must already
        // exist there when this runs.
        activity = (CRMMainActivity) getActivity();
        saleChanceFragment = activity.getSaleChanceFragment();

        // 时间区间默认本月
        filterCondition = new FilterCondition("本月", DateRangeUtils.thisMonth());
        // splitRange yields [start, end] strings, and each is converted to milliseconds. On
        // ParseException the trace is printed and the times keep their previous values.
        String[] temp = DateRangeUtils.splitRange(filterCondition.getValue());
        try {
            startTime = String.valueOf(DateUtils.toTimeMillis(temp[0]));
            endTime = String.valueOf(DateUtils.toTimeMillis(temp[1]));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Seeds the sibling tab with the same default range before either fragment loads.
        saleChanceFragment.setStartTime(startTime);
        saleChanceFragment.setEndTime(endTime);
    }

    private void initViews() {
        /**下拉刷新*/
        swipeRefresh = findView(R.id.sf_dash_board);
        /**待办*/
        tvSalePlan = findView(R.id.tv_sale_plan);
        tvNewOrder = findView(R.id.tv_new_order);
        tvDynamicUpdate = findView(R.id.tv_dynamic_update);
        llSalePlan = findView(R.id.ll_sale_plan);
        llNewOrder = findView(R.id.ll_new_order);
        llDynamicUpdate = findView(R.id.ll_dynamic_update);
        /**漏斗图（商机概况）*/
        llFunnelView = findView(R.id.ll_funnel_view);
        vFunnelEmptyView = findView(R.id.v_funnel_empty_view);
        funnelView = findView(R.id.funnel_view);
        /**柱状图 （商机阶段统计）**/
        barChart = findView(R.id.bar_chart_1);
        /**柱状图（所有负责人服务记录）**/
        horizontalBarChart = findView(R.id.bar_chart_2);
        /**饼状图（商机、订单金额）**/
        pieChart = findView(R.id.pie_chart);
        /**柱状图空视图*/
        barChartEmptyView = findView(R.id.v_bar_chart_empty_view);
        horizontalBarChartEmptyView = findView(R.id.v_horizontal_bar_chart_empty_view);
        /**饼状图空视图*/
        pieChartEmptyView = findView(R.id.v_pie_chart_empty_view);

        /**刷新监听**/
        swipeRefresh.setOnRefreshListener(this::requestSalesBulletin);

        /**头部事件监听**/
        initFilterPopup();
        llSalePlan.setOnClickListener(this::onPlanClick);
        llNewOrder.setOnClickListener(this::onNewOrderClick);
        llDynamicUpdate.setOnClickListener(this::onDynamicUpdateClick);

        /**漏斗图（商机概况）**/
        RecyclerView legendList = findView(R.id.rv_funnel_legend);
        legendList.setLayoutManager(new LinearLayoutManager(getActivity()));
        funnelLegendAdapter = new FunnelViewLegendAdapter(R.layout.item_funnel_view);
        legendList.setAdapter(funnelLegendAdapter);

        /**柱状图 （商机阶段统计）**/
        barChart.setNoDataText("暂无数据");
        barChart.setNoDataTextColor(getResources().getColor(R.color.mail_grey_text));
        // All three charts are display-only, with touch turned off.
        barChart.setTouchEnabled(false);
        /**柱状图（所有负责人服务记录）**/
        horizontalBarChart.setNoDataText("暂无数据");
        horizontalBarChart.setNoDataTextColor(getResources().getColor(R.color.mail_grey_text));
        horizontalBarChart.setTouchEnabled(false);
        /** 饼状图（商机、订单金额） **/
        pieChart.setNoDataText("暂无数据");
        pieChart.setNoDataTextColor(getResources().getColor(R.color.mail_grey_text));
        pieChart.setTouchEnabled(false);
    }

    /**
     * Passes the range as "startTime" and "endTime" extras; no result is requested, so coming back
     * does not reload the dashboard.
     */
    private void onPlanClick(View view) {
        Intent intent = new Intent(getActivity(), PlanDynamicActivity.class);
        intent.putExtra("startTime",startTime);
        intent.putExtra("endTime",endTime);
        startActivity(intent);
    }

    private void onNewOrderClick(View view) {
        Intent intent = new Intent(getActivity(), SalesOrderActivity.class);
        intent.putExtra("startTime",startTime);
        intent.putExtra("endTime",endTime);
        startActivity(intent);
    }

    private void onDynamicUpdateClick(View view) {
        // Request code 57 is matched in onActivityResult so the tabs refresh after changes made on
        // that screen.
        Intent intent = DynamicUpdateActivity.newIntent(getActivity(),startTime,endTime);
        startActivityForResult(intent, 57);
    }

    private void loadData(){
        refresh();
    }


    /**------------------------------------------------------- 获取数据 -------------------------------------------------------**/

    private void requestSalesBulletin() {
        // Built once. Because replenishUrlParams reads the fields at send time, the same object
        // picks up later range changes.
        if (salesBulletinRequest == null)
            salesBulletinRequest = new CrmApiBase<SalesBulletinData>("/getSalesBulletin") {
                @Override
                protected SalesBulletinData parseJson(JSONObject json) throws Exception {
                    return parseSalesBulletin(json);
                }

                protected SalesBulletinData parseSalesBulletin(JSONObject json) throws Exception {
                    // Maps the response's "data" object onto SalesBulletinData. A response without
                    // "data" makes optJSONObject return null, and this line then throws.
                    return JsonHelper.fromJson(json.optJSONObject("data").toString(), SalesBulletinData.class);
                }
                @Override
                protected void replenishUrlParams(Map<String, String> params) {
                    super.replenishUrlParams(params);
                    // Keys "starttime" and "endtime" carry the millisecond strings current at the
                    // moment of sending.
                    params.put("starttime", startTime);
                    params.put("endtime", endTime);
                }
            };

        salesBulletinRequest.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> req) {
                // Both outcomes stop the swipe spinner and hide the loading indicator first.
                swipeRefresh.setRefreshing(false);
                hideLoading2();
                // lastResult returns what parseJson produced for this response.
                SalesBulletinData result = salesBulletinRequest.lastResult();
                showSalesBulletin(result);
            }

            @Override
            public void onRequestFailed(Exception e, String msg) {
                swipeRefresh.setRefreshing(false);
                hideLoading2();
                showToast(msg);
            }
        });
    }

    /**
     * Each section decides on its own whether to show data or its empty view, so one empty section
     * does not hide the others.
     */
    private void showSalesBulletin(SalesBulletinData result){
        /**展示待办数量**/
        showCounts(result);
        /**展示商机漏斗图**/
        showFunnel(result);
        /**展示商机阶段统计**/
        showBarChart(result);
        /**展示所有负责人服务图**/
        showServiceBarChart(result);
        /**展示商机、订单金额占比**/
        showPieChart(result);
    }

    /**
     * 初始化筛选条件
     **/
    private void initFilterPopup() {
        // The popup anchors to the activity's top bar, not to a view inside this fragment.
        RelativeLayout topBar = activity.findViewById(R.id.top_bar_lay);
        filterPopup = new GroupTimePopup(getActivity(), topBar, filterCondition);
        // Picking a range in the popup calls onFilterChanged with the new condition.
        filterPopup.setCallback(this::onFilterChanged);

        tvGroupDate = findView(R.id.tv_group_date);
        tvGroupDate.setText(filterCondition.getDescription());
        tvGroupDate.setOnClickListener(v -> {
            onGroupDateClick(topBar, v);
        });
    }

    /**
     * 筛选事件监听
     **/
    private void onFilterChanged(FilterCondition filterCondition) {
        /** 日期过滤条件 */
        tvGroupDate.setText(filterCondition.getDescription());
        // Uses the same conversion as initData; if parsing fails, the old times remain and the
        // reload uses them.
        String[] temp = DateRangeUtils.splitRange(filterCondition.getValue());
        try {
            startTime = String.valueOf(DateUtils.toTimeMillis(temp[0]));
            endTime = String.valueOf(DateUtils.toTimeMillis(temp[1]));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // refresh() sends this tab's request with the new fields; the sibling then receives the
        // range and reloads on its own.
        refresh();
        saleChanceFragment.setStartTime(startTime);
        saleChanceFragment.setEndTime(endTime);
        saleChanceFragment.refresh();
    }

    /**
     * 时间
     **/
    private void onGroupDateClick(RelativeLayout dropDown, View v) {
        filterPopup.show(dropDown);
    }

    /**------------------------------------------------------- 展示数据 -------------------------------------------------------**/

    private int[] chartColors;

    /**
     * 展示待办数量
     **/
    private void showCounts(SalesBulletinData data) {
        int planCount = data.getCrmPUserDynamicAmount();
        int newOrderCount = data.getNewOrderList();
        int updateCount = data.getNewCustListWithDynamicUpdate();
        tvSalePlan.setText(String.valueOf(planCount));
        tvNewOrder.setText(String.valueOf(newOrderCount));
        tvDynamicUpdate.setText(String.valueOf(updateCount));
    }

    /**
     * 商机概况
     */
    private void showFunnel(SalesBulletinData data) {
        // 检查是否有数据
        boolean empty = true;
        // Empty means no stage has a positive user count, which includes an empty list.
        List<FunnelViewLegendModel> funnelList = data.getNewBusinessAnalyse();
        for (FunnelViewLegendModel model : funnelList)
            if (model.getbUserCount() > 0) {
                empty = false;
                break;
            }
        // 有数据
        if (!empty) {
            vFunnelEmptyView.setVisibility(View.GONE);
            llFunnelView.setVisibility(View.VISIBLE);
            fillFunnel(data);
            return;
        }
        // 无数据
        vFunnelEmptyView.setVisibility(View.VISIBLE);
        llFunnelView.setVisibility(View.GONE);
    }

    /**
     * Feeds the legend list and the funnel view from the same stage list, so legend rows and
     * funnel layers line up by index.
     */
    private void fillFunnel(SalesBulletinData data) {
        String[] colors = {
                "#78c06e",
                "#a46ec0",
                "#f8c027",
                "#72b3d3",
                "#ed6157",
                "#6fc564",
        };
        // 数据
        List<FunnelViewLegendModel> funnelList = data.getNewBusinessAnalyse();
        funnelLegendAdapter.setNewData(funnelList);
        // 调整角度
        funnelView.setAngleScale(2.4f);
        // 填充数据
        List<Integer> dataList = new ArrayList<>();
        List<String> colorsList = new ArrayList<>();
        int totalCount = 0;
        // Colors cycle through six entries, so the seventh stage (i = 6) reuses the first.
        // Example: counts 5, 3, 2 give dataList [5, 3, 2] and totalCount 10.
        for (int i = 0; i < funnelList.size(); i++) {
            FunnelViewLegendModel entity = funnelList.get(i);
            dataList.add((int) entity.getbUserCount());
            colorsList.add(colors[i % colors.length]);
            totalCount += entity.getbUserCount();
        }
        funnelView.setData(dataList, totalCount, colorsList);
        funnelView.redraw();
        Runtime.getRuntime().gc();
    }

    /**
     * 商机阶段统计
     */
    private void showBarChart(SalesBulletinData data) {
        // 检查是否有数据
        boolean empty = true;
        // Empty when no stage has a positive process count, including an empty list.
        List<SalesBulletinData.NewBProcessCountBean> newBProcessCount = data.getNewBProcessCount();
        for (SalesBulletinData.NewBProcessCountBean b : newBProcessCount)
            if (b.getProcessCount() > 0) {
                empty = false;
                break;
            }

        if (empty) {
            // clear() drops the previous data so the hidden chart keeps no stale bars for the next
            // time it is shown.
            barChart.clear();
            barChartEmptyView.setVisibility(View.VISIBLE);
            barChart.setVisibility(View.GONE);
            return;
        }

        // 有数据
        barChartEmptyView.setVisibility(View.GONE);
        barChart.setVisibility(View.VISIBLE);

        fillBarChart(data);
    }

    /**
     * Builds one data set per stage, each holding a single bar at x = i, so the legend lists every
     * stage by its type name in its own color.
     */
    private void fillBarChart(SalesBulletinData dataSet) {
        List<SalesBulletinData.NewBProcessCountBean> newBProcessCount = dataSet.getNewBProcessCount();
        // 左右Y轴
        barChart.getAxisLeft().setAxisMinimum(0f);
        barChart.getAxisRight().setAxisMinimum(0f);

        /** 定义X轴 */
        XAxis xAxis = barChart.getXAxis();
        xAxis.setEnabled(false);

        barChart.getAxisLeft().setEnabled(false);
        barChart.getAxisRight().setEnabled(false);
        barChart.getDescription().setEnabled(false);

        /**图例**/
        Legend l = barChart.getLegend();
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setWordWrapEnabled(true);

        List<com.github.mikephil.charting.interfaces.datasets.IBarDataSet> dataSets = new ArrayList<>();
        for (int i = 0; i < newBProcessCount.size(); i++) {
            SalesBulletinData.NewBProcessCountBean entity = newBProcessCount.get(i);
            List<BarEntry> vals = new ArrayList<>();
            vals.add(new BarEntry(i, entity.getProcessCount()));

            com.github.mikephil.charting.data.BarDataSet item = new com.github.mikephil.charting.data.BarDataSet(vals, entity.getTypeName());
            // chartColors has ten entries, so i = 12 wraps to index 2.
            item.setColor(chartColors[i % chartColors.length]);

            dataSets.add(item);
        }

        com.github.mikephil.charting.data.BarData data = new com.github.mikephil.charting.data.BarData(dataSets);
        data.setValueTextSize(11f);
        data.setBarWidth(0.8F);

        barChart.setData(data);
        // setFitBars widens the X range by half a bar on each side so the 0.8-wide end bars are
        // not cut off.
        barChart.setFitBars(true);
        barChart.invalidate();
        // Replays the bars growing from zero every time a response arrives.
        barChart.animateY(animationDuration);
    }

    /**
     * 所有负责人服务记录
     */
    private void showServiceBarChart(SalesBulletinData data) {
        // 检查是否有数据
        boolean empty = true;
        // Same emptiness rule as the stage chart, applied to service counts.
        List<SalesBulletinData.NewBServiceProcessCountBean> newBServiceProcessCount = data.getNewBServiceProcessCount();
        for (SalesBulletinData.NewBServiceProcessCountBean b : newBServiceProcessCount)
            if (b.getServiceProcessCount() > 0) {
                empty = false;
                break;
            }
        if (empty) {
            horizontalBarChart.clear();
            horizontalBarChart.setVisibility(View.GONE);
            horizontalBarChartEmptyView.setVisibility(View.VISIBLE);
            return;
        }
        // 有数据
        horizontalBarChartEmptyView.setVisibility(View.GONE);
        horizontalBarChart.setVisibility(View.VISIBLE);

        fillServiceBarChart(data);
    }

    /**
     * Mirrors fillBarChart for the horizontal chart: one single-bar data set per service type,
     * with the same colors, value size and bar width.
     */
    private void fillServiceBarChart(SalesBulletinData dataSet) {
        List<SalesBulletinData.NewBServiceProcessCountBean> newBServiceProcessCount = dataSet.getNewBServiceProcessCount();
        // 左右Y轴
        horizontalBarChart.getAxisLeft().setAxisMinimum(0f);
        horizontalBarChart.getAxisRight().setAxisMinimum(0f);

        /** 定义X轴 */
        XAxis xAxis = horizontalBarChart.getXAxis();
        xAxis.setEnabled(false);

        horizontalBarChart.getAxisLeft().setEnabled(false);
        horizontalBarChart.getAxisRight().setEnabled(false);
        horizontalBarChart.getDescription().setEnabled(false);

        /**图例**/
        Legend l = horizontalBarChart.getLegend();
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setWordWrapEnabled(true);

        List<com.github.mikephil.charting.interfaces.datasets.IBarDataSet> dataSets = new ArrayList<>();
        for (int i = 0; i < newBServiceProcessCount.size(); i++) {
            SalesBulletinData.NewBServiceProcessCountBean entity = newBServiceProcessCount.get(i);
            List<BarEntry> vals = new ArrayList<>();
            vals.add(new BarEntry(i, entity.getServiceProcessCount()));

            com.github.mikephil.charting.data.BarDataSet item = new com.github.mikephil.charting.data.BarDataSet(vals, entity.getTypeName());
            item.setColor(chartColors[i % chartColors.length]);

            dataSets.add(item);
        }

        com.github.mikephil.charting.data.BarData data = new com.github.mikephil.charting.data.BarData(dataSets);
        data.setValueTextSize(11f);
        data.setBarWidth(0.8F);
        horizontalBarChart.setData(data);
        horizontalBarChart.setFitBars(true);
        horizontalBarChart.invalidate();
        horizontalBarChart.animateY(animationDuration);
    }

    /**
     * 商机、订单金额
     */
    private void showPieChart(SalesBulletinData data) {
        // The pie is shown when either amount is positive; for example, 0 and 500 still show the
        // chart, and only both at 0 or below shows the empty view.
        float businessMoney = data.getBusinessMoney();
        float orderAmount = data.getOrderAmount();

        //是否显示
        boolean emptyMarked = businessMoney > 0 || orderAmount > 0;

        // 检查是否有数据
        if (!emptyMarked) {
            pieChart.clear();
            pieChart.setVisibility(View.GONE);
            pieChartEmptyView.setVisibility(View.VISIBLE);
            return;
        }
        // 有数据
        pieChartEmptyView.setVisibility(View.GONE);
        pieChart.setVisibility(View.VISIBLE);

        fillPieChart(data);
    }

    /**
     * Draws two slices, opportunity amount then order amount, colored green and yellow in that
     * order. Values sit outside the slices on leader lines and slice labels are off, so the names
     * appear only in the centered legend.
     */
    private void fillPieChart(SalesBulletinData dataSet) {
        float businessMoney = dataSet.getBusinessMoney();
        float orderAmount = dataSet.getOrderAmount();

        pieChart.getDescription().setEnabled(false);
        //是否绘制中间空心
        pieChart.setDrawHoleEnabled(false);
        //是否需要显示餅狀圖上的文字
        pieChart.setDrawEntryLabels(false);
        /**图例**/
        Legend l = pieChart.getLegend();
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);

        List<PieEntry> entries = new ArrayList<PieEntry>();
        entries.add(new PieEntry(businessMoney, "商机金额"));
        entries.add(new PieEntry(orderAmount, "订单金额"));

        int[] colors = new int[]{
                getResources().getColor(R.color.green_54D0C6),
                getResources().getColor(R.color.yellow_FFA95D),
        };

        PieDataSet pieDataSet = new PieDataSet(entries, "");
        pieDataSet.setColors(colors);
        pieDataSet.setValueLinePart1OffsetPercentage(80f);
        pieDataSet.setValueLinePart1Length(0.5f);
        pieDataSet.setValueLinePart2Length(.9f);
        pieDataSet.setValueLineColor(getResources().getColor(R.color.gray_484848));
        pieDataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

        PieData pieData = new PieData(pieDataSet);

        pieData.setValueTextSize(11f);
        pieChart.setData(pieData);
        pieChart.invalidate();
        pieChart.animateY(animationDuration);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful returns count. For request 57 from the dynamic-update screen, this
        // refreshes the host's tabs and marks the host's own result OK so the screen that opened
        // it can react too.
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
            case 57:
                activity.refreshTabs();
                activity.setResult(Activity.RESULT_OK);
                break;
        }
    }

    public void refresh() {
        // Skips the request when called before initViews has bound the views.
        if (swipeRefresh == null) return;
        // Shows the spinner for refreshes started in code; the response listener hides it again.
        swipeRefresh.setRefreshing(true);
        requestSalesBulletin();
    }
}

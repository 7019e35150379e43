/*
 * Shows a paged list of public-pool customers and lets the user claim them into their own pool or
 * abandon them, one at a time by long-press or in bulk in select mode. One CustomerListRequest
 * serves the first load, pull-to-refresh, load-more, search and region filtering; its start offset
 * and the `refreshing` flag decide whether a response replaces or extends the list. Claim and
 * abandon responses remove `selectedCustomers` from the shown list. Region data is parsed from an
 * XML asset on a background thread, and the region popup is built on the main thread through a
 * static handler that reaches the activity by weak reference. Select mode is kept across
 * recreation through the saved-state bundle.
 */
package com.altebex.yiyuntong.activity.apply.crm;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.adapter.CustomerAdapter;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.network.request.AbandonRequest;
import com.altebex.yiyuntong.network.request.ClaimRequest;
import com.altebex.yiyuntong.network.request.CustomerListRequest;
import com.altebex.yiyuntong.network.ApiRequest;
import com.altebex.yiyuntong.model.CityInfoModel;
import com.altebex.yiyuntong.model.CustomerModel;
import com.altebex.yiyuntong.model.ProvinceInfoModel;
import com.altebex.yiyuntong.model.RegionInfoModel;
import com.altebex.yiyuntong.utils.ProvinceXmlHandler;
import com.altebex.yiyuntong.utils.RegionPickerPopup;
import com.altebex.yiyuntong.widget.SearchEditText;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * The activity is its own listener for clicks, long-presses, popup dismissal, network callbacks,
 * region choice, search, refresh and load-more, so every callback reads and writes the fields
 * below.
 */
public class PublicSeaActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemLongClickListener,
		PopupWindow.OnDismissListener, ApiRequest.RequestCallback, RegionPickerPopup.RegionSelectListener,
		SearchEditText.SearchClickListener, LoadMoreHandler, PtrHandler {
    private SearchEditText searchView;
    private PtrFrameLayout ptrLayout;
    private LoadMoreListViewContainer loadMoreContainer;
    private ListView customerListView;
    private LinearLayout bottomBar;
    private ImageView arrowImage;

    private CustomerListRequest customerListRequest;
    private ClaimRequest claimRequest;
    private AbandonRequest abandonRequest;

    /**
     * Compared with each list response's size to decide whether more pages may exist: 10 rows back
     * means more may follow, 6 means the end was reached.
     */
    private int pageSize = 10;
    /**
     * Handed to the adapter at creation; a refresh swaps in the response list through
     * setCustomers, while load-more appends to whatever list this field holds.
     */
    private List<CustomerModel> customers;
    private CustomerAdapter customerAdapter;
    /**
     * True when the next list response should replace the list (start 0), false when it should be
     * appended; onRequestFailed also reads it to finish load-more.
     */
    private boolean refreshing = true;
    
    /**
     * Filled by loadRegionData on the background thread and passed to RegionPickerPopup once the
     * load message arrives; the maps are keyed by province and city name.
     */
    protected ArrayList<String> provinces;
    protected Map<String, ArrayList<String>> provinceCityMap = new HashMap<String, ArrayList<String>>();
    protected Map<String, ArrayList<String>> cityDistrictMap = new HashMap<String, ArrayList<String>>();

    /**
     * Written by the background loader thread and read when the area bar is tapped; while false,
     * the area tap does nothing.
     */
    private boolean regionsLoaded;
    private RegionPickerPopup regionPopup;
    private static final String SELECT_MODE_KEY = "select_mode";

    private boolean selectMode = false;

    /**
     * Index 0 starts an abandon request and index 1 a claim request in onItemLongClick's dialog
     * handler.
     */
    private String[] dialogItems = new String[] { "丢入回收站", "捡回私海" };

    /**
     * Customers whose rows are removed from the list when the next claim or abandon request
     * succeeds.
     */
    private List<CustomerModel> selectedCustomers = new ArrayList<CustomerModel>();

	public static void start(Context context) {
		context.startActivity(new Intent(context, PublicSeaActivity.class));
	}

	/**
	 * Static weak reference so ActivityHandler can reach the current activity without keeping it
	 * alive; replaced on each onCreate.
	 */
	private static WeakReference<PublicSeaActivity> instance;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Restored before the bottom bar and adapter are set up so both start in the saved mode.
		if(savedInstanceState != null){
			selectMode = savedInstanceState.getBoolean(SELECT_MODE_KEY, false);
		}
		instance = new WeakReference<PublicSeaActivity>(this);
		setContentView(R.layout.public_sea_layout);
		backActivity();
		setPageTitle("公海客户");
		// Passes this activity as listener; onClick's top_submit_btn case toggles select mode.
		submitBtnVisible("批量操作", this);
		searchView = (SearchEditText) findViewById(R.id.search_view);
        ptrLayout = (PtrFrameLayout) findViewById(R.id.ptr_layout);
        loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_layout);
        customerListView = (ListView) findViewById(R.id.lv_customer);
        bottomBar = (LinearLayout) findViewById(R.id.ll_bottom_bar);
        arrowImage = (ImageView) findViewById(R.id.iv_arrow);
        
        findViewById(R.id.ll_area).setOnClickListener(this);
        findViewById(R.id.tv_pick).setOnClickListener(this);
        findViewById(R.id.tv_abandon).setOnClickListener(this);
        searchView.setOnSearchClickListener(this);
        customerListView.setOnItemLongClickListener(this);
        
        if (selectMode) {
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            bottomBar.setVisibility(View.GONE);
        }
        
        MaterialHeader header = new MaterialHeader(this);
        header.setPadding(0, 40, 0, 40);
        ptrLayout.addPtrUIHandler(header);
        ptrLayout.setHeaderView(header);
        ptrLayout.setPtrHandler(this);

        loadMoreContainer.useDefaultHeader();
        loadMoreContainer.setAutoLoadMore(true);
        loadMoreContainer.setLoadMoreHandler(this);


        customers = new ArrayList<CustomerModel>();
        customerAdapter = new CustomerAdapter(this, customers);
        customerAdapter.setSelectMode(selectMode);
        customerListView.setAdapter(customerAdapter);

        claimRequest = new ClaimRequest();
        abandonRequest = new AbandonRequest();

        // First page: start 0 with refreshing true, so onRequestSuccess replaces the list.
        customerListRequest = new CustomerListRequest();
        refreshing = true;
        customerListRequest.setStart(0);
        customerListRequest.setPageSize(pageSize);
        showLoadingView();
        customerListRequest.asyncPost(this);

        // Parsing runs off the main thread; the message sent afterwards makes the main thread
        // build the popup. It is sent even when parsing fails, but then regionsLoaded is false and
        // the area tap stays inert.
        new Thread(new Runnable() {
            @Override
            public void run() {
                regionsLoaded = loadRegionData();
                handler.sendEmptyMessage(MSG_LOAD_REGIONS);
            }
        }).start();
	}

    /**
     * On each ACTION_DOWN outside the focused EditText, focus is cleared and the keyboard hidden;
     * the event is still dispatched normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                hideSoftKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void hideSoftKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Compares the event position with the view's bounds in window coordinates, using strict
     * comparisons, so a touch exactly on an edge counts as outside. Clears focus as a side effect
     * when outside; returns false for a null or non-EditText view.
     */
    private boolean isTouchOutsideEditText(View v, MotionEvent e) {
        if (v != null && (v instanceof EditText)) {
            int[] l = { 0, 0 };
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            if (e.getX() > left && e.getX() < right && e.getY() > top && e.getY() < bottom) {
                return false;
            } else {
                v.clearFocus();
                return true;
            }
        }
        return false;
    }

    /**
     * Static so the handler holds no implicit reference to the activity; a message arriving after
     * the activity is collected is dropped.
     */
    private static class ActivityHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (instance != null && instance.get() != null) {
                instance.get().handleRegionMessage(msg);
            }
        }
    }

    /**
     * Created during construction on the main thread, so messages from the loader thread are
     * handled on the main looper.
     */
    private Handler handler = new ActivityHandler();
    private static final int MSG_LOAD_REGIONS = 11;

    /**
     * The popup gets the province list and maps by reference; it is created only after the loader
     * thread has finished filling them.
     */
    private void handleRegionMessage(Message msg) {
        if (msg.what == MSG_LOAD_REGIONS) {
            regionPopup = new RegionPickerPopup(PublicSeaActivity.this, provinces, provinceCityMap, cityDistrictMap);
            regionPopup.setOnDismissListener(PublicSeaActivity.this);
            regionPopup.setRegionSelectListener(PublicSeaActivity.this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.top_submit_btn:
            // Leaving select mode clears selections in both the adapter and selectedCustomers, so
            // stale picks are not reused.
            selectMode = !selectMode;
            customerAdapter.setSelectMode(selectMode);
            customerAdapter.notifyDataSetChanged();
            if (selectMode) {
                bottomBar.setVisibility(View.VISIBLE);
                setText(R.id.top_submit_btn, "完成");
            } else {
                bottomBar.setVisibility(View.GONE);
                setText(R.id.top_submit_btn, "批量操作");
                customerAdapter.clearSelected();
                selectedCustomers.clear();
            }
            break;
        case R.id.ll_area:
            // Ignored until region data has loaded and the popup exists; the arrow icon flips here
            // and onDismiss flips it back.
            if (regionsLoaded && regionPopup != null) {
            	regionPopup.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
                arrowImage.setImageResource(R.mipmap.btn_down_gry);
            }
            break;
        case R.id.tv_pick:
            // Selections are taken afresh from the adapter on each tap and cleared after a claim or
            // abandon succeeds, or when select mode is left.
            selectedCustomers.clear();
            selectedCustomers.addAll(customerAdapter.getSelectedCustomers());
            if (selectedCustomers.size() == 0) {
                toastMessage("请选择客户");
                return;
            }
            // Joins company ids with commas and no trailing separator: ids 12, 15 and 20 give
            // "12,15,20".
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < selectedCustomers.size(); i++) {
                sb.append(selectedCustomers.get(i).getCompanyId());
                if (i != selectedCustomers.size() - 1) {
                    sb.append(",");
                }
            }
            claimRequest.setCompanyIds(sb.toString());
            showLoadingView();
            claimRequest.asyncPost(this);
            break;
        // Same gathering and joining as the claim case, but the ids go to the abandon request.
        case R.id.tv_abandon:
            selectedCustomers.clear();
            selectedCustomers.addAll(customerAdapter.getSelectedCustomers());
            if (selectedCustomers.size() == 0) {
                toastMessage("请选择客户");
                return;
            }
            sb = new StringBuilder();

            for (int i = 0; i < selectedCustomers.size(); i++) {
                sb.append(selectedCustomers.get(i).getCompanyId());
                if (i != selectedCustomers.size() - 1) {
                    sb.append(",");
                }
            }
            abandonRequest.setCompanyIds(sb.toString());
            showLoadingView();
            abandonRequest.asyncPost(this);
            break;
        default:
        }
    }

    @Override
    public void onDismiss() {
        arrowImage.setImageResource(R.mipmap.btn_up_gry);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        AlertDialog dialog = new AlertDialog.Builder(this).setItems(dialogItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CustomerModel customerModel = customerAdapter.getCustomer(position);
                selectedCustomers.add(customerModel);
                showLoadingView();
                switch (which) {
                case 0:
                    abandonRequest.setCompanyIds(customerModel.getCompanyId());
                    abandonRequest.asyncPost(PublicSeaActivity.this);
                    break;
                case 1:
                    claimRequest.setCompanyIds(customerModel.getCompanyId());
                    claimRequest.asyncPost(PublicSeaActivity.this);
                    break;
                default:
                }
                dialog.dismiss();
            }
        }).create();
        dialog.show();

        return true;
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        refreshing = false;
        // Start offset is the number of rows already shown: with 20 rows loaded, the next request
        // starts at 20.
        customerListRequest.setStart(customerAdapter.getCount());
        showLoadingView();
        customerListRequest.asyncPost(this);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        refreshing = true;
        customerListRequest.setStart(0);
        showLoadingView();
        customerListRequest.asyncPost(this);
    }

    @Override
    public void onRequestFailed(Exception e, String responseBody) {
        dismissLoadingView();
        ptrLayout.refreshComplete();
        if (!refreshing) {
            loadMoreContainer.loadMoreFinish(false, true);
        }
        toastMessage(responseBody);
    }

    @SuppressWarnings("unchecked")
	@Override
    public void onRequestSuccess(ApiRequest<?> request) {
        dismissLoadingView();
        if (request == customerListRequest) {
            if (refreshing) {
                // A refresh replaces the list: 10 rows (pageSize) leaves load-more on, fewer turns
                // it off. A size above pageSize matches neither branch and leaves the load-more
                // state unchanged.
                customers = (List<CustomerModel>) customerListRequest.lastResult();
                customerAdapter.setCustomers(customers);
                if (customers.size() == pageSize) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else if (customers.size() < pageSize) {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
                ptrLayout.refreshComplete();
            } else {
                List<CustomerModel> list = (List<CustomerModel>) customerListRequest.lastResult();
                // Load-more appends the new page to the current list; the hasMore decision uses
                // only this page's size.
                customers.addAll((Collection<? extends CustomerModel>) customerListRequest.lastResult());
                if (list.size() == pageSize) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else if (list.size() < pageSize) {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
                customerAdapter.notifyDataSetChanged();
            }
            // An empty list makes the top button unclickable, so select mode cannot be entered
            // with nothing to select.
            if (customers.size() == 0) {
                findViewById(R.id.top_submit_btn).setClickable(false);
            } else {
                findViewById(R.id.top_submit_btn).setClickable(true);
            }
        } else if (request == claimRequest) {
            // removeAll matches by CustomerModel.equals; selections are then reset so the next
            // action starts empty.
            customers.removeAll(selectedCustomers);
            selectedCustomers.clear();
            customerAdapter.clearSelected();
            customerAdapter.notifyDataSetChanged();
            toastMessage("捡回私海成功");

        } else if (request == abandonRequest) {
            customers.removeAll(selectedCustomers);
            selectedCustomers.clear();
            customerAdapter.clearSelected();
            customerAdapter.notifyDataSetChanged();
            toastMessage("丢弃成功");

        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Allows a pull only when the list is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrLayout, customerListView, header);
    }

    @Override
    public void onRegionSelected(String province, String city, String district) {
        showLoadingView();
        if (province.equals("全部")) {
            customerListRequest.setArea("");
        } else if ("全部".equals(city)) {
            customerListRequest.setArea(province.replace("省", ""));
        } else if ("全部".equals(district)) {
            customerListRequest.setArea(city.replace("市", ""));
        } else {
            customerListRequest.setArea(city.replace("市", "") + district);
        }
        refreshing = true;
        customerListRequest.setStart(0);
        customerListRequest.asyncPost(this);
    }
    
    /**
     * 加载地区数据
     */
    protected boolean loadRegionData() {
        AssetManager asset = getAssets();
        try {
            // 获取解析文件
            InputStream input = asset.open("province_data.xml");
            // 获取SAXParser工厂实例
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // 获取SAXParser实例
            SAXParser saxParser = factory.newSAXParser();
            // 实例化handler
            ProvinceXmlHandler handler = new ProvinceXmlHandler();
            // 解析
            saxParser.parse(input, handler);
            input.close();
            // 获取解析数据
            List<ProvinceInfoModel> provinceList = handler.getProvinceList();
            if (provinceList != null && !provinceList.isEmpty()) {
                List<CityInfoModel> cityList = provinceList.get(0).getCityList();
                if (cityList != null && !cityList.isEmpty()) {
                    List<RegionInfoModel> districtData = cityList.get(0).getDistrictList();
                }
            }
            // 将省份加入List中
            provinces = new ArrayList<String>();
            // Each province name is added in XML order, and its cities and their districts are
            // added in order as name lists.
            for (int i = 0; i < provinceList.size(); i++) {
                provinces.add(provinceList.get(i).getName());
                List<CityInfoModel> cityList = provinceList.get(i).getCityList();
                // 市
                ArrayList<String> city = new ArrayList<String>();
                for (int j = 0; j < cityList.size(); j++) {
                    city.add(cityList.get(j).getName());
                    List<RegionInfoModel> districtList = cityList.get(j).getDistrictList();
                    ArrayList<String> district = new ArrayList<String>();
                    RegionInfoModel[] districtArray = new RegionInfoModel[districtList.size()];
                    for (int x = 0; x < districtList.size(); x++) {
                        RegionInfoModel regionInfo = new RegionInfoModel(districtList.get(x).getName(), districtList
                                .get(x).getZipcode());
                        districtArray[x] = regionInfo;
                        district.add(districtArray[x].getName());
                    }
                    // 将地区加入到市中
                    cityDistrictMap.put(city.get(j), district);
                }
                // 将市加入到省中
                provinceCityMap.put(provinceList.get(i).getName(), city);
            }
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }
    
    @Override
    public void onSearchClick(View v) {
        refreshing = true;
        customerListRequest.setKeyword(searchView.getText().toString());
        customerListRequest.setStart(0);
        showLoadingView();
        customerListRequest.asyncPost(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only select mode is saved; list contents and selections are reloaded or lost on
        // recreation.
        outState.putBoolean(SELECT_MODE_KEY, selectMode);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            selectMode = savedInstanceState.getBoolean(SELECT_MODE_KEY, false);
            if (selectMode) {
                bottomBar.setVisibility(View.VISIBLE);
                setText(R.id.top_submit_btn, "完成");
            } else {
                bottomBar.setVisibility(View.GONE);
            }
            if(customerAdapter != null){
                customerAdapter.setSelectMode(selectMode);
                customerAdapter.notifyDataSetChanged();
            }
        }
    }
}

/*
 * Runs a keyword search screen. Typing is debounced, then local chats, groups, contacts and
 * departments are searched through SearchUtils, and notices, approval forms and moments are
 * fetched from the server on demand through SearchRequest. Each edit clears resultMap.
 * afterTextChanged schedules SearchTask 300 ms later, which calls startSearch, and the result
 * reaches handleSearchResult on the main thread, where resultMap is refilled in a fixed category
 * order. refreshResultList flattens resultMap into SearchItem rows, capping each unexpanded
 * category at three rows plus a "more" row whose data is null, and SearchAdapter renders each row
 * with a layout chosen by its category. Tapping a row either expands its category or opens the
 * matching chat, department, contact, notice, form or moment screen, and a contact's call button
 * goes through a CALL_PHONE runtime permission request.
 */
package com.altebex.yiyuntong.activity.notice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.altebex.sdk.avatar.AvatarLoader;
import com.altebex.sdk.avatar.GroupAvatarComposer;
import com.altebex.sdk.util.KeyboardUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.main.colleague.detail.ColleaguesDetailActivity;
import com.altebex.yiyuntong.config.Constants;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.DepartmentData;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.PostShowSignRequest;
import com.altebex.yiyuntong.request.SearchRequest;
import com.altebex.yiyuntong.nim.SearchMessageActivity;
import com.altebex.yiyuntong.nim.SessionHelper;
import com.altebex.yiyuntong.nim.utils.NimUserInfoHelper;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.utils.JsonHelper;
import com.altebex.yiyuntong.utils.SearchUtils;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.contact.core.item.MsgItem;
import com.netease.nim.uikit.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;

/**
 * Activity that owns all search state. It implements OnClickListener only for the cancel button;
 * every other view gets a method reference or lambda.
 */
public class GlobalSearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Category keys, used both as resultMap keys and as SearchItem.type. Their numeric order does
     * not set the display order; resultMap's insertion order does, which is chat, team, contact,
     * dept, notice, form, moment.
     */
    private static final int TYPE_CHAT = 1;
    private static final int TYPE_TEAM = 2;
    private static final int TYPE_CONTACT = 3;
    private static final int TYPE_NOTICE = 4;
    private static final int TYPE_FORM = 5;
    private static final int TYPE_MOMENT = 6;
    private static final int TYPE_DEPT = 7;

    /**
     * Values of the "searchType" intent extra. In onCreate they choose the layout and which local
     * categories SearchUtils is asked to search.
     */
    public static final int SEARCH_TYPE_ALL = 1;
    public static final int SEARCH_TYPE_CONTACTS = 2;
    public static final int SEARCH_TYPE_DEPT = 3;

    /**
     * Latest local results, replaced on every handleSearchResult call. After that call each of
     * them is a JSONArray, empty when the result object lacked the key.
     */
    JSONArray msgArray;
    JSONArray teamArray;
    JSONArray contactArray;
    JSONArray deptArray;

    /**
     * Server results from handleNoticeResult. These can be null when the response omits a key, but
     * resultMap receives an empty array in that case.
     */
    JSONArray noticeArray;
    JSONArray formArray;
    JSONArray momentArray;

    View searchLayout;
    ListView resultListView;
    EditText searchEditText;
    ImageView clearButton;
    SearchAdapter adapter;
    /**
     * Categories the user has chosen to see in full. Every non-empty text change clears the set,
     * so each new keyword starts with all categories collapsed.
     */
    Set<Integer> expandedTypes;
    /**
     * timeFormat parses notice "createdate" strings and formats moment timestamps, and dayFormat
     * gives a two-digit day for the notice date badge. Both are used only inside getView, which
     * runs on the main thread.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    SimpleDateFormat dayFormat = new SimpleDateFormat("dd", Locale.getDefault());
    private SearchRequest searchRequest;
    /**
     * A LinkedHashMap, so refreshResultList walks the categories in first-insertion order. Putting
     * a key that already exists keeps its place, so handleNoticeResult can replace the notice,
     * form and moment slots without reordering. The TextWatcher clears the map on every edit.
     */
    private Map<Integer, JSONArray> resultMap = new LinkedHashMap<>();

    /**
     * Created during activity construction on the main thread, so searchTask also runs on the main
     * thread.
     */
    private Handler handler = new Handler();


    /**
     * One reusable Runnable. afterTextChanged removes it before posting it again, so only the
     * keyword typed last within 300 ms is ever searched.
     */
    private SearchTask searchTask = new SearchTask();
    /**
     * Item list handed back by SearchUtils alongside the JSON result. In the chat branch of
     * onResultClick it is indexed by the clicked list position to fetch the matched IMMessage.
     */
    private List<AbsContactItem> resultItems;

    private View footerView;
    /**
     * Filled once in onCreate according to searchType and passed unchanged to every
     * SearchUtils.search call.
     */
    private List<SearchUtils.SearchType> searchCategories = new ArrayList<>();

    private int searchType = SEARCH_TYPE_ALL;
    /**
     * Taken from the "dbcid" intent extra and passed straight to SearchUtils.search. It is null
     * when the extra is absent.
     */
    public String dbcid;


    //回拨
    private RationaleListener callRationaleListener = this::requestCallPermission;

    /**
     * Reads the intent extras, then picks the layout and search categories before any view lookup,
     * because findViewById needs the content view to be set first.
     */
    @Override
    @SuppressLint("InflateParams")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to SEARCH_TYPE_ALL when the caller passes no "searchType" extra.
        searchType = getIntent().getIntExtra("searchType", SEARCH_TYPE_ALL);
        dbcid = getIntent().getStringExtra("dbcid");
        switch (searchType) {
            case SEARCH_TYPE_ALL:
                setContentView(R.layout.activity_global_search);
                searchCategories.add(SearchUtils.SearchType.chat);
                searchCategories.add(SearchUtils.SearchType.team);
                searchCategories.add(SearchUtils.SearchType.contact);
                break;
            case SEARCH_TYPE_CONTACTS:
                setContentView(R.layout.activity_addressbook_search_new);
                searchCategories.add(SearchUtils.SearchType.contact);
                searchCategories.add(SearchUtils.SearchType.team);
                searchCategories.add(SearchUtils.SearchType.dept);
                break;
            case SEARCH_TYPE_DEPT:
                setContentView(R.layout.activity_addressbook_search_new);
                // Department mode reuses the address-book layout but hides its chat section.
                findViewById(R.id.chat_layout).setVisibility(View.GONE);
                searchCategories.add(SearchUtils.SearchType.contact);
                searchCategories.add(SearchUtils.SearchType.dept);
                break;
        }
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        searchEditText = (EditText) findViewById(R.id.search_edittext);
        searchLayout = findViewById(R.id.search_layout);
        resultListView = (ListView) findViewById(R.id.search_listview);
        clearButton = (ImageView) findViewById(R.id.text_del);
        // Clearing the text goes through the TextWatcher, which hides the list and cancels any
        // pending search.
        clearButton.setOnClickListener(this::onClearClick);
        searchEditText.addTextChangedListener(searchTextWatcher);
        searchRequest = new SearchRequest();
        // The adapter gets an empty list before setAdapter, so getCount can call items.size()
        // safely the first time the ListView asks.
        adapter = new SearchAdapter(this);
        adapter.setItems(new ArrayList<>());
        expandedTypes = new HashSet<>();
        // Fires the request only while Constants.postSignShown is false. Both listener methods are
        // empty, so nothing in this screen depends on the response.
        if(!Constants.postSignShown){ //是否显示签字引导
            PostShowSignRequest postShowSignRequest = new PostShowSignRequest();
            postShowSignRequest.asyncGet(new BaseHttpApi.ResponseListener() {
                @Override
                public void onRequestSuccess(BaseHttpApi<?> httpApi) {

                }

                @Override
                public void onRequestFailed(Exception ex, String errorMessage) {

                }
            });
        }

        // Only the all-category mode gets the footer, and it is the one entry point to the
        // server-side search.
        if (searchType == SEARCH_TYPE_ALL) {
            //添加外部搜索按钮
            footerView = LayoutInflater.from(this).inflate(R.layout.view_global_search_footer, null);
            footerView.setOnClickListener(this::onFooterClick);
            // The footer is added before setAdapter, which older ListView versions require for
            // footers to show.
            resultListView.addFooterView(footerView);
        }

        resultListView.setAdapter(adapter);
        // Row taps go to onResultClick, which uses the tapped position as an index into
        // adapter.items.
        resultListView.setOnItemClickListener(this::onResultClick);
    }

    /**
     * Sets empty text, which in turn triggers afterTextChanged's empty-input branch.
     */
    private void onClearClick(View v) {
        searchEditText.setText("");
    }

    /**
     * Removes the footer first so it cannot be tapped again while the request is running.
     * handleSearchResult adds it back after the next local search.
     */
    private void onFooterClick(View v) {
        resultListView.removeFooterView(footerView);
        loadRemoteResults();
    }

    /**
     * Positions index adapter.items. The guard covers the single placeholder row that getCount
     * reports for an empty list, and any position at or past the last item; with four items,
     * position 4 returns here.
     */
    private void onResultClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter.items.size() == 0 || position >= adapter.items.size()) {
            return;
        }
        SearchItem searchItem = (SearchItem) adapter.getItem(position);
        // 展开该类型的全部结果
        if (searchItem.data == null) {
            expandedTypes.add(searchItem.type);
            // Rebuilds the rows with this category no longer capped at three, then hides the
            // keyboard so the longer list is visible.
            refreshResultList();
            KeyboardUtils.hideKeyboard(this);
        } else {
            switch (searchItem.type) {
                case TYPE_CHAT:
                    // "count" defaults to 1. A single hit opens the conversation at the matched
                    // message, while several hits open SearchMessageActivity filtered by the
                    // keyword.
                    if (searchItem.data.optInt("count", 1) == 1) {
                        // chatType 1 is treated as a group chat here and in the adapter, and the
                        // adapter treats 2 as a one-to-one chat.
                        if (searchItem.data.optInt("chatType") == 1) {
                            //群组
                            SessionHelper.startTeamSession(this, searchItem.data.optString("groupId"), ((MsgItem) resultItems.get(position)).getRecord().getMessage(), true, "");
                        } else {
                            //联系人
                            if (searchItem.data.has("orderId")) {
                                //消息记录中搜索到了订单
                                openOrderSession(searchItem, ((MsgItem) resultItems.get(position)).getRecord().getMessage(), false);
                            } else if (NimUIKit.getAccount().equals(searchItem.data.optString("userId"))) {
                                // When the hit is in the user's own account session, that session
                                // is opened without jumping to a specific message.
                                SessionHelper.startP2PSession(this, searchItem.data.optString("userId"), true, "");
                            } else {
                                // Opens the one-to-one session positioned at the message taken
                                // from resultItems at the same list position.
                                SessionHelper.startP2PSession(this, searchItem.data.optString("userId"), ((MsgItem) resultItems.get(position)).getRecord().getMessage(), true, "");
                            }
                        }
                    } else {
                        // Multi-hit branch, checked in the order group chat, then order-tagged
                        // chat, then plain contact.
                        if (searchItem.data.optInt("chatType") == 1) {
                            //群组
                            SearchMessageActivity.start(this, searchItem.data.optString("groupId"), SessionTypeEnum.Team, getKeyword());
                        } else if (searchItem.data.has("orderId")) {
                            //消息记录中搜索到了订单
                            openOrderSession(searchItem, ((MsgItem) resultItems.get(position)).getRecord().getMessage(), true);
                        } else {
                            //联系人
                            SearchMessageActivity.start(this, searchItem.data.optString("userId"), SessionTypeEnum.P2P, getKeyword());
                        }
                    }
                    break;
                case TYPE_DEPT:
                    try {
                        // The row JSON is round-tripped through its string form into
                        // DepartmentData. Any parse or navigation exception is only logged, and
                        // nothing opens.
                        DepartmentData model = JsonHelper.fromJson(searchItem.data.toString(), DepartmentData.class);
                        navigator.openOrganizationFrameAt(22, model);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case TYPE_TEAM:
                    SessionHelper.startTeamSession(this, searchItem.data.optString("groupId"), true, "");
                    break;
                case TYPE_CONTACT:
                    try {
                        String dataStr = searchItem.data.toString();
                        // Same JSON round trip as for departments. A null model skips navigation,
                        // and exceptions are only logged.
                        ContactData model = JsonHelper.fromJson(dataStr, ContactData.class);
                        if(model!=null) {
                            navigator.onContactSelected(model);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case TYPE_NOTICE:
                    // Opens the notice by its "docid"; the first argument is passed as 0.
                    navigator.openNoticeDetail(0,searchItem.data.optString("docid"));
                    break;
                case TYPE_FORM:
                    // The three listed shtobj values open openFormDetail with the form title. Any
                    // other value, such as 123, opens openCustomizeFormDetail("123", shtid) with
                    // shtobj turned into a string.
                    int shtobj = searchItem.data.optInt("shtobj");
                    if (shtobj == 2020000
                            || shtobj == 2030001
                            || shtobj == 2030020) {
                        navigator.openFormDetail(shtobj, searchItem.data.optString("shtid"), searchItem.data.optString("title"), "", 0);
                    } else {
                        navigator.openCustomizeFormDetail(shtobj + "", searchItem.data.optString("shtid"));
                    }
                    break;
                case TYPE_MOMENT:
                    // Moments open ColleaguesDetailActivity, keyed only by "docid".
                    Intent intent = new Intent(this, ColleaguesDetailActivity.class);
                    intent.putExtra("docid", searchItem.data.optString("docid"));
                    startActivity(intent);
                    break;
            }

        }
    }

    /**
     * "orderId" holds a JSON array in string form: "[11,12]" becomes long[]{11, 12}. A malformed
     * or missing value makes the JSONArray constructor throw, which is caught and logged, so no
     * screen opens. isSearchMessage picks between the message search screen (with the ids in a
     * Bundle) and an order session opened directly at the given message.
     */
    private void openOrderSession(SearchItem searchItem, IMMessage message, boolean isSearchMessage) {
        try {
            JSONArray orderIdJsonArray = new JSONArray(searchItem.data.optString("orderId"));
            long[] orderId = new long[orderIdJsonArray.length()];
            for (int i = 0; i < orderIdJsonArray.length(); i++) {
                orderId[i] = orderIdJsonArray.getLong(i);
            }
            if (isSearchMessage) {
                Bundle bundle = new Bundle();
                bundle.putLongArray("orderId", orderId);
                SearchMessageActivity.start(this, searchItem.data.optString("userId"), SessionTypeEnum.P2P, getKeyword(), bundle);
            } else {
                SessionHelper.startOrderSession(this, searchItem.data.optString("userId"), true, "", message, orderId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the callback-based local search in an Observable. There is no subscribeOn, so
     * runSearch starts on the subscribing thread, which is the handler's main thread. observeOn
     * makes sure handleSearchResult runs on the main thread whichever thread SearchUtils calls
     * back on.
     */
    private void startSearch(String keyword) {
        Observable.create((Observable.OnSubscribe<JSONObject>) (subscriber) -> {
            runSearch(keyword, subscriber);
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe((result) -> {
            handleSearchResult(result);
        });
    }


    /**
     * The keyword is passed as SearchTask received it, untrimmed, together with dbcid and the
     * categories chosen in onCreate.
     */
    private void runSearch(String keyword, rx.Subscriber subscriber) {
        SearchUtils.search(keyword, dbcid, searchCategories,
                (result, items) -> {
                    onSearchResult(subscriber, result, items);
                });
    }

    /**
     * Stores the item list before emitting, so resultItems already matches the new result when
     * handleSearchResult builds rows. It emits exactly one value and then completes.
     */
    private void onSearchResult(rx.Subscriber subscriber, JSONObject result, List items) {
        resultItems = items;
        subscriber.onNext(result);
        subscriber.onCompleted();
    }

    /**
     * Missing result keys become empty arrays so refreshResultList can call length() on every map
     * value without a null check.
     */
    private void handleSearchResult(JSONObject result) {
        try {
            msgArray = result.optJSONArray("msgArray");
            teamArray = result.optJSONArray("teamArray");
            contactArray = result.optJSONArray("contactArray");
            deptArray = result.optJSONArray("deptArray");
            if (msgArray == null) {
                msgArray = new JSONArray();
            }
            if (teamArray == null) {
                teamArray = new JSONArray();
            }
            if (contactArray == null) {
                contactArray = new JSONArray();
            }
            if (deptArray == null) {
                deptArray = new JSONArray();
            }
            // After the TextWatcher has cleared the map, these puts fix the display order: chat,
            // team, contact, dept, then the three server categories.
            resultMap.put(TYPE_CHAT, msgArray);
            resultMap.put(TYPE_TEAM, teamArray);
            resultMap.put(TYPE_CONTACT, contactArray);
            resultMap.put(TYPE_DEPT, deptArray);
            // Server categories are reset to empty on each local search, so notice, form and
            // moment results from an earlier keyword are dropped and the user must tap the footer
            // again.
            resultMap.put(TYPE_NOTICE, new JSONArray());
            resultMap.put(TYPE_FORM, new JSONArray());
            resultMap.put(TYPE_MOMENT, new JSONArray());

            //重新添加被移除的footer
            if (searchType == SEARCH_TYPE_ALL && resultListView.getFooterViewsCount() == 0) {
                resultListView.addFooterView(footerView);
            }
            refreshResultList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求服务器搜索通知、审批和同事圈
     */
    private void loadRemoteResults() {
        // Same Observable pattern as startSearch: the network callback emits, and observeOn moves
        // handleNoticeResult onto the main thread.
        Observable.create((Observable.OnSubscribe<JSONObject>) (s) -> {
            requestNoticeData(s);
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe((result) -> {
            handleNoticeResult(result);
        });
    }

    /**
     * The keyword is read from the edit box at request time, trimmed, and only page 0 is
     * requested. onRequestSuccess emits once and then completes.
     */
    private void requestNoticeData(rx.Subscriber subscriber) {
        searchRequest.setKeyword(getKeyword());
        searchRequest.setPage(0);
        searchRequest.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> request) {
                // Takes the parsed body from lastResult() on the shared searchRequest and casts it
                // to JSONObject.
                JSONObject result = (JSONObject) searchRequest.lastResult();
                subscriber.onNext(result);
                subscriber.onCompleted();
            }

            @Override
            public void onRequestFailed(Exception ex, String errorMessage) {

            }
        });
    }

    /**
     * Expects an object whose "data" member holds "notice", "form" and "moment" arrays. If "data"
     * is absent, the null dereference is caught and logged, and the list stays as it was. Missing
     * arrays become empty so the slots keep their order in the map.
     */
    private void handleNoticeResult(JSONObject result) {
        try {
            JSONObject data = result.optJSONObject("data");
            noticeArray = data.optJSONArray("notice");
            formArray = data.optJSONArray("form");
            momentArray = data.optJSONArray("moment");

            resultMap.put(TYPE_NOTICE, noticeArray == null ? new JSONArray() : noticeArray);
            resultMap.put(TYPE_FORM, formArray == null ? new JSONArray() : formArray);
            resultMap.put(TYPE_MOMENT, momentArray == null ? new JSONArray() : momentArray);

            refreshResultList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Trimmed current input. The adapter calls this at bind time, so highlighting always follows
     * what is in the box now.
     */
    private String getKeyword() {
        return searchEditText.getText().toString().trim();
    }


    /**
     * Flattens resultMap into rows. Worked case: contacts holding 5 entries while collapsed gives
     * rows for indices 0, 1 and 2, then at i == 3 a data-less "more" row, then break. With 3
     * entries there is no "more" row, and once expanded all 5 are listed. An entry that is not a
     * JSONObject makes getJSONObject throw, so that row is skipped and the loop goes on.
     */
    private void refreshResultList() {
        List<SearchItem> items = new ArrayList<>();
        for (Map.Entry<Integer, JSONArray> item : resultMap.entrySet()) {
            JSONArray array = item.getValue();
            for (int i = 0; i < array.length(); i++) {
                try {
                    SearchItem searchItem = new SearchItem();
                    //当结果数超过3
                    if (i == 3 && !expandedTypes.contains(item.getKey())) {
                        searchItem.type = item.getKey();
                        items.add(searchItem);
                        break;
                    }
                    searchItem.data = array.getJSONObject(i);
                    searchItem.type = item.getKey();
                    items.add(searchItem);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        adapter.setItems(items);
        // Already on the main thread here, so runOnUiThread runs showResultList right away.
        runOnUiThread(this::showResultList);
    }

    /**
     * Swaps the idle search layout for the result list and tells the adapter its items changed.
     */
    private void showResultList() {
        searchLayout.setVisibility(View.GONE);
        resultListView.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    /**
     * Drives the debounce. The map is cleared on every change, and afterTextChanged either resets
     * the screen or schedules a search.
     */
    private TextWatcher searchTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Clears the cached results on every edit so results for an older keyword are never
            // merged with new ones. The list still shows the old adapter rows until the next
            // refresh.
            resultMap.clear();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Whitespace-only input counts as empty, so "   " hides the list and searches nothing.
            if (s.toString().trim().equals("")) {
                clearButton.setVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);
                resultListView.setVisibility(View.GONE);
                // Cancels a search scheduled for text that has since been erased.
                handler.removeCallbacks(searchTask);
            } else {
                clearButton.setVisibility(View.VISIBLE);
                // The untrimmed text goes to the local search, while server search and
                // highlighting use the trimmed getKeyword().
                searchTask.setKeyword(s.toString());
                handler.removeCallbacks(searchTask);
                // 300 ms debounce: typing "a", "ab" and "abc" less than 300 ms apart posts and
                // cancels twice, and only "abc" is searched.
                handler.postDelayed(searchTask, 300);
                // Collapses every category so the next result set starts capped at three rows
                // each.
                expandedTypes.clear();
            }
        }
    };

    /**
     * Only the cancel button is registered with this listener. It hides the keyboard before
     * closing the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                KeyboardUtils.hideKeyboard(this);
                finish();
                break;
        }
    }

    /**
     * Rationale dialog shown when the call permission was denied before. It cannot be dismissed,
     * so the request is always either resumed or cancelled.
     */
    private void requestCallPermission(int requestCode, Rationale rationale) {
        com.yanzhenjie.alertdialog.AlertDialog.newBuilder(this)
                .setTitle("权限提示")
                .setMessage("你已拒绝过拨打电话权限，将无法拨打电话！")
                .setPositiveButton("好，去设置", (dialog, which) -> {
                    onOpenSettingsClick(rationale, dialog, which);
                }).setNegativeButton("拒绝", (dialog, which) -> {
            onCancelPermissionClick(rationale, dialog, which);
        }).setCancelable(false).show();
    }

    /**
     * Resumes the pending permission request from the rationale.
     */
    private static void onOpenSettingsClick(Rationale rationale, DialogInterface dialog, int which) {
        rationale.resume();
    }

    /**
     * Cancels the pending permission request, which leads to the onFailed callback.
     */
    private static void onCancelPermissionClick(Rationale rationale, DialogInterface dialog, int which) {
        rationale.cancel();
    }

    /**
     * Renders the flattened SearchItem rows, inflating a layout per category plus a generic layout
     * for "more" rows and the empty placeholder.
     */
    public class SearchAdapter extends BaseAdapter {

        public void setItems(List<SearchItem> items) {
            this.items = items;
        }

        List<SearchItem> items;
        Context context;

        SearchAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // An empty list still reports one row so getView can show the "no search records"
            // placeholder.
            if (items.size() == 0) {
                return 1;
            }
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Callers must check items.size() first: on the empty placeholder, position 0 has no
            // item behind it.
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Looks up every view id any row layout might have. findViewById returns null for ids the
         * inflated layout lacks, so each branch of getView touches only the views its own layout
         * provides.
         */
        private void bindViewHolder(ItemViewHolder holder, View view) {
            holder.mainTextView = (TextView) view.findViewById(R.id.tv_item_title);
            holder.titleView = (TextView) view.findViewById(R.id.title_textview);
            holder.subtitleView = (TextView) view.findViewById(R.id.tv_username);
            holder.timeView = (TextView) view.findViewById(R.id.tv_item_hour);
            holder.dateView = (TextView) view.findViewById(R.id.tv_date);
            holder.avatarNameView = (TextView) view.findViewById(R.id.usericon_tv);
            holder.talkAvatarView = (ImageView) view.findViewById(R.id.single_talk_avatar);
            holder.singleAvatarView = (ImageView) view.findViewById(R.id.single_avatar);
            holder.groupAvatarView = (ImageView) view.findViewById(R.id.iv_avatar);
            holder.avatarView = (ImageView) view.findViewById(R.id.iv_userhead);
            holder.callButton = (ImageView) view.findViewById(R.id.call_btn);
            holder.companyView = (TextView) view.findViewById(R.id.tv_company);
            holder.adminView = (TextView) view.findViewById(R.id.admin_text);
            holder.tagView = (TextView) view.findViewById(R.id.tv_tag);
        }

        /**
         * Case-insensitive first-match highlight. With source "Zhang San" and keyword "san",
         * indexOf gives 6, so characters 6 to 9 are coloured. With no match the plain text is set,
         * and a null source leaves the view untouched.
         */
        void highlightKeyword(TextView textView, String source, String keyword) {
            if (source != null) {
                SpannableStringBuilder builder = new SpannableStringBuilder(source);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.mail_blue_text));
                int charStart = source.toLowerCase().indexOf(keyword.toLowerCase());
                if (charStart != -1)   //如果是-1，说明没有匹配
                {
                    builder.setSpan(colorSpan, charStart, keyword.length() + charStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textView.setText(builder);
                } else {
                    textView.setText(source);
                }
            }
        }

        @Override
        @SuppressLint("InflateParams")
        public View getView(int position, View convertView, ViewGroup parent) {
            // The placeholder is inflated fresh on every call and never tagged, so the next call
            // with real items cannot reuse it.
            if (items.size() == 0) {
                convertView = LayoutInflater.from(context).inflate(R.layout.global_search_item5, null);
                convertView.findViewById(R.id.title_textview).setVisibility(View.GONE);
                ((TextView) convertView.findViewById(R.id.tv_item_title)).setText("暂无搜索记录");
                return convertView;
            }
            SearchItem searchItem = (SearchItem) getItem(position);
            int viewType = searchItem.type;
            ItemViewHolder holder;
            // A recycled view is reused only when its holder matches both the category and the
            // same JSONObject instance, so in practice a view is reused only when the same row is
            // rebound. "More" rows keep itemType 0, which differs from every category key, so they
            // are always inflated again.
            if (convertView == null ||
                    convertView.getTag() == null ||
                    (((ItemViewHolder) convertView.getTag()).itemType != viewType ||
                            ((ItemViewHolder) convertView.getTag()).data != searchItem.data)) {
                holder = new ItemViewHolder();
                if (searchItem.data == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.global_search_item5, null);
                } else {
                    switch (searchItem.type) {
                        case TYPE_CHAT:
                            convertView = LayoutInflater.from(context).inflate(R.layout.global_search_item, null);
                            break;
                        case TYPE_DEPT:
                            convertView = LayoutInflater.from(context).inflate(R.layout.global_search_item_dept, null);
                            break;
                        case TYPE_TEAM:
                            convertView = LayoutInflater.from(context).inflate(R.layout.global_search_item_group, null);
                            break;
                        case TYPE_CONTACT:
                            convertView = LayoutInflater.from(context).inflate(R.layout.global_search_item_contacts, null);
                            break;
                        case TYPE_NOTICE:
                            convertView = LayoutInflater.from(context).inflate(R.layout.global_search_item2, null);
                            break;
                        case TYPE_FORM:
                            convertView = LayoutInflater.from(context).inflate(R.layout.global_search_item3, null);
                            break;
                        case TYPE_MOMENT:
                            convertView = LayoutInflater.from(context).inflate(R.layout.global_search_item6, null);
                            break;
                    }
                    // Set only for data rows, which leaves "more" rows at the default 0.
                    holder.itemType = viewType;
                }
                assert convertView != null;
                bindViewHolder(holder, convertView);
                // Stores the data reference the reuse check at the top compares by identity.
                holder.data = searchItem.data;
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }
            // "More" rows show a per-category prompt in the same highlight colour and fill only
            // mainTextView, which the generic layout provides.
            if (searchItem.data == null) {
                switch (searchItem.type) {
                    case TYPE_CHAT:
                        holder.mainTextView.setText("查看更多消息");
                        holder.mainTextView.setTextColor(GlobalSearchActivity.this.getResources().getColor(R.color.blue_3BBBED));
                        break;
                    case TYPE_TEAM:
                        holder.mainTextView.setText("查看更多群聊");
                        holder.mainTextView.setTextColor(GlobalSearchActivity.this.getResources().getColor(R.color.blue_3BBBED));
                        break;
                    case TYPE_CONTACT:
                        holder.mainTextView.setText("查看更多联系人");
                        holder.mainTextView.setTextColor(GlobalSearchActivity.this.getResources().getColor(R.color.blue_3BBBED));
                        break;
                    case TYPE_NOTICE:
                        holder.mainTextView.setText("查看更多通知");
                        holder.mainTextView.setTextColor(GlobalSearchActivity.this.getResources().getColor(R.color.blue_3BBBED));
                        break;
                    case TYPE_FORM:
                        holder.mainTextView.setText("查看更多审批");
                        holder.mainTextView.setTextColor(GlobalSearchActivity.this.getResources().getColor(R.color.blue_3BBBED));
                        break;
                    case TYPE_MOMENT:
                        holder.mainTextView.setText("查看更多同事圈");
                        holder.mainTextView.setTextColor(GlobalSearchActivity.this.getResources().getColor(R.color.blue_3BBBED));
                        break;
                    case TYPE_DEPT:
                        holder.mainTextView.setText("查看更多部门");
                        holder.mainTextView.setTextColor(GlobalSearchActivity.this.getResources().getColor(R.color.blue_3BBBED));
                        break;
                }
            } else {
                // Only some row layouts contain tv_item_hour. The branches below that write to
                // timeView assume their layout has it.
                if (holder.timeView != null) {
                    holder.timeView.setVisibility(View.VISIBLE);
                }
                switch (searchItem.type) {
                    case TYPE_NOTICE:
                        // The creator id is lowercased; "admintest" gets a fixed administrator
                        // label. Otherwise the local contact store is tried first, then the IM
                        // user info under the account "<user>_<company code>" in lower case, and
                        // if both miss an anonymous label is shown.
                        String createUser = searchItem.data.optString("createuser").toLowerCase();
                        if (createUser.equalsIgnoreCase("admintest")) {
                            holder.subtitleView.setText("管理员");
                        } else {
                            ContactData contactData = ContactRepository.getContactByUserid(createUser.toLowerCase());
                            if (contactData == null) {
                                UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(createUser.toLowerCase() + "_" + UserSession.getInstance().getUserData().getCompanycode().toLowerCase());
                                if (userInfo == null) {
                                    holder.subtitleView.setText("匿名");
                                } else {
                                    holder.subtitleView.setText(userInfo.getName());
                                }
                            } else {
                                holder.subtitleView.setText(contactData.getUsername());
                            }
                        }
                        highlightKeyword(holder.mainTextView, searchItem.data.optString("title"), getKeyword());
                        try {
                            // createdate must match "yyyy-MM-dd HH:mm". A parse failure is caught,
                            // so the badge keeps whatever it showed before. A parsed day 7 in
                            // month 3 renders as a large "07" followed by "/3".
                            Date date = timeFormat.parse(searchItem.data.optString("createdate"));
                            holder.timeView.setText(searchItem.data.optString("createdate"));
                            holder.dateView.setText(Html.fromHtml("<big>" + dayFormat.format(date) + "</big>/" + (date.getMonth() + 1)));
                            // mutate() gives this view its own drawable state, so recolouring one
                            // badge does not recolour other views sharing the same background.
                            GradientDrawable drawable = (GradientDrawable) holder.dateView.getBackground().mutate();
                            // Cases 1 to 12 cover every month value that getMonth() + 1 can
                            // produce, so each parsed date gets a colour.
                            switch (date.getMonth() + 1) {
                                case 1:
                                    drawable.setColor(Color.parseColor("#43dea9"));
                                    break;
                                case 2:
                                    drawable.setColor(Color.parseColor("#eca610"));
                                    break;
                                case 3:
                                    drawable.setColor(Color.parseColor("#59bad6"));
                                    break;
                                case 4:
                                    drawable.setColor(Color.parseColor("#5985d6"));
                                    break;
                                case 5:
                                    drawable.setColor(Color.parseColor("#9759d6"));
                                    break;
                                case 6:
                                    drawable.setColor(Color.parseColor("#599dd6"));
                                    break;
                                case 7:
                                    drawable.setColor(Color.parseColor("#d6a359"));
                                    break;
                                case 8:
                                    drawable.setColor(Color.parseColor("#d65968"));
                                    break;
                                case 9:
                                    drawable.setColor(Color.parseColor("#59d6c0"));
                                    break;
                                case 10:
                                    drawable.setColor(Color.parseColor("#d6c059"));
                                    break;
                                case 11:
                                    drawable.setColor(Color.parseColor("#d65f59"));
                                    break;
                                case 12:
                                    drawable.setColor(Color.parseColor("#5971d6"));
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case TYPE_FORM:
                        highlightKeyword(holder.mainTextView, searchItem.data.optString("title"), getKeyword());
                        // The creator is looked up in the local contact store by lowercased id. On
                        // a miss, the name and avatar fall back to the anonymous label.
                        ContactData contactData = ContactRepository.getContactByUserid(searchItem.data.optString("createuser").toLowerCase());
                        if (contactData != null) {
                            holder.subtitleView.setText(contactData.getUsername());
                            ImageUtils.showAvatar(context, null, contactData.getUsername(), holder.avatarView, holder.avatarNameView);
                        } else {
                            holder.subtitleView.setText("匿名");
                            ImageUtils.showAvatar(context, null, "匿名", holder.avatarView, holder.avatarNameView);
                        }
                        holder.timeView.setText(searchItem.data.optString("createdate"));
                        break;
                    case TYPE_MOMENT:
                        highlightKeyword(holder.mainTextView, searchItem.data.optString("contents"), getKeyword());
                        holder.subtitleView.setText(searchItem.data.optString("username"));
                        // Moment "createdate" is read as epoch milliseconds, and a missing value
                        // yields 0 through optLong.
                        Date date = new Date(searchItem.data.optLong("createdate"));
                        holder.timeView.setText(timeFormat.format(date));
                        ImageUtils.showAvatar(context, null, searchItem.data.optString("username"), holder.avatarView, holder.avatarNameView);
                        break;
                    case TYPE_CONTACT:
                        try {
                            // Any exception here, from parsing or from a null field, is caught and
                            // logged, and the rest of this row's binding is skipped.
                            ContactData data = JsonHelper.fromJson(searchItem.data.toString(), ContactData.class);
                            highlightKeyword(holder.subtitleView, data.getUsername(), getKeyword());
                            ImageUtils.showAvatar(context, data.getUserphoto(), data.getUsername(), holder.avatarView, holder.avatarNameView);
                            holder.timeView.setText(data.getPostName());
                            // The post name is shown only when it is non-empty and a user session
                            // is logged in.
                            if (!TextUtils.isEmpty(data.getPostName()) && UserSession.getInstance().isLoggedIn()) {
                                holder.timeView.setVisibility(View.VISIBLE);
                            } else {
                                holder.timeView.setVisibility(View.GONE);
                            }
                            // Contacts whose company code differs from the current account's show
                            // the company view, and its text arrives asynchronously from
                            // getShortCompany.
                            if (!UserInfoHelper.getCompanyCode(NimUIKit.getAccount()).equals(UserInfoHelper.getCompanyCode(data.getAccount()))) {
                                holder.companyView.setVisibility(View.VISIBLE);
                                NimUserInfoHelper.getShortCompany(data.getAccount(), c -> {
                                    setCompanyTag(holder, c);
                                });
                            }
                            // The admin label needs all three: isAdmin, type "0", and the same
                            // dbcid as the logged-in user.
                            if (data.isAdmin() && "0".equals(data.getType()) && UserSession.getInstance().getUserData().getDbcid().equals(data.getDbcid())) {
                                holder.adminView.setVisibility(View.VISIBLE);
                            } else {
                                holder.adminView.setVisibility(View.GONE);
                            }
                            // Type "1" and type "2" get coloured tags; every other type hides the
                            // tag.
                            switch (data.getType()) {
                                case "1":
                                    holder.tagView.setText("客户");
                                    holder.tagView.setTextColor(getResources().getColor(R.color.white));
                                    holder.tagView.setBackgroundResource(R.drawable.shape_tag_customer);
                                    break;
                                case "2":
                                    holder.tagView.setText("供应商");
                                    holder.tagView.setTextColor(getResources().getColor(R.color.white));
                                    holder.tagView.setBackgroundResource(R.drawable.shape_tag_supplier);
                                    break;
                                default:
                                    holder.tagView.setVisibility(View.GONE);
                                    break;
                            }
                            // Rebinds the call button on every bind so it always captures this
                            // row's contact.
                            holder.callButton.setOnClickListener((v) -> {
                                callContact(data, v);
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case TYPE_DEPT:
                        highlightKeyword(holder.mainTextView, searchItem.data.optString("orgName"), getKeyword());
                        break;
                    case TYPE_CHAT:
                        // A single hit shows the matched last message, highlighted, and hides the
                        // subtitle when that message is empty. Several hits show a count instead,
                        // for example "5条相关聊天记录".
                        int count = searchItem.data.optInt("count", 1);
                        if (count == 1) {
                            if (TextUtils.isEmpty(searchItem.data.optString("lastMsg"))) {
                                holder.subtitleView.setVisibility(View.GONE);
                            } else {
                                holder.subtitleView.setVisibility(View.VISIBLE);
                                highlightKeyword(holder.subtitleView, searchItem.data.optString("lastMsg"), getKeyword());
                            }
                        } else {
                            holder.subtitleView.setText(count + "条相关聊天记录");
                        }
                        holder.timeView.setText("");
                        // chatType 2 binds a one-to-one chat and 1 a group chat; any other value
                        // leaves the title and avatar unbound.
                        switch (searchItem.data.optInt("chatType")) {
                            case 2:
                                // If no IM user info is found for the lowercased id, the title and
                                // avatar are left as the layout set them.
                                UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(searchItem.data.optString("userId").toLowerCase());
                                if (userInfo != null) {
                                    // For a same-company user the name is highlighted, or a fixed
                                    // file-assistant label is used for the user's own account. For
                                    // users from other companies the title becomes "name@company"
                                    // once getShortCompany answers.
                                    if (NimUserInfoHelper.isOurCompany(userInfo.getAccount())) {
                                        if (userInfo.getAccount().equals(NimUIKit.getAccount())) {
                                            highlightKeyword(holder.mainTextView, "文件助手", getKeyword());
                                        } else {
                                            highlightKeyword(holder.mainTextView, userInfo.getName(), getKeyword());
                                        }
                                    } else {
                                        NimUserInfoHelper.getShortCompany(userInfo.getAccount(), c -> {
                                            setCompanyLabel(holder, userInfo, c);
                                        });
                                    }
                                    // The own-account session gets a fixed computer icon loaded
                                    // through Glide instead of a user avatar.
                                    if (userInfo.getAccount().equals(NimUIKit.getAccount())) {
                                        com.bumptech.glide.Glide.with(GlobalSearchActivity.this).load(R.drawable.icon_computer).into(holder.talkAvatarView);
                                    } else {
                                        ImageUtils.showAvatar(context, userInfo.getAvatar(), userInfo.getName(), holder.talkAvatarView, holder.avatarNameView);
                                    }
                                }
                                break;
                            case 1:
                                try {
                                    // Every member id maps to a local contact and null entries are
                                    // kept, so contactList indices line up with userIds. A missing
                                    // "userIds" array throws, and the exception is caught and
                                    // logged.
                                    JSONArray userIds = searchItem.data.optJSONArray("userIds");
                                    List<ContactData> contactList = new ArrayList<>();
                                    for (int i = 0; i < userIds.length(); i++) {
                                        contactList.add(ContactRepository.getContactByUserid(userIds.getString(i).toLowerCase()));
                                    }
                                    String groupName = searchItem.data.optString("groupName");
                                    String groupId = searchItem.data.optString("groupId");
                                    // An empty group name is built from the known member names
                                    // joined with "、", with the trailing separator dropped:
                                    // members A, B and one unknown give "A、B".
                                    if (TextUtils.isEmpty(groupName)) {
                                        StringBuilder str = new StringBuilder();
                                        for (int i = 0; i < userIds.length(); i++) {
                                            if (contactList.get(i) != null) {
                                                str.append(contactList.get(i).getUsername() + "、");
                                            }
                                        }
                                        groupName = str.length() == 0 ? "" : str.substring(0, str.length() - 1);
                                    }
                                    highlightKeyword(holder.mainTextView, groupName, getKeyword());
                                    String groupIcon = searchItem.data.optString("groupIcon");
                                    // Avatar priority: the group icon if set, else the only
                                    // member's photo in the single-avatar view, else a composite
                                    // in the group-avatar view.
                                    if (!TextUtils.isEmpty(groupIcon)) {
                                        ImageUtils.showAvatar(context, groupIcon, null, holder.talkAvatarView, null);
                                    } else if (contactList.size() == 1) {
                                        ImageUtils.showAvatar(context, contactList.get(0) == null ? "" : contactList.get(0).getUserphoto(), null, holder.singleAvatarView, null);
                                    } else {
                                        // At most four members feed the composite. Members without
                                        // a photo still take a slot with empty url and name, so
                                        // the composite keeps its positions.
                                        int max = Math.min(contactList.size(), 4);
                                        List<String> urls = new ArrayList<>();
                                        List<String> names = new ArrayList<>();
                                        for (int i = 0; i < max; i++) {
                                            ContactData contact = contactList.get(i);
                                            if (contact == null || TextUtils.isEmpty(contact.getUserphoto())) {
                                                urls.add("");
                                                names.add("");
                                                continue;
                                            }
                                            // Builds a resized PNG image address from the member's
                                            // photo key.
                                            urls.add("https://images.example/" + contact.getUserphoto() + "?x-oss-process=image/resize,w_250/format,png");
                                            names.add(contact.getUsername());
                                        }
                                        // The group id is passed to loadAvatar together with the
                                        // member urls and names.
                                        new AvatarLoader(context, new GroupAvatarComposer()).loadAvatar(urls, names, groupId, holder.groupAvatarView, ImageUtils.buildImageConfig());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                        }
                        break;
                }
            }

            // The section title shows on the first row of each category run: for rows chat, chat,
            // team, titles appear at positions 0 and 2.
            if (position == 0 || ((SearchItem) getItem(position)).type != ((SearchItem) getItem(position - 1)).type) {
                holder.titleView.setVisibility(View.VISIBLE);
            } else {
                holder.titleView.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Called from the async company lookup. It highlights "name@company" in the title.
         */
        private void setCompanyLabel(ItemViewHolder holder, UserInfo userInfo, String companyName) {
            highlightKeyword(holder.mainTextView, userInfo.getName() + "@" + companyName, getKeyword());
        }

        /**
         * Static helper for the contact row's company view. An empty company name leaves the
         * view's text unchanged.
         */
        private static void setCompanyTag(ItemViewHolder holder, String companyName) {
            if (!TextUtils.isEmpty(companyName)) {
                holder.companyView.setText("@" + companyName);
            }
        }

        /**
         * A contact without a mobile number makes the button do nothing. Otherwise CALL_PHONE is
         * requested with code 33, which CallPermissionCallback checks, and the rationale goes
         * through callRationaleListener.
         */
        private void callContact(ContactData data, View v) {
            if (TextUtils.isEmpty(data.getMobile())) {
                return;
            }
            com.yanzhenjie.permission.AndPermission.with(context)
                    .requestCode(33)
                    .permission("android.permission.CALL_PHONE")
                    .rationale(callRationaleListener)
                    .callback(new CallPermissionCallback(data.getMobile()))
                    .start();
        }
    }

    /**
     * Holds the number captured when the call button was tapped and dials it once the permission
     * result arrives.
     */
    private class CallPermissionCallback implements PermissionListener {
        private String phoneNumber;

        public CallPermissionCallback(String mobile) {
            this.phoneNumber = mobile;
        }

        @Override
        public void onSucceed(int requestCode, @NonNull List<String> deniedPermissions) {
            // Even on success, the permission is checked again before ACTION_CALL is fired. If it
            // is still not held, an explanatory dialog is shown instead.
            if (requestCode == 33) {
                if (com.yanzhenjie.permission.AndPermission.hasPermission((Context) GlobalSearchActivity.this, deniedPermissions)) {
                    //成功回调
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                    startActivity(intent);
                } else {
                    com.yanzhenjie.alertdialog.AlertDialog.newBuilder(GlobalSearchActivity.this).setTitle("权限提醒").setMessage("您拒绝了拨打电话权限，当前无法拨打电话，请前往设置界面开启").setCancelable(false).setPositiveButton("好的", null).show();
                }
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // On failure, if the permission turns out to be held the call is placed anyway. If it
            // is permanently denied, a dialog points the user to settings; otherwise nothing
            // happens.
            if (requestCode == 33) {
                if (com.yanzhenjie.permission.AndPermission.hasPermission((Context) GlobalSearchActivity.this, deniedPermissions)) {
                    //成功回调
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                    startActivity(intent);
                } else if (com.yanzhenjie.permission.AndPermission.hasAlwaysDeniedPermission(GlobalSearchActivity.this, deniedPermissions)) {
                    com.yanzhenjie.alertdialog.AlertDialog.newBuilder(GlobalSearchActivity.this).setTitle("权限提醒").setMessage("您拒绝了拨打电话权限，当前无法拨打电话，请前往设置界面开启").setCancelable(false).setPositiveButton("好的", null).show();
                }
            }
        }
    }

    /**
     * One list row: its category key plus the matched JSON. A null data field marks the category's
     * "more" row.
     */
    public static class SearchItem {
        int type;
        JSONObject data;
    }

    /**
     * Cached view lookups for one inflated row. itemType and data record which row the view was
     * built for, and fields stay null when the layout lacks that view.
     */
    public static class ItemViewHolder {
        int itemType;
        TextView titleView;
        ImageView avatarView;
        TextView avatarNameView;
        TextView subtitleView;
        TextView timeView;
        TextView dateView;
        TextView mainTextView;
        TextView companyView;
        TextView adminView;
        ImageView groupAvatarView;
        ImageView singleAvatarView;
        ImageView talkAvatarView;
        ImageView callButton;
        TextView tagView;
        JSONObject data;
    }

    /**
     * Debounced search job. Its keyword is set just before each post, and run starts the local
     * search on the handler's main thread.
     */
    private class SearchTask implements Runnable {
        private String keyword;

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        @Override
        public void run() {
            startSearch(keyword);
        }
    }
}

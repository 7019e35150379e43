/*
 * Shows one red packet's details. The list header holds the sender, the blessing, the amount
 * received and a summary line; below it come the claim records, fetched page by page.
 * requestDetail sends the userId, thirdToken and rpId read from the launch extras, plus pageIndex,
 * and passes this activity to RpDetailCallback. bindDetail turns an RpDetailInfo into header text
 * and list rows. The records and a single footer row share the items list, which DetailAdapter
 * reads directly. Scroll events watch for the last row reaching listBottom, then request another
 * page or switch the footer off.
 */
package com.velnetor.neteaselib.wallet.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velnetor.neteaselib.R;
import com.velnetor.neteaselib.base.adapter.BaseListAdapter;
import com.velnetor.neteaselib.base.adapter.ViewHolder;
import com.velnetor.neteaselib.base.dialog.DialogManager;
import com.velnetor.neteaselib.base.utils.ImageLoader;
import com.velnetor.neteaselib.base.utils.SharedPrefUtils;
import com.velnetor.neteaselib.base.utils.StringUtils;
import com.velnetor.neteaselib.base.utils.ViewUtils;
import com.velnetor.neteaselib.base.view.TitleBar;
import com.velnetor.neteaselib.wallet.http.WalletApi;
import com.velnetor.neteaselib.wallet.http.model.ListFooter;
import com.velnetor.neteaselib.wallet.http.model.RpDetailInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 红包详情
 */
public class   RpDetailActivity extends BaseActivity implements AbsListView.OnScrollListener {
    ListView listView;
    private TextView historyLink;
    private ImageView avatarView;
    private TextView userNameView;
    private TextView blessingView;
    private TextView amountView;
    private TextView rpCountView;
    private String userId;
    private String thirdToken;
    private String rpId;
    /**
     * Compared with the last visible child's bottom in onScroll to tell that the list is at its
     * true end.
     */
    int listBottom;
    /**
     * True while the list is being touched or flung, false when idle; set in onScrollStateChanged
     * and read in onScroll.
     */
    private boolean loading = false;
    /**
     * Page number sent with each request, starting at 1; onScroll compares it with totalCount.
     */
    int pageIndex = 1;
    private int totalCount;
    /**
     * Unclaimed count from the last bindDetail; the adapter shows the best-luck tag only once it
     * is 0.
     */
    private int remainCount;
    /**
     * Single footer row, created with the first non-empty page and kept as the last element of
     * items.
     */
    private ListFooter footerItem;
    /**
     * Mixed list: RpDetailInfo.RpRecord entries followed by at most one ListFooter.
     */
    private List<Object> items;
    private DetailAdapter adapter;

    /**
     * Packs every argument into extras; initData reads back only userId, thirdToken and rpId, so
     * fromKey, userName and userIcon are not used by this class.
     */
    public static void start(Activity activity, int fromKey, String userId, String thirdToken, String rpId, String userName, String userIcon) {
        Intent intent = new Intent(activity, RpDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("fromKey", fromKey);
        bundle.putString("userId", userId);
        bundle.putString("thirdToken", thirdToken);
        bundle.putString("rpId", rpId);
        bundle.putString("userName", userName);
        bundle.putString("userIcon", userIcon);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Two row types share one ListView; the adapter reads the activity's items field, the same
     * list it is built with in initData.
     */
    class DetailAdapter extends BaseListAdapter<Object> {
        public DetailAdapter(Context context, List<Object> list) {
            super(context, list);
        }

        /**
         * Declaring two types keeps ListView from handing a footer view back as a record row's
         * convertView, and the reverse.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (items.get(position) instanceof ListFooter) {
                return 1;
            }
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (getItemViewType(position) == 0) {
                RpDetailInfo.RpRecord rpDetail = (RpDetailInfo.RpRecord) items.get(position);
                ViewHolder holder = ViewHolder.get(activity, convertView, parent,
                        R.layout.jrmf_w_item_rp_detail, position);


                TextView userName = (TextView) holder.getView(R.id.tv_name);
                TextView time = (TextView) holder.getView(R.id.tv_time);
                TextView amount = (TextView) holder.getView(R.id.tv_amount);
                TextView tvBest = (TextView) holder.getView(R.id.tv_best);

                userName.setText(rpDetail.name);
                time.setText(rpDetail.time);
                amount.setText(rpDetail.amount + "元");
                // The best-luck tag shows only on the record flagged best, and only after every
                // share is claimed. For example, best 1 with remainCount 2 stays hidden, while
                // best 1 with remainCount 0 shows the tag.
                if (rpDetail.best == 1) {
                    if (remainCount != 0) {
                        tvBest.setVisibility(View.INVISIBLE);
                    } else {
                        tvBest.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Set on every bind, since a recycled row may still show the tag from an
                    // earlier position.
                    tvBest.setVisibility(View.INVISIBLE);
                }

                convertView = holder.getConvertView();
            } else {
                ViewHolder holder = ViewHolder.get(activity, convertView, parent,
                        R.layout.jrmf_w_item_list_buttom, position);
                ListFooter footer = (ListFooter) items.get(position);

                ImageView imageview = (ImageView) holder
                        .getView(R.id.imageview_progress_spinner);
                TextView message = (TextView) holder.getView(R.id.tv_title);

                // A loading footer shows the spinner and starts its frame animation; the image's
                // drawable must be an AnimationDrawable for the cast to hold.
                if (footer.loading) {
                    imageview.setVisibility(View.VISIBLE);
                    message.setText(getString(R.string.jrmf_w_loading));
                    AnimationDrawable animation = (AnimationDrawable) imageview
                            .getDrawable();
                    animation.start();
                } else {
                    imageview.setVisibility(View.GONE);
                    // items includes the footer, so a size of 10 means at least 9 records; shorter
                    // lists show an empty message instead of the end-of-list text.
                    if (items != null && items.size() >= 10) {
                        message.setText(getString(R.string.jrmf_w_to_buttom));
                    } else {
                        message.setText("");
                    }
                }
                convertView = holder.getConvertView();
            }
            return convertView;
        }
    }


    /**
     * Fills the header from one response and appends its records. The summary line depends on
     * rpType, pinFlag, grabbedCount, showResult, leftCount and remainCount. In the non-pin
     * branches, a showResult other than 1 clears the line and returns at once, so totalCount, the
     * records and the adapter refresh are skipped on that path.
     */
    void bindDetail(RpDetailInfo detailInfo) {
        remainCount = detailInfo.remainCount;
        if (StringUtils.isNotEmpty(detailInfo.senderName)) {
            userNameView.setText(String.format(getString(R.string.jrmf_w_who_rp), detailInfo.senderName));
        }
        if (StringUtils.isNotEmpty(detailInfo.avatarUrl)) {
            ImageLoader.getInstance().displayImage(avatarView, detailInfo.avatarUrl);
        }
        blessingView.setText(detailInfo.blessing);
        // The pin icon is set in both cases, so the flag from this response always decides it.
        if (detailInfo.pinFlag == 1) {
            ViewUtils.setTextDrawable(activity, userNameView, R.drawable.jrmf_w_ic_pin, true);
        } else {
            ViewUtils.setTextDrawable(activity, userNameView, R.drawable.jrmf_w_ic_pin, false);
        }
        // Only a numeric amount above zero is shown. For example, "8.88" becomes "8.88元" with a
        // 100px span from 0 to length - 1, so the digits are large and the trailing 元 keeps the
        // normal size. Anything else hides the view.
        if (StringUtils.isNumeric(detailInfo.amount) && StringUtils.toFloat(detailInfo.amount) > 0) {
            SpannableString spannableString = new SpannableString(detailInfo.amount + "元");
            spannableString.setSpan(new AbsoluteSizeSpan(100), 0, spannableString.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            amountView.setText(spannableString);
        } else {
            amountView.setVisibility(View.GONE);
        }
        // rpType 0 gets the plain summary: once remainCount is 0, a done message with grabbedCount
        // and totalAmount; otherwise a single-amount message plus the unclaimed tip.
        if (detailInfo.rpType == 0) {
            if (detailInfo.showResult != 1) {
                rpCountView.setText("");
                return;
            } else {
                if (detailInfo.remainCount == 0) {
                    rpCountView.setText(String.format(getString(R.string.jrmf_w_single_rp_done), detailInfo.grabbedCount, detailInfo.totalAmount));
                } else {
                    rpCountView.setText(String.format(getString(R.string.jrmf_w_single_rp), detailInfo.totalAmount));
                    showUnclaimedTip();
                }
            }
        } else {
            // For non-pin packets, grabbedCount 1 follows the same rules as rpType 0. Otherwise
            // leftCount 0 is checked before remainCount, so leftCount 0 yields the single-amount
            // text even when remainCount is also 0.
            if (detailInfo.pinFlag == 0) {
                if (detailInfo.grabbedCount == 1) {
                    if (detailInfo.showResult != 1) {
                        rpCountView.setText("");
                        return;
                    } else {
                        if (detailInfo.remainCount == 0) {
                            rpCountView.setText(String.format(getString(R.string.jrmf_w_single_rp_done), detailInfo.grabbedCount, detailInfo.totalAmount));
                        } else {
                            rpCountView.setText(String.format(getString(R.string.jrmf_w_single_rp), detailInfo.totalAmount));
                            showUnclaimedTip();
                        }
                    }
                } else {
                    if (detailInfo.showResult != 1) {
                        rpCountView.setText("");
                        return;
                    } else {
                        if (detailInfo.leftCount == 0) {
                            rpCountView.setText(String.format(getString(R.string.jrmf_w_single_rp), detailInfo.totalAmount));
                            showUnclaimedTip();
                        } else if (detailInfo.remainCount == 0) {
                            rpCountView.setText(String.format(getString(R.string.jrmf_w_single_rp_done), detailInfo.grabbedCount, detailInfo.totalAmount));
                        } else {
                            rpCountView.setText(String.format(getString(R.string.jrmf_w_self_rp_has_left), detailInfo.leftCount, detailInfo.grabbedCount, detailInfo.selfAmount, detailInfo.totalAmount));
                            showUnclaimedTip();
                        }
                    }

                }
            } else {
                // Pin packets never return early: with showResult other than 1 they still show
                // grabbedCount and pinAmount, or leftCount and grabbedCount while shares remain.
                if (detailInfo.showResult == 1) {
                    if (detailInfo.remainCount == 0) {
                        rpCountView.setText(String.format(getString(R.string.jrmf_w_pin_rp_done), detailInfo.grabbedCount, detailInfo.selfAmount, detailInfo.pinAmount));
                    } else {
                        rpCountView.setText(String.format(getString(R.string.jrmf_w_self_rp_has_left), detailInfo.leftCount, detailInfo.grabbedCount, detailInfo.selfAmount, detailInfo.totalAmount));
                        showUnclaimedTip();
                    }
                } else {
                    if (detailInfo.remainCount == 0) {
                        rpCountView.setText(String.format(getString(R.string.jrmf_w_pin_rp_other_done), detailInfo.grabbedCount, detailInfo.pinAmount));
                    } else {
                        rpCountView.setText(String.format(getString(R.string.jrmf_w_pin_rp_other), detailInfo.leftCount, detailInfo.grabbedCount
                        ));
                    }
                }
            }
        }
        // Stored for onScroll, which keeps requesting pages while pageIndex is at most totalCount.
        totalCount = detailInfo.totalCount;
        if (detailInfo.records != null && detailInfo.records.size() > 0) {
            // The first non-empty page creates the footer and puts it last; later pages insert
            // before it at items.size() - 1, so it stays the final row. An empty page changes
            // neither items nor the footer.
            if (footerItem == null) {
                footerItem = new ListFooter();
                items.addAll(detailInfo.records);
                items.add(footerItem);
            } else {
                items.addAll(items.size() - 1, detailInfo.records);
            }
            // A page with more than 9 records marks the footer as loading; a smaller page clears
            // that state.
            if (detailInfo.records.size() > 9) {
                footerItem.loading = true;
            } else {
                footerItem.loading = false;
            }
        }
        adapter.notifyDataSetChanged();
    }


    //加载红包详情
    private void requestDetail(String userId, String thirdToken, String rpId) {
        // Always sends the current pageIndex; RpDetailCallback gets this activity for the reply.
        WalletApi.getRpDetail(activity, userId, thirdToken, rpId, pageIndex, new RpDetailCallback(this));
    }

    //显示未抢到红包的提示
    private void showUnclaimedTip() {
        historyLink.setVisibility(View.VISIBLE);
        historyLink.setText(getString(R.string.jrmf_w_rp_no_grab_tip));
        historyLink.setTextColor(getResources().getColor(R.color.jrmf_w_gray));
    }

    /**
     * Reuses the IDs saved from the extras, so it depends on initData having found extras.
     */
    private void loadNextPage() {
        requestDetail(userId, thirdToken, rpId);
    }

    /**
     * The header views live in an inflated layout added as a list header, so they scroll with the
     * records. addHeaderView runs here, before initData calls setAdapter, which older Android
     * versions require.
     */
    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        listView = (ListView) findViewById(R.id.listView);
        historyLink = (TextView) findViewById(R.id.tv_look_rp_history);
        View headerView = View.inflate(this, R.layout.jrmf_w_header_rp_detail, null);
        avatarView = (ImageView) headerView.findViewById(R.id.iv_avatar);
        userNameView = (TextView) headerView.findViewById(R.id.tv_username);
        blessingView = (TextView) headerView.findViewById(R.id.tv_bless);
        amountView = (TextView) headerView.findViewById(R.id.tv_rec_amount);
        rpCountView = (TextView) headerView.findViewById(R.id.tv_rp_num);
        listView.addHeaderView(headerView);
    }

    /**
     * Without extras nothing is requested, and items and adapter stay null.
     */
    @Override
    protected void initData(Bundle extras) {
        // The title comes from the shared-preferences key partner_name, empty if unset.
        titleBar.setTitle(SharedPrefUtils.getInstance().getString(this,"partner_name",""));
        if (extras != null) {
            userId = extras.getString("userId");
            thirdToken = extras.getString("thirdToken");
            rpId = extras.getString("rpId");
            items = new ArrayList<Object>();
            adapter = new DetailAdapter(this, items);
            listView.setAdapter(adapter);
            //随机显示一条提示语
            int i = new Random().nextInt(10);
            // nextInt(10) yields 0 to 9, so each tip is chosen for five of the ten values.
            if (i % 2 == 0) {
                historyLink.setText(getString(R.string.jrmf_w_rp_receive_grab_tip1));
            } else {
                historyLink.setText(getString(R.string.jrmf_w_rp_receive_grab_tip2));
            }
            historyLink.setTextColor(getResources().getColor(R.color.jrmf_w_gray));
            // The loading dialog opens before the first page request.
            DialogManager.getInstance().showLoading(activity, getString(R.string.jrmf_w_loading), this);
            requestDetail(userId, thirdToken, rpId);
        }
    }

    @Override
    public void setListener() {
        titleBar.getIvBack().setOnClickListener(this);
        // Scroll events drive paging through onScroll and onScrollStateChanged; the global layout
        // listener is given this activity.
        listView.setOnScrollListener(this);
        listView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutCallback(this));
    }

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_w_activity_rp_detail;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_look_rp_history) {
        }
    }

    /**
     * Paging happens only when the last item is visible, the list is still being scrolled and the
     * last child's bottom equals listBottom. In that case a new page is requested while pageIndex
     * is at most totalCount. Past that point, the footer's loading state is switched off once and
     * the list refreshed.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            if (loading) {
                View lastChildView = listView.getChildAt(listView.getChildCount() - 1);//若到了最后一个Item
                // listview 的bottom 与item 的bottom高度一样说明到了listview的底部
                if (lastChildView != null && lastChildView.getBottom() == listBottom) {

                    if (pageIndex <= totalCount) {
                        loadNextPage();
                    } else {
                        if (footerItem.loading) {
                            footerItem.loading = false;
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 0 is AbsListView.SCROLL_STATE_IDLE; any other state, touch scroll or fling, counts as
        // scrolling.
        if (scrollState == 0) {
            loading = false;
        } else {
            loading = true;
        }
    }
}

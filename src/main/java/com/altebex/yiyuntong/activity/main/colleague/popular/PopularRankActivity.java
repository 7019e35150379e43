/*
 * Shows a popularity ranking for three periods (week, month and total), switched by three tabs
 * with an underline that slides under the chosen one. The presenter starts loading in onCreate and
 * hands back a map from period name to a JSON array of entries. showDetailMap stores that map in
 * the adapter, resets to the week tab and chooses between the list and the empty text. A tab click
 * only changes the adapter's period and redraws, without a new request. The adapter shows entries
 * from the start of the array up to the first one whose amount is zero, and marks the first three
 * rows with medal images.
 */
package com.altebex.yiyuntong.activity.main.colleague.popular;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.altebex.sdk.util.ViewFinder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.mvp.module.contract.ColleagueDetailContract;
import com.altebex.yiyuntong.mvp.presenter2.PopularRankPresenter;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.utils.ImageUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人气榜
 */
public class PopularRankActivity extends BaseActivity implements View.OnClickListener, ColleagueDetailContract.View2 {

    /**
     * Created with this activity as its view; startRecording in onCreate begins the load.
     */
    private PopularRankPresenter presenter;

    private ListView listView;
    private TextView emptyTextView;
    private ImageView slideLine;

    /**
     * One third of the screen width in pixels, set by initSlideLine. moveSlideLine multiplies it
     * by the tab index, so initSlideLine must run first or every offset is 0.
     */
    private int tabWidth;

    private PopularRankAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popular_rank);
        presenter = new PopularRankPresenter(this);
        showReturnButton();
        setPageTitle("人气榜");
        slideLine = findViewById(R.id.slide_line);
        initSlideLine();
        findViewById(R.id.week_rank_tab).setOnClickListener(this);
        findViewById(R.id.month_rank_tab).setOnClickListener(this);
        findViewById(R.id.total_rank_tab).setOnClickListener(this);

        listView = findViewById(R.id.popular_rank_listview);
        emptyTextView = findViewById(R.id.popular_rank_textview);

        // The adapter starts with an empty map and the week period, so getCount returns 0 and the
        // empty text stays up until data arrives. The adapter must exist before showDetailMap can
        // fill it.
        adapter = new PopularRankAdapter(this, new HashMap<>(), "week");
        emptyTextView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        listView.setAdapter(adapter);
        // The loading indicator stays up until refreshList hides it after data is delivered.
        showLoading2();
        presenter.startRecording();

    }

    private void initSlideLine() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;

        // The cast requires slideLine's parent to be a LinearLayout; params of any other parent
        // type would throw ClassCastException.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) slideLine.getLayoutParams();
        // This uses integer division: a 1080 px wide screen gives 360 px per tab, and a 1081 px
        // screen also gives 360, with 1 px left over at the right.
        tabWidth = screenW / 3;
        lp.width = tabWidth;
        slideLine.setLayoutParams(lp);
    }

    private void moveSlideLine(int index) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) slideLine.getLayoutParams();
        // Indexes 0, 1 and 2 give left margins of 0, tabWidth and 2*tabWidth; with tabWidth 360
        // the total tab's underline starts at 720 px.
        lp.leftMargin = index * tabWidth;
        slideLine.setLayoutParams(lp);
    }


    @Override
    public void onClick(View v) {
        // Each tab sets the period key that getCount and getItem look up, then redraws from the
        // data already loaded.
        if (v.getId() == R.id.week_rank_tab) {
            moveSlideLine(0);
            adapter.setRankType("week");
            showRank();
        } else if (v.getId() == R.id.month_rank_tab) {
            moveSlideLine(1);
            adapter.setRankType("month");
            showRank();
        } else if (v.getId() == R.id.total_rank_tab) {
            moveSlideLine(2);
            adapter.setRankType("total");
            showRank();
        }
    }

    @Override
    public void showDetailMap(HashMap<String, JSONArray> detailMap) {
        // The period is forced back to week on every delivery, to match refreshList, which moves
        // the underline to the week tab whatever tab was selected before.
        adapter.setRankData(detailMap);
        adapter.setRankType("week");
        // refreshList touches views, so it is posted to the UI thread; runOnUiThread runs it at
        // once if the caller is already on that thread.
        runOnUiThread(()-> refreshList());

    }

    /**
     * Hides the loading indicator, marks the week tab and shows it.
     */
    private void refreshList() {
        hideLoading2();
        moveSlideLine(0);
        showRank();
    }

    /**
     * Chooses between the list and the empty text by getCount, the rows actually shown for the
     * chosen period, and redraws the list.
     */
    private void showRank() {
        // getCount is 0 when no map has arrived, when the period key is absent, or when the
        // period's first entry has an amount of 0.
        if (adapter.getCount() == 0) {
            listView.setVisibility(View.GONE);
            emptyTextView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyTextView.setVisibility(View.GONE);
        }
        // This is needed because the setters change the adapter's data and period in place rather
        // than installing a new adapter.
        adapter.notifyDataSetChanged();
    }

    private class PopularRankAdapter extends BaseAdapter {

        Context context;
        /**
         * Maps each period name to a JSON array of entry objects, each read for userid, amount and
         * ranking. getCount cuts the array at the first zero amount, so entries after that are
         * never shown.
         */
        HashMap<String, JSONArray> rankData;

        /**
         * The key into rankData: week, month or total, as set by the activity.
         */
        String rankType;

        public void setContext(Context context) {
            this.context = context;
        }

        public void setRankType(String rankType) {
            this.rankType = rankType;
        }

        public void setRankData(HashMap<String, JSONArray> rankData) {
            this.rankData = rankData;
        }

        /**
         * @param context  context
         * @param rankData 排名信息
         * @param rankType 排名类型
         */
        public PopularRankAdapter(Context context, HashMap<String, JSONArray> rankData, String rankType) {
            this.context = context;
            this.rankData = rankData;
            this.rankType = rankType;
        }

        @Override
        public int getCount() {
            if (rankData.size() == 0) {
                return 0;
            }
            // Counts the leading entries that have a non-zero amount. For example, amounts [5, 3,
            // 0, 2] give 2, so the entry with amount 2 is hidden. A missing period key throws
            // before count is set, so 0 is returned. An entry whose amount cannot be read as an
            // int stops the loop with count still at the full array length.
            int count = 0;
            try {
                count = rankData.get(rankType).length();
                for (int i = 0; i < count; i++) {
                    if (((JSONObject) rankData.get(rankType).get(i)).getInt("amount") == 0) {
                        count = i;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return count;
        }

        @Override
        public Object getItem(int position) {
            if (rankData.size() == 0) {
                return null;
            }
            Object object = new Object();
            try {
                // Returns the raw array element at position for the current period; getView casts
                // it to JSONObject.
                object = rankData.get(rankType).get(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return object;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            JSONObject jsonObject = (JSONObject) getItem(position);
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.activity_popular_rank_item, null);
            }
            ImageView numberImageView = (ImageView) ViewFinder.findCachedView(convertView, R.id.num_image);
            ImageView headImageView = (ImageView) ViewFinder.findCachedView(convertView, R.id.iv_userhead);
            TextView usericon = (TextView) ViewFinder.findCachedView(convertView, R.id.usericon_tv);
            TextView userNameTextView = (TextView) ViewFinder.findCachedView(convertView, R.id.user_name);
            TextView textView = (TextView) ViewFinder.findCachedView(convertView, R.id.popularoty);
            TextView orderTextView = (TextView) ViewFinder.findCachedView(convertView, R.id.rank_num_tv);
            // The medal is hidden first so that a recycled row from the top three does not keep
            // its medal at a lower position.
            numberImageView.setVisibility(View.INVISIBLE);
            if (position == 0) {
                numberImageView.setImageResource(R.mipmap.icon_num_1);
                numberImageView.setVisibility(View.VISIBLE);
            }

            if (position == 1) {
                numberImageView.setImageResource(R.mipmap.icon_num_2);
                numberImageView.setVisibility(View.VISIBLE);
            }

            if (position == 2) {
                numberImageView.setImageResource(R.mipmap.icon_num_3);
                numberImageView.setVisibility(View.VISIBLE);
            }

            ContactData contactData = null;
            try {
                // The lookup uses the lowercased userid. An unknown contact clears the name and
                // avatar; if any field is missing, the rest of the row keeps its recycled content.
                contactData = ContactRepository.getContactByUserid(jsonObject.getString("userid").toLowerCase().toLowerCase());
                if (contactData != null) {
                    ImageUtils.showAvatar(context, contactData.getUserphoto(), contactData.getUsername(), headImageView, usericon);
                    userNameTextView.setText(contactData.getUsername());
                } else {
                    headImageView.setImageDrawable(null);
                    usericon.setText("");
                    userNameTextView.setText("");
                }

                // The label is 人气数 followed by the amount. The 3-character prefix places the
                // colored span from index 3 to 3 plus the amount's length, so amount 12 colors
                // indices 3 and 4 of 人气数12.
                String hongBaoAmount = jsonObject.getString("amount");
                SpannableString popularSpannableString = new SpannableString("人气数" + hongBaoAmount);
                popularSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#f3ad43")), 3, hongBaoAmount.length() + 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                textView.setText(popularSpannableString);

                // The rank text comes from the entry's ranking field, while the medal above
                // follows list position; the two agree only if the array is in rank order.
                String rank = jsonObject.getString("ranking");
                // 第 and 名 wrap the rank, and the span starts after the one-character prefix, so
                // rank 15 colors indices 1 and 2 of 第15名.
                SpannableString rankSpannableString = new SpannableString("第" + rank + "名");
                rankSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#f3ad43")), 1, rank.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);


                orderTextView.setText(rankSpannableString);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }
}

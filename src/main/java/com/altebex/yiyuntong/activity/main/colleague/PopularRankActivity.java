/*
 * Shows the popularity ranking for three periods (week, month, total), switched by three tabs with
 * a sliding underline. onCreate fetches the ranking on a background thread with an HTTP GET that
 * carries the user id and dbcid. It splits the "data" array into a map keyed by each element's
 * "type" and hands that map to RankAdapter. The view update and the hiding of the loading view are
 * posted back with runOnUiThread. A tab tap moves the underline, sets the adapter's type and calls
 * showRank. The adapter counts rows only up to the first entry whose amount is 0.
 */
package com.altebex.yiyuntong.activity.main.colleague;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.net.ServerConfig;
import com.altebex.yiyuntong.manager.ContactManager;
import com.altebex.yiyuntong.manager.UserManager;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.utils.ViewHolder;

import java.net.URI;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 人气榜界面
 */
public class PopularRankActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Set by initSlideLine and used by moveSlideLine to turn a tab index into a pixel offset.
     */
    private int tabWidth;//每个Tab的宽度
    private ImageView slideLine;//滚动条
    private ListView rankListView;//人气榜数据列表
    /**无数据时显示*/
    private TextView emptyText;
    /**
     * The single adapter for all three tabs. Switching tabs only changes its currentType key into
     * the shared data map.
     */
    RankAdapter rankAdapter;


    /**
     * 初始化滚动条
     */
    private void initSlideLine()
    {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int windowWidth = displayMetrics.widthPixels;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) slideLine.getLayoutParams();
        // Each of the three tabs gets a third of the screen width. For example, 1080 px gives a
        // 360 px underline, and integer division drops any remainder.
        tabWidth = windowWidth / 3;
        params.width = tabWidth;
        slideLine.setLayoutParams(params);
    }

    /**
     * 移动滚动条
     * @param index 要移动到的标签页索引
     */
    private void moveSlideLine(int index)
    {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) slideLine.getLayoutParams();
        // The underline's left margin is the tab index times the tab width. With 360 px tabs,
        // index 2 (total) gives 720 px.
        params.leftMargin = index * tabWidth;
        slideLine.setLayoutParams(params);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.week_rank_tab:
                moveSlideLine(0);
                rankAdapter.setType("week");
                showRank();
                break;
            case R.id.month_rank_tab:
                moveSlideLine(1);
                rankAdapter.setType("month");
                showRank();
                break;
            case R.id.total_rank_tab:
                moveSlideLine(2);
                rankAdapter.setType("total");
                showRank();
                break;
        }
    }

    // Chooses between the list and the empty text by the rows shown for the chosen period.
    private void showRank()
    {
        if(rankAdapter.getCount() == 0)
        {
            rankListView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }
        else
        {
            rankListView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        }
        // Notifying after the visibility switch makes the list redraw with rows for the newly
        // chosen type.
        rankAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popular_rank);
        backActivity();
        setPageTitle("人气榜");

        slideLine = (ImageView) findViewById(R.id.slide_line);
        initSlideLine();

        findViewById(R.id.week_rank_tab).setOnClickListener(this);
        findViewById(R.id.month_rank_tab).setOnClickListener(this);
        findViewById(R.id.total_rank_tab).setOnClickListener(this);

        rankListView = (ListView) findViewById(R.id.popular_rank_listview);
        emptyText = (TextView)findViewById(R.id.popular_rank_textview);
        // Starts with an empty map, so getCount returns 0 and the empty text shows until the
        // request finishes.
        rankAdapter = new RankAdapter(PopularRankActivity.this,new HashMap<String, JSONArray>(), "week");
        emptyText.setVisibility(View.VISIBLE);
        rankListView.setVisibility(View.GONE);

        rankListView.setAdapter(rankAdapter);

        showLoadingView();
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    HttpClient client = new DefaultHttpClient();
                    // The GET URL is the server base plus /nphone/popularList/ plus the user id,
                    // with dbcid as a query parameter.
                    HttpGet get = new HttpGet(new URI(ServerConfig.getServerUrl() + "/nphone/popularList/" + UserManager.getInstance().getUserData().getUserid() + "?dbcid=" + UserManager.getInstance().getUserData().getDbcid()));
                    HttpResponse response = client.execute(get);
                    String result = EntityUtils.toString(response.getEntity());
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing "data" key or a non-JSON body throws here. The catch block then
                    // only hides the loading view, so the empty text stays.
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    final HashMap<String,JSONArray> dataMap = new HashMap<String, JSONArray>();
                    for(int i=0;i<jsonArray.length();i++)
                    {
                        JSONObject json = (JSONObject)jsonArray.get(i);
                        String type = json.getString("type");
                        JSONArray list = json.getJSONArray("list");
                        // Each period's list is stored under its "type" string. If the server
                        // sends the same type twice, the later list replaces the earlier one.
                        dataMap.put(type, list);
                    }
                    // The data and type are swapped in on the worker thread. The list is told to
                    // refresh only in the posted runnable that calls showRank.
                    rankAdapter.setData(dataMap);
                    rankAdapter.setType("week");

                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            dismissLoadingView();
                            showRank();
                        }
                    });
                    // Logs the raw response body under the "json" tag after the UI update has been
                    // posted.
                    Log.e("json", result);
                }
                catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            dismissLoadingView();
                        }
                    });
                }
            }
        }).start();
    }

    private class RankAdapter extends BaseAdapter
    {
        /**
         * Used to inflate row layouts and to load avatars.
         */
        Context context;
        /**
         * Maps a period type ("week", "month", "total") to that period's JSON array of ranking
         * entries.
         */
        HashMap<String,JSONArray> dataMap;
        String currentType;

        public RankAdapter(Context _context, HashMap<String,JSONArray> _dataMap, String _type)
        {
            context = _context;
            dataMap=_dataMap;
            currentType = _type;
        }

        public void setContext(Context _context)
        {
            context = _context;
        }

        public void setType(String _type)
        {
            currentType = _type;
        }

        public void setData(HashMap<String,JSONArray> _dataMap)
        {
            dataMap = _dataMap;
        }

        @Override
        public int getCount()
        {
            // No rows while no data has arrived. A type with no list in the map also gives 0,
            // through the caught exception when length() is called on null.
            if(dataMap.size() == 0)
            {
                return 0;
            }
            else
            {
                int length;
                try {
                    length = dataMap.get(currentType).length();
                }catch (Exception e){
                    e.printStackTrace();
                    return 0;
                }
                // 只显示人气数不为0的条目，读取出错时显示全部
                try {
                    // Stops at the first entry whose amount is 0 and returns its index as the
                    // count. For example, amounts [5, 3, 0, 2] give 2, so rows after the first
                    // zero are never shown.
                    for (int i = 0; i < length; i++) {
                        if (((JSONObject) dataMap.get(currentType).get(i)).getInt("amount") == 0) {
                            return i;
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                return length;
            }
        }

        @Override
        public Object getItem(int position)
        {
            // Returns null before data arrives. getView is only reached for positions below
            // getCount, which is 0 in that case.
            if(dataMap.size() == 0)
            {
                return null;
            }
            else
            {
                Object returnObject = new Object();
                try
                {
                    returnObject = dataMap.get(currentType).get(position);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                return returnObject;
            }
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            JSONObject jsonObject = (JSONObject)getItem(position);
            convertView = convertView == null? View.inflate(context,R.layout.activity_popular_rank_item, null):convertView;
            ImageView numImage = (ImageView) ViewHolder.get(convertView, R.id.num_image);
            ImageView iv_userhead = (ImageView) ViewHolder.get(convertView, R.id.iv_userhead);
            TextView usericon_tv = (TextView) ViewHolder.get(convertView, R.id.usericon_tv);
            TextView userName = (TextView) ViewHolder.get(convertView, R.id.user_name);
            TextView popularoty = (TextView) ViewHolder.get(convertView, R.id.popularoty);
            TextView rankNumTv = (TextView) ViewHolder.get(convertView, R.id.rank_num_tv);

            // Recycled rows are reset first, so a medal from rows 0 to 2 does not carry over.
            // INVISIBLE keeps the image's space so other rows stay aligned.
            numImage.setVisibility(View.INVISIBLE);
            if (position == 0) {
                numImage.setImageResource(R.mipmap.icon_num_1);
                numImage.setVisibility(View.VISIBLE);
            }
            if (position == 1) {
                numImage.setImageResource(R.mipmap.icon_num_2);
                numImage.setVisibility(View.VISIBLE);
            }
            if (position == 2) {
                numImage.setImageResource(R.mipmap.icon_num_3);
                numImage.setVisibility(View.VISIBLE);
            }

            try{
                // Contacts are looked up by lower-cased user id, as on the other ranking screen.
                // An unknown id leaves contactData null; the row's name and avatar are then cleared.
                String userId = jsonObject.getString("userid").toLowerCase();
                ContactData contactData = ContactManager.contacts.get(userId);
                if (contactData != null) {
                    ImageUtils.showAvatar(context, contactData.getUserphoto(), contactData.getUsername(), iv_userhead, usericon_tv);
                    userName.setText(contactData.getUsername());
                } else {
                    iv_userhead.setImageDrawable(null);
                    usericon_tv.setText("");
                    userName.setText("");
                }

                String num = jsonObject.getString("amount");
                SpannableString spanText = new SpannableString("人气数"+num);
                // "人气数" is three characters, so the colour span starts at index 3 and covers only
                // the number. For example, amount "128" colours indices 3 to 6.
                spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#f3ad43")), 3, 3+num.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                popularoty.setText(spanText);

                String ranking = jsonObject.getString("ranking");
                SpannableString spanText1 = new SpannableString("第"+ranking+"名");
                // "第" is one character, so the span starts at 1 and covers the ranking digits. For
                // example, "第12名" colours indices 1 to 3 and leaves "名" uncoloured.
                spanText1.setSpan(new ForegroundColorSpan(Color.parseColor("#f3ad43")), 1, 1+ranking.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                rankNumTv.setText(spanText1);
            }catch (Exception e){
                e.printStackTrace();
            }

            return convertView;
        }
    }

}

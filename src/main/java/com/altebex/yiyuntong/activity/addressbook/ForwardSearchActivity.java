/*
 * Search screen for choosing where to forward a message. Each change in the SearchView runs a
 * query on a ContactDataAdapter fed by ForwardDataProvider with item types 1, 2 and 4.
 * ForwardGroupStrategy sorts the results into labelled sections, and the list stays hidden while
 * the query is empty. Tapping a result returns its session id and type with RESULT_OK and closes.
 * A touch on the root background closes the screen without setting a result.
 */
package com.altebex.yiyuntong.activity.addressbook;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;

import com.altebex.sdk.util.KeyboardUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.nim.forward_provider.ForwardDataProvider;
import com.altebex.yiyuntong.nim.viewholder.ContactHolder;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nim.uikit.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.contact.core.model.ContactDataAdapter;
import com.netease.nim.uikit.contact.core.model.ContactGroupStrategy;
import com.netease.nim.uikit.contact.core.viewholder.LabelHolder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.xutils.x;

public class ForwardSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private SearchView searchView;
    private ListView contactList;
    private ContactDataAdapter contactAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forward_search_layout);
        showBackButton(R.id.cancel_btn);
        searchView = findViewById(R.id.search_view);
        searchView.setIconifiedByDefault(true);
        // Opens the search field already expanded.
        searchView.onActionViewExpanded();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                KeyboardUtils.hideKeyboard(ForwardSearchActivity.this);
                // Only hides the keyboard; returning false leaves the submit to SearchView's own
                // handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // An empty query hides the list but is still passed to the adapter.
                if (StringUtil.isEmpty(newText)) {
                    contactList.setVisibility(View.GONE);
                } else {
                    contactList.setVisibility(View.VISIBLE);
                }
                contactAdapter.query(newText);
                return true;
            }
        });

        contactList =findViewById(R.id.contact_list_view);
        contactList.setVisibility(View.GONE);
        ForwardGroupStrategy groupStrategy = new ForwardGroupStrategy();
        // 条目类型：1 通讯录，2 群聊，4 聊天记录
        ForwardDataProvider provider = new ForwardDataProvider(1, 2, 4);
        contactAdapter = new ContactDataAdapter(this, groupStrategy, provider);
        // View holders: -1 for section labels, and ContactHolder for types 1 and 2.
        contactAdapter.addViewHolder(-1, LabelHolder.class);
        contactAdapter.addViewHolder(1, ContactHolder.class);
        contactAdapter.addViewHolder(2, ContactHolder.class);
        contactList.setAdapter(contactAdapter);
        contactList.setOnItemClickListener(this);
        // Any change in scroll state hides the keyboard.
        contactList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                KeyboardUtils.hideKeyboard(ForwardSearchActivity.this);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // A press on the background finishes with no result set, so the caller receives
        // RESULT_CANCELED; returning true consumes the touch.
        findViewById(R.id.forward_search_root).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    finish();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focus is taken off the search field each time the screen resumes.
        if (searchView != null) {
            searchView.clearFocus();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked row is treated as a ContactItem to read its contact id.
        AbsContactItem item = (AbsContactItem) contactAdapter.getItem(position);
        Intent intent = new Intent();
        intent.putExtra("sessionId", ((ContactItem)item).getContact().getContactId());
        // Type 1 is returned as a one-to-one session and type 2 as a team session. Other types
        // return the session id without a sessionType extra.
        switch (item.getItemType()) {
            case 1:
                intent.putExtra("sessionType", SessionTypeEnum.P2P);
                break;
            case 2:
                intent.putExtra("sessionType", SessionTypeEnum.Team);
                break;
            default:
                break;
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Section rules for the results: each group is registered with a rank and a title, and "?" has
     * rank 0 and an empty title.
     */
    private static class ForwardGroupStrategy extends ContactGroupStrategy {
        public static final String TEAM_GROUP = "TEAM";
        public static final String FRIEND_GROUP = "FRIEND";
        public static final String MSG_GROUP = "MSG";

        ForwardGroupStrategy() {
            add("?", 0, "");
            add(TEAM_GROUP, 1, x.app().getResources().getString(R.string.message_group_chat));
            add(FRIEND_GROUP, 2, "通讯录");
            add(MSG_GROUP, 3, "聊天记录");
        }

        @Override
        public String belongs(AbsContactItem item) {
            // Maps item types to sections: 1 to FRIEND, 2 to TEAM, 4 to MSG. Any other type gets
            // null.
            switch (item.getItemType()) {
                case 1:
                    return FRIEND_GROUP;
                case 2:
                    return TEAM_GROUP;
                case 4:
                    return MSG_GROUP;
                default:
                    break;
            }
            return null;
        }
    }
}

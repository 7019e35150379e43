// Part of the chat library (NIM UIKit) replacement: picks a contact (the contact provider's people) or
// one of the account's teams; the chosen id comes back in the result's "sessionId". Rows get their
// avatar through onContactDataChangeListener when the caller set one.
package com.netease.nim.uikit.contact_selector.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.contact_selector.viewholder.OnContactDataChangeListener;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows one list of rows built once in onCreate: either the friends the contact provider returns
 * or every team in TeamDataCache. The first tap ends the screen with that row's id. Each row
 * carries parallel lists of avatars and names, which the static onContactDataChangeListener
 * receives when the row is drawn; with no listener set, the row shows the platform's default app
 * icon. Option arrives as a Serializable extra under EXTRA_DATA, and when the extra is missing its
 * defaults are used.
 */
public class ContactSelectActivity extends UI {

    public static final String EXTRA_DATA = "EXTRA_DATA";

    /** Loads a row's avatar (urls, names, key, view); set by the caller before it opens the selector. */
    public static OnContactDataChangeListener onContactDataChangeListener;

    public enum ContactSelectType {
        BUDDY,
        TEAM
    }

    /**
     * Travels whole through the intent, so its fields must stay serializable; type chooses between
     * friends and teams.
     */
    public static class Option implements Serializable {
        public String title;
        public ContactSelectType type = ContactSelectType.BUDDY;
        public boolean multi;
        public int maxSelectNum = 1;
    }

    /** One row: a person or a team. */
    private static class Row {
        String id;
        String name;
        /**
         * Kept the same length as names: each avatar pairs with the name at the same index, and a
         * missing value becomes an empty string.
         */
        List<String> avatars = new ArrayList<>();
        List<String> names = new ArrayList<>();
    }

    private final List<Row> rows = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_contact_select_activity);
        Option option = (Option) getIntent().getSerializableExtra(EXTRA_DATA);
        // Opened without the extra, the screen lists friends under an empty title.
        if (option == null) {
            option = new Option();
        }
        TextView title = findViewById(R.id.nim_title);
        title.setText(option.title);
        findViewById(R.id.nim_title_back).setOnClickListener(v -> finish());
        if (option.type == ContactSelectType.TEAM) {
            loadTeams();
        } else {
            loadBuddies();
        }
        ListView listView = findViewById(R.id.nim_contact_select_list);
        // Rows are loaded synchronously above, so the empty view is set once here and not updated
        // later.
        findViewById(R.id.nim_contact_select_empty).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        listView.setAdapter(new RowAdapter());
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent data = new Intent();
            data.putExtra("sessionId", rows.get(position).id);
            setResult(RESULT_OK, data);
            finish();
        });
    }

    private void loadBuddies() {
        List<UserInfo> users = NimUIKit.getContactProvider().getUserInfoOfMyFriends();
        if (users == null) {
            return;
        }
        for (UserInfo u : users) {
            // Skips null entries, users without an account and the signed-in account itself.
            if (u == null || TextUtils.isEmpty(u.getAccount()) || u.getAccount().equals(NimUIKit.getAccount())) {
                continue;
            }
            Row row = new Row();
            row.id = u.getAccount();
            // A person without a name is listed under the account.
            row.name = TextUtils.isEmpty(u.getName()) ? u.getAccount() : u.getName();
            row.avatars.add(u.getAvatar() == null ? "" : u.getAvatar());
            row.names.add(row.name);
            rows.add(row);
        }
    }

    private void loadTeams() {
        for (Team team : TeamDataCache.getInstance().getAllTeams()) {
            Row row = new Row();
            row.id = team.getId();
            row.name = team.getName();
            // A team with an icon gets that single image; otherwise the avatars and names of at
            // most its first four members are passed, so a six-member team without an icon gives
            // four entries.
            if (!TextUtils.isEmpty(team.getIcon())) {
                row.avatars.add(team.getIcon());
                row.names.add(team.getName());
            } else {
                List<TeamMember> members = TeamDataCache.getInstance().getTeamMemberList(team.getId());
                for (int i = 0; i < members.size() && i < 4; i++) {
                    UserInfo info = NimUIKit.getUserInfoProvider().getUserInfo(members.get(i).getAccount());
                    row.avatars.add(info != null && info.getAvatar() != null ? info.getAvatar() : "");
                    row.names.add(info != null && info.getName() != null ? info.getName() : "");
                }
            }
            rows.add(row);
        }
    }

    private class RowAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row view is reused, and its child views are looked up again on every
            // call.
            View view = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.nim_contact_select_item, parent, false);
            Row row = rows.get(position);
            ImageView avatar = view.findViewById(R.id.nim_contact_select_avatar);
            TextView name = view.findViewById(R.id.nim_contact_select_name);
            name.setText(row.name);
            if (onContactDataChangeListener != null) {
                // The listener receives both lists, the row id as key and the ImageView to fill.
                onContactDataChangeListener.load(row.avatars, row.names, row.id, avatar);
            } else {
                avatar.setImageResource(android.R.drawable.sym_def_app_icon);
            }
            return view;
        }
    }
}

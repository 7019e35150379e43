/*
 * Shows a paged list of projects with pull-to-refresh and load-more, fetches each page through a
 * presenter, and opens a project's task screen when a row is tapped. The presenter calls
 * onPreLoadView before a request and onLoadedView with the raw JSON reply. onLoadingView is the
 * one entry point for both a full reload and the next page. The refresh flag and page counter are
 * shared state: onLoadingView sets them before the request, and onLoadedView reads refresh to
 * choose between replacing and appending rows. onLoadedView advances page only after a reply with
 * status 1. A "project_updated" broadcast triggers the same full reload as a pull gesture.
 */
package com.altebex.yiyuntong.activity.projectmanager.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.activity.projectmanager.IProjectManagerPresenter;
import com.altebex.yiyuntong.activity.projectmanager.ProjectData;
import com.altebex.yiyuntong.activity.projectmanager.ProjectManagerCommonView;
import com.altebex.yiyuntong.activity.projectmanager.ProjectManagerPresenter;
import com.altebex.yiyuntong.activity.projectmanager.activity.PmCommonActivity;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectManagerListFragment extends BaseFragment implements
        AdapterView.OnItemClickListener,
        ProjectManagerCommonView<JSONObject> {
    IProjectManagerPresenter projectManagerPresenter;
    ListView listView;
    PtrClassicFrameLayout ptrClassicFrameLayout;
    LoadMoreListViewContainer loadMoreListViewContainer;
    /**
     * Index of the next page to request. It is reset to 0 on a refresh and incremented only after
     * a reply with status 1 has been parsed into rows.
     */
    private int page = 0;
    ProjectItemAdapter projectItemAdapter;
    /**
     * Reloads the list from the first page whenever a "project_updated" broadcast arrives. It is
     * registered in onActivityCreated and unregistered in onDestroy.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("project_updated")) {
                onLoadingView(true);
            }
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("project_updated");
        // The receiver is registered on the hosting activity, so onDestroy must unregister it on
        // that same activity.
        getActivity().registerReceiver(this.receiver, intentFilter);
        this.listView = (ListView) findView(R.id.pm_list);
        this.ptrClassicFrameLayout = (PtrClassicFrameLayout) findView(R.id.ptr);
        ptrClassicFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when the list itself cannot scroll further up, so the
                // gesture does not fight normal scrolling.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onLoadingView(true);
            }
        });
        // Drops the pull gesture once the finger moves sideways, which leaves horizontal swipes to
        // other views.
        ptrClassicFrameLayout.disableWhenHorizontalMove(true);
        this.loadMoreListViewContainer = (LoadMoreListViewContainer) findView(R.id.load);
        this.loadMoreListViewContainer.useDefaultHeader();
        // Reaching the list end asks for the next page with refresh false, so the reply is
        // appended rather than replacing the rows.
        this.loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                onLoadingView(false);
            }
        });
        this.projectManagerPresenter = new ProjectManagerPresenter(this);
        // The adapter starts empty, and rows arrive only through onLoadedView.
        this.projectItemAdapter = new ProjectItemAdapter(getActivity(), null);
        this.listView.setAdapter(this.projectItemAdapter);
        this.listView.setOnItemClickListener(this);
        // The first request carries no input map and leaves refresh false. Its rows are therefore
        // appended to the empty adapter, and page moves from 0 to 1 on success.
        this.projectManagerPresenter.doSelectRequest(null);
        // The tip view takes the list's place while the adapter reports zero rows.
        this.listView.setEmptyView(findView(R.id.tip_no_data));

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_project_manager_list, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(this.receiver);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final Map<String, String> _input = new HashMap<>();
        _input.put("proid", projectItemAdapter.getItem(position).getProid());
        Intent intent = PmCommonActivity.getStartIntent(getActivity(), "PmTaskMainFragment", _input);
        Bundle bundle = new Bundle();
        bundle.putSerializable("projectData", ProjectManagerListFragment.this.projectItemAdapter.getItem(position));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onLoadedView(JSONObject jsonObject) {
        hideLoading2();
        try {
            // The pull header is closed for any reply to a refresh, including a null or failed
            // one, before the body is checked.
            if (this.refresh) {
                this.ptrClassicFrameLayout.refreshComplete();
            }
            if (null != jsonObject) {
                // A non-empty data array keeps load-more open, while an empty one tells the footer
                // that no further pages remain. If "data" is absent, getJSONArray throws and
                // control lands in the catch.
                if (jsonObject.getJSONArray("data").length() > 0) {
                    this.loadMoreListViewContainer.loadMoreFinish(false, true);
                } else {
                    this.loadMoreListViewContainer.loadMoreFinish(false, false);
                }
            }
            if(null==jsonObject){
                throw new JSONException("");
            }
            // Any status other than 1 is handled like a malformed body: the rows stay untouched
            // and page does not advance.
            if (jsonObject.getInt("status")!=1) {
                throw new JSONException("");
            }
            Gson gson = new Gson();
            // The TypeToken keeps the generic element type, so Gson builds ProjectData objects
            // rather than plain maps.
            Type listType = new TypeToken<ArrayList<ProjectData>>() {}.getType();
            ArrayList<ProjectData> pdData = gson.fromJson(jsonObject.getJSONArray("data").toString(), listType);
            if (this.refresh) {
                this.projectItemAdapter.refreshItem(pdData);
            } else {
                this.projectItemAdapter.addItem(pdData);
            }
            page++;
        } catch (JSONException e) {
            // Ends the footer for a missing body or data array too, keeping paging open for a retry.
            this.loadMoreListViewContainer.loadMoreFinish(false, true);
        }
    }

    @Override
    public void onLoadingView(boolean refresh) {
        this.refresh = refresh;
        if (refresh) {
            this.page = 0;
        }
        final Map<String,String> _input = new HashMap<>();
        _input.put("page",this.page+"");
        this.projectManagerPresenter.doSelectRequest(_input);
    }

    /**
     * Set by onLoadingView and read by onLoadedView. It decides whether a reply replaces or
     * appends rows and whether the pull header must be closed.
     */
    boolean refresh = false;

    @Override
    public void onPreLoadView() {
        this.showLoading2();
    }


    /**
     * Backs the list rows with the adapter's own ProjectData list. Each row shows the project name
     * and the creator's avatar.
     */
    public class ProjectItemAdapter extends BaseAdapter {
        final LayoutInflater layoutInflater;
        private ArrayList<ProjectData> listData = new ArrayList();
        Context mCtx;

        public ProjectItemAdapter(Context context, ArrayList<ProjectData> list) {
            // A null list leaves the new adapter empty; otherwise the items are copied into the
            // adapter's own list.
            if (list == null) {
                this.listData.clear();
            } else {
                this.listData.addAll(list);
            }
            this.mCtx = context;
            this.layoutInflater = LayoutInflater.from(context);
        }

        public void addItem(ArrayList<ProjectData> list) {
            // Appends a page of rows, but a null list clears all rows instead. Every call redraws
            // through notifyDataSetChanged.
            if (list == null) {
                this.listData.clear();
            } else {
                this.listData.addAll(list);
            }
            notifyDataSetChanged();
        }

        public int getCount() {
            return this.listData.size();
        }

        public ProjectData getItem(int position) {
            return (ProjectData) this.listData.get(position);
        }

        public long getItemId(int position) {
            // Row ids are simply positions, so they shift whenever rows are replaced.
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Child views are looked up and cached in a ViewHolder only for a newly inflated row.
            // Recycled rows reuse the holder stored in their tag.
            if (convertView == null) {
                convertView = this.layoutInflater.inflate(R.layout.project_manager_list_item, null);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.iv_userhead);
                holder.imageText = (TextView) convertView.findViewById(R.id.usericon_tv);
                holder.textView = (TextView) convertView.findViewById(R.id.project_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.textView.setText(getItem(position).getProName());
            // The creator id is lowercased before the contact lookup, so ids that differ only in
            // case resolve to the same contact.
            ContactData contact = ContactRepository.getContactByUserid(this.getItem(position).getCreateUser().toLowerCase());
            if (contact != null) {
                ImageUtils.showAvatar(ProjectManagerListFragment.this.getActivity(), contact.getUserPhoto(), contact.getUsername(), holder.imageView, holder.imageText);
            } else {
                // When no contact matches, the avatar gets an empty photo and a fixed placeholder
                // name.
                ImageUtils.showAvatar(ProjectManagerListFragment.this.getActivity(), "", "匿名", holder.imageView, holder.imageText);
            }
            return convertView;
        }

        public void refreshItem(ArrayList<ProjectData> list) {
            // Replaces all rows with a copy of the given list, so later changes to the caller's
            // list do not reach the adapter. A null list clears the rows.
            if (list == null) {
                this.listData.clear();
            } else {
                this.listData = new ArrayList<>(list);
            }
            notifyDataSetChanged();
        }

        /**
         * Caches the three child views of one row, so getView skips findViewById on recycled rows.
         */
        class ViewHolder {
            TextView imageText;
            ImageView imageView;
            TextView textView;

            ViewHolder() {
            }
        }
    }
}

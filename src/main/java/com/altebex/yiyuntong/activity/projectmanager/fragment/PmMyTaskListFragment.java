/*
 * Shows a paged list of tasks with pull-to-refresh and load-more. The first load and both gestures
 * call onLoadingView, which builds parameters from the page number and the inherited params and
 * asks PmTaskPresenter for data. The presenter answers through onPreLoadView and onLoadedView,
 * where the JSON becomes PmTaskData that either replaces the list (refresh) or is appended, and
 * the page moves on. Tapping a row opens the task detail screen, tapping its check icon switches
 * completion for executors, and a long press offers deletion. The shared refresh flag tells
 * onLoadedView which kind of request a response answers.
 */
package com.altebex.yiyuntong.activity.projectmanager.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.altebex.yiyuntong.activity.projectmanager.PmTaskData;
import com.altebex.yiyuntong.activity.projectmanager.PmTaskPresenter;
import com.altebex.yiyuntong.activity.projectmanager.ProjectManagerCommonView;
import com.altebex.yiyuntong.activity.projectmanager.activity.PmCommonActivity;
import com.altebex.yiyuntong.activity.projectmanager.http.PmTaskDeleteAPI;
import com.altebex.yiyuntong.net.ApiRequest;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.mvp.view.BaseView;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the view callback that PmTaskPresenter reports to and as the list's long-click
 * listener.
 */
public class PmMyTaskListFragment extends PmBaseFragment implements
        AdapterView.OnItemLongClickListener, ProjectManagerCommonView<JSONObject>,
        BaseView {

    ListView listView;

    PmTaskPresenter pmTaskPresenter;

    ListViewAdapter listViewAdapter;

    PtrClassicFrameLayout ptrClassicFrameLayout;

    LoadMoreListViewContainer loadMoreListViewContainer;

    /**
     * Zero-based number of the next page to request. A refresh resets it to 0, and it rises only
     * after a successful, non-empty response.
     */
    private int page = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_project_manager_list, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here rather than in onCreateView, because findView reads from the
        // view the fragment has already created.
        listView = (ListView) findView(R.id.pm_list);
        ptrClassicFrameLayout = (PtrClassicFrameLayout) findView(R.id.ptr);
        ptrClassicFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                // Pull-to-refresh may start only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The refresh path asks for page 0 and sets the flag so the result replaces the
                // list.
                onLoadingView(true);
            }
        });
        // Keeps horizontal swipes from starting a pull-to-refresh.
        ptrClassicFrameLayout.disableWhenHorizontalMove(true);

        loadMoreListViewContainer = (LoadMoreListViewContainer) findView(R.id.load);
        loadMoreListViewContainer.useDefaultHeader();
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Load-more asks for the current page without resetting it, and its result is
                // appended.
                onLoadingView(false);
            }
        });
        // The presenter must exist before the first onLoadingView below, which calls it.
        pmTaskPresenter = new PmTaskPresenter(this);
        listViewAdapter = new ListViewAdapter(getActivity(), null);
        listView.setAdapter(listViewAdapter);
        // The first load runs as a non-refresh request for page 0, so its rows arrive through
        // addItems.
        onLoadingView(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The whole task object travels to PmTaskDescFragment in the extras under
                // "taskData", not just its id.
                Intent it = PmCommonActivity.getStartIntent(getActivity(),
                        "PmTaskDescFragment", null);
                Bundle b = new Bundle();
                b.putSerializable("taskData", listViewAdapter.getItem(i));
                it.putExtras(b);
                startActivity(it);
            }
        });
        listView.setOnItemLongClickListener(this);
        // The tip_no_data view is shown while the adapter holds no rows.
        listView.setEmptyView(findView(R.id.tip_no_data));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Set by each request so that onLoadedView knows whether to replace or append and whether to
     * end the pull header.
     */
    boolean refresh = false;

    @Override
    public void onLoadingView(boolean refresh) {
        this.refresh = refresh;
        if (refresh) {
            page = 0;
        }
        // A new map is built per call. "page" goes in first and this.params after, so a "page"
        // entry in the inherited params would win.
        Map<String, String> params = new HashMap();
        params.put("page", page + "");
        params.putAll(this.params);
        pmTaskPresenter.doselectRequestByUser(params);

    }

    @Override
    public void onPreLoadView() {
        // Paired with hideLoading2 at the start of onLoadedView.
        showLoading2();

    }

    @Override
    public void onLoadedView(JSONObject entity) {
        hideLoading2();
        try {

            if (refresh) {
                // Only a refresh started the pull header, so only a refresh ends it.
                ptrClassicFrameLayout.refreshComplete();
            }
            if (entity != null && entity.optJSONArray("data") != null) {
                // The second argument to loadMoreFinish says whether more pages may follow. An
                // empty data array turns load-more off, while a non-empty one keeps it on.
                int count = entity.getJSONArray("data").length();
                if (count > 0) {
                    loadMoreListViewContainer.loadMoreFinish(false, true);
                } else {
                    loadMoreListViewContainer.loadMoreFinish(false, false);
                }
            } else {
                // A failed request or a body without data ends the footer too, keeping paging
                // open for a retry.
                loadMoreListViewContainer.loadMoreFinish(false, true);
            }
            // Every g_2 thrown below lands in the empty catch, leaving the page as it was, and the
            // list too unless a refresh returned no rows. This covers a null entity, a status other
            // than 1 and an empty data list.
            if (entity == null)
                throw new JSONException("");
            // getInt throws JSONException when "status" is missing, which lands in the same empty
            // catch.
            int status = entity.getInt("status");
            if (status != 1)
                throw new JSONException("");
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<PmTaskData>>() {
            }.getType();
            // Gson maps the "data" array onto a list of PmTaskData through the TypeToken's generic
            // type.
            ArrayList<PmTaskData> data = gson.fromJson(entity.getJSONArray("data").toString(), type);
            // An empty page still clears the list when it answers a refresh. The throw that
            // follows skips page++, so the same page is asked for again next time.
            if (data.size() <= 0) {
                if (refresh)
                    listViewAdapter.refreshItem(data);
                throw new JSONException("");
            }
            if (refresh) {
                listViewAdapter.refreshItem(data);
            } else {
                listViewAdapter.addItems(data);
            }
            // The only place the page advances, reached only after rows were added.
            page++;
        } catch (JSONException e) {
        }

    }

    /**
     * After every append or replace, the adapter sorts mList with taskProgressCompare. Rows
     * therefore follow the time of each task's latest log rather than the server's order, and
     * later pages can mix in among earlier rows.
     */
    class ListViewAdapter extends BaseAdapter {

        LayoutInflater inflater;

        Context context;

        ArrayList<PmTaskData> mList = new ArrayList();

        public ListViewAdapter(Context coontext, ArrayList<PmTaskData> list) {
            super();
            this.inflater = LayoutInflater.from(coontext);
            this.context = coontext;
            // A null list empties the adapter; otherwise rows are copied in and sorted.
            if (list == null)
                mList.clear();
            else {
                this.mList.addAll(list);
                Collections.sort(mList, taskProgressCompare);
            }
        }

        public void addItems(ArrayList<PmTaskData> list) {
            if (list == null)
                mList.clear();
            else {
                this.mList.addAll(list);
                // The whole list is re-sorted after each append, not just the new rows.
                Collections.sort(mList, taskProgressCompare);
            }
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public PmTaskData getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the item id.
            return i;
        }

        public int getTaskCommentCount(int position) {
            int num = 0;
            if (getItem(position) != null) {
                // Adds up the comments in every log entry of the task. A null log list or a null
                // comment list throws here.
                for (PmTaskData.TaskLog oapmts : getItem(position).getOaPmtses()) {
                    num += oapmts.getOaPmtcs().size();
                }
            }
            return num;
        }

        class ViewHolder {

            TextView tip;

            TextView title;

            TextView time;

            TextView messageNumber;

            // includes main icon
            ImageView avatar;

            // includes user name initial character
            TextView thumb_tv;

            ImageView checkBox;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            final ViewHolder viewHolder;

            // A new row gets its child views looked up once and stored in a ViewHolder in the
            // view's tag; a recycled row reads them back from the tag.
            if (view == null) {
                view = inflater.inflate(
                        R.layout.activity_project_manager_entry_list_item_task, null);

                viewHolder = new ViewHolder();
                viewHolder.tip = (TextView) view
                        .findViewById(R.id.tip);

                viewHolder.title = (TextView) view
                        .findViewById(R.id.title);

                viewHolder.time = (TextView) view.findViewById(R.id.time);

                viewHolder.messageNumber = (TextView) view.findViewById(R.id.message_number);

                // user avatar
                viewHolder.avatar = (ImageView) view
                        .findViewById(R.id.iv_userhead);

                viewHolder.thumb_tv = (TextView) view
                        .findViewById(R.id.usericon_tv);

                viewHolder.checkBox = (ImageView) view
                        .findViewById(R.id.icon_title);

                view.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // get latest TaskLog
            PmTaskData.TaskLog taskLog = getItem(position).getOaPmtses().get(getItem(position).getOaPmtses().size() - 1);

            viewHolder.tip.setText(taskLog.getSpContent());

            viewHolder.title.setText(getItem(position).getTaskContent());

            try {
                // createDate is parsed to epoch milliseconds, which refreshUpdatedAtValue expects;
                // a log from two hours ago shows "2小时前". If parsing fails, the trimmed raw string
                // is shown instead.
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                String timestamp = "" + f.parse(taskLog.getCreateDate()).getTime();
                viewHolder.time.setText(refreshUpdatedAtValue(timestamp));
            } catch (Exception e) {
                // may not be timestamp
                viewHolder.time.setText(taskLog.getCreateDate().trim());
            }

            viewHolder.messageNumber.setText(String.valueOf(getTaskCommentCount(position)));

            // A status of "A" shows the icon_choose icon; any other status shows icon_choose_01.
            // The tag is set on every bind because rows are recycled, and the click handler and
            // switchCheckImage read it.
            if (getItem(position).getTaskStatus().equals("A")) {
                viewHolder.checkBox.setImageResource(R.mipmap.icon_choose);
                viewHolder.checkBox.setTag("A");
            } else {
                viewHolder.checkBox.setImageResource(R.mipmap.icon_choose_01);
                viewHolder.checkBox.setTag("O");
            }
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only users in the task's comma-separated executor list may switch it; a tap
                    // from anyone else does nothing.
                    if (isExecuter(getItem(position).getTaskUser())) {
                        Map<String, String> params = new HashMap();
                        params.put("taskId", getItem(position).getTaskId());
                        params.put("username", UserSession.getInstance().getUserData().getUsername());

                        // The icon is switched first, and its new tag then decides the status
                        // sent. The icon and tip change at once, before the request is made.
                        switchCheckImage(viewHolder.checkBox);

                        if (viewHolder.checkBox.getTag().equals("A")) {
                            // to "A" = complete,"O"=ongoing
                            params.put("complete", "A");
                            viewHolder.tip.setText(UserSession.getInstance().getUserData().getUsername() + " 完成了任务");
                        } else {
                            params.put("complete", "O");
                            viewHolder.tip.setText(UserSession.getInstance().getUserData().getUsername() + " 重做了任务");
                        }
                        pmTaskPresenter.doTaskStatusRequest(params);
                    }
                }
            });

            // The avatar is looked up by the lower-cased id of the last log's author. With no
            // matching contact, the avatar is blank and the initial is cleared.
            ContactData cd = ContactRepository.getContactByUserid(taskLog.getSpUser().toLowerCase());
            if (cd == null) {
                ImageUtils.showAvatar(context, "", "", viewHolder.avatar, null);
                viewHolder.thumb_tv.setText("");
            } else
                ImageUtils.showAvatar(context, cd.getUserphoto(),
                        cd.getUsername(), viewHolder.avatar,
                        viewHolder.thumb_tv);
            return view;
        }

        public void refreshItem(ArrayList<PmTaskData> list) {
            if (list == null)
                mList.clear();
            else {
                // Replaces mList with a new list built from the given one, then sorts it; null
                // empties the adapter.
                this.mList = new ArrayList(list);
                Collections.sort(mList, taskProgressCompare);
            }
            this.notifyDataSetChanged();
        }


    }

    /**
     * Created on the first delete and reused after that.
     */
    PmTaskDeleteAPI pmTaskDeleteAPI;

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long l) {
        // The delete menu appears only if the current user's id is in the project's createUser
        // string, matched by isExecuter's comma-split rule. The method returns true either way, so
        // the long press is treated as handled.
        if (isExecuter(listViewAdapter.getItem(position).getOaPrma().getCreateUser())) {
            new AlertDialog.Builder(getActivity()).setItems(new String[]{"删除"}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                    if (pmTaskDeleteAPI == null) {
                        pmTaskDeleteAPI = new PmTaskDeleteAPI();
                    }
                    Map<String, String> params = new HashMap();
                    // The task id is taken when the menu item is tapped, and the success callback
                    // removes the row by that id rather than by position, since positions may
                    // shift after a reload.
                    final String taskId = listViewAdapter.getItem(position).getTaskId();
                    params.put("taskid", taskId);
                    pmTaskDeleteAPI.setParamsInput(params);
                    // A failed delete is ignored, leaving the list unchanged.
                    pmTaskDeleteAPI.asyncPost(new ApiRequest.RequestCallback() {
                        @Override
                        public void onRequestFailed(Exception ex, String msg) {

                        }

                        @Override
                        public void onRequestSuccess(ApiRequest<?> request) {
                            // Removes the row of the deleted task, without reloading from the
                            // server.
                            for (int i = 0; i < listViewAdapter.mList.size(); i++) {
                                if (taskId.equals(listViewAdapter.mList.get(i).getTaskId())) {
                                    listViewAdapter.mList.remove(i);
                                    break;
                                }
                            }
                            // Refreshes the list after the row is removed; if no row has the id,
                            // nothing is removed.
                            listViewAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }).show();
        }
        return true;
    }
}

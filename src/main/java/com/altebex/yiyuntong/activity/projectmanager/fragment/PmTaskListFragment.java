/*
 * Shows a paged list of project tasks with pull-to-refresh and scroll-to-load-more, and lets a
 * user delete tasks they created or toggle completion of tasks assigned to them. Every load goes
 * through onLoadingView, which sends the current page plus the inherited params to
 * PmTaskPresenter. The JSON reply arrives at onLoadedView, which settles the footer state, parses
 * the data array, and either replaces or appends to the adapter's list. The refresh flag and page
 * counter are shared between a request and its reply, so each reply is handled according to the
 * most recent call. Task-edit and project-delete broadcasts, and the fragment becoming visible
 * again, each trigger a full refresh.
 */
package com.altebex.yiyuntong.activity.projectmanager.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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

public class PmTaskListFragment extends PmBaseFragment implements AdapterView.OnItemLongClickListener, ProjectManagerCommonView<JSONObject>, BaseView {


    ListView listView;
    PtrClassicFrameLayout ptrClassicFrameLayout;
    LoadMoreListViewContainer loadMoreListViewContainer;
    /**
     * Zero-based page index sent with each request. It is reset to 0 on refresh and advanced only
     * after a successful, non-empty page, so a failed or empty load asks for the same page again
     * next time.
     */
    private int page = 0;

    /**
     * Mode of the latest request. True makes the reply replace the list and close the pull header;
     * false makes it append. Every onLoadingView call overwrites it.
     */
    boolean refresh = false;


    ListViewAdapter listViewAdapter;

    PmTaskPresenter pmTaskPresenter;

    /**
     * Created on the first delete and reused for later ones.
     */
    PmTaskDeleteAPI pmTaskDeleteAPI;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        listView = (ListView) findView(R.id.pm_list);
        ptrClassicFrameLayout = (PtrClassicFrameLayout) findView(R.id.ptr);
        ptrClassicFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only when the list is scrolled to its top, so pulling mid-list
                // scrolls instead of refreshing.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onLoadingView(true);
            }
        });
        // Keeps horizontal swipes from starting a pull.
        ptrClassicFrameLayout.disableWhenHorizontalMove(true);

        loadMoreListViewContainer = (LoadMoreListViewContainer) findView(R.id.load);
        loadMoreListViewContainer.useDefaultHeader();
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {


            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Reaching the footer fetches the next page in append mode.
                onLoadingView(false);
            }
        });

        pmTaskPresenter = new PmTaskPresenter(this);
        // The adapter starts empty because a null list only clears it.
        listViewAdapter = new ListViewAdapter(getActivity(), null);
        listView.setAdapter(listViewAdapter);

        onPreLoadView();
        // The first fetch uses append mode with page 0; on an empty list that has the same effect
        // as a refresh.
        onLoadingView(false);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the task detail screen through the shared host activity and passes the
                // clicked task as the serializable extra "taskData".
                Intent intent = PmCommonActivity.getStartIntent(getActivity(), "PmTaskDescFragment", null);
                Bundle bundle = new Bundle();
                bundle.putSerializable("taskData", listViewAdapter.getItem(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        listView.setOnItemLongClickListener(this);
        // The no-data tip is shown whenever the adapter count is zero, including after the last
        // row is deleted.
        listView.setEmptyView(findView(R.id.tip_no_data));

        IntentFilter filter = new IntentFilter("com.altebex.microsalary.activity.fragment.TASK_EDIT");
        filter.addAction("com.altebex.microsalary.activity.fragment.ACTION_DEL_PRO");
        // Registered here and unregistered in onDestroy; both calls must stay paired on the same
        // activity.
        getActivity().registerReceiver(receiver, filter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_project_manager_list, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Reloads from page 0 each time the fragment is shown again after being hidden.
            onLoadingView(true);
        }
    }

    @Override
    public boolean onItemLongClick(final AdapterView<?> parent, View view, final int position, long id) {
        // Only the task's creator gets the delete dialog. For anyone else nothing happens, yet the
        // press is still consumed below.
        if (isExecuter(listViewAdapter.getItem(position).getOaPrma().getCreateUser())) {
            //如果是创建者则进入删除逻辑
            final String taskId = listViewAdapter.getItem(position).getTaskId();
            new AlertDialog.Builder(getActivity()).setItems(new String[]{"删除"}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (pmTaskDeleteAPI == null) {
                        pmTaskDeleteAPI = new PmTaskDeleteAPI();
                    }
                    Map<String, String> param = new HashMap<String, String>();
                    param.put("taskid", taskId);
                    pmTaskDeleteAPI.setParamsInput(param);
                    pmTaskDeleteAPI.asyncPost(new ApiRequest.RequestCallback2() {
                        @Override
                        public void onRequestSuccess(ApiRequest<?> request) {
                            // The row is removed locally only after the server confirms the
                            // delete, by the task id captured at the long press.
                            for (int i = 0; i < listViewAdapter.mList.size(); i++) {
                                // Matching by id rather than by position keeps the right row even
                                // if the list was reloaded or re-sorted while the request was
                                // pending.
                                if (taskId.equals(listViewAdapter.mList.get(i).getTaskId())) {
                                    listViewAdapter.mList.remove(i);
                                    break;
                                }
                            }
                            listViewAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onRequestFailed(Exception e, String errMsg) {
                        }
                    });
                }
            }).show();
        }
        // Returning true consumes the long press, so the item-click listener does not also open
        // the detail screen.
        return true;
    }

    @Override
    public void onLoadedView(JSONObject jsonRespose) {
        hideLoading2();
        try {
            if (refresh)
                ptrClassicFrameLayout.refreshComplete();
            if (jsonRespose != null) {
                // A non-empty data array leaves the footer able to load more; an empty one tells
                // it there is nothing further.
                if (jsonRespose.optJSONArray("data") != null && jsonRespose.optJSONArray("data").length() > 0) {
                    loadMoreListViewContainer.loadMoreFinish(false, true);
                } else {
                    loadMoreListViewContainer.loadMoreFinish(false, false);
                }
            } else {
                // A failed request ends the footer too, keeping paging open for a retry.
                loadMoreListViewContainer.loadMoreFinish(false, true);
            }
            // The throws below exit quietly through the catch, so an invalid reply leaves the list
            // and page unchanged.
            if (null == jsonRespose) {
                throw new JSONException("");
            }
            if (jsonRespose.optInt("status") != 1) {
                throw new JSONException("");
            }
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<PmTaskData>>() {
            }.getType();
            // Gson maps each element of the data array to a PmTaskData.
            ArrayList<PmTaskData> pmTaskDatas = gson.fromJson(jsonRespose.optJSONArray("data").toString(), type);
            if (pmTaskDatas.size() > 0) {
                if (refresh) {
                    listViewAdapter.refreshItem(pmTaskDatas);
                } else {
                    listViewAdapter.addItems(pmTaskDatas);
                }
                // For example, a first load of page 0 that returns rows moves page to 1, and the
                // next scroll-to-bottom requests page=1.
                page++;
            } else {
                // An empty page is treated like a failure: no rows change and page is not
                // advanced.
                throw new JSONException("");
            }
        } catch (JSONException e) {
            // 响应无效或无数据时不做处理
        }
    }

    @Override
    public void onLoadingView(boolean refresh) {
        this.refresh = refresh;
        if (refresh) {
            // A refresh always restarts from the first page.
            page = 0;
        }
        Map<String, String> param = new HashMap<String, String>();
        param.put("page", page + "");
        // The inherited params are added after "page", so an entry named "page" in them would
        // override the counter.
        param.putAll(params);
        pmTaskPresenter.doSelectRequest(param);
    }

    @Override
    public void onPreLoadView() {
        showLoading2();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 任务编辑或项目删除的广播到达后刷新列表
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Both actions are handled the same way, by a full reload.
            switch (action) {
                case "com.altebex.microsalary.activity.fragment.TASK_EDIT":
                    onLoadingView(true);
                    break;
                case "com.altebex.microsalary.activity.fragment.ACTION_DEL_PRO":
                    onLoadingView(true);
                    break;
            }
        }
    };


    /**
     * Keeps the tasks in mList, always re-sorted with the inherited taskProgressCompare after any
     * change.
     */
    class ListViewAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        /**
         * Public so the delete callback can remove a row directly before calling
         * notifyDataSetChanged.
         */
        public ArrayList<PmTaskData> mList = new ArrayList<PmTaskData>();

        public ListViewAdapter(Context context, ArrayList<PmTaskData> entryList) {
            super();
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            if (null == entryList) {
                mList.clear();
                return;
            }
            mList.addAll(entryList);
            Collections.sort(mList, taskProgressCompare);
        }

        public void addItems(ArrayList<PmTaskData> entryList) {
            if (null == entryList) {
                mList.clear();
            } else {
                mList.addAll(entryList);
                // The whole list is re-sorted after appending, so rows from a new page can land
                // among earlier rows instead of at the end.
                Collections.sort(mList, taskProgressCompare);
            }

            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public PmTaskData getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable across deletes or re-sorts.
            return position;
        }

        class ViewHolder {
            TextView tip;//会话内容
            TextView title;// 标题
            TextView time;//创建时间
            TextView messageNumber;//评论数
            ImageView avatar;//头像
            TextView thumb_tv;
            ImageView checkBox;
        }

        /**
         * Counts each task log as one plus its nested entries from getOaPmtcs. For logs holding 3
         * and 0 nested entries, count = (1+3)+(1+0) = 5.
         */
        public int getTaskCommentCount(int postion) {
            int count = 0;
            if (getItem(postion) != null) {
                for (PmTaskData.TaskLog taskLog : getItem(postion).getOaPmtses()) {
                    count = count + 1 + taskLog.getOaPmtcs().size();
                }
            }
            return count;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            // Standard holder reuse: child views are looked up once per inflated row and then
            // cached in the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_project_manager_entry_list_item_task, null);
                viewHolder = new ViewHolder();
                viewHolder.tip = (TextView) convertView.findViewById(R.id.tip);
                viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                viewHolder.time = (TextView) convertView.findViewById(R.id.time);
                viewHolder.messageNumber = (TextView) convertView.findViewById(R.id.message_number);
                viewHolder.avatar = (ImageView) convertView.findViewById(R.id.iv_userhead);
                viewHolder.thumb_tv = (TextView) convertView.findViewById(R.id.usericon_tv);
                viewHolder.checkBox = (ImageView) convertView.findViewById(R.id.icon_title);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The first log of the task supplies the row's tip text, date, and avatar.
            final PmTaskData.TaskLog pTaskLog = getItem(position).getOaPmtses().get(0);
            viewHolder.tip.setText(pTaskLog.getSpContent());
            viewHolder.title.setText(getItem(position).getTaskContent());
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                // The date is parsed as "yyyy-MM-dd HH:mm:ss" into epoch millis, which
                // refreshUpdatedAtValue receives as a string.
                long taskTime = simpleDateFormat.parse(pTaskLog.getCreateDate().trim()).getTime();
                viewHolder.time.setText(PmBaseFragment.refreshUpdatedAtValue(taskTime + ""));
            } catch (Exception e) {
                // Any parse failure shows the raw trimmed date text instead.
                viewHolder.time.setText(pTaskLog.getCreateDate().trim());
            }
            viewHolder.messageNumber.setText(getTaskCommentCount(position) + "");
            // The tag records the displayed state, "A" for complete and "O" otherwise, so the
            // click handler can read it back.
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
                    // Only the user named by getTaskUser can toggle completion; other taps do
                    // nothing.
                    if (isExecuter(getItem(position).getTaskUser())) {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("taskId", getItem(position).getTaskId());
                        params.put("username", UserSession.getInstance().getUserData().getUsername());
                        // switchCheckImage runs first, and the tag it leaves decides which status
                        // is sent and which message is shown.
                        switchCheckImage(viewHolder.checkBox);
                        if (viewHolder.checkBox.getTag().equals("A")) {
                            params.put("complete", "A");
                            // The tip text updates at once, before the status request below
                            // returns.
                            viewHolder.tip.setText(UserSession.getInstance().getUserData().getUsername() + " 完成了任务");
                        } else {
                            params.put("complete", "O");
                            viewHolder.tip.setText(UserSession.getInstance().getUserData().getUsername() + " 重做了任务");
                        }
                        // The local map shadows the fragment's params field, so only these three
                        // entries are sent.
                        pmTaskPresenter.doTaskStatusRequest(params);
                    }
                }
            });

            PmTaskData.TaskLog last;
            // With a single log, last is that first log; otherwise it is also index 0, so the
            // avatar always follows the first log's user.
            if (getItem(position).getOaPmtses().size() == 1) {
                last = pTaskLog;
            } else {
                last = getItem(position).getOaPmtses().get(0);
            }
            // The user id is lower-cased before the contact lookup. If no contact is found, an
            // empty avatar is shown with no initials view.
            ContactData cd = ContactRepository.getContactByUserid(last.getSpUser().toLowerCase());
            if (null == cd) {
                ImageUtils.showAvatar(context, "", "", viewHolder.avatar, null);
            } else {
                ImageUtils.showAvatar(context, cd.getUserphoto(), cd.getUsername(), viewHolder.avatar, viewHolder.thumb_tv);
            }
            return convertView;
        }

        public void refreshItem(ArrayList<PmTaskData> entryList) {
            if (null == entryList) {
                mList.clear();
            } else {
                // Replaces the list with a new copy of the fresh page, so earlier pages are
                // dropped.
                mList = new ArrayList<PmTaskData>(entryList);
                Collections.sort(mList, taskProgressCompare);
            }
            notifyDataSetChanged();
        }
    }
}

/*
 * Builds a new project task from a form and sends it through PmTaskPresenter. The participant list
 * starts as every project member, and the user can pick participants, executors, a priority and a
 * deadline through other screens. Those screens are started for a result, and their answers arrive
 * in onActivityResult, which stores the id lists in ids and executerIds and fills the two
 * thumbnail grids via setGridViewThumb. Submitting runs onLoadingView, which checks the form in a
 * fixed order, merges executors into participants and builds the request map. onActivityCreated
 * must run first, because it loads projectData and binds every view the other methods use.
 */
package com.altebex.yiyuntong.activity.projectmanager.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.projectmanager.PmMemberThumbAdapter;
import com.altebex.yiyuntong.activity.projectmanager.PmTaskPresenter;
import com.altebex.yiyuntong.activity.projectmanager.ProjectData;
import com.altebex.yiyuntong.activity.projectmanager.ProjectManagerCommonView;
import com.altebex.yiyuntong.activity.projectmanager.activity.PmCommonActivity;
import com.altebex.yiyuntong.request.AllAddressBookListApi;
import com.altebex.yiyuntong.net.ApiRequest;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.widget.DatePickerPopup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as the click listener for the header buttons and form rows, as the view handed to
 * PmTaskPresenter, and as an API request callback.
 */
public class PmNewTaskFragment extends PmBaseFragment implements View.OnClickListener, ProjectManagerCommonView<JSONObject>, ApiRequest.RequestCallback {

    public static final String FRAGMENT_TAG = "PmNewTaskFragment";
    EditText taskContent;
    RelativeLayout priorityRela;
    RelativeLayout memberRow;
    RelativeLayout executerRela;
    RelativeLayout containeDeadline;
    GridView gridView;
    GridView executerGridView;
    TextView deadlineText;
    TextView priorityName;
    ProjectData projectData;
    /**
     * REQUEST_CODE is shared by the participant picker and the priority picker, so
     * onActivityResult tells them apart by result code: 101 (REQUEST_CODE_CONTACTS) for members
     * and 100 (REQUEST_CODE_PRIORITY) for a priority.
     */
    public static final int REQUEST_CODE = 99;
    public static final int REQUEST_CODE_EXECUTERS = 98;
    public static final int REQUEST_CODE_PRIORITY = 100;
    public static final int REQUEST_CODE_CONTACTS = 101;
    /**
     * Sent as the "grade" value on submit, and stays "1" unless the priority picker returns a
     * code.
     */
    String priorityCode = "1";
    /**
     * Participant user ids, either every project member lowercased by initAllMembers or the list
     * the participant picker returns.
     */
    ArrayList<String> ids;
    /**
     * Executor user ids, which stay null until the executor picker returns, and submit is refused
     * while this is null or empty.
     */
    ArrayList<String> executerIds;
    PmTaskPresenter pmTaskPresenter;
    PmMemberThumbAdapter pmMemberThumbAdapter;
    PmMemberThumbAdapter executerPmMemberThumbAdapter;

    //是否任务可查看
    String isAllCanSee = "";

    /**
     * Sets ids to an empty list at once and builds the full member list off the UI thread. If the
     * user picks participants first, their list is kept.
     */
    private void initAllMembers() {
        final ArrayList<String> initialIds = new ArrayList<>();
        ids = initialIds;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<String> allIds = new ArrayList<>();
                for (int i = 0; i < projectData.getOaPrmus().size(); i++) {
                    allIds.add(projectData.getOaPrmus().get(i).getUserid().toLowerCase());
                }
                // The post runs the swap on the UI thread. The identity check replaces ids only if
                // it is still the initial list, so a participant choice made in the meantime is
                // not overwritten.
                gridView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ids == initialIds) {
                            ids = allIds;
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 为GridView增加触摸监听事件，点击时跳转到通讯录选择
     *
     * @param gridView    要监听的gridView
     * @param requestCode 跳转通讯录时使用的请求码
     */
    protected void addListenerToGrid(final GridView gridView, final int requestCode) {
        // Treats a touch that ends within 300 pixels of where it started, on both axes, as a tap
        // that opens the member picker.
        gridView.setOnTouchListener(new View.OnTouchListener() {
            float oldX, oldY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        oldX = event.getX();
                        oldY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // A drag of 300 pixels or more on either axis falls through to return
                        // false, so it is left to the grid.
                        if (Math.abs(event.getX() - oldX) < 300 && Math.abs(event.getY() - oldY) < 300) {
                            Map<String, String> params = new HashMap<>();
                            params.put("proid", PmNewTaskFragment.this.params.get("proid"));
                            Intent intent = PmCommonActivity.getStartIntent(getActivity(), "PmTaskAddressFragment", params);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("memberData", projectData);

                            // Passes the members already shown in this grid so the picker can mark
                            // them as selected. An empty or missing adapter sends nothing.
                            if (gridView.getAdapter() != null) {
                                ArrayList<Map<String, String>> selectedMembers = ((PmMemberThumbAdapter) gridView.getAdapter()).getAdapterDataList();
                                if (selectedMembers != null && selectedMembers.size() > 0) {
                                    bundle.putSerializable("selectedMemberData", selectedMembers);
                                }
                            }

                            // The tags set in onActivityCreated decide the picker title, and only
                            // the participant grid ("mem") also passes isAllCanSee.
                            if (v.getTag().equals("exec")) {
                                bundle.putString("title", "请选择执行者");
                            } else {
                                bundle.putString("isAllCanSee", isAllCanSee);
                                bundle.putString("title", "请选择参与者");
                            }
                            intent.putExtras(bundle);
                            startActivityForResult(intent, requestCode);
                            // Returning true consumes the lifting touch once the picker has been
                            // started.
                            return true;
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * 将ArrayList转换为以逗号分隔的小写字符串
     */
    protected String convertUserListToString(ArrayList<String> s) {
        // Lowercases each id and joins them with commas. For example, ["A","b"] becomes "a,b".
        StringBuilder stringBuilder = new StringBuilder();
        for (String string : s) {
            stringBuilder.append(string.toLowerCase() + ",");
        }
        // Cuts off the trailing comma, so the list must not be empty; onLoadingView checks both
        // lists before calling this.
        return stringBuilder.substring(0, stringBuilder.length() - 1);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The project, including its member list, comes from the hosting activity's intent.
        // Without it the screen closes before any view is bound, which keeps later methods from
        // reading a null projectData.
        projectData = (ProjectData) getActivity().getIntent().getSerializableExtra("projectData");
        if (projectData == null) {
            finish();
            return;
        }
        setTitle("新任务");

        TextView topCancelBtn = (TextView) findView(R.id.return_btn);
        topCancelBtn.setVisibility(View.VISIBLE);
        topCancelBtn.setText("取消");
        topCancelBtn.setOnClickListener(this);

        TextView topOkBtn = (TextView) findView(R.id.top_submit_btn);
        topOkBtn.setText("完成");
        topOkBtn.setVisibility(View.VISIBLE);
        topOkBtn.setOnClickListener(this);

        priorityRela = (RelativeLayout) findView(R.id.container_priority);
        priorityRela.setOnClickListener(this);
        priorityName = (TextView) priorityRela.findViewById(R.id.set_priority);

        // The presenter receives this fragment as its view.
        pmTaskPresenter = new PmTaskPresenter(this);
        memberRow = (RelativeLayout) findView(R.id.container_members);
        memberRow.setOnClickListener(this);
        executerRela = (RelativeLayout) findView(R.id.container_executer);
        executerRela.setOnClickListener(this);

        gridView = (GridView) findView(R.id.thumbs);
        // The tags are read by the touch listener to tell the two grids apart.
        gridView.setTag("mem");
        executerGridView = (GridView) findView(R.id.executerThumbs);
        executerGridView.setTag("exec");
        //点击参与人对应的GridView，跳转到通讯录充许参与者选择
        addListenerToGrid(gridView, REQUEST_CODE);
        //点击执行者对应的GridView，跳转到通讯录充许执行者选择
        addListenerToGrid(executerGridView, REQUEST_CODE_EXECUTERS);

        containeDeadline = (RelativeLayout) findView(R.id.container_deadline);
        containeDeadline.setOnClickListener(this);
        deadlineText = (TextView) findView(R.id.set_deadline);

        taskContent = (EditText) findView(R.id.task_content);
        // Called last because it posts to gridView, which must already be bound.
        initAllMembers();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The participant and priority pickers share REQUEST_CODE, and the result code decides
        // which one answered. Any other result, such as a cancel, is ignored.
        if (requestCode == REQUEST_CODE) {
            switch (resultCode) {
                case REQUEST_CODE_CONTACTS:
                    //选择参与者后回调
                    isAllCanSee = data.getStringExtra("isAllCanSee");
                    // A fresh adapter with no data is made on each result, so setGridViewThumb
                    // takes its update branch and replaces the grid's contents.
                    pmMemberThumbAdapter = new PmMemberThumbAdapter(getActivity(), null, 2);
                    setGridViewThumb(data, gridView, REQUEST_CODE_CONTACTS, R.id.container_members, pmMemberThumbAdapter);
                    return;
                case REQUEST_CODE_PRIORITY:
                    //选择优先级后回调，修改优先级名字，绑定优先级代码
                    priorityName.setText(data.getStringExtra("priority"));
                    // The displayed name and the submitted code both come from the priority
                    // screen's result.
                    priorityCode = data.getStringExtra("priorityCode");
                    return;
                default:
                    return;
            }
        } else if (requestCode == REQUEST_CODE_EXECUTERS && resultCode == REQUEST_CODE_CONTACTS) {
            //选择执行者后回调
            executerPmMemberThumbAdapter = new PmMemberThumbAdapter(getActivity(), null, 2);
            // Executors come back under REQUEST_CODE_EXECUTERS with result code 101. Passing
            // REQUEST_CODE_EXECUTERS makes setGridViewThumb store the ids in executerIds rather
            // than ids.
            setGridViewThumb(data, executerGridView, REQUEST_CODE_EXECUTERS, R.id.container_executer, executerPmMemberThumbAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        // This local map shadows the inherited params field, so the project id is read through
        // this.params.
        Map<String, String> params = new HashMap<>();
        switch (v.getId()) {
            case R.id.container_executer:
                //选择执行者
                params.put("proid", this.params.get("proid"));
                Intent intent = PmCommonActivity.getStartIntent(getActivity(), "PmTaskAddressFragment", params);
                Bundle bundle = new Bundle();
                bundle.putSerializable("memberData", projectData);
                bundle.putString("title", "请选择执行者");
                intent.putExtras(bundle);
                // Opens the same picker as a tap on the executor grid, but without the already
                // selected members.
                startActivityForResult(intent, REQUEST_CODE_EXECUTERS);
                return;
            case R.id.container_deadline:
                //截止日期
                DatePickerPopup datePicker = new DatePickerPopup(getActivity(), "yyyy-MM-dd");
                datePicker.setBackgroundDrawable(new ColorDrawable());
                datePicker.showAtLocation(getView(), Gravity.NO_GRAVITY, 0, 0);
                datePicker.update();
                datePicker.setOnDateTimeChangedListener(new DatePickerPopup.DateTimeListener() {
                    @Override
                    public void onDateTimeChanged(String time, String dateTime) {
                        if (!TextUtils.isEmpty(time)) {
                            // Stripping the dashes turns both dates into yyyyMMdd numbers, so
                            // comparing the longs compares calendar days. Today is accepted, and
                            // any earlier day shows a toast and leaves the deadline text
                            // unchanged.
                            long t1 = Long.parseLong(time.replaceAll("-", ""));
                            long t2 = Long.parseLong(new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date(System.currentTimeMillis())));
                            if(t1 < t2) {
                                showToast("截止日期不能早于当前日期");
                            } else {
                                deadlineText.setText(time);
                            }
                        }
                    }
                });
                return;
            case R.id.top_submit_btn:
                //完成
                onLoadingView(false);
                return;
            case R.id.container_priority:
                //优先级
                params.put("priority", priorityName.getText().toString());
                // The priority screen is given the current name and shares REQUEST_CODE with the
                // participant picker.
                PmCommonActivity.startCommonActivityForResult(getActivity(), PmNewTaskFragment.this, REQUEST_CODE, "PmTaskPriorityFragment", params);
                return;
            case R.id.return_btn:
                // Focus is cleared from the content field before the back press.
                taskContent.clearFocus();
                getActivity().onBackPressed();
                return;
            case R.id.container_members:
                //选择参与者
                params.put("proid", this.params.get("proid"));
                Intent intent2 = PmCommonActivity.getStartIntent(getActivity(), "PmTaskAddressFragment", params);
                Bundle bundle2 = new Bundle();
                bundle2.putSerializable("memberData", projectData);
                bundle2.putString("title", "请选择参与者");
                bundle2.putString("isAllCanSee", isAllCanSee);
                intent2.putExtras(bundle2);
                // The current visibility choice is passed so the picker can show it again.
                startActivityForResult(intent2, REQUEST_CODE);
                return;
            default:
                return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent, and the fragment base attaches it.
        View rootView = inflater.inflate(R.layout.activity_project_manager_entry_new, null);
        return rootView;
    }

    @Override
    public void onLoadedView(JSONObject data) {
        hideLoading2();
        // On a successful add, RESULT_OK tells the calling activity a task was created before this
        // screen closes.
        getActivity().setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * The checks run in this order, and only the first failure is shown: a deadline still showing
     * its placeholder text, no participant ids, no executor ids, then empty content. Only when all
     * pass is the add request built and sent.
     */
    @Override
    public void onLoadingView(boolean startActivity) {
        // 进行前台验证
        if (deadlineText.getText().toString().equals("设置截止日期")) {
            showToast("您还没有选择截止日期");
        } else if (ids == null || ids.size() == 0) {
            showToast("参与人员加载失败");
        } else if (executerIds == null || executerIds.size() == 0) {
            showToast("您还没有选择执行人员");
        } else if (taskContent.getText().toString().equals("")) {
            showToast("您还没有填写任务内容");
        } else {
            //将参与者与执行者合并，执行者一定是参与者
            for (String s : executerIds) {
                if (!ids.contains(s)) {
                    ids.add(s);
                }
            }
            //拼数据请求
            Map<String, String> params = new HashMap<>();
            // The project id is read from the fragment arguments under "proid" and sent as
            // "proId".
            params.put("proId", this.params.get("proid"));
            params.put("content", taskContent.getText().toString());
            params.put("grade", priorityCode);
            params.put("taskDate", deadlineText.getText().toString());
            // Both lists are sent as lowercase comma-separated strings, and users already includes
            // the executors merged above.
            params.put("taskUsers", convertUserListToString(executerIds));
            params.put("users", convertUserListToString(ids));
            params.put("username", UserSession.getInstance().getUserData().getUsername());
            // isAllCanSee stays empty unless the participant picker returned a value.
            params.put("see", isAllCanSee);
            pmTaskPresenter.doAddRequest(params);
        }
    }

    @Override
    public void onPreLoadView() {
        showLoading2();
    }

    /**
     * 设置GridView
     * 向gridView内放入新增的人员，在有人员时，将gridView可见，没人员时，为空
     * 当adapter为空的时候，new一个，当adapter不为空时，更新数据
     *
     * @param intentData      要设置gridView的数据，一般是intent回调里面的数据
     * @param gridView        要设置的gridView
     * @param requestCode     传递过来的请求码，如果时执行人，将执行人包含的数组也加上
     * @param emptyContainer  gridView内容，即gridview对应的父容器，当gridView内容为空时，显示空视图
     * @param PmMemberThumbAdapter 要设置的adapter，为空时新建一个
     */
    protected void setGridViewThumb(Intent intentData, GridView gridView, int requestCode, int emptyContainer, PmMemberThumbAdapter PmMemberThumbAdapter) {
        // The picker returns parallel lists of names, photos and ids, matched by position.
        ArrayList<String> names = intentData.getStringArrayListExtra("membersNames");  // 返回的名字
        ArrayList<String> photos = intentData.getStringArrayListExtra("membersPhotos"); // 返回的头像
        // The id list is replaced from the intent before the names and photos are checked, so it
        // changes even when the toast below is shown.
        if (requestCode == REQUEST_CODE_CONTACTS) {
            ids = intentData.getStringArrayListExtra("membersIds");
        } else if (requestCode == REQUEST_CODE_EXECUTERS) {
            executerIds = intentData.getStringArrayListExtra("membersIds");
        }
        int i = -1;
        ArrayList<Map<String, String>> datas = new ArrayList<>();
        // A result with no names or no photos shows a toast and leaves the grid as it was.
        if (names != null && names.size() > 0 && photos != null && photos.size() > 0) {
            for (String name : names) {
                i++;
                Map<String, String> data = new HashMap<>();
                data.put("tv_photo", name);
                data.put("photo", photos.get(i));
                // Each entry takes the id at the same index as the name, so the id and photo lists
                // must be at least as long as the names list.
                if(requestCode == REQUEST_CODE_CONTACTS) {
                    data.put("memberId", ids.get(i));
                } else {
                    data.put("memberId", executerIds.get(i));
                }
                datas.add(data);
            }
            if (gridView.getVisibility() == View.GONE) {
                gridView.setVisibility(View.VISIBLE);
            }
            // The row container becomes the grid's empty view, shown when the adapter has no
            // items.
            gridView.setEmptyView(findView(emptyContainer));

            // The adapters passed from onActivityResult are never null, so the update branch is
            // the one that runs there.
            if (PmMemberThumbAdapter == null) {
                gridView.setAdapter(new PmMemberThumbAdapter(getActivity(), datas, 2));
            } else {
                gridView.setAdapter(PmMemberThumbAdapter);
                PmMemberThumbAdapter.updateList(datas);
            }
        } else {
            showToast("没有选择人员");
        }
    }

    @Override
    public void onRequestFailed(Exception error, String url) {
        showToast("成员加载失败");
    }

    AllAddressBookListApi allAddressBookListAPI;

    @Override
    public void onRequestSuccess(ApiRequest<?> request) {
        if ((BaseHttpApi<?>) request == allAddressBookListAPI) {
            ids = new ArrayList<>();
            final List data = (List) allAddressBookListAPI.lastResult();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < data.size(); i++) {
                        ids.add(((ContactData) data.get(i)).getUserid());
                    }
                }
            }).start();
        }
    }
}

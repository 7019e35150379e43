/*
 * Shows the detail screen of one project task: the task passed in the hosting activity's intent
 * supplies the id, the full task is fetched again from the server, and the result drives a header
 * (content, executors, priority, date, member thumbnails, completion toggle) placed above a list
 * of progress logs with their replies. The fetch callback replaces pmTaskData and calls initMain,
 * which builds the header and CommentAdapter and then calls initView for the input bar and emoji
 * pager. The flags isExecuter and isMember and the reply target currComment are shared by the
 * list's click and touch handlers and by sendText. When currComment is set, the next send is a
 * reply to that log; otherwise only an executer may post a new progress log. Pull-to-refresh runs
 * the same fetch again.
 */
package com.altebex.yiyuntong.activity.projectmanager.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.projectmanager.ExpressionAdapter;
import com.altebex.yiyuntong.activity.projectmanager.ExpressionPagerAdapter;
import com.altebex.yiyuntong.activity.projectmanager.PmGridView;
import com.altebex.yiyuntong.activity.projectmanager.PmMemberThumbAdapter;
import com.altebex.yiyuntong.activity.projectmanager.PmTaskData;
import com.altebex.yiyuntong.activity.projectmanager.PmTaskPresenter;
import com.altebex.yiyuntong.activity.projectmanager.ProjectManagerCommonView;
import com.altebex.yiyuntong.activity.projectmanager.ScrollGridView;
import com.altebex.yiyuntong.activity.projectmanager.SmileUtils;
import com.altebex.yiyuntong.activity.projectmanager.http.PmTaskCommentProgressAPI;
import com.altebex.yiyuntong.activity.projectmanager.http.PmTaskDescAPI;
import com.altebex.yiyuntong.activity.projectmanager.http.PmTaskProgressAPI;
import com.altebex.sdk.util.DensityUtils;
import com.altebex.yiyuntong.net.ApiRequest;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.utils.KeyboardUtils;
import com.altebex.yiyuntong.widget.RoundImageview;
import com.google.gson.Gson;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;


public class PmTaskDescFragment extends PmBaseFragment implements View.OnClickListener,
        ProjectManagerCommonView<JSONObject> {
    /**
     * Action string of the broadcast sent by onCheckOk.
     */
    public static final String BROAD_ACTION = "com.altebex.microsalary.activity.fragment.TASK_EDIT";
    public static final String FRAGMENT_TAG = "PmTaskDescFragment";
    LinearLayout mainContainer;
    ViewGroup headerView;
    /**
     * Task being shown; first read from the intent, then replaced by each successful fetch.
     * CommentAdapter reads the log list from it directly, so it must be non-null whenever the list
     * is drawn.
     */
    PmTaskData pmTaskData;
    GridView gridView;
    PmMemberThumbAdapter pmMemberThumbAdapter;
    CommentAdapter commentAdapter;

    ImageView statusCheck;
    ListView listView;
    PmTaskPresenter pmTaskPresenter;
    Button returnBtn;
    EditText mEditTextContent;
    LinearLayout chatLayout;

    Button buttonSend;
    Button buttonSetModeKeyboard;
    RelativeLayout edittext_layout;
    ImageView iv_emoticons_normal;
    ImageView iv_emoticons_checked;
    LinearLayout more;
    LinearLayout emojiIconContainer;
    ViewPager expressionViewpager;
    private List<String> reslist;

    /**
     * Set in initMain from the task's executor string; executers may post progress, toggle
     * completion and always see the input bar.
     */
    boolean isExecuter;
    /**
     * Set in initMain from the task's member list; members who are not executers can only reply,
     * and only after tapping a comment icon.
     */
    boolean isMember;
    /**
     * Log being replied to. Null means the next send is a new progress log, not a reply.
     */
    Comment currComment;
    /**
     * Created lazily on the first reply and reused for later replies.
     */
    PmTaskCommentProgressAPI pmTaskCommentProgressAPI;
    /**
     * Created lazily on the first progress post and reused for later posts.
     */
    PmTaskProgressAPI pmTaskProgressAPI;
    PtrClassicFrameLayout ptrFrameLayout;

    /**
     * 任务描述
     */
    PmTaskDescAPI pmTaskDescAPI;

    /**
     * Inflates with a null parent, so the view is not attached to the container here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_project_manager_entry_desc, null);
    }

    TextView btnSubmit;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter gets this fragment as its view, so its loading callbacks end up in
        // onPreLoadView and onLoadedView.
        pmTaskPresenter = new PmTaskPresenter(this);
        setTitle("任务详情");
        returnBtn = (Button) findView(R.id.return_btn);
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setText("返回");
        returnBtn.setOnClickListener(this);
        Intent in = getActivity().getIntent();
        // Without a taskData extra the screen finishes; the null check below keeps doRequest from
        // running in that case.
        if (in != null) {
            // Only the task id of this object is used before the fetch replaces the whole object.
            pmTaskData = (PmTaskData) in.getSerializableExtra("taskData");
            if (pmTaskData == null) {
                finish();
            }

        } else {
            finish();
        }
        if (pmTaskData != null) {
            doRequest();
        }


    }

    /**
     * isCancel is ignored; any loading notice simply shows the loading indicator.
     */
    @Override
    public void onLoadingView(boolean isCancel) {
        onPreLoadView();
    }

    /**
     * 初始化主内容
     */
    private void initMain() {
        // Runs after every successful fetch, including refreshes, so every value below is rebuilt
        // from the newly parsed pmTaskData.
        if (pmTaskData != null) {
            isMember = isMember(pmTaskData.getOaPmtus());
            isExecuter = isExecuter(pmTaskData.getTaskUser());
            mainContainer = (LinearLayout) findView(R.id.mainContainer);

            headerView = (ViewGroup) View.inflate(getContext(), R.layout.pm_task_desc_header, null);


            statusCheck = (ImageView) headerView.findViewById(R.id.statusCheck);

            //设置任务内容
            TextView tip = ((TextView) headerView.findViewById(R.id.task_content));
            String content = pmTaskData.getTaskContent();
            tip.setText(content);

            //设置执行人
            String[] userIds = getUserIds(pmTaskData.getTaskUser());

            // Joins the executors' display names with commas; ids with no matching contact add
            // nothing. Example: ids "u1,u2" resolving to "Li" and "Wang" build "Li,Wang,", and the
            // substring drops the last comma to give "Li,Wang". If no id resolves, the builder
            // stays empty and the text is "匿名".
            String usernameText = "";
            StringBuilder stringBuilder = new StringBuilder();

            for (int i = 0; i < userIds.length; i++) {
                // Ids are lower-cased before the contact lookup; a null entry from getUserIds is
                // skipped without a lookup.
                ContactData contactData = userIds[i] == null ? null : ContactRepository.getContactByUserid(userIds[i].toLowerCase());
                stringBuilder.append(contactData != null ? contactData.getUsername() + "," : "");
            }
            if (!TextUtils.isEmpty(stringBuilder)) {
                usernameText = stringBuilder.substring(0, stringBuilder.length() - 1);
            } else {
                usernameText = "匿名";
            }
            ((TextView) headerView.findViewById(R.id.task_message_1)).setText(usernameText);
            ((TextView) headerView.findViewById(R.id.tip_number)).setText("共 " + pmTaskData.getOaPmtus().size() + " 人");

            // At first only executers see the input bar; members get it by tapping a comment's
            // reply icon.
            chatLayout = (LinearLayout) findView(R.id.bar_bottom);
            if (!isExecuter) {
                chatLayout.setVisibility(View.GONE);
            } else {
                chatLayout.setVisibility(View.VISIBLE);
            }

            // Clicking this text toggles the member grid between its single-row height and full
            // height in onClick.
            tipAll = (TextView) headerView.findViewById(R.id.tip_all);
            tipAll.setOnClickListener(this);

            //设置任务级别
            TextView prority = ((TextView) headerView.findViewById(R.id.task_priority));
            String priorityName = getPriorityName(pmTaskData.getTaskGrade());
            prority.setText(priorityName);
            //设置时间
            ((TextView) headerView.findViewById(R.id.task_message_2)).setText(pmTaskData.getTaskDate());
            gridView = (GridView) headerView.findViewById(R.id.thumbs);
            // Created with a null list; the real member data is supplied through updateList
            // further down.
            pmMemberThumbAdapter = new PmMemberThumbAdapter(getActivity(), null, 2);
            ((PmGridView) gridView).setSingleHeight();
            gridView.setAdapter(pmMemberThumbAdapter);
            // Each member becomes a map with "photo" and "tv_photo" keys. Members without a
            // contact still get a map with empty strings, so the grid shows one cell per member.
            Iterator<PmTaskData.Member> memberList = pmTaskData.getOaPmtus().iterator();

            ArrayList<Map<String, String>> memberListUXAdapter = new ArrayList<>();
            while (memberList.hasNext()) {
                PmTaskData.Member nextPerson = memberList.next();
                ContactData contactData = ContactRepository.getContactByUserid(nextPerson.getUserid().toLowerCase());
                Map<String, String> people = new HashMap<>();
                if (contactData != null) {
                    people.put("photo", contactData.getUserphoto());
                    people.put("tv_photo", contactData.getUsername());
                } else {
                    people.put("photo", "");
                    people.put("tv_photo", "");
                }
                memberListUXAdapter.add(people);
            }
            // setSingleHeight is applied again now that the grid has content.
            pmMemberThumbAdapter.updateList(memberListUXAdapter);
            ((PmGridView) gridView).setSingleHeight();

            listView = (ListView) findView(R.id.task_comment);
            // initMain runs again on every refresh, so this guard keeps the header from being
            // added to the list twice.
            if (listView.getHeaderViewsCount() == 0) {
                listView.addHeaderView(headerView);
            }

            // A new adapter is created each time; it reads pmTaskData live, so it reflects the
            // latest fetch.
            commentAdapter = new CommentAdapter();
            listView.setAdapter(commentAdapter);
            // Status "A" shows the checked image; any other status shows the unchecked image and
            // is tagged "O". The tag, not the image, is what the click handler reads as the
            // current state.
            if (pmTaskData.getTaskStatus().equals("A")) {
                statusCheck.setImageResource(R.mipmap.icon_choose);
                statusCheck.setTag("A");
            } else {
                statusCheck.setImageResource(R.mipmap.icon_choose_01);
                statusCheck.setTag("O");
            }
            // Tapping the list (on finger up) resets the input: executers lose the reply target so
            // their next send is a new progress log, and members have their bar hidden. Returning
            // false lets the list still scroll and handle item clicks.
            listView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (isExecuter) {
                            mEditTextContent.setHint("");
                            currComment = null;
                        } else if (isMember && chatLayout.getVisibility() == View.VISIBLE) {
                            chatLayout.setVisibility(View.GONE);
                        }
                    }
                    return false;
                }
            });
            // Only executers can change completion. switchCheckImage runs before the tag is read,
            // so the request carries the tag as it stands after the switch.
            statusCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isExecuter) {
                        switchCheckImage(statusCheck);
                        // The request sends the task id, the logged-in user's name and "A" or "O"
                        // as the complete flag.
                        Map<String, String> params = new HashMap<>();
                        params.put("taskId", pmTaskData.getTaskId());
                        params.put("username", UserSession.getInstance().getUserData().getUsername());
                        if (statusCheck.getTag().equals("A")) {
                            params.put("complete", "A");
                        } else {
                            params.put("complete", "O");
                        }
                        pmTaskPresenter.doTaskStatusRequest(params);

                    }
                }
            });


            // initView must run before showSoftInput, because mEditTextContent is first assigned
            // there.
            initView();
            KeyboardUtils.showSoftInput(getActivity(), mEditTextContent);


            // Closes the loading indicator that doRequest or the presenter opened.
            hideLoading2();
        }
    }

    /**
     * Maps grade "0" and "1" to the same normal label, "2" and "3" to two higher urgency labels,
     * and anything else to an unknown label. taskGrade must be non-null, since a switch on a null
     * String throws NullPointerException.
     */
    protected String getPriorityName(String taskGrade) {
        String priorityName = "";
        switch (taskGrade) {
            case "0":
            case "1": {
                priorityName = "普通";
            }
            break;
            case "2": {
                priorityName = "紧急";
            }
            break;
            case "3": {
                priorityName = "非常紧急";
            }
            break;
            default: {
                priorityName = "未知";
            }
            break;
        }
        return priorityName;
    }

    TextView tipAll;

    /**
     * Called with 85 from initView; getGridChildView cuts the resulting names into pages of 20.
     */
    public List<String> getExpressionRes(int count) {
        // Builds "emoij_1" up to "emoij_<count>" in order. A count of 0 gives an empty list.
        List<String> reslist = new ArrayList<String>();
        for (int x = 1; x <= count; x++) {
            String filename = "emoij_" + x;
            reslist.add(filename);
        }
        return reslist;

    }

    /**
     * Remembers which log a reply targets: its index in the adapter's list, used to attach the
     * returned reply, and its spid, sent to the server.
     */
    class Comment {
        int position;
        String spid;

        public int getPosition() {
            return position;
        }

        public String getSpid() {
            return spid;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setSpid(String spid) {
            this.spid = spid;
        }
    }

    /**
     * 显示表情
     */
    private View getGridChildView(int i) {
        // Builds emoji page i from reslist. Pages 0 to 3 take 20 names each (page 1 holds indices
        // 20 to 39); page 4 takes the rest, so with 85 names it holds indices 80 to 84. Every page
        // ends with a "delete_expression" key.
        View view = View.inflate(getActivity(), R.layout.expression_gridview, null);
        ScrollGridView gv = (ScrollGridView) view.findViewById(R.id.gridview);
        List<String> list = new ArrayList<>();
        if (i != 4) {
            list.addAll(reslist.subList(i * 20, (i + 1) * 20));
        } else {
            list.addAll(reslist.subList(i * 20, reslist.size()));
        }
        list.add("delete_expression");
        final ExpressionAdapter expressionAdapter = new ExpressionAdapter(getActivity(), 1, list);
        gv.setAdapter(expressionAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String filename = expressionAdapter.getItem(position);
                try {
                    // Emoji taps are acted on only while the keyboard-mode button is not visible.
                    if (buttonSetModeKeyboard.getVisibility() != View.VISIBLE) {

                        if (filename != "delete_expression") { // 不是删除键，显示表情
                            // 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
                            Class clz = Class.forName("com.altebex.yiyuntong.activity.projectmanager.SmileUtils");
                            Field field = clz.getField(filename);
                            mEditTextContent.append(SmileUtils.getSmiledText(getActivity(),
                                    (String) field.get(null)));
                        } else { // 删除文字或者表情
                            if (!TextUtils.isEmpty(mEditTextContent.getText())) {

                                // Deletes backwards from the cursor. The text before the cursor is
                                // searched for its last "["; if the text from there to the cursor
                                // is a known smiley key, the whole key is removed, otherwise only
                                // one character. Example: with "ok[x]" before the cursor and "[x]"
                                // a key, three characters go; if it is not a key, only "]" goes.
                                int selectionStart = mEditTextContent.getSelectionStart();// 获取光标的位置
                                if (selectionStart > 0) {
                                    String body = mEditTextContent.getText().toString()
                                            .substring(0, selectionStart);
                                    int lastIndexOf = body.lastIndexOf("[");// 获取最后一个表情的位置
                                    if (lastIndexOf != -1) {
                                        CharSequence cs = body.substring(lastIndexOf,
                                                selectionStart);
                                        if (SmileUtils.containsKey(cs.toString()))
                                            mEditTextContent.getEditableText().delete(lastIndexOf,
                                                    selectionStart);
                                        else
                                            mEditTextContent.getEditableText().delete(
                                                    selectionStart - 1, selectionStart);
                                    } else {
                                        // With no "[" before the cursor, one character is deleted
                                        // as in plain text.
                                        mEditTextContent.getEditableText().delete(
                                                selectionStart - 1, selectionStart);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure here, such as a name without a matching SmileUtils field, is
                    // printed and the tap is ignored.
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

    /**
     * 此时内包含两种类型，日志与备注
     */
    protected class CommentAdapter extends BaseAdapter {

        /**
         * View references of a remark row, kept as the row's tag so recycled rows skip
         * findViewById.
         */
        class HolderComment {
            RoundImageview profileIcon;
            TextView tvIcon;
            TextView content;
            TextView date;
            TextView remark;
            ImageView iconComment;
            LinearLayout linearLayout;
        }

        /**
         * View references of a log row, kept as the row's tag.
         */
        class HolderLog {
            TextView textView;
            ImageView imageView;
        }

        Pattern pattern;
        Matcher matcher;
        /**
         * View type values; both must stay below getViewTypeCount, which returns 2.
         */
        static final int STYLE_LOG = 1;
        static final int STYLE_CONTENT = 0;

        public CommentAdapter() {
            pattern = Pattern.compile("完成了任务");
        }

        /**
         * Builds the prefix of a reply written to someone else. Example: ("Li", "Wang") gives "Li
         * 回复 Wang : ".
         */
        protected String createCommentPre(String from, String to) {
            return from + " 回复 " + to + " : ";
        }


        /**
         * Builds one reply row: a LinearLayout, horizontal by default, holding a gray prefix and
         * black content. Padding is 10 raw pixels and the left margin is 6dp converted to pixels.
         */
        protected View createCommentView(String pre, CharSequence content) {
            LinearLayout commentView = new LinearLayout(getActivity());
            LinearLayout.LayoutParams layoutParamsContainer = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            commentView.setPadding(10, 10, 10, 10);
            layoutParamsContainer.leftMargin = DensityUtils.dpToPx(getActivity(), 6);
            commentView.setLayoutParams(layoutParamsContainer);

            //pre设置
            TextView preTV = new TextView(getActivity());
            preTV.setText(pre);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            preTV.setTextColor(Color.parseColor("#868686"));
            preTV.setLayoutParams(layoutParams);
            commentView.addView(preTV);


            //content设置
            TextView contentTV = new TextView(getActivity());
            contentTV.setText(content);
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            contentTV.setTextColor(getResources().getColor(android.R.color.black));
            contentTV.setLayoutParams(layoutParams1);
            commentView.addView(contentTV);
            return commentView;
        }

        @Override
        public int getCount() {
            // The count is read from pmTaskData on each call, so adding to the log list and
            // calling notifyDataSetChanged is enough to show new items.
            return pmTaskData.getOaPmtses().size();
        }

        @Override
        public PmTaskData.TaskLog getItem(int position) {
            return pmTaskData.getOaPmtses().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // spType "0" marks a user remark drawn with the remark layout; every other type is
            // drawn as a log line.
            String spType = getItem(position).getSpType();
            return spType.equals("0") ? STYLE_CONTENT : STYLE_LOG;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // The list recycles views by getItemViewType, so a non-null view here always has the
            // holder type of this branch.
            final PmTaskData.TaskLog taskLog = getItem(position);
            switch (getItemViewType(position)) {
                case STYLE_CONTENT: {
                    HolderComment holderComment;
                    // The author name falls back to the raw user id when no contact matches;
                    // logName is what replies are addressed to.
                    ContactData contactData = ContactRepository.getContactByUserid(taskLog.getSpUser().toLowerCase());
                    final String logName = contactData == null ? taskLog.getSpUser() : contactData.getUsername();
                    if (view == null) {
                        holderComment = new HolderComment();
                        view = View.inflate(getActivity(), R.layout.pm_task_comment, null);
                        holderComment.profileIcon = (RoundImageview) view.findViewById(R.id.iv_userhead);
                        holderComment.tvIcon = (TextView) view.findViewById(R.id.usericon_tv);
                        holderComment.content = ((TextView) view.findViewById(R.id.content));
                        holderComment.remark = ((TextView) view.findViewById(R.id.remark));
                        holderComment.date = (TextView) view.findViewById(R.id.date);
                        holderComment.iconComment = (ImageView) view.findViewById(R.id.icon_comment);
                        holderComment.linearLayout = (LinearLayout) view.findViewById(R.id.comment_layout);
                        view.setTag(holderComment);
                    } else {
                        holderComment = (HolderComment) view.getTag();
                        // Reply rows are appended on each bind, so a recycled row must drop the
                        // rows of its previous item first.
                        holderComment.linearLayout.removeAllViews();
                    }
                    // An unknown author gets a placeholder contact named "匿名" so the name line
                    // below works, and an empty avatar.
                    if (contactData == null) {
                        contactData = new ContactData();
                        contactData.setUsername("匿名");
                        ImageUtils.showAvatar(getActivity(), "", "", holderComment.profileIcon, null);
                    } else {
                        ImageUtils.showAvatar(getActivity(), contactData.getUserphoto(), contactData.getUsername(), holderComment.profileIcon, holderComment.tvIcon);
                    }
                    // timestampToString comes from the base fragment; the date shows month and day
                    // only.
                    holderComment.date.setText(timestampToString(taskLog.getCreateDate(), "MM/dd"));
                    holderComment.content.setText(contactData.getUsername());
                    holderComment.remark.setText(SmileUtils.getSmiledText(getActivity(), taskLog.getSpContent()));

                    final String userName = logName;
                    // Reply icon: only members and executers react. A non-executer with the bar
                    // already open closes it; otherwise the bar opens with the keyboard and this
                    // log becomes the reply target, with its name in the hint. Executers always
                    // take the opening branch.
                    holderComment.iconComment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isMember || isExecuter) {
                                if (chatLayout.getVisibility() == View.VISIBLE && !isExecuter) {
                                    chatLayout.setVisibility(View.GONE);
                                } else {
                                    chatLayout.setVisibility(View.VISIBLE);
                                    showKeyboard(mEditTextContent);
                                    currComment = new Comment();
                                    currComment.setPosition(position);
                                    currComment.setSpid(taskLog.getSpid());
                                    edittext_layout.requestFocus();
                                    mEditTextContent.setHint("回复 " + userName);
                                }
                            }
                        }
                    });
                    // Each reply is listed under the log. A reply by the log's own author is
                    // prefixed "name : "; any other gets the "from 回复 to : " prefix from
                    // createCommentPre.
                    if (taskLog.getOaPmtcs().size() > 0) {
                        for (PmTaskData.Comment comment : taskLog.getOaPmtcs()) {
                            ContactData data = ContactRepository.getContactByUserid(comment.getCoUser().toLowerCase());
                            String tempUsername = data != null ? data.getUsername() : comment.getCoUser();
                            String pre = tempUsername.equals(logName) ? logName + " : " : createCommentPre(tempUsername, logName);
                            holderComment.linearLayout.addView(createCommentView(pre, SmileUtils.getSmiledText(getActivity(), comment.getCoContent())));
                        }
                    }
                    break;
                }
                // Log rows show text with an icon chosen by type.
                case STYLE_LOG: {
                    HolderLog holderLog;
                    if (view == null) {
                        holderLog = new HolderLog();
                        view = View.inflate(getActivity(), R.layout.pm_image_text, null);
                        holderLog.textView = (TextView) view.findViewById(R.id.text);
                        holderLog.imageView = (ImageView) view.findViewById(R.id.image);
                        view.setTag(holderLog);
                    } else {
                        holderLog = (HolderLog) view.getTag();
                    }
                    String currentType = taskLog.getSpType();
                    // Type "1" and type "3" each get their own icon; other types clear the image
                    // so a recycled row keeps no old icon.
                    if (currentType.equals("1")) {
                        holderLog.imageView.setImageResource(R.mipmap.add_bill);
                    } else if (currentType.equals("3")) {
                        holderLog.imageView.setImageResource(R.drawable.bg_round_mov);
                    } else {
                        holderLog.imageView.setImageDrawable(null);
                    }
                    holderLog.textView.setText(taskLog.getSpContent());
                }
                break;
                default:
                    break;
            }
            return view;
        }


    }

    /**
     * Splits a comma-separated id string, e.g. "u1,u2" gives ["u1", "u2"]. A null string makes
     * split throw, and the catch returns a one-element array holding null, which initMain skips.
     */
    String[] getUserIds(String userstr) {
        String[] userArray;
        try {
            userArray = userstr.split(",");
        } catch (NullPointerException e) {
            userArray = new String[1];
            userArray[0] = userstr;
        }
        return userArray;
    }


    /**
     * Handles the back button, the member grid toggle, the emoji panel toggles and the send
     * button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_btn:
                finish();
                break;
            case R.id.tip_all:
                ((PmGridView) gridView).toggleHeight(tipAll);
                break;
            // Opening the emoji panel swaps the smiley icon to its checked state and hides the
            // soft keyboard so the panel has room.
            case R.id.iv_emoticons_normal: // 点击显示表情框
                more.setVisibility(View.VISIBLE);
                iv_emoticons_normal.setVisibility(View.INVISIBLE);
                iv_emoticons_checked.setVisibility(View.VISIBLE);
                emojiIconContainer.setVisibility(View.VISIBLE);
                hideKeyboard();
                break;

            // Closing the panel restores the normal smiley icon and hides both containers.
            case R.id.iv_emoticons_checked: // 点击隐藏表情框
                iv_emoticons_normal.setVisibility(View.VISIBLE);
                iv_emoticons_checked.setVisibility(View.INVISIBLE);
                emojiIconContainer.setVisibility(View.GONE);
                more.setVisibility(View.GONE);

                break;
            // Sends the current text; sendText decides between a reply and a new progress log.
            case R.id.btn_send: // 点击发送按钮(发文字和表情)
                sendText(mEditTextContent.getText().toString());
                break;
            default:
                break;
        }
    }

    /**
     * Uses the decor view's window token to hide the soft keyboard; if the window has no decor
     * view yet, nothing is done.
     */
    protected void hideKeyboard() {
        View view = getActivity().getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 初始化输入栏与表情面板
     */
    protected void initView() {
        // Called from initMain, so it runs again on each refresh and registers its listeners again
        // each time.
        buttonSend = (Button) findView(R.id.btn_send);

        mEditTextContent = (EditText) findView(R.id.et_sendmessage);
        mEditTextContent.setOnClickListener(this);
        edittext_layout = (RelativeLayout) findView(R.id.edittext_layout);
        edittext_layout.setBackgroundResource(R.drawable.input_bar_bg_normal);

        // 表情图片
        iv_emoticons_normal = (ImageView) findView(R.id.iv_emoticons_normal);
        iv_emoticons_checked = (ImageView) findView(R.id.iv_emoticons_checked);
        emojiIconContainer = (LinearLayout) findView(R.id.ll_face_container);
        more = (LinearLayout) findView(R.id.more);
        expressionViewpager = (ViewPager) findView(R.id.vPager);

        buttonSetModeKeyboard = (Button) findView(R.id.btn_set_mode_keyboard);

        iv_emoticons_checked.setOnClickListener(this);
        iv_emoticons_normal.setOnClickListener(this);
        buttonSend.setOnClickListener(this);

        // The input background shows the active style while the field has focus and the normal
        // style otherwise.
        mEditTextContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    edittext_layout.setBackgroundResource(R.drawable.input_bar_bg_active);
                } else {
                    edittext_layout.setBackgroundResource(R.drawable.input_bar_bg_normal);
                }

            }
        });
        mEditTextContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                edittext_layout.setBackgroundResource(R.drawable.input_bar_bg_active);
                more.setVisibility(View.GONE);
                iv_emoticons_normal.setVisibility(View.VISIBLE);
                iv_emoticons_checked.setVisibility(View.INVISIBLE);
                emojiIconContainer.setVisibility(View.GONE);
            }
        });

        // 85 emoji names across 5 pages, which matches the fixed page count that getGridChildView
        // expects.
        reslist = getExpressionRes(85);
        List<View> views = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            views.add(getGridChildView(i));
        }
        expressionViewpager.setAdapter(new ExpressionPagerAdapter(views));
        // Tapping the text field closes the emoji panel and shows the normal smiley icon again.
        mEditTextContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                edittext_layout.setBackgroundResource(R.drawable.input_bar_bg_active);
                more.setVisibility(View.GONE);
                iv_emoticons_normal.setVisibility(View.VISIBLE);
                iv_emoticons_checked.setVisibility(View.INVISIBLE);
                emojiIconContainer.setVisibility(View.GONE);
            }
        });

        // 监听文字框
        mEditTextContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The send button is visible only while the field holds text.
                if (!TextUtils.isEmpty(s)) {
                    buttonSend.setVisibility(View.VISIBLE);
                } else {
                    buttonSend.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * 调用api反馈进度或备注
     */
    public void sendText(final String content) {
        // The loading indicator opens first; every branch below closes it, directly or in a
        // request callback.
        onPreLoadView();
        // Null or empty text is refused with a prompt and no request is sent.
        if (!(content == null || content.equals(""))) {
            Map<String, String> params = new HashMap<>();
            // With a reply target, the text is sent as a reply to that log's spid.
            if (currComment != null) {
                params.put("spid", currComment.getSpid());
                params.put("content", content);
                // The position is copied before the async call, because currComment is cleared in
                // the success callback.
                final int position = currComment.getPosition();
                if (pmTaskCommentProgressAPI == null) {
                    pmTaskCommentProgressAPI = new PmTaskCommentProgressAPI();
                }
                pmTaskCommentProgressAPI.setParamsInput(params);
                pmTaskCommentProgressAPI.asyncPost(new ApiRequest.RequestCallback2() {
                    @Override
                    public void onRequestFailed(Exception ex, String message) {
                        hideLoading2();
                        // On failure a non-executer member's bar is hidden again.
                        if (!isExecuter && isMember) {
                            chatLayout.setVisibility(View.GONE);
                        }
                        showToast("操作失败");
                    }

                    @Override
                    public void onRequestSuccess(ApiRequest<?> request) {
                        hideLoading2();
                        try {
                            // The server's "data" object is parsed as a reply and appended to the
                            // targeted log's replies, then the list is redrawn.
                            PmTaskData.Comment comment = new Gson().fromJson(((JSONObject) request.lastResult()).getJSONObject("data").toString(), PmTaskData.Comment.class);
                            pmTaskData.getOaPmtses().get(position).getOaPmtcs().add(comment);
                            commentAdapter.notifyDataSetChanged();
                            mEditTextContent.setText("");
                            listView.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The list's position 0 is the header view, so log n sits at
                                    // list position n + 1.
                                    listView.setSelection(position + 1);
                                }
                            });
                            // The reply target is cleared, so an executer's next send is a new
                            // progress log again.
                            currComment = null;
                            if (!isExecuter && isMember) {
                                chatLayout.setVisibility(View.GONE);
                            }

                        } catch (JSONException e) {
                            showToast("操作失败");
                        }

                    }
                });
            } else if (!isExecuter) {
                hideLoading2();
                showToast("您没有权限发表进度");
            } else {
                // A new progress log is posted with an empty remark.
                params.put("taskId", pmTaskData.getTaskId());
                params.put("content", content);
                params.put("remark", "");
                if (pmTaskProgressAPI == null) {
                    pmTaskProgressAPI = new PmTaskProgressAPI();
                }
                pmTaskProgressAPI.setParamsInput(params);
                pmTaskProgressAPI.asyncPost(new ApiRequest.RequestCallback2() {
                    @Override
                    public void onRequestFailed(Exception ex, String message) {
                        hideLoading2();
                        showToast("操作失败");
                    }

                    @Override
                    public void onRequestSuccess(ApiRequest<?> request) {
                        hideLoading2();
                        try {
                            PmTaskData.TaskLog taskLog = new Gson().fromJson(((JSONObject) request.lastResult()).getJSONObject("data").toString(), PmTaskData.TaskLog.class);
                            // The returned log is inserted at index 0, putting it first under the
                            // header.
                            pmTaskData.getOaPmtses().add(0, taskLog);
                            commentAdapter.notifyDataSetChanged();
                            listView.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Position 1 is the first item below the header, where the new
                                    // log was inserted.
                                    listView.setSelection(1);
                                }
                            });
                            mEditTextContent.setText("");
                        } catch (JSONException e) {
                            showToast("操作失败");
                        }
                    }
                });

            }

        } else {
            hideLoading2();
            showToast("请输入内容");
        }
    }

    /**
     * 请求任务详情并设置下拉刷新
     */
    private void doRequest() {
        // A new API object is made on each call, whether first load or refresh, with only the task
        // id as query input.
        pmTaskDescAPI = new PmTaskDescAPI();
        HashMap<String, String> descInput = new HashMap<>();
        descInput.put("taskId", pmTaskData.getTaskId());
        pmTaskDescAPI.setQueryInput(descInput);
        showLoading2();
        // The refresh handler is set again on each call to doRequest.
        ptrFrameLayout = (PtrClassicFrameLayout) findView(R.id.ptr_frame);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the content is already scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // After a 1000 ms delay a new fetch starts, and the refresh indicator is closed
                // right away, not when the response arrives.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doRequest();
                        ptrFrameLayout.refreshComplete();
                    }
                }, 1000);
            }
        });
        pmTaskDescAPI.asyncPost(new ApiRequest.RequestCallback2() {
            @Override
            public void onRequestFailed(Exception ex, String message) {
                hideLoading2();
                // Both callbacks also close the refresh indicator if it is still showing.
                if (ptrFrameLayout.isRefreshing()) {
                    ptrFrameLayout.refreshComplete();
                }
            }

            @Override
            public void onRequestSuccess(ApiRequest<?> request) {
                if (ptrFrameLayout.isRefreshing()) {
                    ptrFrameLayout.refreshComplete();
                }
                hideLoading2();
                try {
                    // The response's "data" object is parsed into a new PmTaskData that replaces
                    // the current one, and initMain rebuilds the screen from it. A JSON error
                    // leaves the old data in place and shows a toast.
                    JSONObject jsonObject = new JSONObject(request.lastResult().toString());
                    Gson gson = new Gson();
                    pmTaskData = gson.fromJson(jsonObject.getJSONObject("data").toString(), PmTaskData.class);
                    initMain();
                } catch (JSONException e) {
                    showToast("请求失败...");
                }
            }
        });
    }


    /**
     * Presenter callback after a request ends; only closes the loading indicator.
     */
    @Override
    public void onLoadedView(JSONObject param) {
        hideLoading2();
    }

    /**
     * Presenter callback before a request starts; shows the loading indicator.
     */
    @Override
    public void onPreLoadView() {
        showLoading2();
    }

    /**
     * Sends a broadcast with BROAD_ACTION and no extras.
     */
    public void onCheckOk() {
        Intent intent = new Intent(BROAD_ACTION);
        getActivity().sendBroadcast(intent);

    }


}

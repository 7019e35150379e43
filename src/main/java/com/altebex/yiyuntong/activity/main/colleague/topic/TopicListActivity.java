/*
 * Shows one topic: a header with its image, description, participant count and activity level, and
 * a one-page pager holding a TopicListFragment. The presenter runs in onCreate and again on
 * refresh requests and events, and delivers the topic through showTopic and showTopicTags. Every
 * page launched from here receives presenter.topic. Buttons open the statistics page, the settings
 * page (admins only) or AddColleaguesActivity, or show a popup input whose text goes to
 * presenter.loadTopicReplies. hideTopicLoading reloads both the topic and the fragment's list.
 */
package com.altebex.yiyuntong.activity.main.colleague.topic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.viewpager.widget.ViewPager;

import com.altebex.sdk.event.ColleagueMessage;
import com.altebex.sdk.event.TopicChangedMessage;
import com.altebex.sdk.statusbar.StatusBarConfig;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.activity.BaseTakePhotoActivity;
import com.altebex.yiyuntong.activity.main.colleague.issue.AddColleaguesActivity;
import com.altebex.yiyuntong.activity.main.colleague.issue.TopicSettingActivity;
import com.altebex.yiyuntong.adapter.AttendanceFragmentPagerAdapter;
import com.altebex.yiyuntong.model.Topic;
import com.altebex.yiyuntong.mvp.module.contract.TopicDetailContract;
import com.altebex.yiyuntong.mvp.presenter2.TopicListPresenter;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.widget.EmoticonInputPopup;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 话题所有列表界面
 */
public class TopicListActivity extends BaseTakePhotoActivity implements View.OnClickListener, TopicChangeListener, TopicDetailContract.View2 {
    private View headerView;//界面头部区域(图片和描述)

    private View menuView;//菜单区域(标签)
    private TextView dynamicText, topicText, topicCount;
    private ImageView topicIcon,participantsIcon;

    private View statisticsView1, statisticsView;//统计区域(人气和话题人数)

    private View settingButton, editButton, joinTopicView, issueButton;

    private List<BaseFragment> fragments;
    /**
     * Holds one title per fragment. The pager adapter receives both lists, so a page added to
     * fragments needs a title at the same position here.
     */
    private static final String[] titles = new String[]{"话题"};
    private ViewPager viewPager;
    public TopicListPresenter presenter;
    private EmoticonInputPopup joinDialog;
    private TopicListFragment topicListFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_list);
        StatusBarConfig config = new StatusBarConfig.Builder()
                .setDarkFont(true)
                .setTitleBarId(R.id.view).build();
        statusBarHelper.init(this, config);
        initViews();
        showReturnButton();
        initViewPager();
        // Added here and removed in onDestroy so that the notifier stops calling back into a
        // destroyed activity.
        TopicChangeNotifier.instance.addListener(this);
        presenter = new TopicListPresenter(this);
        presenter.startRecording();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TopicChangeNotifier.instance.removeListener(this);
    }

    private void initViews() {
        viewPager = findViewById(R.id.vp_topic);
        topicCount = findViewById(R.id.tv_topic_count);
        topicIcon = findViewById(R.id.iv_topic_icon);
        participantsIcon = findViewById(R.id.iv_participants);
        headerView = findViewById(R.id.v_header);

        menuView = findViewById(R.id.v_menu);
        statisticsView1 = findViewById(R.id.v_statistics1);
        statisticsView = findViewById(R.id.v_statistics);

        //管理员显示，普通用户不显示
        settingButton = findViewById(R.id.v_setting);
        editButton = findViewById(R.id.v_edit);
        issueButton = findViewById(R.id.v_issue);
        joinTopicView = findViewById(R.id.v_join_topic);
        joinTopicView.setOnClickListener(this);
        issueButton.setOnClickListener(this);
        // Non-admins get these buttons hidden and no click listener, so onClick never receives
        // those ids for them.
        if (UserSession.getInstance().getUserData().isAdmin()) {
            settingButton.setOnClickListener(this);
            editButton.setOnClickListener(this);
        } else {
            settingButton.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
        }
        statisticsView1.setOnClickListener(this);
        statisticsView.setOnClickListener(this);

        topicText = findViewById(R.id.tv_topic);
        dynamicText = findViewById(R.id.tv_dynamic);

    }

    private void initViewPager() {
        fragments = new ArrayList<>();
        topicListFragment = new TopicListFragment();
        fragments.add(topicListFragment);
        AttendanceFragmentPagerAdapter pagerAdapter = new AttendanceFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onClick(View v) {
        // Both statistics areas open the same page with the current topic.
        if (v.getId() == R.id.v_statistics1 || v.getId() == R.id.v_statistics) {

            Intent intent = new Intent(this, TopicStatisticsActivity.class);
            intent.putExtra(Topic.class.getSimpleName(), presenter.topic);
            startActivity(intent);

        } else if (v.getId() == R.id.v_edit || v.getId() == R.id.v_setting) {

            Intent intent = new Intent(this, TopicSettingActivity.class);

            intent.putExtra("operation", 1);
            intent.putExtra(Topic.class.getSimpleName(), presenter.topic);
            // Opened for a result with request code 27; the topic is passed along with operation
            // 1.
            startActivityForResult(intent, 27);

        } else if (v.getId() == R.id.v_issue) {
            startIssue(false);
        } else if (v.getId() == R.id.v_join_topic) {
            // The popup is built on the first tap and reused after that. startIssue(true) reads
            // the popup's reply view, so that path depends on joinDialog existing, which is true
            // whenever onMaskClick runs.
            if (joinDialog == null) {
                joinDialog = new EmoticonInputPopup(this, new EmoticonInputPopup.InputActionListener() {

                    @Override
                    public void onSend(String content) {
                        joinDialog.hidePopup();
                        // The popup closes before the typed text is handed to the presenter.
                        presenter.loadTopicReplies(content);
                    }


                    @Override
                    public void onVoiceButtonReady(View voiceButton) {

                    }

                    @Override
                    public void onMaskClick() {
                        joinDialog.hidePopup();
                        // Tapping the mask switches to the full page, which is animated from the
                        // popup's reply view.
                        startIssue(true);
                    }

                });

                joinDialog.setFullScreenEnabled(true);
            }
            joinDialog.showPopup();
        }
    }

    private void startIssue(boolean shared) {
        Intent intent = new Intent(this, AddColleaguesActivity.class);
        intent.putExtra(Topic.class.getSimpleName(), presenter.topic);
        if (shared) {
            String key = getResources().getString(R.string.transition_edit_frame);
            // The transition name is read from a string resource; the started page must give its
            // shared element the same name for the animation to pair them.
            ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation(this, joinDialog.getReplyView(), key);
            ActivityCompat.startActivityForResult(this, intent, 23, compat.toBundle());
        } else {
            // Both branches use request code 23 and differ only in the animation.
            startActivityForResult(intent,23);
        }

    }

    @Override
    public void showTopic(Topic topic) {
        ImageUtils.loadImage(this, topic.getPic(), topicIcon);
        topicText.setText(topic.getDescription());
        setPageTitle(topic.getTopic());
    }

    @Override
    public void showTopicTags(String peoplecount, String degree, List<String> labels) {
        // The count gets the 人 suffix, so 12 shows as 12人; the degree is prefixed with 活跃度：.
        topicCount.setText(peoplecount + "人");
        dynamicText.setText("活跃度：" + degree);
    }

    @Override
    public void hideTopicLoading() {
        // Reloads the topic header through the presenter and asks the fragment to reload its list.
        presenter.startRecording();
        topicListFragment.reloadData();
    }

    @Override
    public void onRefreshRequested() {
        presenter.startRecording();
    }

    /**
     * Any ColleagueMessage reloads the topic; a TopicChangedMessage does so only for type 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void colleagueEvent(ColleagueMessage event) {
        presenter.startRecording();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void topicEvent(TopicChangedMessage msg) {
        if (msg.getCode() == 0) {
            presenter.startRecording();
        }
    }
}

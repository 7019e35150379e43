/*
 * Shows one vote's details and lets the current user cast a ballot. onCreate builds the presenter
 * and views, then starts the presenter. The presenter calls back showVote, which fills the header,
 * the row of voter avatars and the option list, and showVoteResult, which shows or hides the vote
 * button. A tap on that button adds the chosen options to the counts and to the my-options list of
 * presenter.vote, then hands off to startAmplitudeThread. On success hideVoteLoading posts a
 * VoteMessage and closes the screen. presenter.vote and presenter.position are read directly by
 * this screen rather than passed in.
 */
package com.altebex.yiyuntong.activity.main.colleague.vote;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lankton.flowlayout.FlowLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.sdk.event.VoteMessage;
import com.altebex.sdk.util.DateUtils;
import com.altebex.sdk.util.DensityUtils;
import com.altebex.sdk.util.MiscUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.Vote;
import com.altebex.yiyuntong.mvp.module.contract.VoteDetailContract;
import com.altebex.yiyuntong.mvp.presenter2.VoteDetailPresenter;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.widget.itemdecoration.RecycleViewDivider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VoteDetailActivity extends BaseActivity implements View.OnClickListener, VoteDetailContract.View2 {
    private ImageView userIcon;
    private TextView userIconText;
    private TextView creatorName;
    private TextView createDate;
    private TextView subjectText;
    private ImageView subjectImage;
    private TextView typeText;
    private TextView pollText;
    private View voteButton;
    private TextView deadlineText;
    private RecyclerView recyclerView;
    private VoteDetailAdapter adapter;
    private FlowLayout headsLayout;
    private ImageView voteStateIcon;

    /**
     * Its public vote and position fields are read by showVoteResult, onClick and hideVoteLoading.
     */
    private VoteDetailPresenter presenter;
    // Options this screen counted and added to my choices on the last vote tap.
    private final List<Vote.Option> addedOptions = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_detail);
        setPageTitle("投票详情");
        showReturnButton();

        presenter = new VoteDetailPresenter(this);
        initViews();
        // Views and listeners must exist before the presenter is started below, because its
        // showVote and showVoteResult callbacks write straight into these views.
        initListeners();

        // 开始接收数据
        presenter.startRecording();
    }

    private void initViews() {
        recyclerView = findViewById(R.id.rv_vote_detail);
        userIcon = findViewById(R.id.iv_user_icon);
        subjectImage = findViewById(R.id.iv_subject);
        userIconText = findViewById(R.id.tv_user_icon);
        creatorName = findViewById(R.id.tv_creator_name);
        createDate = findViewById(R.id.tv_create_date);
        subjectText = findViewById(R.id.tv_subject);
        voteButton = findViewById(R.id.v_vote);
        typeText = findViewById(R.id.tv_type);
        pollText = findViewById(R.id.tv_poll);
        deadlineText = findViewById(R.id.tv_deadline);
        voteStateIcon = findViewById(R.id.iv_vote_state);
        headsLayout = findViewById(R.id.fl_heads);
    }

    private void initListeners() {
        subjectImage.setOnClickListener(this);
    }

    /**
     * 显示投票内容
     */
    @Override
    public void showVote(Vote data) {
        // The creator is looked up by the current user's company code and the lowercased creator
        // id. If no contact is found, the avatar and name keep whatever the layout shows.
        ContactData contactData = ContactRepository.findContact(
                UserSession.getInstance().getUserData().getCompanycode(),
                data.getCreateuser().toLowerCase());
        if (contactData != null) {
            ImageUtils.showAvatar(this, contactData.getUserphoto(),
                    contactData.getUsername(), userIcon, userIconText);
            creatorName.setText(contactData.getUsername());
        }
        // 投票状态
        voteStateIcon.setImageResource(data.isEnd() ? R.drawable.ic_vote_finished : R.drawable.ic_vote_underway);
        // 主题图片
        if (TextUtils.isEmpty(data.getFilename())) {
            // With no file name the subject image is removed from the layout. Otherwise it is
            // loaded and stays tappable, which opens the image browser in onClick.
            subjectImage.setVisibility(View.GONE);
        } else {
            ImageUtils.loadImage(this, data.getFilename(), subjectImage);
        }
        // createtime is held as a numeric string and parsed with Long.valueOf, so a null or
        // non-numeric value throws NumberFormatException here. The same holds for endtime below.
        createDate.setText(DateUtils.formatDate(Long.valueOf(data.getCreatetime()), "yyyy-MM-dd"));
        subjectText.setText(data.getTitle());
        // 投票类型
        typeText.setText(data.getVotetype().equals("0") ? "单选" : "多选");
        // 投票总数
        int count = VoteHelper.countVotes(data);
        // count is the total from VoteHelper.countVotes. It also decides whether the voter row
        // below is built.
        pollText.setText("共" + count + "票");
        // 投票截止时间
        deadlineText.setText("截止时间：" + DateUtils.formatDate(Long.valueOf(data.getEndtime()), "yyyy-MM-dd HH:mm:ss"));

        // 显示已投票人员头像
        headsLayout.removeAllViews();
        // The row was emptied just above, so each call rebuilds it. It holds one avatar per voter
        // followed by an "已投票" label, and a tap anywhere on the row opens the statistics for the
        // voters captured in this call.
        if (count > 0) {
            List<Vote.Option.VoteUser> voters = VoteHelper.collectVoters(data);
            for (Vote.Option.VoteUser voter : voters) {
                View headLayout = LayoutInflater.from(this).inflate(R.layout.include_user_icon, null);
                ImageView icon = headLayout.findViewById(R.id.iv_user_icon);
                TextView text = headLayout.findViewById(R.id.tv_user_icon);

                // Each head is a 40dp square with 10dp top, right and bottom margins and no left
                // margin. Neighbouring heads in the flow are therefore 10dp apart.
                ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                        MiscUtils.dpToPx(this, 40), MiscUtils.dpToPx(this, 40));
                layoutParams.setMargins(0, MiscUtils.dpToPx(this, 10),
                        MiscUtils.dpToPx(this, 10), MiscUtils.dpToPx(this, 10));
                headLayout.setLayoutParams(layoutParams);

                // A voter is matched by lowercased userid. An unknown voter gets an empty photo
                // and name passed to showAvatar.
                ContactData contact = ContactRepository.getContactByUserid(voter.getId().getUserid().toLowerCase());
                ImageUtils.showAvatar(this, contact == null ? "" : contact.getUserphoto(),
                        contact == null ? "" : contact.getUsername(), icon, text);
                headsLayout.addView(headLayout);
            }

            // The 60dp height equals a 40dp head plus its 10dp top and 10dp bottom margins, so the
            // centred label lines up with the heads.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, MiscUtils.dpToPx(this, 60));
            TextView viewMoreText = new TextView(this);
            viewMoreText.setLayoutParams(params);
            viewMoreText.setText("已投票");
            viewMoreText.setTextColor(getResources().getColor(R.color.gray_999999));
            viewMoreText.setGravity(Gravity.CENTER);
            headsLayout.addView(viewMoreText);

            headsLayout.setOnClickListener((v) -> openVoterStatistics(voters, v));
        }

        // The adapter is built once, on the first showVote, from that call's Vote. The divider is
        // added only in this branch, so repeated calls don't stack dividers. Later calls only ask
        // the existing adapter to redraw.
        if (adapter == null) {
            adapter = new VoteDetailAdapter(R.layout.adapter_vote_detail, data);
            adapter.setOnItemClickListener(this::onAdapterItemClick);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL,
                    DensityUtils.dpToPx(this, 1), getResources().getColor(R.color.gray_F8F8F8)));
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 打开选票统计页面
     */
    private void openVoterStatistics(List<Vote.Option.VoteUser> users, View v) {
        Intent intent = new Intent(this, VoterStatisticsActivity.class);
        // The list is cast to Serializable, so a non-serializable List implementation would throw
        // ClassCastException here.
        intent.putExtra("users", (Serializable) users);
        startActivity(intent);
    }

    /**
     * 点击每一个选项
     */
    private void onAdapterItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(this, VoterStatisticsActivity.class);
        // Opens the same statistics screen for a single option. The extra's key is the simple
        // class name of Vote.Option instead of "users".
        intent.putExtra(Vote.Option.class.getSimpleName(), (Serializable) adapter.getData().get(position));
        startActivity(intent);
    }

    /**
     * 显示投票结果信息
     */
    @Override
    public void showVoteResult(Vote data) {
        // The ended check reads the data argument, while the voted-by-me check reads
        // presenter.vote.
        if (data.isEnd() || VoteHelper.isVotedByMe(presenter.vote)) {
            voteButton.setVisibility(View.GONE);
        } else {
            voteButton.setVisibility(View.VISIBLE);
            // The click listener is attached only here, so the button does nothing until the
            // presenter has reported results.
            voteButton.setOnClickListener(this);
        }
    }

    /**
     * 投票成功
     */
    @Override
    public void hideVoteLoading() {
        // Runs after the upload started in onClick succeeds. The event carries code 1, the list
        // position and the updated vote, and it is posted before the screen closes.
        Toast.makeText(this, "投票成功", Toast.LENGTH_SHORT).show();
        // 通知列表更新状态
        EventBus.getDefault().post(new VoteMessage(1, presenter.position, presenter.vote));
        finish();
    }

    @Override
    public void onClick(View view) {
        // The same handler serves both the vote button and the subject image.
        if (view.getId() == R.id.v_vote) {
            // Undo what an earlier tap on this screen counted, so a repeated tap counts once.
            for (Vote.Option added : addedOptions) {
                // Example: option A has 3 votes and the user taps with A selected, so A goes to 4
                // and enters myOptions. If the user taps again, this loop restores A to 3 and
                // removes it, and the code below brings it back to 4, not 5.
                added.setCount(added.getCount() - 1);
                presenter.vote.getMyOptions().remove(added);
            }
            addedOptions.clear();
            // Votetype "0" is single choice. selectedPosition indexes getOaVoteoptions, and -1
            // returns without uploading, after the undo above has already run.
            if (presenter.vote.getVotetype().equals("0")) {
                // 单选时未选择任何选项
                if (adapter.getSelectedPosition() < 0) {
                    return;
                }
                Vote.Option option = presenter.vote.getOaVoteoptions().get(adapter.getSelectedPosition());
                option.setCount(option.getCount() + 1);
                presenter.vote.getMyOptions().add(option);
                addedOptions.add(option);
            } else {
                // In multi-choice every checked option gets +1. With none checked, the upload
                // still starts and adds no options.
                List<Vote.Option> myOptions = new ArrayList<>();
                for (Vote.Option item : presenter.vote.getOaVoteoptions()) {
                    if (item.isChecked()) {
                        item.setCount(item.getCount() + 1);
                        myOptions.add(item);
                    }
                }
                presenter.vote.getMyOptions().addAll(myOptions);
                addedOptions.addAll(myOptions);
            }
            // 上传数据
            presenter.startAmplitudeThread();
        } else if (view.getId() == R.id.iv_subject) {
            // The browser opens with the single subject image at index 0.
            ArrayList<String> urlList = new ArrayList<>();
            urlList.add(presenter.vote.getFilename());
            ImageUtils.openImageBrowser(this, 0, view, urlList);
        }
    }
}

/*
 * Shows one colleague post with its replies and praises, and lets the user comment, reply, praise,
 * share and play voice clips. onCreate creates the presenter, requests the record-audio permission
 * and wires the views. It keeps the scroll view invisible and then calls presenter.startRecording.
 * The View2 callback showColleague fills the author, topics, text, image rows, address, voice,
 * counts, reply list and praise grid, and only then reveals the page. State shared with the
 * presenter lives on its public fields: extraText holds the post's audio, toUser the reply target,
 * stateJson the praise flag, and playCompleteListener and mediaPlayer serve playback. Text from
 * the emoticon input popup goes to sendComment. The lifecycle methods stop or release the
 * presenter's media player.
 */
package com.altebex.yiyuntong.activity.main.colleague.detail;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lankton.flowlayout.FlowLayout;

import com.altebex.sdk.util.ColorTextBuilder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.main.colleague.topic.TopicListActivity;
import com.altebex.yiyuntong.adapter.PraiseAdapter;
import com.altebex.yiyuntong.model.Colleague;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.Topic;
import com.altebex.yiyuntong.mvp.module.contract.ColleagueContract;
import com.altebex.yiyuntong.mvp.presenter2.ColleaguePresenter;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.CommonUtils;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.utils.date.DateUtils;
import com.altebex.yiyuntong.widget.EmoticonInputPopup;
import com.altebex.yiyuntong.widget.NoScrollGridView;
import com.altebex.yiyuntong.widget.NoScrollListView;
import com.altebex.yiyuntong.widget.RoundImageview;
import com.netease.nim.uikit.permission.MPermission;
import com.netease.nim.uikit.permission.annotation.OnMPermissionDenied;
import com.netease.nim.uikit.permission.annotation.OnMPermissionGranted;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Acts as the single click handler for many views, dispatched by id in onClick, as the presenter's
 * view, and as the share callback.
 */
public class ColleaguesDetailActivity extends BaseActivity implements View.OnClickListener, ColleagueContract.View2, UMShareListener {
    private TextView creatorTitle;
    private TextView createDate;
    private TextView contentText;
    private LinearLayout picRow;
    private LinearLayout picRow1;
    private LinearLayout picRow2;
    private LinearLayout voiceLayout;
    private TextView voiceText;
    private TextView loveNumText;//喜欢人数
    private TextView msgNumText;//评论人数
    private ImageView loveIcon;//喜欢图片
    private TextView placeText;//位置
    private LinearLayout addressLayout;
    private NoScrollListView commentsList;
    private GridView praiseGrid;
    private PraiseAdapter praiseAdapter;
    private TextView commentsTab;
    private TextView praiseTab;
    private ColleagueReplyAdapter replyAdapter;
    private RoundImageview creatorAvatar;
    private TextView creatorAvatarText;
    private EmoticonInputPopup inputPopup;
    private ColleaguePresenter presenter;

    /**
     * Made visible only when showColleague runs, so an empty page is not shown while loading.
     */
    ScrollView scrollView;
    FlowLayout flowLayout;
    View msgLayout;
    UMImage shareImage;
    private LinearLayout tabTitle;
    private RelativeLayout recordingContainer;
    private TextView recordingHint;
    private ImageView micImage;

    /**
     * Ties the permission request to the two annotated result methods below; they must use the
     * same value.
     */
    private static final int PERMISSION_REQUEST_CODE = 12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_colleagues_detail);
        // Created before initViews because the popup and click listeners registered there call
        // into the presenter.
        presenter = new ColleaguePresenter(this);
        shareImage = new UMImage(this, R.mipmap.app_icon);
        findViewById(R.id.return_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.return_btn).setOnClickListener(this::goBack);
        setPageTitle("详情");
        // The permission is requested up front so the voice button in the input popup can record;
        // a denial only shows a toast.
        requestRecordPermission();
        initViews();
        // Stays hidden until showColleague has data to show.
        scrollView.setVisibility(View.INVISIBLE);
        // Called last, once every view and listener exists.
        presenter.startRecording();
    }

    private void goBack(View v) {
        onBackPressed();
    }

    private void requestRecordPermission() {
        MPermission.with(this)
                .setRequestCode(PERMISSION_REQUEST_CODE)
                .permissions(Manifest.permission.RECORD_AUDIO)
                .request();
    }

    /**
     * The permission helper routes the result to methods carrying this request code; nothing extra
     * is needed on grant.
     */
    @OnMPermissionGranted(PERMISSION_REQUEST_CODE)
    public void onRecordPermissionGranted() {
    }

    @OnMPermissionDenied(PERMISSION_REQUEST_CODE)
    public void onRecordPermissionDenied() {
        Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
    }

    protected void initViews() {
        recordingContainer = (RelativeLayout) findViewById(R.id.recording_container);
        recordingHint = (TextView) findViewById(R.id.recording_hint);
        micImage = (ImageView) findViewById(R.id.mic_image);

        findViewById(R.id.iv_share).setOnClickListener(this);
        creatorAvatar = (RoundImageview) findViewById(R.id.iv_creator_img);
        creatorAvatar.setOnClickListener(this);
        creatorAvatarText = (TextView) findViewById(R.id.tv_creator_img);
        creatorAvatarText.setOnClickListener(this);
        creatorTitle = (TextView) findViewById(R.id.tv_creator_title);
        createDate = (TextView) findViewById(R.id.tv_create_date);
        picRow = (LinearLayout) findViewById(R.id.ll_pic);
        picRow1 = (LinearLayout) findViewById(R.id.ll_pic1);
        picRow2 = (LinearLayout) findViewById(R.id.ll_pic2);

        voiceLayout = (LinearLayout) findViewById(R.id.ll_voice_layout);
        voiceText = (TextView) findViewById(R.id.tv_voice);

        loveNumText = (TextView) findViewById(R.id.tv_love_num);
        msgNumText = (TextView) findViewById(R.id.tv_msg_num);

        loveIcon = (ImageView) findViewById(R.id.iv_love);

        placeText = (TextView) findViewById(R.id.tv_place);
        addressLayout = (LinearLayout) findViewById(R.id.ll_address);
        commentsList = (NoScrollListView) findViewById(R.id.listview);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        flowLayout = (FlowLayout) findViewById(R.id.fl_content);
        msgLayout = findViewById(R.id.ll_msg);

        // The view is a NoScrollGridView, stored through its GridView type.
        praiseGrid = (NoScrollGridView) findViewById(R.id.gv_praise);
        praiseGrid.setOnItemClickListener(this::onPraiseItemClick);

        // The comments tab is the default, matching the bg_gap background set on the tab title
        // below.
        commentsList.setVisibility(View.VISIBLE);
        praiseGrid.setVisibility(View.GONE);

        commentsTab = (TextView) findViewById(R.id.tv_tab_comments);
        praiseTab = (TextView) findViewById(R.id.tv_tab_praise);
        tabTitle = (LinearLayout) findViewById(R.id.tab_title);
        tabTitle.setBackgroundResource(R.drawable.bg_gap);

        // 评论输入框
        inputPopup = new EmoticonInputPopup(this, new EmoticonInputPopup.InputActionListener() {
            @Override
            public void onVoiceButtonReady(View view) {
                // Touch handling on the popup's voice button is handed to the presenter.
                presenter.bindTouch(view);
            }

            @Override
            public void onSend(String text) {
                // The comment is sent first, then the popup is hidden.
                sendComment(text);
                inputPopup.hidePopup();//设置底部不可见
            }

            @Override
            public void onMaskClick() {
            }
        });
        inputPopup.setVoiceVisible(true);
        inputPopup.setFaceVisible(true);
        inputPopup.setVoiceEnabled(true);

        findViewById(R.id.ll_comments).setOnClickListener(this);
        findViewById(R.id.ll_praise).setOnClickListener(this);
        findViewById(R.id.ll_love).setOnClickListener(this);
        msgLayout.setOnClickListener(this);
        // Any touch on the scroll view hides the input popup.
        scrollView.setOnTouchListener(this::onScrollTouch);
    }

    /**
     * The grid position is used as an index into presenter.beginRecord().getPlist(), so that list
     * must be in the same order as the one given to praiseAdapter.
     */
    private void onPraiseItemClick(AdapterView<?> parent, View view, int position, long id) {
        //点击头像跳转到用户的详细界面
        navigator.openColleaguesList(presenter.beginRecord().getPlist().get(position).getCreateuser(), true);
    }

    /**
     * Returning false leaves the event unconsumed, so the scroll view still scrolls.
     */
    private boolean onScrollTouch(View view, MotionEvent motionEvent) {
        inputPopup.hidePopup();
        return false;
    }

    @Override
    public void showRecording() {
        recordingContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRecording() {
        recordingContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setMicImage(Drawable icon) {
        micImage.setImageDrawable(icon);
    }

    @Override
    public void updateRecordingHint(boolean isCancel) {
        // true shows the cancel tip with its highlighted background; false shows the other string
        // and clears the background with resource 0.
        if (isCancel) {
            recordingHint.setText(R.string.recording_cancel_tip);
            recordingHint.setBackgroundResource(R.drawable.recording_text_hint_bg);
        } else {
            recordingHint.setText(R.string.recording_cancel);
            recordingHint.setBackgroundResource(0);
        }
    }

    @Override
    public void showColleague(Colleague data) {
        // The whole body sits in one try because stateJson.put can throw JSONException. If it
        // does, views filled before it stay set and hideLoading2 is not reached.
        scrollView.setVisibility(View.VISIBLE);
        try {
            ImageUtils.showAvatar(this, data.getUserphoto(), data.getUsername(), creatorAvatar, creatorAvatarText);
            creatorTitle.setText(data.getUsername());
            createDate.setText(DateUtils.formatRelativeTime(data.getCreatedate()));
            // 话题
            flowLayout.removeAllViews();
            // Views are cleared first so a repeated call does not duplicate topics or the content
            // text.
            List<Topic> topic = data.getTopic();
            if (topic != null) {
                for (Topic t : topic) {
                    TextView textView = new TextView(this);
                    textView.setBackgroundResource(R.drawable.onclick_item_blue);
                    textView.setText(ColorTextBuilder.build(this, t.getTopic(), getResources().getColor(R.color.yellow_F3AD43), 16));
                    flowLayout.addView(textView);
                    textView.setTag(t);
                    // Each topic chip opens TopicListActivity for its own topic; the topic is also
                    // kept as the view's tag.
                    textView.setOnClickListener(v -> onTopicClick(t, v));
                }
            }
            // 文字内容
            contentText = new TextView(this);
            contentText.setTextSize(16);
            contentText.setAutoLinkMask(Linkify.WEB_URLS);//链接文本
            contentText.setText(data.getContents());
            contentText.setOnClickListener(this::onContentClick);
            flowLayout.addView(contentText);
            // 上传图片
            imageUrls = new ArrayList<>();
            imageUrls.addAll(data.getYimage());
            List<String> images = data.getImage();
            // The count chooses how many rows show: 1 to 3 images give one row, 4 to 6 give two, 7
            // or more give three. For example, 5 images show picRow and picRow1.
            if (images.size() == 0) {
                picRow.setVisibility(View.GONE);
                picRow1.setVisibility(View.GONE);
                picRow2.setVisibility(View.GONE);
            } else {
                if (images.size() < 4) {
                    picRow.setVisibility(View.VISIBLE);
                    picRow1.setVisibility(View.GONE);
                    picRow2.setVisibility(View.GONE);
                } else if (images.size() < 7) {
                    picRow.setVisibility(View.VISIBLE);
                    picRow1.setVisibility(View.VISIBLE);
                    picRow2.setVisibility(View.GONE);
                } else {
                    picRow.setVisibility(View.VISIBLE);
                    picRow1.setVisibility(View.VISIBLE);
                    picRow2.setVisibility(View.VISIBLE);
                }
                showImages(images);
            }
            // 地址信息
            if (TextUtils.isEmpty(data.getAddress())) {
                addressLayout.setVisibility(View.GONE);
            } else {
                addressLayout.setVisibility(View.VISIBLE);
                placeText.setText(data.getAddress());
            }
            // 播放语音
            presenter.extraText = data.getAudio();
            if (TextUtils.isEmpty(presenter.extraText)) {
                voiceLayout.setVisibility(View.GONE);
            } else {
                voiceLayout.setVisibility(View.VISIBLE);
                voiceText.setText(String.format("%s''", data.getAudiosize()));
            }
            // Set even when the voice layout is hidden; the click is only reachable when it is
            // visible.
            voiceText.setOnClickListener(this);

            msgNumText.setText(String.valueOf(data.getReplay()));
            commentsTab.setText(String.valueOf(data.getReplay()));

            // Only the string "0" counts as not praised; any other value, including null, shows
            // the red icon.
            if ("0".equals(data.getIspraise())) {//未点赞
                loveIcon.setImageResource(R.mipmap.icon_good);
            } else {//已点赞
                loveIcon.setImageResource(R.mipmap.icon_good_red);
            }
            presenter.stateJson.put("praiseNum", data.getIspraise());//1-表示赞过   0-表示未赞过
            // A new adapter is built on each call, so the reply list always reflects this data
            // object.
            replyAdapter = new ColleagueReplyAdapter(this, data, presenter);
            replyAdapter.setItemClickListener(index -> onReplyClick(data, index));
            commentsList.setAdapter(replyAdapter);

            // The praise count is the size of plist, written to both the love counter and the
            // praise tab.
            loveNumText.setText(String.valueOf(data.getPlist().size()));
            praiseTab.setText(String.valueOf(data.getPlist().size()));
            praiseAdapter = new PraiseAdapter(this, data.getPlist(), R.layout.praise_item);
            praiseGrid.setAdapter(praiseAdapter);
            // Cleared so the next comment goes to the post itself rather than replying to a user.
            presenter.toUser = "";
            inputPopup.showPopup();
            hideLoading2();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onTopicClick(Topic topic, View view) {
        Intent intent = new Intent(this, TopicListActivity.class);
        intent.putExtra(Topic.class.getSimpleName(), topic);
        // Request code 27; onActivityResult passes every result to the share API as well.
        startActivityForResult(intent, 27);
    }

    private void onContentClick(View v) {
        CommonUtils.showCopyPopup(this, contentText.getText().toString().trim(), v);
    }

    private void onReplyClick(Colleague data, int position) {
        // Only replies by another user open a reply to them; long-pressing one's own reply is
        // handled by the adapter's delete menu.
        if (!data.getRlist().get(position).getCreateuser().equals(UserSession.getInstance().getUserData().getUserid())) {
            showMessage(data.getRlist().get(position).getCreateuser());
        }
    }

    @Override
    public void setSubmitEnabled(boolean enabled) {
        if (enabled) {
            loveIcon.setImageResource(R.mipmap.icon_good_red);
        } else {
            loveIcon.setImageResource(R.mipmap.icon_good);
        }
    }

    @Override
    public void showMessage(String userid) {
        // The user must be in the contact repository, since the name is read from the result
        // directly.
        ContactData contactData = ContactRepository.getContactByUserid(userid.toLowerCase());
        inputPopup.setHint("回复" + contactData.getUsername());
        // The presenter now holds this user as the reply target until showColleague clears it.
        presenter.toUser = userid;
        inputPopup.showPopup();
    }

    @Override
    public void showSaving() {
        inputPopup.showPopup();
    }

    @Override
    public void hideSaving() {
        inputPopup.hidePopup();
    }

    private void sendComment(String content) {
        // Called from the popup's onSend: the text goes to presenter.searchColleague, then
        // presenter.reset runs.
        presenter.searchColleague(content);
        presenter.reset();
    }

    private void showImages(List<String> images) {
        // Views are looked up by the names "iv_pic1" to "iv_picN". For example, 3 images use
        // iv_pic1 to iv_pic3, so the layout needs one such id for each image.
        for (int i = 0; i < images.size(); i++) {
            loadImageView("iv_pic" + (i + 1), View.VISIBLE, images.get(i), i);
        }
    }

    private void loadImageView(String tag, int visibility, String image, int position) {
        // getIdentifier resolves the name as an id in the app's own package.
        ImageView imageView = (ImageView) findViewById(getResources().getIdentifier(tag, "id", getPackageName()));
        imageView.setVisibility(visibility);
        // An empty URL still makes its view visible, but loads nothing and adds no click handler.
        if (!TextUtils.isEmpty(image)) {
            ImageUtils.loadImage(this, image, imageView);
            // The index is kept in a tag so onImageClick knows where to open the browser.
            imageView.setTag(R.id.tag_colleague_list_adapter_image_view, position);
            imageView.setOnClickListener(this::onImageClick);
        }
    }

    private void onImageClick(View v) {
        ImageUtils.openImageBrowser(this,
                (int) v.getTag(R.id.tag_colleague_list_adapter_image_view), v, imageUrls);
    }

    /**
     * Filled by showColleague; it is null before the first post has been shown.
     */
    private ArrayList<String> imageUrls;

    @Override
    protected void onDestroy() {
        // Exceptions are caught so super.onDestroy always runs; the field is nulled so later
        // checks skip the released player.
        try {
            if (presenter.mediaPlayer != null) {
                presenter.mediaPlayer.release();
                presenter.mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops when the page leaves the foreground; the isPlaying check avoids stopping
        // an idle player.
        if (presenter.mediaPlayer != null && presenter.mediaPlayer.isPlaying()) {
            presenter.mediaPlayer.stop();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Repeats the onPause check for the case where playback is still running when the activity
        // stops.
        if (presenter.mediaPlayer != null && presenter.mediaPlayer.isPlaying()) {
            presenter.mediaPlayer.stop();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_share) {
            // Empty text only shows a toast; otherwise the share panel offers four targets with
            // the post text.
            if (TextUtils.isEmpty(contentText.getText())) {
                Toast.makeText(this, "分享内容为空", Toast.LENGTH_SHORT).show();
            } else {
                new ShareAction(this)
                        .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL)
                        .withText(contentText.getText().toString())
                        .setCallback(this)
                        .open();
            }
        } else if (v.getId() == R.id.iv_creator_img||v.getId()==R.id.tv_creator_img) {
            // The post's creator comes from presenter.beginRecord(), the same object whose plist
            // backs the praise grid.
            navigator.openColleaguesList(presenter.beginRecord().getCreateuser(), true);
        } else if (v.getId() == R.id.ll_comments) {
            commentsList.setVisibility(View.VISIBLE);
            praiseGrid.setVisibility(View.GONE);
            tabTitle.setBackgroundResource(R.drawable.bg_gap);
        } else if (v.getId() == R.id.ll_praise) {
            commentsList.setVisibility(View.GONE);
            praiseGrid.setVisibility(View.VISIBLE);
            // The tab title background switches between bg_gap and bg_gap_left to mark the active
            // tab.
            tabTitle.setBackgroundResource(R.drawable.bg_gap_left);
            // The input popup is hidden while the praise grid is shown.
            hideSaving();
        } else if (v.getId() == R.id.ll_love) {
            // The love icon itself is changed through setSubmitEnabled, not here.
            presenter.startAmplitudeThread();
        } else if (v.getId() == R.id.tv_voice) {
            // The left compound drawable of tv_voice must be an AnimationDrawable. The finish
            // callback is set before playAudio, so its end resets this icon. As in the reply
            // list, the animation is started here.
            AnimationDrawable animationDrawable = (AnimationDrawable) voiceText.getCompoundDrawables()[0];
            presenter.playCompleteListener = () -> resetDrawable(animationDrawable);
            animationDrawable.start();
            presenter.playAudio(presenter.extraText);
        } else if (v.getId() == R.id.ll_msg) {
            // Tapping the message area shows the input popup again.
            showSaving();
        }
    }

    /**
     * Resets the voice icon to its first frame and stops the animation, the same as the adapter's
     * version.
     */
    private static void resetDrawable(AnimationDrawable animationDrawable) {
        animationDrawable.selectDrawable(0);
        animationDrawable.stop();
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {
        // Each share callback only shows a toast for its stage; onError also prints the throwable.
        showToast("分享开始");
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        showToast("分享成功");
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        showToast("分享失败");
        t.printStackTrace();
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        showToast("取消分享");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK needs the result forwarded so its callbacks above can fire.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}

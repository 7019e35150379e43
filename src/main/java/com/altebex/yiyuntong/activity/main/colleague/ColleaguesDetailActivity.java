/*
 * Shows one colleague-circle post, chosen by the docid and createuser intent extras, and lets the
 * user praise it, reply with text or a held-to-record voice clip, copy its text, preview its
 * images, play its audio and share it. loadDetail fetches the post and bindDetail pushes the JSON
 * into every view, the comment adapter and a new praise adapter. sendComment, praise and the
 * comment adapter's change listener each call loadDetail again on success, so the screen is
 * rebuilt from the server's answer. The state JSON records whether a comment or praise happened
 * during the visit, and detail holds the latest post for onBackPressed to return. Recording runs
 * through the audio recorder callbacks, a polling thread and the static DetailHandler, which
 * animates the microphone frames on the main thread.
 */
package com.altebex.yiyuntong.activity.main.colleague;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.adapter.PraiseAdapter;
import com.altebex.yiyuntong.adapter.CommentAdapter;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.common.AppConstants;
import com.altebex.yiyuntong.net.api.GetDocDetailRequest;
import com.altebex.yiyuntong.net.api.AddCommentRequest;
import com.altebex.yiyuntong.net.api.PraiseRequest;
import com.altebex.yiyuntong.net.ApiRequest;
import com.altebex.yiyuntong.manager.ContactCache;
import com.altebex.yiyuntong.manager.SessionManager;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.widget.FaceRelativeLayout;
import com.altebex.yiyuntong.widget.NoScrollGridView;
import com.altebex.yiyuntong.widget.NoScrollListView;
import com.altebex.yiyuntong.widget.RoundImageview;
import com.netease.nim.uikit.permission.MPermission;
import com.netease.nim.uikit.permission.annotation.OnMPermissionDenied;
import com.netease.nim.uikit.permission.annotation.OnMPermissionGranted;
import com.netease.nimlib.sdk.media.record.AudioRecorder;
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback;
import com.netease.nimlib.sdk.media.record.RecordType;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Package com.altebex.yiyuntong.activity.main.colleague
 * @ClassName: ColleaguesDetailActivity
 * @Description: 新闻同事圈的详情展示页面
 */

public class ColleaguesDetailActivity extends BaseActivity implements View.OnClickListener, IAudioRecordCallback, UMShareListener {

    /**
     * Hold-to-talk button: its touch listener in initViews starts recording on ACTION_DOWN, stops
     * on ACTION_UP or ACTION_CANCEL, and updates the cancel hint on ACTION_MOVE.
     */
    private TextView pressToSpeakView;
    private RelativeLayout recordingContainer;
    private TextView recordingHint;
    private ImageView micImage;
    /**
     * Fourteen microphone frames built in initViews, indexed by the msg.what value that
     * startMicAnimation posts, so valid indexes run from 0 to 13.
     */
    private Drawable[] micFrames;
    /**
     * Created lazily by initRecorder on the first press and then reused for every later recording
     * in this activity.
     */
    private AudioRecorder recorder;
    /**
     * True between ACTION_DOWN and ACTION_UP or ACTION_CANCEL; onRecordStart checks it so the hint
     * and animation appear only if the finger is still down when recording actually begins.
     */
    private boolean touchHeld = false;
    /**
     * Created on the first tap of the post's voice icon and reused, stopped in onPause and onStop,
     * and released and set to null in onDestroy.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Set in onCreate; the static handler reaches the current activity through it without keeping
     * a destroyed activity alive.
     */
    private static WeakReference<ColleaguesDetailActivity> instance;
    /**
     * Static so it holds no implicit reference to the activity; it finds the activity through the
     * weak reference at the time each message arrives.
     */
    private final static class DetailHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

			// The reference is null before onCreate, and get() returns null once the activity has
			// been collected; in both cases the frame update is dropped.
			ColleaguesDetailActivity activity = instance == null ? null : instance.get();
			if (null == activity) {
				return;
			}

			// The message's what field carries the frame index, not a command code.
			activity.updateMicFrame(msg);
        }
    }
    /**
     * Runs on the main thread through DetailHandler, because the polling thread in
     * startMicAnimation may not touch views itself.
     */
    private void updateMicFrame(Message msg) {

        micImage.setImageDrawable(micFrames[msg.what]);
    }

    // 动态生成图片组件
    private void showPicture(String id, int type, String path) {
        // Resolves the view by resource name at runtime, for example "iv_pic3" when showPictures
        // passes index 2, so the layout needs a view with every name that is built here.
        ImageView imageView = (ImageView) findViewById(getResources().getIdentifier(id, "id", getPackageName()));
        // The type argument is a visibility constant such as View.VISIBLE, not an image kind.
        imageView.setVisibility(type);

        // An empty path leaves the view with its current visibility but loads nothing and sets no
        // click listener, so it cannot open the preview.
        if (!TextUtils.isEmpty(path)) {
            // Picks one of two image hosts: a path that starts with "cs-" or contains the current
            // user's company code or company name, compared in lower case, uses the first host,
            // and any other path uses the second; both append the same "@250w" suffix to the path.
            if (path.startsWith("cs-") ||
                    path.toLowerCase().contains(SessionManager.getInstance().getCurrentUser().getCompanycode().toLowerCase()) ||
                    path.toLowerCase().contains(SessionManager.getInstance().getCurrentUser().getCompanyname().toLowerCase())) {
                // RGB_565 stores two bytes per pixel instead of four, halving thumbnail memory;
                // the upload drawable is shown while loading and again if loading fails.
                Picasso.with(this).load("http://test-image-bucket.example/" + path + "@250w")
                        .config(Bitmap.Config.RGB_565)
                        .error(R.drawable.upload)
                        .placeholder(R.drawable.upload).into(imageView);
            } else {
                Picasso.with(this).load("http://image-bucket.example/" + path + "@250w")
                        .config(Bitmap.Config.RGB_565)
                        .error(R.drawable.upload)
                        .placeholder(R.drawable.upload).into(imageView);
            }

            // Clicks go to onClick, where each iv_picN case opens the preview at index N - 1.
            imageView.setOnClickListener(this);
        }
    }

    /**
     * Replaced by a new window on every showCopyPopup call; the copy button and the dismiss
     * listener both act on the window current at that time.
     */
    public PopupWindow copyPopup;
    private void showCopyPopup(final String content, final View view) {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(this).inflate(R.layout.copy_dialog, null);
        // Fixed size of 100 by 60 pixels; getHeight below returns this 60 when placing the window.
        copyPopup = new PopupWindow(contentView, 100, 60);
        // A non-null background drawable is what lets the popup react to touches outside it, so
        // tapping elsewhere dismisses it.
        copyPopup.setBackgroundDrawable(new BitmapDrawable());

        int[] location = new int[2];
        view.getLocationOnScreen(location);

        // Centres the popup's left edge on the view horizontally and sits it just above the view;
        // for a view at screen (40, 300) that is 200 wide, x = 100 + 40 = 140 and y = 300 - 60 =
        // 240.
        copyPopup.showAtLocation(view, Gravity.NO_GRAVITY, view.getWidth()/2+location[0], location[1]-copyPopup.getHeight());

        // 设置PopupWindow是否能响应外部点击事件
        copyPopup.setFocusable(true);
        // update() applies the focusable change to a window that is already showing.
        copyPopup.update();

        TextView copyBtn = (TextView) contentView.findViewById(R.id.btn_copy);
        copyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the trimmed post text passed in by onClick as plain text.
                cmb.setText(content);

                copyPopup.dismiss();
            }
        });

        // Highlights the source view while the popup is open; the dismiss listener restores
        // transparency however the popup closes, by copy or by an outside tap.
        view.setBackgroundColor(getResources().getColor(R.color.reply_bg));
        copyPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // 在dismiss中回恢复透明度
            public void onDismiss() {

                view.setBackgroundColor(getResources().getColor(R.color.transparent));
            }

        });
    }

	/**
	 * URL i goes to the view named idPattern + (i + 1), so the first URL fills iv_pic1 and the
	 * ninth fills iv_pic9.
	 */
	private void showPictures(String idPattern, JSONArray urls) {

        for (int i = 0; i < urls.length(); i++) {

            showPicture(idPattern + (i + 1), View.VISIBLE, urls.opt(i).toString());
        }
    }

    /*
    * 选择音频组件
    * */
    private ImageView voiceIcon;
    private TextView voiceDuration;
    private LinearLayout voiceLayout;
    private String audioUrl = "";

    /**
     * Avatar image and its text label; ImageUtils.showAvatar fills them from the user photo and
     * name, and both open the creator's list when tapped.
     */
    private RoundImageview creatorAvatar;
    private TextView creatorAvatarLabel;
    private TextView creatorName, createDate;
    private TextView content;
    private ImageView loveIcon;

    /**
     * Change record shared across the activity: readIntentExtras seeds isPraise, isComment and
     * docid, bindDetail writes praiseNum, praise() adds poplist and praiseList, and onDestroy adds
     * the flattened comments.
     */
    private JSONObject state;
    /**
     * Built from the post's "yimage" array and used only for full-screen previews, while the
     * thumbnails come from the "image" array.
     */
    private ArrayList<String> picUrls;

    private TextView loveCount;
    private TextView replyCount;
    /**
     * Fills the whole screen from one post object; a JSONException from any missing key stops the
     * remaining steps, but loadDetail still hides the loading view after this returns.
     */
    private void bindDetail(final JSONObject data) {

        // Kept before any parsing so onBackPressed can return the latest post even if a later key
        // fails.
        detail = data;

        try {
			// The user name doubles as the avatar label text when showAvatar needs it.
			ImageUtils.showAvatar(this, data.opt("userphoto").toString(), data.get("username").toString(), creatorAvatar, creatorAvatarLabel);
            creatorName.setText(data.get("username").toString());
            createDate.setText(AppConstants.formatDate(data.get("createdate").toString()));
            content.setText(data.get("contents").toString());

            // 处理图片
            JSONArray originPicUrls = data.getJSONArray("yimage");

            // Rebuilt on every load so previews always match the latest server data.
            picUrls = new ArrayList<>();
            for (int i = 0; i < originPicUrls.length(); i++) {
                picUrls.add(originPicUrls.getString(i));
            }

            // This local array of thumbnail paths shadows the preview list field of the same name.
            JSONArray picUrls = data.getJSONArray("image");

            // Rows are shown by image count: none hides all three rows, 1 to 3 shows one row, 4 to
            // 6 shows two, and 7 or more shows three; for example 5 images show the first two
            // rows.
            if (picUrls.length() == 0) {
                picRowOne.setVisibility(View.GONE);
                picRowTwo.setVisibility(View.GONE);
                picRowThree.setVisibility(View.GONE);
            } else {
                if (picUrls.length() < 4) {
                    picRowOne.setVisibility(View.VISIBLE);
                    picRowTwo.setVisibility(View.GONE);
                    picRowThree.setVisibility(View.GONE);
                } else if (picUrls.length() < 7) {
                    picRowOne.setVisibility(View.VISIBLE);
                    picRowTwo.setVisibility(View.VISIBLE);
                    picRowThree.setVisibility(View.GONE);
                } else {
                    picRowOne.setVisibility(View.VISIBLE);
                    picRowTwo.setVisibility(View.VISIBLE);
                    picRowThree.setVisibility(View.VISIBLE);
                }

                // Only the views for existing images are made visible here; views beyond the count
                // keep their layout visibility.
                showPictures("iv_pic", picUrls);
            }

            // 处理地点

            String address = data.get("address").toString();
            // An empty address hides the whole address row instead of showing a blank label.
            if ("".equals(address)) {
                addressLayout.setVisibility(View.GONE);
            } else {
                addressLayout.setVisibility(View.VISIBLE);
                placeText.setText(address);
            }

            // 处理语音
            audioUrl = data.get("audio").toString();
            // An empty audio value hides the voice row; otherwise the "audiosize" value gets a
            // double-quote suffix, so "7" shows as 7''.
            if (audioUrl.equals("")) {
                voiceLayout.setVisibility(View.GONE);
            } else {
                voiceLayout.setVisibility(View.VISIBLE);
                voiceDuration.setText(data.get("audiosize").toString() + "''");
            }

            // Set even when the voice row is hidden, so the icon is only reachable when audio
            // exists.
            voiceIcon.setOnClickListener(this);

			// 处理回复
			replyCount.setText(data.get("replay").toString());
            // The same reply count is shown in the summary bar and on the comments tab.
            commentsTab.setText(data.get("replay").toString());

            // 处理点赞
			String isPraise = data.get("ispraise").toString();
			// "0" means the current user has not praised the post and shows the grey icon; any
			// other value shows the red icon.
			if (isPraise.equals("0")) {
				loveIcon.setImageResource(R.mipmap.icon_good);
			} else {
				loveIcon.setImageResource(R.mipmap.icon_good_red);
			}
            // Stores the raw ispraise value under praiseNum, so praise() can read the current
            // praise state.
            state.put("praiseNum", isPraise);

			// 处理评论
			JSONArray originCommentList = data.getJSONArray("rlist");

            // Each comment is copied into a map with ten fixed keys, and JSONObject.get throws if
            // any key is missing; onDestroy reads the same ten keys back.
            comments = new ArrayList<>();
            for (int i = 0; i < originCommentList.length(); i++) {
				JSONObject item = originCommentList.getJSONObject(i);

                Map<String, Object> tmp = new HashMap<>();
                tmp.put("audio", item.get("audio"));
                tmp.put("audiosize", item.get("audiosize"));
                tmp.put("contents", item.get("contents"));
                tmp.put("createdate", item.get("createdate"));
                tmp.put("createuser", item.get("createuser"));
                tmp.put("docid", item.get("docid"));
                tmp.put("linenum", item.get("linenum"));
                tmp.put("touser", item.get("touser"));
                tmp.put("username", item.get("username"));
                tmp.put("userphoto", item.get("userphoto"));

                comments.add(tmp);
            }
            // The adapter is reused across loads; setData replaces its list and setAdapter forces
            // the list to redraw.
            commentAdapter.setData(comments);
            commentList.setAdapter(commentAdapter);

			// 处理点赞用户

			praiseUsers = new ArrayList<>();
            JSONArray originPraiseUsers = data.getJSONArray("praise");

            for (int i = 0; i < originPraiseUsers.length(); i++) {
				JSONObject item = originPraiseUsers.getJSONObject(i);
                Map<String, Object> tmp = new HashMap<>();
                // Contacts are looked up by lower-cased user id; a praiser not in the cache gets a
                // fixed placeholder name and an empty photo so the grid can still show them.
                ContactData contractData = ContactCache.contacts.get(item.getString("createuser").toLowerCase());
                if(contractData == null) {
                    tmp.put("userid", item.getString("createuser"));
                    tmp.put("username", "匿名");
                    tmp.put("userphoto", "");
                }else{
                    tmp.put("userid", item.getString("createuser"));
                    tmp.put("username", contractData.getUsername());
                    tmp.put("userphoto", contractData.getUserphoto());
                }
                praiseUsers.add(tmp);
            }

            // Both praise counts come from the size of the praise list, not from a separate count
            // field.
            loveCount.setText(String.valueOf(praiseUsers.size()));
            praiseTab.setText(String.valueOf(praiseUsers.size()));

            // Unlike the comment adapter, a new praise adapter is built on every bind.
            praiseAdapter = new PraiseAdapter(this);
            praiseAdapter.setData(praiseUsers);
            praiseGrid.setAdapter(praiseAdapter);

            // 重置评论操作
            replyTargetUser = "";
            // After a send or a reload, the reply target and hint are cleared so the next comment
            // goes to the post itself.
            replyInput.setText("");
            replyInput.setHint("");

            dismissLoadingView();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private NoScrollListView commentList;
    private CommentAdapter commentAdapter;

    /**
     * Recorded clip waiting to be sent; set by onRecordSuccess and cleared right after sendComment
     * queues its request.
     */
    private File audioFile;

    /**
     * One map per comment in server order; onReplyClick indexes it by list position, so it must
     * match the adapter's data.
     */
    private List<Map<String, Object>> comments;

    private GridView praiseGrid;
    private PraiseAdapter praiseAdapter;
    private List<Map<String, Object>> praiseUsers;

    private LinearLayout tabLayout;

    /**
     * Seconds of recorded audio as text; "0" means no clip is pending, which the send checks
     * combine with blank text to refuse an empty comment.
     */
    private String audioSize = "0";
    private String audioName = "";
    /**
     * User id of the comment author being replied to; empty means the reply goes to the post.
     */
    private String replyTargetUser = "";

    private TextView commentsTab, praiseTab;

    /*
    * 分享功能UI
    * */
    UMImage shareMedia;


    /**
     * Clears the keep-screen-on flag set in startRecording and ends the recording; cancel true
     * asks the recorder to discard the clip.
     */
    private void stopRecording(boolean cancel) {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        recorder.completeRecord(cancel);

        // The overlay is hidden whether the clip is kept or discarded.
        recordingContainer.setVisibility(View.INVISIBLE);
    }

    private boolean recording = false; // 是否正在录音ing
    private boolean cancelling = false; // 是否想要取消录音

    /**
     * Changes the hint only during an active recording and only when the cancel state flips, so
     * repeated ACTION_MOVE events don't reset the hint on every pixel.
     */
    private void updateCancelState(boolean isCancelled) {

        // 只有正在录音才会有取消状态
        if (!recording) {

            return;
        }

        // 如果状态没有发生改变就不必更新
        if (cancelling == isCancelled) {

            return;
        }

        cancelling = isCancelled;
        updateRecordingHint(isCancelled);
    }

    /**
     * Compares raw screen coordinates against the view's on-screen box; left, right and a top edge
     * with 40 pixels of slack count as outside, and moving below the view never does. With the
     * view's top at y = 1000, a finger at 970 is still inside and one at 950 is outside.
     */
    private static boolean isTouchOutside(View view, MotionEvent event) {

        int[] location = new int[2];
        view.getLocationOnScreen(location);

        // 左、右、上基本正常，下就各种问题了
        return event.getRawX() < location[0] ||
                event.getRawX() > location[0] + view.getWidth() ||
                event.getRawY() < location[1] - 40;
    }

    /**
     * The cancel hint gets a highlighted background; the normal hint passes 0 to remove any
     * background.
     */
    private void updateRecordingHint(boolean cancelling) {

        if (cancelling) {
            recordingHint.setText(R.string.recording_cancel_tip);
            recordingHint.setBackgroundResource(R.drawable.recording_text_hint_bg);
        } else {
            recordingHint.setText(R.string.recording_cancel);
            recordingHint.setBackgroundResource(0);
        }
    }

    /**
     * Request code shared by the permission request and the two annotated callbacks, which
     * MPermission matches by this value.
     */
    private static final int RECORD_PERMISSION_REQUEST_CODE = 12;
    /**
     * Called from onCreate, so the microphone prompt appears when the screen opens, before the
     * user presses the talk button.
     */
    private void requestRecordPermission() {
        MPermission.with(ColleaguesDetailActivity.this)
                .setRequestCode(RECORD_PERMISSION_REQUEST_CODE)
                .permissions(Manifest.permission.RECORD_AUDIO)
                .request();
    }

    @OnMPermissionGranted(RECORD_PERMISSION_REQUEST_CODE)
    public void onRecordPermissionGranted() {
    }

    /**
     * Only a toast is shown; pressing the talk button again still goes through initRecorder and
     * startRecording.
     */
    @OnMPermissionDenied(RECORD_PERMISSION_REQUEST_CODE)
    public void onRecordPermissionDenied() {
        Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
    }


    /**
     * Both come from the launching intent; docId keys every request and creatorUserId blocks
     * praising one's own post and opens the creator's list.
     */
    private String docId = "";
    private String creatorUserId = "";

    /*
    * 返回标志字段
    * */

    private JSONObject detail;
    /**
     * Must run before initViews and loadDetail, because the listeners and bindDetail write into
     * state and every request sends docId; the intent must carry extras, since getExtras() is used
     * without a null check.
     */
    private void readIntentExtras() {

        Intent intent = getIntent();

        docId = intent.getExtras().getString("docid");

        creatorUserId = intent.getExtras().getString("createuser");

        // 初始化状态
        state = new JSONObject();

        try {
            state.put("isPraise", false);
            state.put("isComment", false);
            state.put("docid", docId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initRecorder() {
        if (recorder == null) {
            // Records AAC with this activity as the callback target for every recording event.
            recorder = new AudioRecorder(this, RecordType.AAC, 60, this);
        }
    }

    /**
     * Keeps the screen on for the length of the recording and clears any cancel state left over
     * from the previous gesture.
     */
    private void startRecording() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        recorder.startRecord();
        cancelling = false;
    }

    @Override
    public void onRecordReady() {

    }

    /**
     * Recording begins asynchronously, so the finger may already be lifted; touchHeld decides
     * whether the overlay and animation start.
     */
    @Override
    public void onRecordStart(File audioFile, RecordType recordType) {
        recording = true;

        if (touchHeld) {

            updateRecordingHint(false);

            startMicAnimation();
        }
    }


    /**
     * Turns a finished clip into a voice-only comment: the text box is cleared and the clip is
     * sent at once, with no separate send tap.
     */
    @Override
    public void onRecordSuccess(File audioFile, long audioLength, RecordType recordType) {

        replyInput.setText("");

        audioName = audioFile.getName();

        // Milliseconds become whole seconds with a minimum of 1: 800 ms gives "1", 2500 ms gives
        // "2" because integer division drops the fraction.
        if (audioLength /1000 ==0 ){
            audioSize = 1 + "";
        }else{
            audioSize = audioLength / 1000 + "";

        }

        // sendComment reads this field when it builds the request, then clears it.
        this.audioFile = audioFile;

         sendComment();
    }

    @Override
    public void onRecordFail() {

    }

    @Override
    public void onRecordCancel() {

    }

    /**
     * The overlay is hidden at once; the recorder is told to end the recording only if the user
     * confirms the dialog.
     */
    @Override
    public void onRecordReachedMaxTime(final int maxTime) {
        recordingContainer.setVisibility(View.INVISIBLE);

        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(getString(R.string.recording_max_time))
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        recorder.handleEndRecord(true, maxTime);
                    }
                })
                .create().show();
    }

    /**
     * Shows the overlay and starts a worker thread that polls the amplitude every 100 ms while the
     * recorder reports recording, posting a frame index to the handler; an amplitude of 16384
     * gives 13 * 16384 / 32767 = 6, the seventh frame, and 32767 gives 13, the last one.
     */
    private void startMicAnimation() {
        recordingContainer.setVisibility(View.VISIBLE);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // 刷新 micImage
                while (recorder.isRecording()) {
                    // The multiplication happens before the division so integer math keeps the
                    // scale; 13 * 32767 still fits in an int.
                    int bar = 13 * recorder.getCurrentRecordMaxAmplitude() / 32767;
                    handler.sendEmptyMessage(bar);
                    SystemClock.sleep(100);
                }
            }
        }).start();
    }


    /**
     * Created in a field initializer, which runs on the main thread when the activity is built, so
     * messages are handled there.
     */
    private Handler handler = new DetailHandler();

    private EditText replyInput;
    /**
     * Posts the typed text or the pending clip to the post, with the reply target if one is set;
     * the parameters are read first, then the audio fields are reset right after the request is
     * queued, without waiting for the response.
     */
    private void sendComment() {

        showLoadingView();

        JSONObject params = new JSONObject();

        try {
            params.put("docid", docId);
            params.put("contents", replyInput.getText().toString());
            System.out.println(replyInput.getHint());
            params.put("touser", replyTargetUser);
            params.put("audiosize", audioSize);
            params.put("audioname", audioName);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        AddCommentRequest request = new AddCommentRequest();
        request.setParams(params);

        // A text-only comment passes a null file here, since audioFile is cleared after every
        // send.
        request.setAudioFile(audioFile);

        request.asyncPost(new ApiRequest.RequestCallback2() {
            @Override
            public void onRequestFailed(Exception e, String msg) {
                dismissLoadingView();
            }

            @Override
            public void onRequestSuccess(ApiRequest<?> actualReq) {

                toastMessage("发送成功");
                // On success the comment is marked in state and the post is reloaded, and
                // bindDetail then clears the input, hint and reply target.
                audioFile = null;

                // 标记评论已变更
                try {
                    state.put("isComment", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                loadDetail();
                dismissLoadingView();
            }
        });

        // 重置填充状态
        audioSize = "0";
        // The request already holds its parameters and file, so resetting here prepares the next
        // comment without affecting the one in flight.
        audioFile  = null;
        audioName = "";

        // Resets the emoji and input panel even if the request later fails.
        FaceRelativeLayout mFaceRelativeLayout = (FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout);
        mFaceRelativeLayout.resetInput();
    }

    /**
     * Fetches the post by docId and binds it; on failure only the loading view is hidden, so the
     * screen keeps its previous content.
     */
    private void loadDetail() {

        showLoadingView();

        JSONObject params = new JSONObject();

        try {
            params.put("docid", docId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        GetDocDetailRequest request = new GetDocDetailRequest();
        request.setParams(params);

        request.asyncPost(new ApiRequest.RequestCallback2() {
            @Override
            public void onRequestFailed(Exception e, String msg) {

                dismissLoadingView();
            }

            @Override
            public void onRequestSuccess(ApiRequest<?> actualReq) {

                // The detail request's result is expected to be the post JSON object itself.
                bindDetail((JSONObject) actualReq.lastResult());

                dismissLoadingView();
            }
        });
    }

    /*
    * 点赞功能
    * */
    private void praise() {
        // Praising one's own post is refused with a toast and no request is sent.
        if (SessionManager.getInstance().getCurrentUser().getUserid().equals(creatorUserId)) {
            Toast.makeText(this,"不能给自己点赞!",Toast.LENGTH_LONG).show();
        } else {

            try {
                if (state.getString("praiseNum").equals("0")) {

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            showLoadingView();

            JSONObject params = new JSONObject();

            try {
                params.put("docid", docId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Sends only the docid; the "ispraise" value in the response, not a local flag,
            // decides which icon is shown.
            PraiseRequest request = new PraiseRequest();
            request.setParams(params);

            request.asyncPost(new ApiRequest.RequestCallback2() {
                @Override
                public void onRequestFailed(Exception e, String msg) {

                    dismissLoadingView();
                }

                @Override
                public void onRequestSuccess(ApiRequest<?> actualReq) {

                    dismissLoadingView();

                    JSONObject obj = (JSONObject) actualReq.lastResult();

				    if (obj.optString("ispraise").equals("0")) {
                        loveIcon.setImageResource(R.mipmap.icon_good);
                    } else {
                        loveIcon.setImageResource(R.mipmap.icon_good_red);
                    }

                    Bundle args = new Bundle();
                    args.putString("docid", docId);
                    args.putString("userid", SessionManager.getInstance().getCurrentUser().getUserid());
                    args.putString("isPraise", (obj.optString("ispraise").equals("0") ? "false" : "true"));

                    try {
                        // isPraise is set on any successful praise request, in either direction,
                        // so onDestroy treats the visit as changed; the response fields are copied
                        // into state as strings.
                        state.put("isPraise", true);
                        state.put("poplist", obj.optString("poplist"));
                        state.put("praiseNum", obj.optString("ispraise"));
                        state.put("praiseList", obj.optString("list"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Reloads so the praise grid, counts and tab label reflect the server's list.
                    loadDetail();
                }
            });
        }
    }

    /**
     * Builds drawable-style names "emoij_1" up to "emoij_" + num in order; a num of 0 or less
     * gives an empty list.
     */
    public List<String> buildEmojiList(int num) {
        List<String> list = new ArrayList<>();

        for (int i = 1; i <= num; i++) {
            list.add("emoij_" + i);
        }
        return list;
    }

    private List<String> emojis;

    private TextView placeText;

    private LinearLayout addressLayout;

    private LinearLayout picRowOne;
    private LinearLayout picRowTwo;
    private LinearLayout picRowThree;

    /**
     * Looks up every view and wires the listeners; it needs the layout from setContentView and the
     * state from readIntentExtras, and must finish before loadDetail's result arrives.
     */
    protected void initViews() {

        // 录音效果所使用的组件
        recordingContainer = (RelativeLayout) findViewById(R.id.recording_container);
        recordingHint = (TextView) findViewById(R.id.recording_hint);
        micImage = (ImageView) findViewById(R.id.mic_image);
        // Fourteen frames, matching the 0 to 13 range that startMicAnimation can post.
        micFrames = new Drawable[] {
                getResources().getDrawable(R.mipmap.record_animate_01),
                getResources().getDrawable(R.mipmap.record_animate_02),
                getResources().getDrawable(R.mipmap.record_animate_03),
                getResources().getDrawable(R.mipmap.record_animate_04),
                getResources().getDrawable(R.mipmap.record_animate_05),
                getResources().getDrawable(R.mipmap.record_animate_06),
                getResources().getDrawable(R.mipmap.record_animate_07),
                getResources().getDrawable(R.mipmap.record_animate_08),
                getResources().getDrawable(R.mipmap.record_animate_09),
                getResources().getDrawable(R.mipmap.record_animate_10),
                getResources().getDrawable(R.mipmap.record_animate_11),
                getResources().getDrawable(R.mipmap.record_animate_12),
                getResources().getDrawable(R.mipmap.record_animate_13),
                getResources().getDrawable(R.mipmap.record_animate_14)
        };

        // 初始化UI
        findViewById(R.id.iv_share).setOnClickListener(this);

        creatorAvatar = (RoundImageview) findViewById(R.id.iv_creator_img);
        // Both the avatar image and its label open the creator's post list in onClick.
        creatorAvatar.setOnClickListener(this);
        creatorAvatarLabel = (TextView) findViewById(R.id.tv_creator_img);
        creatorAvatarLabel.setOnClickListener(this);

        creatorName = (TextView) findViewById(R.id.tv_creator_title);
        createDate = (TextView) findViewById(R.id.tv_create_date);
        content = (TextView)findViewById(R.id.tv_comment);

        picRowOne = (LinearLayout) findViewById(R.id.ll_pic);
        picRowTwo = (LinearLayout) findViewById(R.id.ll_pic1);
        picRowThree = (LinearLayout) findViewById(R.id.ll_pic2);

        voiceLayout = (LinearLayout) findViewById(R.id.ll_voice_layout);
        voiceIcon = (ImageView) findViewById(R.id.iv_voice);
        voiceDuration = (TextView) findViewById(R.id.tv_voice);

        loveCount = (TextView) findViewById(R.id.tv_love_num);
        replyCount = (TextView) findViewById(R.id.tv_msg_num);
        loveIcon = (ImageView) findViewById(R.id.iv_love);

        placeText = (TextView) findViewById(R.id.tv_place);
        addressLayout = (LinearLayout) findViewById(R.id.ll_address);

        pressToSpeakView = (TextView) findViewById(R.id.btn_press_to_speak);
        // Returning true consumes the whole gesture, which is what makes the MOVE and UP events
        // reach this listener after DOWN.
        pressToSpeakView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 多了一个取消选项,单线程模型没必要加锁处理
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchHeld = true;

                    initRecorder();
                    startRecording();
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL
                        || event.getAction() == MotionEvent.ACTION_UP) {
                    touchHeld = false;

                    // Lifting the finger outside the button, as judged by isTouchOutside, discards
                    // the clip instead of sending it.
                    stopRecording(isTouchOutside(v, event));
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                    // Moving only updates the hint; the keep-or-discard decision is made when the
                    // finger is lifted.
                    updateCancelState(isTouchOutside(v, event));
                }

                return true;
            }
        });



        commentList = (NoScrollListView) findViewById(R.id.listview);

        // When the adapter reports a change to its comments, the visit is marked as having a
        // comment change and the post is reloaded.
        CommentAdapter.OnCommentChangedListener listener = new CommentAdapter.OnCommentChangedListener() {
            @Override
            public void onCommentChanged() {
                try {
                    state.put("isComment", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                loadDetail();
            }
        };

        // The same adapter is reused for every bind; the reply callback below indexes the comments
        // field by position.
        commentAdapter = new CommentAdapter(this, this);
        commentAdapter.setOnCommentChangedListener(listener);
        commentAdapter.setMediaPlayer(mediaPlayer);
        commentAdapter.setOnReplyClickListener(new CommentAdapter.OnReplyClickListener() {
            @Override
            public void onReplyClick(int position) {

                // Only comments written by others become reply targets; tapping one's own comment
                // leaves the target and hint unchanged.
                if (!comments.get(position).get("createuser").toString().equals(SessionManager.getInstance().getCurrentUser().getUserid())) { //只回复他人的评论

                    replyInput.setHint("回复" + comments.get(position).get("username").toString());
                    replyTargetUser = comments.get(position).get("createuser").toString();
                }

            }
        });

        // The input panel is hidden here and shown again further down, once the comments tab is
        // set as the default.
        findViewById(R.id.FaceRelativeLayout).setVisibility(View.GONE);

        praiseGrid = (NoScrollGridView) findViewById(R.id.gv_praise);
        praiseGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Opens the tapped praiser's post list; request code 1000 results only pass
                // through onActivityResult to the share SDK.
                String userId = praiseUsers.get(position).get("userid").toString();
                Intent intent = new Intent(ColleaguesDetailActivity.this, ColleaguesListActivity.class);

                Bundle args = new Bundle();
                args.putString("userid", userId);
                args.putBoolean("personType", true);
                intent.putExtras(args);

                startActivityForResult(intent, 1000);
            }
        });

        // The comments tab is the default, so the list is shown and the praise grid hidden.
        commentList.setVisibility(View.VISIBLE);
        praiseGrid.setVisibility(View.GONE);

        commentsTab = (TextView) findViewById(R.id.tv_tab_comments);
        praiseTab = (TextView) findViewById(R.id.tv_tab_praise);

        tabLayout = (LinearLayout) findViewById(R.id.tab_title);
        tabLayout.setBackgroundResource(R.drawable.bg_gap);
        // Matches the comments tab, where the reply panel is available.
        findViewById(R.id.FaceRelativeLayout).setVisibility(View.VISIBLE);

        findViewById(R.id.ll_comments).setOnClickListener(this);
        findViewById(R.id.ll_praise).setOnClickListener(this);
        findViewById(R.id.ll_love).setOnClickListener(this);

        findViewById(R.id.btn_send).setOnClickListener(this);
        findViewById(R.id.btn_voice).setOnClickListener(this);
        findViewById(R.id.btn_tab).setOnClickListener(this);

        replyInput = (EditText) findViewById(R.id.et_reply);

        // A long press turns the reply back onto the post; returning false lets the default
        // long-press handling still run.
        replyInput.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                replyInput.setHint("回复");
                replyTargetUser = "";
                return false;
            }
        });
        replyInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Editor action id 4 sends, using the same check as the send button: no pending
                // clip and blank text only shows a toast.
                if (actionId == 4) {
                    if (audioSize.equals("0") && replyInput.getText().toString().trim().equals("")) {
                        Toast.makeText(ColleaguesDetailActivity.this, "请输入回复内容", Toast.LENGTH_LONG).show();
                    } else {
                        sendComment();
                    }
                }

                // Returning false leaves the editor's default action handling in place after the
                // send.
                return false;
            }
        });

        // 85 names, "emoij_1" to "emoij_85".
        emojis = buildEmojiList(85);
    }

    /**
     * Forwards every result to the share SDK so its share callbacks can fire; results for request
     * code 1000 take the same path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Always returns RESULT_OK with the latest post JSON under "json", or an empty string if no
     * load ever succeeded.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent();
        intent.putExtra("json", detail == null ? "" : detail.toString());
        setResult(RESULT_OK, intent);

        finish();
    }

    @Override
    public void onCancel(com.umeng.socialize.bean.SHARE_MEDIA platform) {

        toastMessage("取消分享");
    }

    @Override
    public void onClick(View v) {
        // Dispatches every click registered with this activity, including the image views set in
        // showPicture.
        switch (v.getId()) {
            case R.id.iv_creator_img:
                Intent intent = new Intent(ColleaguesDetailActivity.this, ColleaguesListActivity.class);

                Bundle args = new Bundle();
                args.putString("userid", creatorUserId);
                args.putBoolean("personType", true);
                intent.putExtras(args);

                startActivityForResult(intent, 1000);
                break;

            case R.id.tv_creator_img:
                Intent intent1 = new Intent(ColleaguesDetailActivity.this, ColleaguesListActivity.class);

                Bundle args1 = new Bundle();
                args1.putString("userid", creatorUserId);
                args1.putBoolean("personType", true);
                intent1.putExtras(args1);

                startActivityForResult(intent1, 1000);
                break;

            // Offers to copy the post text, trimmed, from a popup placed above the tapped view.
            case R.id.tv_comment:
                showCopyPopup(content.getText().toString().trim(), v);
                break;

            // Each thumbnail opens the full-size list built from "yimage", starting at its own
            // index, N - 1 for iv_picN.
            case R.id.iv_pic1:
                loader.previewImages(0, picUrls);
                break;

            case R.id.iv_pic2:
                loader.previewImages(1, picUrls);
                break;

            case R.id.iv_pic3:
                loader.previewImages(2, picUrls);
                break;

            case R.id.iv_pic4:
                loader.previewImages(3, picUrls);
                break;

            case R.id.iv_pic5:
                loader.previewImages(4, picUrls);
                break;

            case R.id.iv_pic6:
                loader.previewImages(5, picUrls);
                break;

            case R.id.iv_pic7:
                loader.previewImages(6, picUrls);
                break;

            case R.id.iv_pic8:
                loader.previewImages(7, picUrls);
                break;

            case R.id.iv_pic9:
                loader.previewImages(8, picUrls);
                break;

            case R.id.iv_voice:
                try {
                    // 复用同一个播放器，才能在再次点击时停止播放
                    if (mediaPlayer == null) {
                        mediaPlayer = new MediaPlayer();

                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {

                                voiceIcon.setImageResource(R.mipmap.button_sound);
                            }
                        });
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mp.start(); // 开始播放
                            }
                        });
                    }

                    // The playing icon is shown first; the branch below switches it back if this
                    // tap stops playback.
                    voiceIcon.setImageResource(R.drawable.button_voice);
                    // A second tap while playing pauses and rewinds to the start, so the next tap
                    // plays from the beginning.
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        mediaPlayer.seekTo(0);
                        voiceIcon.setImageResource(R.mipmap.button_sound);
                    } else {
                        // reset() is needed because setDataSource is only valid on an idle player,
                        // and the previous clip may have stopped or completed.
                        mediaPlayer.reset();// 把各项参数恢复到初始状态
                        mediaPlayer.setDataSource(audioUrl);
                        // Buffering runs in the background, and the prepared listener starts
                        // playback once the source is ready.
                        mediaPlayer.prepareAsync(); // 进行缓冲
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case R.id.iv_share:

                // Turns on the share SDK's logging.
                com.umeng.socialize.utils.Log.LOG = true;
                // An empty post text shows a toast and returns from onClick, so no share sheet
                // opens.
                if (content.getText().toString().equals("")) {
                    Toast.makeText(ColleaguesDetailActivity.this,"分享内容为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Opens a sheet with five targets, sharing the post text together with the app
                // icon set in onCreate; results come back through this activity's share callbacks.
                new ShareAction(ColleaguesDetailActivity.this)
                        .setDisplayList(com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN, com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN_CIRCLE, com.umeng.socialize.bean.SHARE_MEDIA.QQ,com.umeng.socialize.bean.SHARE_MEDIA.SMS, com.umeng.socialize.bean.SHARE_MEDIA.EMAIL)
                        .withText(content.getText().toString())
                        .withMedia(shareMedia)
                        .setCallback(this)
                        .open();

                break;

            case R.id.ll_love:
                praise();
                break;

            // The praise tab shows the grid and hides the reply panel, since replies belong to the
            // comments tab.
            case R.id.ll_praise:
                commentList.setVisibility(View.GONE);
                praiseGrid.setVisibility(View.VISIBLE);
                tabLayout.setBackgroundResource(R.drawable.bg_gap_left);
                findViewById(R.id.FaceRelativeLayout).setVisibility(View.GONE);
                break;

            case R.id.ll_comments:
                commentList.setVisibility(View.VISIBLE);
                praiseGrid.setVisibility(View.GONE);
                tabLayout.setBackgroundResource(R.drawable.bg_gap);
                findViewById(R.id.FaceRelativeLayout).setVisibility(View.VISIBLE);
                break;

            // Sends only with a pending clip or non-blank text; voice clips are normally sent by
            // onRecordSuccess, so here audioSize is usually "0" and the text decides.
            case R.id.btn_send:
                if (audioSize.equals("0") && replyInput.getText().toString().trim().equals("")) {
                    Toast.makeText(this, "请输入回复内容", Toast.LENGTH_LONG).show();
                } else {
                    sendComment();

                    FaceRelativeLayout mFaceRelativeLayout = (FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout);
                    mFaceRelativeLayout.hideFaceView();
                }
                break;

            // Switches from voice mode back to text input: the keyboard toggle hides and the voice
            // toggle shows.
            case R.id.btn_tab:
                findViewById(R.id.btn_tab).setVisibility(View.GONE);
                findViewById(R.id.btn_voice).setVisibility(View.VISIBLE);
                replyInput.setVisibility(View.VISIBLE);
                pressToSpeakView.setVisibility(View.INVISIBLE);
                break;

            // Switches to voice mode: the emoji panel and keyboard are hidden before the talk
            // button replaces the text box.
            case R.id.btn_voice:

                FaceRelativeLayout mFaceRelativeLayout = (FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout);
                mFaceRelativeLayout.hideFaceView();

                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(replyInput.getWindowToken(), 0);

                pressToSpeakView.setVisibility(View.VISIBLE);
                replyInput.setVisibility(View.INVISIBLE);


                findViewById(R.id.btn_tab).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_voice).setVisibility(View.GONE);

                break;
        }
    }

    /**
     * Runs its steps in a required order: layout, then the weak reference, share image and title,
     * then the permission request, the intent extras (needed by the listeners and requests), the
     * views, and finally the first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_colleagues_detail);

        // Handler messages reach this activity through this reference from here on.
        instance = new WeakReference<>(ColleaguesDetailActivity.this);

        // The app icon is the image attached to every share.
        shareMedia = new UMImage(this, R.mipmap.app_icon);

        findViewById(R.id.return_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.return_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setPageTitle("详情");


		requestRecordPermission();

        // 处理参数
        readIntentExtras();

        initViews();

        loadDetail();

        // Registered after initViews because the content view is looked up there.
        content.setOnClickListener(this);
    }

    /**
     * If a comment or praise happened, the comments are copied back into JSON with the same ten
     * keys bindDetail read and stored in state under "comment", and state is set as a message's
     * payload; the media player is then released.
     */
    @Override
    protected void onDestroy() {

        try {
            // Both flags are seeded false in readIntentExtras, so getBoolean finds them even when
            // nothing changed.
            if (state.getBoolean("isComment") || state.getBoolean("isPraise")) {
                Message message = new Message();
                message.what = 0;

                JSONArray commentList = new JSONArray();

                for (int i = 0; i < comments.size(); i++) {
                    JSONObject obj = new JSONObject();

                    Map<String, Object> tmp = comments.get(i);
                    obj.put("audio", tmp.get("audio"));
                    obj.put("audiosize", tmp.get("audiosize"));
                    obj.put("contents", tmp.get("contents"));
                    obj.put("createdate", tmp.get("createdate"));
                    obj.put("createuser", tmp.get("createuser"));
                    obj.put("docid", tmp.get("docid"));
                    obj.put("linenum", tmp.get("linenum"));
                    obj.put("touser", tmp.get("touser"));
                    obj.put("username", tmp.get("username"));
                    obj.put("userphoto", tmp.get("userphoto"));

                    commentList.put(obj);
                }

                state.put("comment", commentList);
                message.obj = state;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try{
            // Releasing frees the native player; nulling it stops later code from touching a
            // released player.
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer=null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public void onError(com.umeng.socialize.bean.SHARE_MEDIA platform, Throwable t) {

        toastMessage("分享失败");
        t.printStackTrace();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops when the screen is covered; stop() leaves the player needing reset(),
        // which the next play tap performs.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    @Override
    public void onResult(com.umeng.socialize.bean.SHARE_MEDIA platform) {

        toastMessage("分享成功");
    }

    @Override
    public void onStart(com.umeng.socialize.bean.SHARE_MEDIA platform) {

        toastMessage("分享开始");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Repeats the onPause check for when the activity becomes fully hidden.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }
}

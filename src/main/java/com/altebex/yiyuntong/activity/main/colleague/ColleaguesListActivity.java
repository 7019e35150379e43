/*
 * Shows a paged feed of colleague posts, either for the user's organisation or for one person's
 * page, and lets the user reply by text or voice and change the feed's background image. loadData
 * posts a page request, bindList turns each JSON post into a map in dataList, and renderList hands
 * dataList to the ColleagueAdapter2 and updates the header and paging state. refreshItem and
 * sendReply later patch a single entry in place. A single reply bar serves every post:
 * replyPosition, replyToUser, audioSize, audioName and pendingFile hold what sendReply will send,
 * and they are reset as soon as each request is issued. Voice replies come from a press-to-speak
 * button whose touch events drive an AudioRecorder, and its success callback calls sendReply.
 */
package com.altebex.yiyuntong.activity.main.colleague;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.adapter.ColleagueAdapter2;
import com.altebex.yiyuntong.activity.BaseTakePhotoActivity;
import com.altebex.yiyuntong.api.requests.AddCommentRequest;
import com.altebex.yiyuntong.api.requests.AsyncPostRequest;
import com.altebex.yiyuntong.api.requests.UploadBbsRequest;
import com.altebex.yiyuntong.api.requests.ImageUploadRequest;
import com.altebex.yiyuntong.api.RequestException;
import com.altebex.yiyuntong.api.ApiRequest;
import com.altebex.yiyuntong.api.ServerConfig;
import com.altebex.yiyuntong.constants.AppConstants;
import com.altebex.yiyuntong.manager.ContactCache;
import com.altebex.yiyuntong.manager.MessageStore;
import com.altebex.yiyuntong.manager.SessionManager;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.UserData;
import com.altebex.yiyuntong.utils.DaemonService;
import com.altebex.yiyuntong.utils.PhotoPicker;
import com.altebex.yiyuntong.utils.KeyboardUtils;
import com.altebex.yiyuntong.utils.BroadcastUtils;
import com.altebex.yiyuntong.widget.FaceRelativeLayout;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.LubanOptions;
import com.jph.takephoto.model.TResult;
import com.netease.nim.uikit.permission.MPermission;
import com.netease.nim.uikit.permission.annotation.OnMPermissionDenied;
import com.netease.nim.uikit.permission.annotation.OnMPermissionGranted;
import com.netease.nimlib.sdk.media.record.AudioRecorder;
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback;
import com.netease.nimlib.sdk.media.record.RecordType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, photo-source popup listener and audio recording
 * callback, so onClick, onImageSourceSelected and the onRecord methods below all run for this one
 * screen.
 */
public class ColleaguesListActivity extends BaseTakePhotoActivity implements View.OnClickListener, PhotoPicker.ListPopupListener, IAudioRecordCallback {
    /**
     * Request code for the new-post screen; on RESULT_OK the feed reloads from page 0.
     */
    private static final int REQUEST_ADD_COLLEAGUE = 1004;
    /**
     * Request code for the unread-message list; on RESULT_OK the server is told the feed was read,
     * and any "json" extra refreshes the tapped entry.
     */
    private static final int REQUEST_UNREAD_MSG = 1005;
    /**
     * Registered in onCreate and unregistered in onDestroy. Reply and praise broadcasts only
     * refresh the unread banner, while a contact deletion reloads the feed from page 0. sendReply
     * sends kMessageMomentReply itself, so this screen's own replies also reach this receiver.
     */
    protected BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "kMessageMomentReply":
                case "kMessageMomentPraise":
                    refreshUnreadHint();
                    break;
                case "kMessageContactDelete":
                    // Resetting to page 0 makes bindList clear dataList instead of appending the
                    // reloaded posts after the old ones.
                    pageIndex = 0;
                    loadData();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Request code for the post detail screen; its "json" extra replaces the entry at
     * clickedPosition.
     */
    private static final int REQUEST_DETAIL = 20;
    /**
     * Links requestAudioPermission to the two annotated permission handlers further down.
     */
    private static final int PERMISSION_REQUEST_CODE = 12;
    /**
     * Sent as the "size" parameter; a page that returns fewer posts than this turns load-more off
     * in renderList.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Target file written by saveBitmap.
     */
    String imagePath = Environment.getExternalStorageDirectory() + "/pepper/1.png";
    /**
     * 当前新回复需要显示的位置
     */
    int replyPosition = -1;
    int replyHeight = -1;
    /**
     * Pixel height of the post view whose reply button was tapped; onReplyClick uses it to place
     * that post just above the reply bar.
     */
    int itemHeight = -1;
    private XListViewColleague listView;
    private ColleagueAdapter2 adapter;
    private File photoFile;
    /**
     * Posts of the most recent page only; a missing "momentslist" is replaced by an empty array so
     * renderList can read its length.
     */
    private JSONArray momentsArray;
    /**
     * The "poplist" array of the latest response, passed on to the list header through
     * setPopularUsers.
     */
    private JSONArray popArray;
    /**
     * Zero-based page number. Page 0 replaces the list contents, higher pages append, and a failed
     * load-more moves it back by one.
     */
    private int pageIndex = 0;
    private Context context;
    private android.widget.LinearLayout replyLayout;
    private EditText replyInput;
    private TextView emptyView;
    private TextView unreadHint;
    /**
     * One map per post, keyed by the server's field names. Positions in the list view are one
     * higher than indexes here, which is why item clicks and sendReply subtract one.
     */
    private List<Map<String, Object>> dataList;
    private PhotoPicker photoPicker;
    private ColleagueAdapter2.OnReplyClickListener replyListener;
    /**
     * File id returned by the image upload, then sent to the background request.
     */
    private String uploadedFileId = "";
    /**
     * User id the reply is addressed to; empty when the reply is to the post itself.
     */
    private String replyToUser = "";
    /**
     * Length of a recorded reply in whole seconds, as text; "0" means no voice, so a text reply is
     * required.
     */
    private String audioSize = "0";
    private String audioName = "";
    private SharedPreferences prefs;
    private String orgId;
    private String targetUserId = "";
    /**
     * Whether the screen shows one person's page; read from the "personType" extra.
     */
    private Boolean isPersonalPage = false;
    /**
     * dataList index of the post opened in the detail screen; refreshItem overwrites that slot
     * when the detail screen returns.
     */
    private int clickedPosition = 0;
    /**
     * Fourteen microphone frames, indexed by the level 0 to 13 that startVolumeMonitor computes.
     */
    private Drawable[] micDrawables;
    private ImageView micImage;
    /**
     * Static weak reference so the static MicLevelHandler can reach the activity without keeping
     * it alive.
     */
    private static WeakReference<ColleaguesListActivity> instance;
    /**
     * Created on the first press of the speak button and reused for later recordings.
     */
    private AudioRecorder audioRecorder;
    private RelativeLayout recordingContainer;
    private TextView cancelHint;
    /**
     * Shared with the adapter for audio playback; stopped in onStop and released in onDestroy.
     */
    private MediaPlayer mediaPlayer;
    /**
     * The "pdata" object, read only on a personal page; renderList needs it there for the header.
     */
    private JSONObject personInfo;
    /**
     * Count as text from the server; onCommentAdded shifts it by the change the adapter reports.
     */
    private String populatoryCount;
    private List<String> photoOptions;

    /**
     * Static, so it holds no reference to the activity. It forwards each level message through
     * instance, so when several copies of this screen exist, the one most recently created or
     * resumed gets the frames.
     */
    private static class MicLevelHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (instance != null && instance.get() != null) {
                instance.get().setMicImage(msg);
            }
        }
    }

    /**
     * Built in a field initializer while the activity is constructed on the main thread, so
     * messages sent from the monitor thread are handled on the UI thread.
     */
    private Handler micLevelHandler = new MicLevelHandler();

    /**
     * msg.what is the level from startVolumeMonitor and picks one of the 14 frames.
     */
    private void setMicImage(Message msg) {
        micImage.setImageDrawable(micDrawables[msg.what]);
    }

    /**
     * 局部刷新某一个条目
     */
    private void refreshItem(String json) {
        // Rebuilds one post map, in the same shape bindList produces, from the JSON the detail
        // screen returns. Every key is read with get or getJSONArray, which throw when a key is
        // absent. The removal and insertion come after all parsing, so a bad payload is caught
        // below and leaves dataList untouched.
        try {
            JSONObject object = new JSONObject(json);
            Map<String, Object> map = new HashMap<>();
            map.put("docid", object.get("docid"));
            map.put("userphoto", object.get("userphoto"));
            map.put("contents", object.get("contents"));
            map.put("username", object.get("username"));
            map.put("createuser", object.get("createuser"));
            map.put("address", object.get("address"));
            map.put("audio", object.get("audio"));
            // The length gets two apostrophes for display: a server value of 5 becomes "5''".
            // Reply entries keep the raw value.
            map.put("audiosize", object.get("audiosize") + "''");
            map.put("replay", object.get("replay"));
            map.put("createdate", object.get("createdate"));

            JSONArray popArray = object.getJSONArray("praise");
            List<Map<String, Object>> popularList = new ArrayList<>();
            for (int j = 0; j < popArray.length(); j++) {
                JSONObject popObject = popArray.getJSONObject(j);
                Map<String, Object> popMap = new HashMap<>();
                // A praise entry keeps only the user id and a display name. The id is lowercased
                // to match ContactCache's keys, and an unknown user shows as "匿名" (anonymous).
                String userid = (String) popObject.get("createuser");
                popMap.put("userid", userid);
                ContactData contactData = ContactCache.contacts.get(userid.toLowerCase());
                if (contactData == null) {
                    popMap.put("username", "匿名");
                } else {
                    popMap.put("username", contactData.getUsername());
                }

                popularList.add(popMap);
            }
            map.put("praise", popularList);

            JSONArray replyArray = object.getJSONArray("rlist");
            List<Map<String, Object>> replyList = new ArrayList<>();
            for (int j = 0; j < replyArray.length(); j++) {
                JSONObject replyObject = replyArray.getJSONObject(j);
                Map<String, Object> replyMap = new HashMap<>();
                replyMap.put("docid", replyObject.get("docid"));
                replyMap.put("username", replyObject.get("username"));
                replyMap.put("audiosize", replyObject.get("audiosize"));
                replyMap.put("createuser", replyObject.get("createuser"));
                replyMap.put("contents", replyObject.get("contents"));
                replyMap.put("createdate", replyObject.get("createdate"));
                replyMap.put("userphoto", replyObject.get("userphoto"));
                replyMap.put("touser", replyObject.get("touser"));
                replyMap.put("linenum", replyObject.get("linenum"));
                replyMap.put("audio", replyObject.get("audio"));
                replyList.add(replyMap);
            }
            map.put("rlist", replyList);

            JSONArray imageArray = object.getJSONArray("image");
            List<Object> imageList = new ArrayList<>();
            for (int j = 0; j < imageArray.length(); j++) {
                imageList.add(imageArray.getString(j));
            }
            map.put("image", imageList);

            JSONArray yImageArray = object.getJSONArray("yimage");
            List<Object> yImageList = new ArrayList<>();
            for (int j = 0; j < yImageArray.length(); j++) {
                yImageList.add(yImageArray.getString(j));
            }
            map.put("yimage", yImageList);
            map.put("ispraise", object.get("ispraise"));

            // Removing and re-adding at the same index replaces the entry in place.
            // clickedPosition must still index the list that was shown when the post was opened.
            dataList.remove(clickedPosition);
            dataList.add(clickedPosition, map);
            adapter.notifyDataSetChanged();
        } catch (
                Exception e
                )

        {
            e.printStackTrace();
        }

    }

    /**
     * Converts one page of posts into maps and appends them to dataList, clearing it first on page
     * 0. A JSONException stops at the failing post, and the posts added before it stay in the
     * list. dataList must not be null here; the null check only guards the clear.
     */
    @SuppressWarnings("unchecked")
    private void bindList(JSONArray dataArray) {
        try {
            if (dataList != null) {
                if (pageIndex == 0)
                    dataList.clear();
            }
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject chatObject = dataArray.getJSONObject(i);
                Map<String, Object> map = new HashMap<>();
                map.put("docid", chatObject.get("docid"));
                map.put("userphoto", chatObject.get("userphoto"));
                map.put("contents", chatObject.get("contents"));
                map.put("username", chatObject.get("username"));
                map.put("createuser", chatObject.get("createuser"));
                map.put("address", chatObject.get("address"));
                map.put("audio", chatObject.get("audio"));
                // Same display format as refreshItem: 12 becomes "12''".
                map.put("audiosize", chatObject.get("audiosize") + "''");
                map.put("replay", chatObject.get("replay"));
                map.put("createdate", chatObject.get("createdate"));

                JSONArray popArray = chatObject.getJSONArray("praise");
                List<Map<String, Object>> popularList = new ArrayList<>();
                for (int j = 0; j < popArray.length(); j++) {
                    JSONObject popObject = popArray.getJSONObject(j);
                    Map<String, Object> popMap = new HashMap<>();
                    String userid = (String) popObject.get("createuser");
                    popMap.put("userid", userid);
                    // Name lookup uses the lowercased id, the same as in refreshItem; a missing
                    // contact becomes "匿名".
                    ContactData contactData = ContactCache.contacts.get(userid.toLowerCase());
                    if (contactData == null) {
                        popMap.put("username", "匿名");
                    } else {
                        popMap.put("username", contactData.getUsername());
                    }
                    popularList.add(popMap);
                }
                map.put("praise", popularList);

                // Reply entries carry the same fields as in refreshItem and sendReply, so the
                // adapter sees one shape from all three sources.
                JSONArray replyArray = chatObject.getJSONArray("rlist");
                List<Map<String, Object>> replyList = new ArrayList<>();
                for (int j = 0; j < replyArray.length(); j++) {
                    JSONObject replyObject = replyArray.getJSONObject(j);
                    Map<String, Object> replyMap = new HashMap<>();
                    replyMap.put("docid", replyObject.get("docid"));
                    replyMap.put("username", replyObject.get("username"));
                    replyMap.put("audiosize", replyObject.get("audiosize"));
                    replyMap.put("createuser", replyObject.get("createuser"));
                    replyMap.put("contents", replyObject.get("contents"));
                    replyMap.put("createdate", replyObject.get("createdate"));
                    replyMap.put("userphoto", replyObject.get("userphoto"));
                    replyMap.put("touser", replyObject.get("touser"));
                    replyMap.put("linenum", replyObject.get("linenum"));
                    replyMap.put("audio", replyObject.get("audio"));
                    replyList.add(replyMap);
                }

                // Only the first post of page 0 is written under this key.
                if (i == 0 && pageIndex == 0) {
                    // commit writes synchronously, so the stored docid is saved before the rest of
                    // the page is parsed.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("NewBBsYes", chatObject.getString("docid"));
                    editor.commit();
                }

                map.put("rlist", replyList);

                JSONArray imageArray = chatObject.getJSONArray("image");
                List<Object> imageList = new ArrayList<>();
                for (int j = 0; j < imageArray.length(); j++) {
                    imageList.add(imageArray.getString(j));
                }
                map.put("image", imageList);

                JSONArray yImageArray = chatObject.getJSONArray("yimage");
                List<Object> yImageList = new ArrayList<>();
                for (int j = 0; j < yImageArray.length(); j++) {
                    yImageList.add(yImageArray.getString(j));
                }

                map.put("yimage", yImageList);
                map.put("ispraise", chatObject.get("ispraise"));

                dataList.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the screen on while recording and clears the cancel flag from the previous gesture.
     * The overlay appears only later, in onRecordStart.
     */
    private void startRecording() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        audioRecorder.startRecord();
        isCancelled = false;
    }

    /**
     * setFlags with value 0 and the keep-on mask clears FLAG_KEEP_SCREEN_ON. The argument is the
     * release-position result from the touch handler: a release outside the button passes true.
     */
    private void stopRecording(boolean complete) {
        getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        audioRecorder.completeRecord(complete);
        recordingContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Becomes true in onRecordStart; until then, finger movement does not change the cancel hint.
     */
    private boolean isRecordStarted = false;

    /**
     * True while the finger is on the speak button, so a recording that starts after release does
     * not show the overlay.
     */
    private boolean isPressing = false;

    /**
     * Shows the overlay and polls the recorder every 100 ms on a background thread until recording
     * stops, posting each level to micLevelHandler.
     */
    private void startVolumeMonitor() {
        recordingContainer.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (audioRecorder.isRecording()) {
                    // Scales the peak amplitude, which runs up to 32767, to 0..13. For example,
                    // 16384 gives 13*16384/32767 = 6 after integer division, and 32767 gives 13,
                    // the last frame index.
                    int level = 13 * audioRecorder.getCurrentRecordMaxAmplitude() / 32767;
                    micLevelHandler.sendEmptyMessage(level);
                    SystemClock.sleep(100);
                }
            }
        }).start();
    }

    /**
     * True while the finger is outside the speak button during a recording.
     */
    private boolean isCancelled = false;

    /**
     * Outside means left of the view, right of it, or more than 40 px above its top. Moving below
     * the view never counts. Example: top at y=500, finger at y=455 gives 455 < 460, so outside.
     */
    private static boolean isTouchOutside(View targetView, MotionEvent motionEvent) {
        int[] l = {0, 0};
        targetView.getLocationOnScreen(l);
        return motionEvent.getRawX() < l[0] || motionEvent.getRawX() > l[0] + targetView.getWidth()
                || motionEvent.getRawY() < l[1] - 40;
    }

    /**
     * Acts only when recording has started and the state flips, so a stream of move events does
     * not keep resetting the hint.
     */
    private void updateCancelState(boolean outside) {
        if (isRecordStarted && isCancelled != outside) {
            isCancelled = outside;
            setCancelHint(isCancelled);
        }
    }

    /**
     * Cancel state shows the cancel tip on a highlighted background; otherwise it shows the normal
     * text and removes the background.
     */
    private void setCancelHint(boolean isCancelled) {
        if (isCancelled) {
            cancelHint.setText(R.string.recording_cancel_tip);
            cancelHint.setBackgroundResource(R.drawable.recording_text_hint_bg);
        } else {
            cancelHint.setText(R.string.recording_cancel);
            cancelHint.setBackgroundResource(0);
        }
    }

    /**
     * Asks for microphone access on entry, before any recording; the result arrives in the
     * annotated handlers with PERMISSION_REQUEST_CODE.
     */
    private void requestAudioPermission() {
        MPermission.with(this).setRequestCode(PERMISSION_REQUEST_CODE).permissions(Manifest.permission.RECORD_AUDIO).request();
    }

    /**
     * Picks the personal or organisation endpoint, sends size, page and either userid or orgid,
     * and renders on success. refreshUnreadHint and loadPopularCount run right away, without
     * waiting for the response.
     */
    private void loadData() {
        showLoadingView();
        JSONObject params = new JSONObject();
        String path;
        // isPersonalPage指的是当前页面是否为个人主页。
        if (isPersonalPage == true) {
            // 当前是个人主页时，获取userid这个人的圈子数据。
            path = "/phone/PcolleagueAction/getPersonalBBSList";
            try {
                params.put("size", PAGE_SIZE);
                params.put("page", pageIndex);
                params.put("userid", targetUserId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // 普通同事圈
            path = "/phone/PcolleagueAction/getBBSList";
            try {
                params.put("size", PAGE_SIZE);
                params.put("page", pageIndex);
                params.put("orgid", orgId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        AsyncPostRequest request = new AsyncPostRequest(path);
        request.setParams(params);

        request.asyncPost(new ApiRequest.RequestCallback2() {
            @Override
            public void onRequestSuccess(ApiRequest<?> request) {
                dismissLoadingView();
                JSONObject jsonObject = (JSONObject) request.lastResult();
                // A missing "momentslist" becomes empty, so renderList turns load-more off (0 <
                // PAGE_SIZE) and shows the empty view if nothing was loaded before.
                momentsArray = jsonObject.optJSONArray("momentslist");
                popArray = jsonObject.optJSONArray("poplist");
                populatoryCount = jsonObject.optString("populatoryCount");

                // "pdata" is read only on a personal page, where renderList passes its fields to
                // the header.
                if (isPersonalPage) {
                    personInfo = jsonObject.optJSONObject("pdata");
                }
                if (momentsArray == null) {
                    momentsArray = new JSONArray();
                }
                renderList();

                // Records a state in MessageStore for the current user and dbcid after each
                // successful load.
                MessageStore.updateState(SessionManager.getInstance()
                                .getUser().getUserid(),
                        SessionManager.getInstance().getUser().getDbcid(),
                        3);
            }

            @Override
            public void onRequestFailed(Exception error, String errorMessage) {
                dismissLoadingView();
                // A failed first page only ends the refresh. A failed later page rolls pageIndex
                // back, so the next pull asks for the same page again: if page 2 fails, pageIndex
                // returns to 1 and the next load-more requests page 2.
                if (pageIndex == 0)
                    listView.finishRefresh();
                else {
                    pageIndex -= 1;
                    listView.finishLoadMore();
                }
            }
        });

        refreshUnreadHint();
        loadPopularCount();
    }

    /**
     * Fetches the popularity summary on its own thread with a plain HTTP GET, outside the app's
     * request classes. It passes the "total" entry to the list header.
     */
    private void loadPopularCount() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpClient client = new DefaultHttpClient();
                try {
                    HttpGet httpGet;
                    // targetUserId is empty when the screen was opened without extras, so the
                    // current user's own figures are requested.
                    if (targetUserId.equals("")) {
                        httpGet = new HttpGet(new URI(ServerConfig.getBaseUrl() + "/nphone/popular/" + SessionManager.getInstance().getUser().getUserid() + "?dbcid=" + SessionManager.getInstance().getUser().getDbcid()));
                    } else {
                        httpGet = new HttpGet(new URI(ServerConfig.getBaseUrl() + "/nphone/popular/" + targetUserId + "?dbcid=" + SessionManager.getInstance().getUser().getDbcid()));
                    }
                    HttpResponse response = client.execute(httpGet);
                    String json = EntityUtils.toString(response.getEntity());

                    JSONObject jsonObject = new JSONObject(json);
                    JSONArray dataArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < dataArray.length(); i++) {
                        final JSONObject obj = (JSONObject) dataArray.get(i);
                        // Only the first entry whose type is "total" is used; its amount and index
                        // go to the header, and the loop stops.
                        if (obj.getString("type").equals("total")) {
                            // The header is a view, so it is updated on the UI thread; a missing
                            // field only prints a stack trace.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        listView.setPopularRank(obj.getString("amount"), obj.getString("index"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs whether or not the request succeeded, so the client's connections are
                    // released every time.
                    client.getConnectionManager().shutdown();
                }
            }
        }).start();
    }

    /**
     * Reads the unread count from MessageStore for the current user. The banner appears only on
     * the organisation feed with a positive count, with the text "You have N unread messages";
     * otherwise it is hidden.
     */
    private void refreshUnreadHint() {
        int unreadCount = MessageStore.getUnreadCount(SessionManager.getInstance().getUser().getUserid(), SessionManager.getInstance().getUser().getDbcid());
        if (unreadCount > 0 && !isPersonalPage) {
            unreadHint.setVisibility(View.VISIBLE);
            unreadHint.setText("你有" + unreadCount + "条未读信息");
        } else {
            unreadHint.setVisibility(View.GONE);
        }
    }

    /**
     * replyPosition must have been set by onReplyClick, so that replyPosition - 1 indexes the post
     * in dataList.
     */
    private void sendReply() {
        final Map<String, Object> post = dataList.get(replyPosition - 1);
        final int position = replyPosition;
        final String docid = post.get("docid").toString();
        showLoadingView();
        JSONObject params = new JSONObject();
        try {
            params.put("docid", docid);
            params.put("contents", replyInput.getText().toString());
            params.put("touser", replyToUser);
            params.put("audiosize", audioSize);
            params.put("audioname", audioName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // pendingFile is the recorded audio for a voice reply and null for a text reply; params
        // carry the text, target user and audio name and size.
        AddCommentRequest postRequest = new AddCommentRequest();
        postRequest.setParams(params);
        postRequest.setFile(pendingFile);
        postRequest.asyncPost(new ApiRequest.RequestCallback2() {
            @Override
            public void onRequestSuccess(ApiRequest<?> request) {
                toastMessage("发送成功");
                Bundle bundle = new Bundle();
                // The post and its position are taken when the request is sent, not when the
                // response arrives.
                bundle.putString("docid", docid);
                // 回复的条目数。
                bundle.putString("linenum", String.valueOf(position));

                bundle.putString("userid", SessionManager.getInstance().getUser().getUserid());
                bundle.putString("isReply", "true");
                // This broadcast also reaches this screen's own receiver, which refreshes the
                // unread banner.
                BroadcastUtils.send("kMessageMomentReply", bundle);
                try {
                    // The server returns the post's whole reply list. It replaces "rlist", and
                    // "replay" becomes its size, so three returned replies set replay to 3.
                    JSONArray replyArray = (JSONArray) request.lastResult();
                    List<Map<String, Object>> replyList = new ArrayList<>();
                    for (int j = 0; j < replyArray.length(); j++) {
                        JSONObject replyObject = replyArray.getJSONObject(j);
                        Map<String, Object> replyMap = new HashMap<>();
                        replyMap.put("docid", replyObject.get("docid"));
                        replyMap.put("username", replyObject.get("username"));
                        replyMap.put("audiosize", replyObject.get("audiosize"));
                        replyMap.put("createuser", replyObject.get("createuser"));
                        replyMap.put("contents", replyObject.get("contents"));
                        replyMap.put("createdate", replyObject.get("createdate"));
                        replyMap.put("userphoto", replyObject.get("userphoto"));
                        replyMap.put("touser", replyObject.get("touser"));
                        replyMap.put("linenum", replyObject.get("linenum"));
                        replyMap.put("audio", replyObject.get("audio"));
                        replyList.add(replyMap);
                    }

                    post.put("rlist", replyList);
                    post.put("replay", replyList.size());
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissLoadingView();
                }
                dismissLoadingView();
            }

            @Override
            public void onRequestFailed(Exception error, String errorMessage) {
                // Only request errors and timeouts produce a toast; any other failure just
                // dismisses the loading view.
                if (error instanceof RequestException) {
                    toastMessage(errorMessage);
                } else if (error instanceof SocketTimeoutException) {
                    toastMessage("网络连接失败，请刷新重试！");
                }
                dismissLoadingView();
            }
        });
        // The reply state is cleared as soon as the request is issued, whatever its outcome; the
        // request already holds its own params and file.
        replyInput.setText("");
        replyInput.setHint("回复");
        replyToUser = "";
        audioSize = "0";
        pendingFile = null;
        audioName = "";
        replyLayout.setVisibility(View.GONE);
        FaceRelativeLayout faceContainer = (FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout);
        // Resets the emoji panel so the next reply starts with it in its initial state.
        faceContainer.reset();
    }

    /**
     * Binds the latest page, gives dataList to the adapter, and updates the empty view, the
     * load-more switch, the header and the pull indicator.
     */
    private void renderList() {
        bindList(momentsArray);
        adapter.setData(dataList);
        if (dataList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);

        }
        adapter.notifyDataSetChanged();
        // A short page means no more data: 7 posts with PAGE_SIZE 10 turns load-more off, and 10
        // posts leaves it on.
        if (momentsArray.length() < PAGE_SIZE)
            listView.setPullLoadEnable(false);
        else
            listView.setPullLoadEnable(true);

        // A personal page fills the header from "pdata"; the organisation feed uses the signed-in
        // user's name and photos. Both pass popArray.
        if (isPersonalPage) {
            try {
                listView.setPopularUsers(1, personInfo.getString("username"), personInfo.getString("bbsphoto"), personInfo.getString("userphoto"), popArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            UserData user = SessionManager.getInstance().getUser();
            listView.setPopularUsers(2, user.getUsername(), user.getBbsphoto(), user.getUserphoto(), popArray);
        }
        try {
            // pageIndex tells which indicator is active: page 0 came from a refresh, any higher
            // page from load-more.
            if (pageIndex == 0) {
                listView.finishRefresh();
            } else {
                listView.finishLoadMore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            dismissLoadingView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second step of a background change: sends the uploaded file id and takes the result's string
     * form as the image URL. It stores that URL on the session user and shows it in the header.
     */
    private void uploadBackground() {
        UploadBbsRequest uploadRequest = new UploadBbsRequest(
                "/phone/PcolleagueAction/getUploadBBS");
        JSONObject params = new JSONObject();
        try {
            params.put("fileid", uploadedFileId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        uploadRequest.setParams(params);
        showLoadingView();
        uploadRequest.asyncPost(new ApiRequest.RequestCallback2() {
            @Override
            public void onRequestSuccess(ApiRequest<?> request) {
                dismissLoadingView();
                Object element = request.lastResult();

                String url = element.toString();
                SessionManager.getInstance().getUser().setBbsphoto(url);
                listView.setBackGroundImag(url);
            }

            @Override
            public void onRequestFailed(Exception error, String errorMessage) {
                dismissLoadingView();
            }
        });
    }

    /**
     * Tells the server the feed was read and hides the banner on success; a failure is ignored.
     */
    private void markBbsRead() {
        AsyncPostRequest request = new AsyncPostRequest("/phone/PcolleagueAction/doBBSRead");
        request.asyncPost(new ApiRequest.RequestCallback2() {
            @Override
            public void onRequestSuccess(ApiRequest<?> request) {
                unreadHint.setVisibility(View.GONE);
            }

            @Override
            public void onRequestFailed(Exception error, String errorMessage) {
            }
        });
    }

    /**
     * The order of steps matters. isPersonalPage is read before initListeners, which uses it to
     * build the adapter and wire the header. dataList is created before loadData because bindList
     * appends to it.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_colleagues_circle);
        // Gives the static mic handler a target for this screen.
        instance = new WeakReference<>(this);
        setPageTitle("同事圈");
        photoOptions = new ArrayList<>();
        // The popup's option order fixes the positions in onImageSourceSelected: 0 is "拍照" (take a
        // photo), 1 is "相册" (album).
        photoOptions.add("拍照");
        photoOptions.add("相册");

        photoPicker = new PhotoPicker(this);
        photoPicker.setTextColor(getResources().getColor(R.color.forget_password_color_gray));
        photoPicker.setTitle(true, "选择图片");
        photoPicker.setListener(this);

        backActivity();
        requestAudioPermission();
        context = this;
        orgId = SessionManager.getInstance().getUser().getOrgid();
        // Preference file that bindList writes the newest post id into.
        prefs = getSharedPreferences("hpwds", Context.MODE_PRIVATE);

        isPersonalPage = getIntent().getBooleanExtra("personType", false);
        initViews();
        initListeners();
        // The extras are read again after initListeners. targetUserId is still set before loadData
        // and loadPopularCount, which read it.
        if (getIntent().getExtras() != null) {
            targetUserId = getIntent().getExtras().getString("userid", "");
            isPersonalPage = getIntent().getExtras().getBoolean("personType", false);

            // Own id gives the title "个人主页" (personal page). A known contact gives "<name>的说说"
            // (their posts), and an unknown id falls back to the personal-page title.
            if (targetUserId.equals(SessionManager.getInstance().getUser().getUserid())) {
                setPageTitle("个人主页");
            } else {
                ContactData contact = ContactCache.contacts.get(targetUserId.toLowerCase());
                if (contact != null) {
                    setPageTitle(contact.getUsername() + "的说说");
                } else {
                    setPageTitle("个人主页");
                }
            }
        }
        // Subscribes to the three actions the receiver handles; onDestroy unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("kMessageContactDelete");
        filter.addAction("kMessageMomentReply");
        filter.addAction("kMessageMomentPraise");
        registerReceiver(receiver, filter);

        dataList = new ArrayList<>();
        loadData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    /**
     * Back first closes the emoji panel. When hideFaceView returns true the key is consumed, and
     * the screen stays open.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FaceRelativeLayout faceRelativeLayout = (FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout);
            if (faceRelativeLayout.hideFaceView()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Looks up the views and wires the reply bar and speak button. The unread banner lives in the
     * list header, obtained through getMsgText.
     */
    protected void initViews() {
        emptyView = (TextView) findViewById(R.id.has_no_list);
        listView = (XListViewColleague) findViewById(R.id.lv_colleagues);
        replyLayout = (LinearLayout) findViewById(R.id.rl_input);
        replyLayout.setVisibility(View.GONE);
        unreadHint = listView.getMsgText();
        unreadHint.setOnClickListener(this);
        replyInput = (EditText) findViewById(R.id.et_reply);
        findViewById(R.id.ib_photo).setOnClickListener(this);
        findViewById(R.id.btn_send).setOnClickListener(this);
        findViewById(R.id.btn_tab).setOnClickListener(this);

        micImage = (ImageView) findViewById(R.id.mic_image);
        recordingContainer = (RelativeLayout) findViewById(R.id.recording_container);
        cancelHint = (TextView) findViewById(R.id.recording_hint);
        // Fourteen frames, matching the 0..13 range of the level computed in startVolumeMonitor.
        micDrawables = new Drawable[]{getResources().getDrawable(R.mipmap.record_animate_01),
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
                getResources().getDrawable(R.mipmap.record_animate_14)};

        // Created here so it exists before initListeners passes it to the adapter.
        mediaPlayer = new MediaPlayer();
        // Press starts a recording, release or cancel stops it with the outside flag, and movement
        // updates the cancel hint. Returning true keeps the rest of the gesture coming to this
        // button.
        findViewById(R.id.btn_press_to_speak).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isPressing = true;
                    initRecorder();
                    startRecording();
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                    isPressing = false;
                    stopRecording(isTouchOutside(v, event));
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    updateCancelState(isTouchOutside(v, event));
                }
                return true;
            }
        });
        findViewById(R.id.btn_voice).setOnClickListener(this);
    }

    protected void initListeners() {
        // Touching the list closes an open reply bar, hides the keyboard and emoji panel, and
        // drops the reply target and text.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (replyLayout.getVisibility() == View.VISIBLE) {
                    replyLayout.setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager) context.getSystemService
                            (Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(
                            replyInput.getWindowToken(), 0);
                    FaceRelativeLayout faceContainer = (FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout);
                    faceContainer.hideFaceView();
                    replyInput.setHint("回复");
                    replyInput.setText("");
                    replyToUser = "";
                }
                // Returning false lets the list still scroll and handle clicks.
                return false;
            }
        });

        // i - 1 converts the list position to a dataList index. A tap on a position with no post
        // throws, and the exception is caught and printed.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("docid", dataList.get(i - 1).get("docid").toString());
                    bundle.putString("createuser", dataList.get(i - 1).get("createuser").toString());

                    clickedPosition = i - 1;
                    Intent intent = new Intent(context, ColleaguesDetailActivity.class);
                    intent.putExtras(bundle);

                    // The detail screen returns a "json" extra that onActivityResult hands to
                    // refreshItem.
                    startActivityForResult(intent, REQUEST_DETAIL);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Opens the reply bar for the tapped post and scrolls that post so its bottom sits at the
        // bottom of the shortened list.
        replyListener = new ColleagueAdapter2.OnReplyClickListener() {
            @Override
            public void onReplyClick(int position, View view) {
                // Stored as a list position, one above the adapter position; sendReply subtracts
                // it again.
                replyPosition = position + 1;
                itemHeight = view.getHeight();
                KeyboardUtils.showKeyboard(replyInput, ColleaguesListActivity.this);
                replyLayout.setVisibility(View.VISIBLE);
                replyInput.setFocusableInTouchMode(true);
                replyInput.requestFocus();
                // Waits for the reply bar's layout, then for the list's next layout after the
                // keyboard has resized it. Each listener removes itself, so the scroll runs once
                // per tap.
                replyLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        replyLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        listView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                            public void onGlobalLayout() {
                                listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                int height = listView.getHeight();
                                int width = listView.getWidth();
                                // The top offset is list height minus item height: with a list 800
                                // px high and a post 300 px high, the post's top sits at 500 px
                                // and its bottom meets the list's bottom edge.
                                listView.setSelectionFromTop(replyPosition, listView.getHeight() - itemHeight);
                            }
                        });
                    }
                });
            }
        };
        // The adapter reports the post's new praise array and the change in count; the header is
        // redrawn with that array.
        ColleagueAdapter2.OnCommentAddedListener listener = new ColleagueAdapter2.OnCommentAddedListener() {
            @Override
            public void onCommentAdded(String json, int populatoryChanged) {
                try {
                    JSONArray popArray = new JSONArray(json);
                    if (isPersonalPage) {
                        try {
                            // The count is kept as text: "12" with a change of -1 becomes "11".
                            populatoryCount = String.valueOf(Integer.valueOf(populatoryCount) + populatoryChanged);
                            listView.setPopularUsers(1, personInfo.getString("username"), personInfo.getString("bbsphoto"), personInfo.getString("userphoto"), popArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        UserData user = SessionManager.getInstance().getUser();
                        listView.setPopularUsers(2, user.getUsername(), user.getBbsphoto(), user.getUserphoto(), popArray);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        // Tapping another user's name addresses the reply to them. With the text input showing,
        // only the target changes. With the bar closed, the bar opens for that post first. Taps on
        // the current user's own name are ignored.
        ColleagueAdapter2.OnUserClickListener userListener = new ColleagueAdapter2.OnUserClickListener() {
            @Override
            public void onUserClick(String userID, String userName, int position, View view) {
                if (!userID.equals(SessionManager.getInstance().getUser().getUserid())) {
                    if (replyLayout.getVisibility() == View.VISIBLE && replyInput.getVisibility() == View.VISIBLE) {
                        replyToUser = userID;
                        replyInput.setHint(userName);
                    } else if (replyLayout.getVisibility() == View.GONE) {
                        replyListener.onReplyClick(position, view);
                        replyToUser = userID;
                        replyInput.setHint(userName);
                    }
                }
            }
        };
        // The adapter shares the media player and knows whether this is a personal page; dataList
        // reaches it later through setData in renderList.
        adapter = new ColleagueAdapter2(this, isPersonalPage, mediaPlayer);
        adapter.setOnReplyClickListener(replyListener);
        adapter.setOnUserClickListener(userListener);
        adapter.setOnCommentAddedListener(listener);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        // Refresh starts over with a new list object, which renderList hands to the adapter;
        // load-more keeps the list and appends the next page.
        listView.setXListViewListener(new XListViewColleague.RefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 0;
                dataList = new ArrayList<>();
                loadData();
            }

            @Override
            public void onLoadMore() {
                pageIndex += 1;
                loadData();
            }
        });
        // 当是普通模式时增加更改图像的点击事件
        if (!isPersonalPage) {
            listView.getBackgroundView().setOnClickListener(this);
            listView.getPersonImg().setOnClickListener(this);
            listView.getPersonEmptyAvatar().setOnClickListener(this);
        } else {
            findViewById(R.id.ib_photo).setVisibility(View.GONE);
        }
        // Shows the background stored on the session user; uploadBackground updates both after a
        // change.
        String bgpath = SessionManager.getInstance().getUser().getBbsphoto();
        listView.setBackGroundImag(bgpath);

        // The keyboard's send action applies the same rule as the send button: a voice length
        // other than "0" or some non-blank text. Returning false leaves the default editor
        // handling in place.
        replyInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (audioSize.equals("0") && replyInput.getText().toString().trim().equals(""))
                        toastMessage("请输入回复内容");
                    else
                        sendReply();
                }
                return false;
            }
        });
    }

    /**
     * Only logs the state held in DaemonService.networkType.
     */
    public void checkNetworkState() {
        switch (DaemonService.networkType) {
            case WIFI:
            case CONNECTED:
            case MOBILE:
                Log.i("Tag", "连接成功");
                break;
            case DISCONNECTED:
                Log.i("Tag", "连接失败");
                break;

        }
    }

    /**
     * Only RESULT_OK is handled. The new-post case reloads and returns. The detail and unread
     * cases continue to the "json" check, and any other code, including the one used for a nested
     * personal page, returns early.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_DETAIL:
                    break;
                case REQUEST_ADD_COLLEAGUE:
                    if (resultCode == RESULT_OK) {
                        showLoadingView();
                        pageIndex = 0;
                        loadData();
                    }
                    return;
                case REQUEST_UNREAD_MSG:
                    AsyncPostRequest request = new AsyncPostRequest("/phone/PcolleagueAction/doBBSRead");
                    request.asyncPost(new ApiRequest.RequestCallback2() {
                        @Override
                        public void onRequestSuccess(ApiRequest<?> request) {
                            unreadHint.setVisibility(View.GONE);
                        }

                        @Override
                        public void onRequestFailed(Exception error, String errorMessage) {
                        }
                    });
                    break;
                default:
                    return;
            }
            // A non-empty "json" extra replaces the entry at clickedPosition.
            if (data != null) {
                String json = data.getStringExtra("json");
                if (!TextUtils.isEmpty(json))
                    refreshItem(json);
            }
        }
    }

    /**
     * Dispatches every view whose listener is this activity, including the header views, which the
     * onCreate wiring makes clickable only on the organisation feed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_background:
                photoPicker.show(v, photoOptions);
                break;

            case R.id.tv_my:
            // Opens another copy of this screen as the current user's personal page; its result
            // reaches the default branch of onActivityResult and is ignored.
            case R.id.iv_my: {
                Intent intent = new Intent(context, ColleaguesListActivity.class);
                Bundle arg = new Bundle();
                // 将点击人（当前人）的id
                arg.putString("userid", SessionManager.getInstance().getUser().getUserid());
                // 相当于跳转个人主页
                arg.putBoolean("personType", true);
                intent.putExtras(arg);
                int REQUEST_ME = 1000;
                startActivityForResult(intent, REQUEST_ME);
                break;
            }
            // Opens the new-post screen; success reloads the feed from page 0.
            case R.id.ib_photo:
                startActivityForResult(new Intent(context, AddColleaguesActivity.class), REQUEST_ADD_COLLEAGUE);
                break;
            case R.id.btn_send:
                // A voice reply is ready when audioSize is not "0"; otherwise the trimmed text
                // must be non-empty.
                if (audioSize.equals("0") && replyInput.getText().toString().trim().equals("")){
                    toastMessage("请输入回复内容");
                }else{
                    sendReply();
                    FaceRelativeLayout faceContainerSend = (FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout);
                    faceContainerSend.hideFaceView();
                }
                break;
            // Switches the reply bar to text mode: it shows the input and the voice button, and
            // hides the speak button.
            case R.id.btn_tab:
                v.setVisibility(View.GONE);
                findViewById(R.id.btn_voice).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_press_to_speak).setVisibility(View.GONE);
                findViewById(R.id.ll_msg_reply).setVisibility(View.VISIBLE);
                replyInput.setVisibility(View.VISIBLE);
                replyInput.setFocusableInTouchMode(true);
                replyInput.requestFocus();
                break;
            // Switches to voice mode: it hides the emoji panel and keyboard, shows the speak
            // button and keyboard toggle, and keeps the input's space with INVISIBLE.
            case R.id.btn_voice:
                FaceRelativeLayout faceContainer = (FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout);
                faceContainer.hideFaceView();
                KeyboardUtils.hideKeyboard(this, replyInput);
                findViewById(R.id.btn_press_to_speak).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_tab).setVisibility(View.VISIBLE);
                replyInput.setVisibility(View.INVISIBLE);
                v.setVisibility(View.GONE);
                break;

            // Hides the banner at once and opens the unread list; marking as read happens when
            // that screen returns RESULT_OK.
            case R.id.tv_msg:
                unreadHint.setVisibility(View.GONE);
                Intent intent1 = new Intent(context, UnreadMsgListActivity.class);
                startActivityForResult(intent1, REQUEST_UNREAD_MSG);
                break;
        }


    }

    /**
     * Points the static mic handler at this screen again when it returns to the foreground, for
     * example after a nested personal page was shown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        instance = new WeakReference<>(this);
    }

    /**
     * Stops playback when the screen is no longer visible; the player is kept for reuse.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    /**
     * After a photo is picked and compressed, uploads the compressed file. On success it passes
     * the returned "fileid" to uploadBackground. A missing compressed file does nothing.
     */
    @Override
    @SuppressWarnings("deprecation")
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        File f = new File(result.getImage().getCompressPath());
        if (f.exists()) {
            // Keeps a decoded copy of the compressed image in compressedBitmap.
            compressedBitmap = BitmapFactory.decodeFile(result.getImage().getCompressPath());
            ImageUploadRequest uploadRequest = new ImageUploadRequest();
            uploadRequest.setFile(f);

            // The loading view is shown through runOnUiThread, so this works whatever thread
            // delivers the result.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showLoadingView();
                }
            });
            uploadRequest.asyncPost(new ApiRequest.RequestCallback2() {
                @Override
                public void onRequestSuccess(ApiRequest<?> request) {
                    dismissLoadingView();
                    JSONObject object = (JSONObject) request.lastResult();
                    uploadedFileId = object.optString("fileid");
                    uploadBackground();
                }

                @Override
                public void onRequestFailed(Exception error, String errorMessage) {
                    dismissLoadingView();
                }
            });
        }
    }


    Bitmap compressedBitmap;

    /**
     * Creates the folder if needed and writes the bitmap as PNG to imagePath. A
     * FileNotFoundException is printed and rethrown; errors on flush or close are only printed.
     */
    public void saveBitmap(String foldername, Bitmap bitmap) throws IOException {
        File f = new File("/sdcard/pepper/");
        if (!f.exists()) {
            f.mkdirs();
        }
        File file = new File(imagePath);
        file.createNewFile();
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw e;
        }
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        try {
            fOut.flush();
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A 2:1 crop, so a selection 600 px wide is 300 px high.
     */
    private CropOptions buildCropOptions() {
        CropOptions.Builder builder = new CropOptions.Builder();
        builder.setAspectX(2).setAspectY(1);
        return builder.create();
    }

    /**
     * Compresses picked images to at most 600 by 400 px with Luban. enableReserveRaw keeps the
     * uncompressed file next to the compressed one.
     */
    private void configCompress() {
        CompressConfig config;
        LubanOptions option = new LubanOptions.Builder()
                .setMaxHeight(400)
                .setMaxWidth(600)
                .create();
        config = CompressConfig.ofLuban(option);
        config.enableReserveRaw(true);
        getTakePhoto().onEnableCompress(config, false);
    }

    /**
     * Only shows a toast ("authorisation failed"); the speak button stays enabled.
     */
    @OnMPermissionDenied(PERMISSION_REQUEST_CODE)
    public void onPermissionDenied() {
        Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
    }

    @OnMPermissionGranted(PERMISSION_REQUEST_CODE)
    public void onPermissionGranted() {
    }

    /**
     * Created on the first press and reused afterwards, with AAC output and this activity as the
     * callback.
     */
    private void initRecorder() {
        if (audioRecorder == null) {
            audioRecorder = new AudioRecorder(this, RecordType.AAC, 60, this);
        }
    }

    /**
     * 录音回调
     */

    @Override
    public void onRecordReady() {

    }

    /**
     * The overlay and level polling start only if the finger is still down when recording begins.
     */
    @Override
    public void onRecordStart(File audioFile, RecordType recordType) {
        isRecordStarted = true;
        if (isPressing) {
            setCancelHint(false);
            startVolumeMonitor();
        }
    }

    private File pendingFile;

    /**
     * Converts the length from milliseconds to whole seconds and sends the reply at once. Under
     * one second still counts as 1: 800 ms gives "1", and 2500 ms gives "2".
     */
    @Override
    public void onRecordSuccess(File audioFile, long audioLength, RecordType recordType) {
        replyInput.setText("");
        audioName = audioFile.getName();
        if (audioLength / 1000 == 0) {
            audioSize = "1";
        } else {
            audioSize = audioLength / 1000 + "";
        }
        pendingFile = audioFile;
        // The reply goes to the post chosen in onReplyClick, so the reply bar must have been
        // opened before recording.
        sendReply();
    }

    @Override
    public void onRecordFail() {

    }

    @Override
    public void onRecordCancel() {

    }

    /**
     * Hides the overlay and asks for confirmation; confirming ends the recording with
     * handleEndRecord.
     */
    @Override
    public void onRecordReachedMaxTime(final int maxTime) {
        recordingContainer.setVisibility(View.INVISIBLE);
        // 提示达到最长录音
        new AlertDialog.Builder(this)
                .setTitle("提示").setMessage(getString(R.string.recording_max_time))
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        audioRecorder.handleEndRecord(true, maxTime);
                    }
                })
                .create().show();
    }

    /**
     * Configures compression, then creates a new target file in AppConstants.PHOTO_DIR with a
     * dash-free UUID name. Position 0 captures from the camera and 1 picks from the gallery, both
     * with the 2:1 crop.
     */
    @Override
    public void onImageSourceSelected(View view, int position) {
        configCompress();
        File file = new File(AppConstants.PHOTO_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        String fileName = UUID.randomUUID().toString().replaceAll("-", "") + ".png";
        photoFile = new File(file, fileName);
        switch (position) {
            case 0:
                getTakePhoto().onPickFromCaptureWithCrop(Uri.fromFile(photoFile), buildCropOptions());
                break;
            case 1:
                getTakePhoto().onPickFromGalleryWithCrop(Uri.fromFile(photoFile), buildCropOptions());
                break;
        }
    }
}

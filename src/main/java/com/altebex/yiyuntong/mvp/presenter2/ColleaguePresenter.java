/*
 * Runs the detail screen of one post identified by the "docid" intent extra. It loads the post,
 * adds comments with optional recorded audio, acts on a reply by its position, and toggles a
 * praise. startRecording stores the parsed post in colleague. searchColleague, loadColleagueById
 * and startAmplitudeThread all dereference colleague, so the detail load has to succeed first.
 * After a comment or a praise, the updated post is posted on EventBus as ColleagueMessage(1, …),
 * and the post author is notified through CmdMessageSender. stateJson keeps
 * isPraise/isComment/docid flags that callers can read after the screen's work.
 */
package com.altebex.yiyuntong.mvp.presenter2;

import android.text.TextUtils;
import android.widget.Toast;

import com.altebex.sdk.event.ColleagueMessage;
import com.altebex.sdk.event.TopicChangedMessage;
import com.altebex.yiyuntong.activity.main.colleague.detail.ColleaguesDetailActivity;
import com.altebex.yiyuntong.model.Colleague;
import com.altebex.yiyuntong.model.Topic;
import com.altebex.yiyuntong.model.UserData;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.module.contract.ColleagueContract;
import com.altebex.yiyuntong.mvp.bbs.MessageSendModel;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.CmdMessageSender;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ColleaguePresenter extends ColleagueContract.Presenter {
    /**
     * Optional intent extra. When non-null, it is passed to view.showMessage each time the detail
     * finishes loading.
     */
    private String commenterId;
    /**
     * The user being replied to. When empty, the comment targets the post and the notification
     * goes to the post creator.
     */
    public String toUser = "";
    /**
     * Filled from the "createuser" extra and compared with the current user to block praising
     * one's own post.
     */
    public String createUser = "";
    private String docId = "";
    private ColleaguesDetailActivity view;
    private MessageSendModel model;
    private Colleague colleague;
    public JSONObject stateJson;
    private Topic topic;
    public JSONObject detailJson;

    /**
     * The intent is expected to carry extras that include "docid", because getExtras() is
     * dereferenced directly.
     */
    public ColleaguePresenter(ColleaguesDetailActivity view) {
        super(view);
        this.view = view;
        model = new MessageSendModel();
        this.docId = view.getIntent().getExtras().getString("docid");
        // Must run after docId is assigned, because it copies docId into stateJson.
        pollAmplitude();
        this.commenterId = (String) view.getIntent().getStringExtra("commenterId");
        this.topic = (Topic) view.getIntent().getSerializableExtra(Topic.class.getSimpleName());
        amplitudeFrames = Arrays.asList(animationFrames);


        // When a recording completes, a comment with empty text is submitted, so the audio is sent
        // on its own.
        this.recordCompleteListener = () -> submitEmptyComment();

    }

    private void submitEmptyComment() {
        searchColleague("");
    }


    /**
     * Returns the loaded post, or null before startRecording has succeeded.
     */
    public Colleague beginRecord() {
        return colleague;
    }

    /**
     * Fetches the post detail by docid, parses it into colleague and shows it.
     */
    @Override
    public void startRecording() {
        view.showLoading2();

        JSONObject json = new JSONObject();
        try {
            json.put("docid", docId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        model.submitObject(json, new Callback2() {

            @Override
            public void onSuccess(Object object) {
                detailJson = (JSONObject) object;
                try {
                    // If parsing fails, colleague keeps its previous value, but loading is still
                    // hidden below.
                    colleague = JsonHelper.fromJson(detailJson.toString(), Colleague.class);
                    view.showColleague(colleague);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                view.hideLoading2();


                if (commenterId != null) {
                    view.showMessage(commenterId);
                }

            }

            @Override
            public void onFailure(Exception e, String tip) {
                view.hideLoading2();
            }
        });
    }


    /**
     * Submits the comment text q together with the inherited recording state (durationText,
     * recordFileName, recordFile) and the reply target.
     */
    @Override
    public void searchColleague(String q) {
        view.showLoading2();
        JSONObject json = new JSONObject();
        try {
            json.put("docid", docId);
            json.put("contents", q);
            json.put("touser", toUser);
            json.put("audiosize", durationText);
            json.put("audioname", recordFileName);
            // topicid is sent only when the screen was opened from a topic.
            if (topic != null)
                json.put("topicid", topic.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        model.submitObjectWithFile(json, recordFile, new Callback2() {
            @Override
            public void onSuccess(Object obj) {
                resetState();
                // The response is the full reply array, which replaces the post's reply list.
                List<Colleague.Reply> replyList = JsonHelper.fromJsonArray(obj.toString(), Colleague.Reply[].class);
                colleague.setRlist(replyList);
                view.showToast("");
                try {
                    stateJson.put("isComment", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                view.hideLoading2();
                UserData userData = UserSession.getInstance().getUserData();
                // The notification carries the first reply's docid and the reply count, so the
                // response must not be empty. The recipient is toUser, or the creator when toUser
                // is empty, suffixed with the company code; for example creator "u1" and company
                // "c9" give "u1_c9".
                CmdMessageSender.sendMomentReply(String.valueOf(replyList.get(0).getDocid()), replyList.size(), true, (TextUtils.isEmpty(toUser) ? colleague.getCreateuser() : toUser) + "_" + userData.getCompanycode());
                try {
                    colleague.setRlist(replyList);
                    ColleagueMessage message = new ColleagueMessage<Colleague>(1, colleague);
                    org.greenrobot.eventbus.EventBus.getDefault().post(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                view.showColleague(colleague);
            }

            @Override
            public void onFailure(Exception e, String tip) {
                view.hideLoading2();
            }
        });
    }


    /**
     * Sends the docid and linenum of the reply at position, which must be a valid index into the
     * loaded reply list.
     */
    @Override
    public void loadColleagueById(int position) {
        view.showLoading2();
        Colleague.Reply reply = colleague.getRlist().get(position);
        JSONObject json = new JSONObject();
        try {
            json.put("docid", reply.getDocid());
            json.put("linenum", reply.getLinenum());
            if (topic != null) {
                json.put("topicid", topic.getId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        model.submitOrder(json, new Callback2() {

            @Override
            public void onSuccess(Object object) {
                Toast.makeText(view, "", Toast.LENGTH_SHORT).show();


                try {
                    stateJson.put("isComment", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Reloads the whole detail so the reply list matches the server after the change.
                startRecording();
                view.hideLoading2();


                // Code 0 is posted without a payload; TopicChangedMessage is added only in topic
                // context.
                org.greenrobot.eventbus.EventBus.getDefault().post(new ColleagueMessage(0));
                if (topic != null) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new TopicChangedMessage(0));
                }
            }

            @Override
            public void onFailure(Exception e, String tip) {
                Toast.makeText(view, "", Toast.LENGTH_SHORT).show();
                view.hideLoading2();
            }
        });
    }

    /**
     * Toggles the current user's praise on the post. The server response reports the new state.
     */
    @Override
    public void startAmplitudeThread() {


        String thisUser = UserSession.getInstance().getUserData().getUserid();
        // The comparison ignores case. If the "createuser" extra was missing, createUser is null
        // and the check passes.
        if (thisUser.equalsIgnoreCase(createUser)) {
            Toast.makeText(view, "不能给自己点赞!", Toast.LENGTH_LONG).show();
            return;
        }
        view.showLoading2();
        JSONObject json = new JSONObject();
        try {
            json.put("docid", docId);
            if (topic != null)
                json.put("topicid", topic.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        model.submitRecord(json, new Callback2() {

            @Override
            public void onSuccess(Object object) {
                view.hideLoading2();
                JSONObject jsonObj = (JSONObject) object;
                // "1" means the post is now praised; this is turned into the boolean for
                // sendMomentPraise.
                String ispraise = jsonObj.optString("ispraise");

                try {
                    // If "praise" is missing, getString throws and the view is not refreshed, but
                    // the notification and event below are still sent.
                    String plist = jsonObj.getString("praise");
                    List<Colleague.Praise> praiseList = JsonHelper.fromJsonArray(plist, Colleague.Praise[].class);
                    colleague.setPlist(praiseList);


                    colleague.setIspraise(ispraise);
                    view.showColleague(colleague);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                UserData userData = UserSession.getInstance().getUserData();
                CmdMessageSender.sendMomentPraise(String.valueOf(colleague.getDocid()), "1".equals(ispraise), colleague.getCreateuser() + "_" + userData.getCompanycode());


                ColleagueMessage message = new ColleagueMessage<Colleague>(1, colleague);
                org.greenrobot.eventbus.EventBus.getDefault().post(message);
            }

            @Override
            public void onFailure(Exception e, String tip) {
                view.hideLoading2();
            }
        });
    }


    /**
     * Reads the post creator from the extras and resets stateJson with both flags false for the
     * current docid.
     */
    private void pollAmplitude() {
        String cu = view.getIntent().getExtras().getString("createuser");
        this.createUser = cu;


        stateJson = new JSONObject();
        try {
            stateJson.put("isPraise", false);
            stateJson.put("isComment", false);
            stateJson.put("docid", docId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}

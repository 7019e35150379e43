/*
 * Builds a new vote from the form state held in `vote`, attaches an uploaded image, and publishes
 * it. `attachVoteImage` uploads a file and adds the returned key and file id to the shared
 * AttachmentPicker. `startRecording` validates the vote, turns it and the first attachment into
 * the JSON payload, and sends it through VoteApi. Toasts report validation failures and a
 * successful publish.
 */
package com.altebex.yiyuntong.mvp.presenter2;

import android.text.TextUtils;
import android.widget.Toast;

import com.altebex.sdk.util.DateUtils;
import com.altebex.yiyuntong.activity.main.colleague.vote.VoteIssueActivity;
import com.altebex.yiyuntong.model.Attachment;
import com.altebex.yiyuntong.model.Vote;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.module.contract.VoteCreateContract;
import com.altebex.yiyuntong.mvp.bbs.VoteApi;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.AttachmentPicker;
import com.altebex.yiyuntong.utils.CommonUtils;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoteIssuePresenter extends VoteCreateContract.Presenter {
    private VoteIssueActivity activity;
    private VoteApi model;
    private Vote vote;
    private AttachmentPicker attachmentManager;

    public VoteIssuePresenter(VoteIssueActivity view, AttachmentPicker attachmentManager) {
        super(view);
        this.activity = view;
        this.attachmentManager = attachmentManager;
        model = new VoteApi();
        vote = new Vote();

        // Seeds two empty options so the form starts at the minimum of two that `validate`
        // requires. Option is an inner class, so it is created through the vote instance.
        for (int i = 0; i < 2; i++) {
            vote.getOaVoteoptions().add(vote.new Option());
        }
    }

    public Vote getVote() {
        return vote;
    }

    @Override
    public void attachVoteImage(File file) {
        // Runs the upload on the UI thread because `doUpload` updates loading views first.
        activity.runOnUiThread(() -> doUpload(file));
    }

    private void doUpload(File file) {
        activity.showLoading2();
        model.uploadVoteFile(file, new Callback2() {
            @Override
            public void onSuccess(Object result) {
                activity.hideLoading2();
                JSONObject json = (JSONObject) result;
                try {
                    Attachment attachment = new Attachment();
                    // The URL comes from the nested "data.osskey". The file id comes from the
                    // top-level "fileid" via `getInt`, which throws if it is missing or not
                    // numeric; the attachment is then not added and the progress view is not
                    // hidden.
                    attachment.setUrl(json.getJSONObject("data").optString("osskey"));
                    attachment.setFileId(json.getInt("fileid"));
                    attachmentManager.addAttachment(attachment);
                    activity.hideUploadProgress();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e, String msg) {
                activity.hideLoading2();
            }
        });
    }

    @Override
    public void startRecording() {
        if (validate()) {
            activity.showLoading2();
            // A JSONException is only logged, and the request is still sent with the fields put
            // before the failure.
            JSONObject json = new JSONObject();
            try {
                json.put("title", vote.getTitle());
                json.put("votetype", vote.getVotetype());
                // The end time is a numeric value, so `validate` can test it against 0. It is
                // formatted as text like "2024-05-01 18:00:00".
                json.put("endtime", DateUtils.formatDate(vote.getEndtime(), "yyyy-MM-dd HH:mm:ss"));
                json.put("createuser", UserSession.getInstance().getUserData().getUserid());
                json.put("updateuser", UserSession.getInstance().getUserData().getUserid());
                json.put("votestatetype", vote.getVotestatetype());

                List<Attachment> imgs = attachmentManager.getAttachments();
                // Only the first attachment is sent. Its "imgtype" is "1" when its source is "cs"
                // and "0" otherwise.
                if (imgs.size() > 0) {
                    Attachment img = imgs.get(0);
                    json.put("imgtype", "cs".equals(img.getFrom()) ? "1" : "0");
                    json.put("imgurlfileids", img.getFileId());
                }

                JSONArray jsonArray = new JSONArray();
                // Option names are sent as a plain array in list order.
                for (Vote.Option option : vote.getOaVoteoptions()) {
                    jsonArray.put(option.getOptionname());
                }
                json.put("oavotes", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            model.doVote(json, new Callback2() {
                @Override
                public void onSuccess(Object result) {
                    activity.hideLoading2();
                    JSONObject jsonObject = (JSONObject) result;
                    if (CommonUtils.isResponseOk(jsonObject)) {
                        Toast.makeText(activity, "发布成功", Toast.LENGTH_SHORT).show();
                    }
                    // Runs on every success callback, whether or not the response is judged OK.
                    activity.showUploadProgress();
                }

                @Override
                public void onFailure(Exception e, String msg) {
                    activity.hideLoading2();
                }
            });
        }
    }

    /**
     * Checks run in order and stop at the first failure. For example, title "Lunch" with options
     * "A" and "" passes the first two checks and fails on the empty option name.
     */
    private boolean validate() {
        if (TextUtils.isEmpty(vote.getTitle())) {
            Toast.makeText(activity, "请输入主题", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (vote.getOaVoteoptions().size() < 2) {
            Toast.makeText(activity, "请添加至少2个选项", Toast.LENGTH_SHORT).show();
            return false;
        }

        for (Vote.Option option : vote.getOaVoteoptions()) {
            if (TextUtils.isEmpty(option.getOptionname())) {
                Toast.makeText(activity, "选项名称不能为空", Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        // An end time of 0 means none has been picked.
        if (vote.getEndtime() == 0) {
            Toast.makeText(activity, "请选择结束时间", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }
}

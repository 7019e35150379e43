/*
 * Composes and publishes a new post from AddColleaguesActivity. It combines text, chosen topics,
 * address/type/codelist fields, the inherited recorded audio and the attachments collected by
 * AttachmentPicker into one multipart request. The constructor preloads a topic and a shared
 * ImageAttachment from the intent. A local path is added as a file at once; otherwise the url is
 * downloaded through Glide and added when ready. Picked images and uploaded files add to the same
 * picker, and deleteTopic reads it at submit time. On success, it broadcasts a pass-through
 * message, posts ColleagueMessage and, in topic context, TopicChangedMessage, and then finishes
 * the activity.
 */
package com.altebex.yiyuntong.mvp.presenter2;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.altebex.sdk.event.ColleagueMessage;
import com.altebex.sdk.event.TopicChangedMessage;
import com.altebex.sdk.util.PhoneUtils;
import com.altebex.yiyuntong.activity.main.colleague.issue.AddColleaguesActivity;
import com.altebex.yiyuntong.model.Attachment;
import com.altebex.yiyuntong.model.Colleague;
import com.altebex.yiyuntong.model.Topic;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.module.contract.TopicContract;
import com.altebex.yiyuntong.mvp.bbs.AttachmentModel;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.AttachmentPicker;
import com.altebex.yiyuntong.utils.CmdMessageSender;
import com.altebex.yiyuntong.utils.FileOpener;
import com.altebex.yiyuntong.utils.JsonHelper;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.json.JSONException;
import org.json.JSONObject;

public class MomentPresenter extends TopicContract.Presenter {
    public String address;
    /**
     * Holds TYPE_TEXT (0) or TYPE_AUDIO (1) and starts as text.
     */
    public int contentType = TYPE_TEXT;
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_AUDIO = 1;
    /**
     * Topics inserted into the text. On submit, their labels are stripped from contents and their
     * ids are joined into topicid.
     */
    public List<Topic> topics = new ArrayList<>();
    private Topic topic;

    private AddColleaguesActivity activity2;
    private AttachmentPicker attachmentManager;
    private AttachmentModel model;
    private ImageAttachment imageAttachment;

    public MomentPresenter(AddColleaguesActivity activity, AttachmentPicker attachmentManager) {
        super(activity);
        this.activity2 = activity;
        this.attachmentManager = attachmentManager;
        this.topic = (Topic) activity.getIntent().getSerializableExtra(Topic.class.getSimpleName());
        this.imageAttachment = (ImageAttachment) activity.getIntent().getSerializableExtra(ImageAttachment.class.getSimpleName());
        model = new AttachmentModel();
        this.amplitudeFrames = Arrays.asList(animationFrames);
        // A finished recording hides the progress; a failed one shows a toast.
        recordCompleteListener = activity::hideProgress;
        recordFailListener = () -> showMessage(activity);

        if (imageAttachment != null) {
            String path = imageAttachment.getPath();
            if (path != null) {
                File file = new File(path);
                attachmentManager.addFile(FileOpener.prepareFile(file));
            } else {
                String url = imageAttachment.getUrl();
                // The download is asynchronous, so the file joins the attachments after the
                // constructor returns. showProgress then refreshes the activity.
                com.bumptech.glide.Glide.with(activity).asFile().load(url).into(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(@NonNull File resource, @Nullable com.bumptech.glide.request.transition.Transition<? super File> transition) {
                        attachmentManager.addFile(FileOpener.prepareFile(resource));
                        activity.showProgress();
                    }
                });
            }

        }
    }

    private static void showMessage(AddColleaguesActivity activity) {
        activity.showToast("");
    }

    /**
     * Rebuilt on each deleteTopic call from the names of attachments whose from is empty.
     */
    private String yunFileIds = "";
    /**
     * type and codeList are set from outside and sent unchanged.
     */
    public String type = "";
    public String codeList = "";

    /**
     * Publishes the post. Attachments are split by their from value into two ";"-joined id lists.
     */
    @Override
    public void deleteTopic(String q) {
        yunFileIds = "";
        String arrayFileIds = "";
        for (Attachment attachment : attachmentManager.getAttachments()) {
            if ("".equals(attachment.getFrom())) {
                yunFileIds += attachment.getName();
                yunFileIds += ";";
            } else {
                arrayFileIds += attachment.getName();
                arrayFileIds += ";";
            }
        }
        // Removes the trailing separator; for example "a;b;" becomes "a;b".
        if (!TextUtils.isEmpty(arrayFileIds)) {
            arrayFileIds = arrayFileIds.substring(0, arrayFileIds.lastIndexOf(";"));
        }
        if (!TextUtils.isEmpty(yunFileIds)) {
            yunFileIds = yunFileIds.substring(0, yunFileIds.lastIndexOf(";"));
        }
        // Content exists if q is non-empty, arrayFileIds is non-empty, or durationText is not "0".
        // yunFileIds does not count.
        if (!hasContent(q, arrayFileIds)) {
            activity2.showToast("");
            return;
        }
        activity2.showLoading2();
        JSONObject json = new JSONObject();
        try {
            json.put("docid", "");
            json.put("audiosize", durationText);
            json.put("audioname", recordFileName);
            json.put("address", address);
            json.put("codelist", codeList);
            json.put("type", type);

            json.put("arrayfileid", arrayFileIds);
            json.put("yunarrayfileid", yunFileIds);
            // With topics whose ids are 3 and 8, topicid becomes "3;8", and each topic label is
            // removed from q before it is sent as contents.
            if (topics.size() > 0) {
                json.put("topicid", beginRecord());
                for (Topic t : topics) {
                    q = q.replace(t.getTopic(), "");
                }
                json.put("contents", q);
            } else {
                json.put("contents", q);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sends the form fields, the recorded audio file and the picker's local files in one
        // request.
        model.postFormWithFiles(json, recordFile, attachmentManager.getFiles(), new Callback2() {

            @Override
            public void onSuccess(Object object) {
                activity2.hideLoading2();
                JSONObject jsonObj = (JSONObject) object;
                Bundle message = new Bundle();
                // The new post's id comes back in "data". It is broadcast as kMessageMomentAdd
                // with the author's user id.
                message.putString("docid", jsonObj.optString("data"));
                message.putString("userid", UserSession.getInstance().getUserData().getUserid());
                CmdMessageSender.sendPassThroughMessage("kMessageMomentAdd", message);

                if (imageAttachment != null) {
                    Toast.makeText(activity2, "", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity2, "", Toast.LENGTH_LONG).show();
                }
                // If "datum" is missing or cannot be parsed, the event carries a null colleague.
                Colleague colleague = null;
                try {
                    String datum = jsonObj.getString("datum");
                    colleague = JsonHelper.fromJson(datum, Colleague.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                org.greenrobot.eventbus.EventBus.getDefault().post(new ColleagueMessage(0, colleague));

                if (MomentPresenter.this.topic != null) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new TopicChangedMessage(0));
                }
                // The activity closes only after the success events have been posted.
                activity2.finish();
            }

            @Override
            public void onFailure(Exception e, String tip) {
                activity2.hideLoading2();
            }
        });

    }

    /**
     * PhoneUtils.isEmpty checks the text and the file ids; a duration of "0" means no audio was
     * recorded.
     */
    private boolean hasContent(String que, String fileId) {
        return !PhoneUtils.isEmpty(que) || !PhoneUtils.isEmpty(fileId) || !"0".equals(durationText);
    }

    /**
     * Moves onto the UI thread because the upload starts by showing a loading dialog, and its
     * callbacks show toasts.
     */
    @Override
    public void uploadImage(File image) {
        activity2.runOnUiThread(() -> {
            uploadImage2(image);
        });
    }

    private void uploadImage2(File image) {
        activity2.showLoading2();

        model.uploadFile(image, new Callback2() {
            @Override
            public void onSuccess(Object object) {
                activity2.hideLoading2();
                JSONObject jsonObject = (JSONObject) object;
                Toast.makeText(activity2, "", Toast.LENGTH_SHORT).show();
                Map<String, String> faceMap = new HashMap<>();

                JSONObject data = jsonObject.optJSONObject("data");
                Attachment attachment = new Attachment();
                // The attachment name is the top-level "fileid". Both url and yurl take "osskey"
                // from the nested "data" object.
                attachment.setName(jsonObject.optString("fileid"));
                attachment.setUrl(data.optString("osskey"));
                attachment.setYurl(data.optString("osskey"));
                attachmentManager.addAttachment(attachment);

                activity2.showFailure();
            }

            @Override
            public void onFailure(Exception e, String tip) {
                activity2.hideLoading2();
                activity2.showToast("图片上传失败");
            }
        });

    }


    /**
     * Inserts the topic passed in the intent into the composer, if there is one.
     */
    @Override
    public void startRecording() {

        if (topic != null) {
            activity2.insertTopic(topic);
        }

    }

    @Override
    public void startAmplitudeThread() {
        activity2.showProgress();
    }

    /**
     * Adds each picked image by its compressed path, then refreshes the progress view on the UI
     * thread.
     */
    @Override
    public void onImagePicked(TResult result) {
        File file;
        ArrayList<TImage> images = result.getImages();
        for (int i = 0; i < images.size(); i++) {
            TImage takePhoto = images.get(i);
            File sourceFile = new File(takePhoto.getCompressPath());
            file = sourceFile;
            attachmentManager.addFile(file);
        }
        activity2.runOnUiThread(this::pollAmplitude);
    }

    private void pollAmplitude() {
        activity2.showProgress();
    }


    /**
     * Removes the first topic whose label matches. The break ends the for-each right after
     * removal, so iteration never resumes over the modified list.
     */
    public void removeTopic(String topic) {
        for (Topic t : topics) {
            if (t.getTopic().equals(topic)) {
                topics.remove(t);
                break;
            }
        }
    }

    /**
     * Joins topic ids with ";" and drops the trailing separator. An empty topic list yields "".
     */
    private String beginRecord() {
        StringBuilder sb = new StringBuilder();
        for (Topic t : topics) {
            sb.append(t.getId());
            sb.append(";");
        }
        if (sb.length() > 0)
            sb.setLength(sb.length() - 1);
        return sb.toString();
    }
}

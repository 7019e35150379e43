/*
 * Drives the screen that adds or edits a topic. The constructor reads the mode and an optional
 * Topic from the launching Intent. The chosen image (`imageUrl`, `fromYunImage`) and the uploaded
 * file key are kept as shared state and read when a request body is built. `handleTopicEvent`
 * posts to the add endpoint in add mode and to the update endpoint in any other mode, and
 * `beginRecord` deletes the topic. An upload started through `attachTopicFile` must finish before
 * a submit, or its file id is not in that request.
 */
package com.altebex.yiyuntong.mvp.presenter2;

import android.text.TextUtils;
import android.widget.Toast;

import com.altebex.yiyuntong.activity.main.colleague.issue.TopicSettingActivity;
import com.altebex.yiyuntong.model.Topic;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.module.contract.TopicActionContract;
import com.altebex.yiyuntong.mvp.bbs.TopicApi;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.utils.CommonUtils;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicSettingPresenter extends TopicActionContract.Presenter {
    public static final int OPERATION_ADD = 0;//添加话题
    public static final int OPERATION_EDIT = 1;//编辑话题
    /**
     * Filled only from the Intent extra keyed by Topic's simple class name. `updateTopic` and
     * `beginRecord` use it, so edit and delete rely on the launching Intent carrying it.
     */
    public Topic topic;
    private TopicSettingActivity activity;
    private TopicApi model;
    /**
     * Any value other than OPERATION_ADD is handled as an edit by `startRecording` and
     * `handleTopicEvent`.
     */
    private int operation = OPERATION_ADD;
    /**
     * Holds either a cloud image reference or an uploaded file id. `fromYunImage` decides whether
     * it is sent under "yunimage" or "pic".
     */
    private String imageUrl;
    private boolean fromYunImage;
    /**
     * Set only by a successful upload in `doUpload`. `updateTopic` adds an extra top-level "pic"
     * parameter when it is non-empty.
     */
    private String fileKey;

    public TopicSettingPresenter(TopicSettingActivity view) {
        super(view);
        this.activity = view;
        model = new TopicApi();
        // When the Intent has no "operation" extra, the screen opens in add mode.
        operation = activity.getIntent().getIntExtra("operation", OPERATION_ADD);
        topic = (Topic) activity.getIntent().getSerializableExtra(Topic.class.getSimpleName());
        activity.showTopicAt(topic, operation);
        activity.showTopicCount(operation);
    }

    public void setImage(String imageUrl, boolean fromCloudImage) {
        this.imageUrl = imageUrl;
        this.fromYunImage = fromCloudImage;
    }

    @Override
    public void startRecording() {
        if (operation == OPERATION_ADD) {
            activity.showTopicMessage("新增话题");
        } else {
            activity.showTopicMessage("管理话题");
        }
    }

    @Override
    public void startAmplitudeThread() {
        activity.showTopicAt(topic, operation);
    }

    @Override
    public void attachTopicFile(File file) {
        // Moves the work onto the UI thread because `doUpload` changes loading views before it
        // starts the request.
        activity.runOnUiThread(() -> doUpload(file));
    }

    private void doUpload(File file) {
        activity.showLoading2();
        model.uploadFile(file, new Callback2() {
            @Override
            public void onSuccess(Object result) {
                activity.hideLoading2();
                JSONObject jsonObject = (JSONObject) result;
                try {
                    // `optString` yields an empty string when "osskey" is absent. The `getString`
                    // on the next line throws if "fileid" is missing; fileKey is then already set
                    // but the image and title are not.
                    fileKey = jsonObject.getJSONObject("data").optString("osskey");
                    // Marks the image as uploaded rather than taken from the cloud, so a later
                    // submit sends it as "pic" with "isfromyunimage" "0".
                    setImage(jsonObject.getString("fileid"), false);
                    activity.showTopicTitle(fileKey);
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
    public void handleTopicEvent(Object... args) {
        // args[0] is the topic name and args[1] the description. Edit mode still validates the
        // name, but it sends only the description because the topic is identified by its id.
        if (operation == OPERATION_ADD) {
            if (validate(args)) {
                addTopic(args[0].toString(), args[1].toString());
            }
        } else {
            if (validate(args)) {
                updateTopic(args[1].toString());
            }
        }
    }

    @Override
    public void beginRecord() {
        activity.showLoading2();
        // Deletes the topic passed in by the Intent. The view is updated only when CommonUtils
        // judges the response OK; a failure just hides the loader.
        model.deleteTopic(topic, new Callback2() {
            @Override
            public void onSuccess(Object result) {
                activity.hideLoading2();
                JSONObject data = (JSONObject) result;
                if (CommonUtils.isResponseOk(data)) {
                    activity.hideTopicLoading();
                }
            }

            @Override
            public void onFailure(Exception e, String msg) {
                activity.hideLoading2();
            }
        });
    }

    /**
     * Checks only the first argument. It requires at least one non-null element because `toString`
     * is called on it.
     */
    private boolean validate(Object... args) {
        if (TextUtils.isEmpty(args[0].toString())) {
            Toast.makeText(activity, "话题不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void addTopic(String topic, String description) {
        activity.showLoading2();
        // The anonymous subclass builds the request body in `replenishBodyParams`. `parseJson`
        // returns the raw object, so `lastResult()` in the listener is the JSONObject itself.
        new BaseHttpApi("/phone/PcolleagueAction/addTopicSave") {
            @Override
            protected void replenishBodyParams(Map params) {
                JSONObject json = new JSONObject();
                try {
                    json.put("topic", topic);
                    if (fromYunImage) {
                        json.put("yunimage", imageUrl);
                    } else {
                        json.put("pic", imageUrl);
                    }
                    json.put("description", description);
                    // For example, a cloud-picked image gives {"yunimage": ref, "isfromyunimage":
                    // "1"}, while an uploaded one gives {"pic": fileid, "isfromyunimage": "0"}.
                    json.put("isfromyunimage", fromYunImage ? "1" : "0");

                    params.put("json", json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.replenishBodyParams(params);
            }

            @Override
            protected Object parseJson(JSONObject jsonObject) throws Exception {
                return jsonObject;
            }
        }.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> requestApi) {
                activity.hideLoading2();
                JSONObject data = (JSONObject) requestApi.lastResult();
                if (CommonUtils.isResponseOk(data)) {
                    activity.hideTopicEmpty();
                }
            }

            @Override
            public void onRequestFailed(Exception e, String msg) {
                activity.hideLoading2();
            }
        });
    }

    private void updateTopic(String description) {
        activity.showLoading2();
        new BaseHttpApi("/phone/PcolleagueAction/updateTopic") {
            @Override
            protected void replenishBodyParams(Map params) {
                JSONObject json = new JSONObject();
                try {
                    // Unlike add, the "topic" key carries the existing topic's id, not a name.
                    json.put("topic", topic.getId());
                    if (fromYunImage) {
                        json.put("yunimage", imageUrl);
                    } else {
                        json.put("pic", imageUrl);
                    }
                    json.put("description", description);
                    json.put("isfromyunimage", fromYunImage ? "1" : "0");
                    // True only after `doUpload` has stored a non-empty osskey.
                    if (!TextUtils.isEmpty(fileKey)) {
                        params.put("pic", imageUrl);
                    }
                    params.put("json", json.toString());

                    super.replenishBodyParams(params);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected Object parseJson(JSONObject jsonObject) throws Exception {
                return jsonObject;
            }
        }.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> requestApi) {
                activity.hideLoading2();
                JSONObject data = (JSONObject) requestApi.lastResult();
                if (CommonUtils.isResponseOk(data)) {
                    activity.showTopicLoading();
                }
            }

            @Override
            public void onRequestFailed(Exception e, String msg) {
                activity.hideLoading2();
            }
        });
    }


}

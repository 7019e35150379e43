/*
 * Runs one topic's detail screen. The topic comes from the intent, startRecording fetches its
 * liveness data and fills in the header, and loadTopicReplies posts text and the recorded audio
 * fields into the topic. Both calls read topic's id, so the intent must carry a Topic under its
 * simple class name. A successful post is announced with ColleagueMessage and TopicChangedMessage
 * so feed and topic screens can reload.
 */
package com.altebex.yiyuntong.mvp.presenter2;

import android.widget.Toast;

import com.altebex.sdk.event.ColleagueMessage;
import com.altebex.sdk.event.TopicChangedMessage;
import com.altebex.yiyuntong.activity.main.colleague.topic.TopicChangeListener;
import com.altebex.yiyuntong.activity.main.colleague.topic.TopicListActivity;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.model.Topic;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.module.contract.TopicDetailContract;
import com.altebex.yiyuntong.mvp.bbs.TopicLivenessModel;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicListPresenter extends TopicDetailContract.Presenter implements TopicChangeListener {
    public Topic topic;
    private TopicListActivity activity4;
    private TopicLivenessModel model;

    public TopicListPresenter(TopicListActivity view) {
        super(view);
        activity4 = view;
        model = new TopicLivenessModel();
        // Uses the same extra key as ColleagueListPresenter, so one intent can open either screen
        // for a topic.
        topic = (Topic) view.getIntent().getSerializableExtra(Topic.class.getSimpleName());
    }

    @Override
    public void startRecording() {
        model.loadTopicLiveness(topic.getId(), new Callback2() {
            @Override
            public void onSuccess(Object result) {
                try {
                    // The response's "data" object carries livenessList, pic and description; a
                    // missing key throws JSONException and the screen is not updated.
                    JSONObject resultObj = ((JSONObject) result).getJSONObject("data");
                    List<Topic> topics = JsonHelper.fromJsonArray(resultObj.getString("livenessList"), Topic[].class);
                    List<String> avatars = new ArrayList<>();
                    int totalLiveness = 0;//话题总活跃度
                    for (Topic temp : topics) {
                        // Each participant's avatar URL is the base URL plus the contact's photo
                        // path, with a query that resizes it to width 250 as PNG. Each participant
                        // must be found in ContactRepository.
                        avatars.add(com.altebex.yiyuntong.net.ApiEndpoints.yiyuntongBaseUrl + "/" + ContactRepository.getContactByUserid(temp.getUserid().toLowerCase()).getUserphoto()
                                + "?x-oss-process=image/resize,w_250/format,png");
                        // For two participants with liveness 3 and 5, the tags show "2"
                        // participants and "8" total liveness.
                        totalLiveness += temp.getLiveness();
                    }
                    topic.setPic(resultObj.getString("pic"));
                    topic.setDescription(resultObj.getString("description"));
                    activity4.showTopic(topic);
                    activity4.showTopicTags(String.valueOf(topics.size()), String.valueOf(totalLiveness), avatars);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e, String error) {

            }
        });
    }

    @Override
    public void onRefreshRequested() {

    }

    @Override
    public void loadTopicReplies(String replyContent) {
        JSONObject json = new JSONObject();
        try {
            // Only topicid, contents and the inherited audio size and name carry values; every
            // other key is sent as an empty string.
            json.put("docid", "");
            json.put("audiosize", durationText);
            json.put("audioname", recordFileName);
            json.put("address", "");
            json.put("codelist", "");
            json.put("type", "");
            json.put("arrayfileid", "");
            json.put("yunarrayfileid", "");
            json.put("topicid", topic.getId());
            json.put("contents", replyContent);
            // The request sits inside the try block, so a JSON error skips the post entirely. A
            // failure shows a toast but leaves the loading state unchanged.
            model.postTopicLiveness(json, new Callback2() {
                @Override
                public void onSuccess(Object result) {
                    Toast.makeText(activity4, "发送成功", Toast.LENGTH_SHORT).show();
                    activity4.hideTopicLoading();
                    EventBus.getDefault().post(new ColleagueMessage(0));
                    EventBus.getDefault().post(new TopicChangedMessage(0));
                }

                @Override
                public void onFailure(Exception e, String error) {
                    Toast.makeText(activity4, "发送失败", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

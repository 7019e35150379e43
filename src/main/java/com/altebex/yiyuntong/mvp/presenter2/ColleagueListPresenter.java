/*
 * Shows a paged feed of moments in one of three modes (everyone's, one user's, or one topic's),
 * chosen from the launching activity's intent extras, and handles likes, deletions, comments with
 * recorded audio, and background image upload. Every feed request goes through
 * BbsModel.loadBbsList with the mode, the page and the mode's params. A successful first-page load
 * replaces the shared moments list, which the view and later calls index by position. A comment
 * needs setSelectedPosition, and optionally setToUser, before sendComment runs. Changes are
 * announced to other screens through EventBus events and CmdMessageSender messages.
 */
package com.altebex.yiyuntong.mvp.presenter2;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.altebex.sdk.event.ColleagueMessage;
import com.altebex.sdk.event.TopicChangedMessage;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.module.contract.ColleagueListContract;
import com.altebex.yiyuntong.mvp.bbs.BbsModel;
import com.altebex.yiyuntong.mvp.contract3.AudioRecordHelper;
import com.altebex.yiyuntong.model.Colleague;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.Topic;
import com.altebex.yiyuntong.model.UserData;
import com.altebex.yiyuntong.net.ApiException;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.session.MomentDao;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.CmdMessageSender;
import com.altebex.yiyuntong.utils.JsonHelper;
import com.altebex.yiyuntong.utils.ReloadCacheUtils;

import java.io.File;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ColleagueListPresenter extends ColleagueListContract.Presenter {
    /**
     * Mode codes passed as the type argument of loadBbsList; the constructor picks one from the
     * intent extras.
     */
    public final static int TYPE_ALL = 0;
    public final static int TYPE_PERSONAL = 1;
    public final static int TYPE_TOPIC = 2;
    /**
     * Requested page length; a first page with fewer items than this tells the view there is
     * nothing more to load.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Zero-based page index, sent with every feed request; loadNextPage raises it before loading
     * and a failed load-more lowers it back.
     */
    public int page = 0;
    /**
     * Filled from the response's "pdata" object only on a first-page load while isOtherUser is
     * true, and null until then.
     */
    public JSONObject pageData;
    public Topic topic;
    /**
     * Set only when the personal page belongs to someone else whom ContactRepository can find.
     */
    public boolean isOtherUser = false;
    private List<Colleague> moments;
    private BaseActivity activity3;
    private String colleagueUserId;
    /**
     * Extra arguments for loadBbsList: the user id in personal mode, the topic id in topic mode,
     * and null in the everyone mode.
     */
    private Object[] params;
    private ColleagueListContract.View2 view;
    private int type = TYPE_ALL;
    private BbsModel model;
    /**
     * An empty value addresses the comment to the post's author; sendComment uses this when it
     * picks who to notify.
     */
    private String toUser = "";//评论时评论某人
    /**
     * Stays -1 until setSelectedPosition is called; sendComment and its success callback index
     * moments with it, so it must name an existing item first.
     */
    private int selectedPosition = -1;

    public ColleagueListPresenter(ColleagueListContract.View2 view, BaseActivity activity) {
        super(activity, view);
        this.view = view;
        this.activity3 = activity;
        model = new BbsModel();
        Intent intent = activity.getIntent();
        Bundle bundle = intent.getExtras();
        // With no extras the presenter stays in the everyone mode with null params.
        if (bundle != null) {
            colleagueUserId = intent.getStringExtra("colleagueUserId");
            topic = (Topic) intent.getSerializableExtra(Topic.class.getSimpleName());
            if (colleagueUserId == null) {  //全部界面
                type = TYPE_ALL;
            } else { //个人界面
                type = TYPE_PERSONAL;
                params = new Object[]{colleagueUserId};
                // The user's own page keeps a generic title and leaves isOtherUser false.
                if (colleagueUserId.equals(UserSession.getInstance().getUserData().getUserid())) {
                    view.showTitle("个人主页");
                } else {
                    // The contact is looked up by the lower-cased id; if no contact is found, the
                    // generic title is shown and isOtherUser stays false.
                    ContactData userData = ContactRepository.getContactByUserid(colleagueUserId.toLowerCase());
                    if (userData != null) {
                        view.showTitle(userData.getUsername() + "的说说");
                        isOtherUser = true;
                    } else {
                        view.showTitle("个人主页");
                    }
                }

            }
            // This check runs after the user branch, so a topic extra overrides personal mode and
            // replaces its params.
            if (topic != null) { //话题详情界面
                type = TYPE_TOPIC;
                params = new Object[]{topic.getId()};
            }
        }
        // Starts at page 0 with an empty moments list, which loadMoments later fills.
        resetState2();
        // Wraps the inherited animation frame array in a list.
        amplitudeFrames = Arrays.asList(animationFrames);

        ColleagueListPresenter presenter = this;
        // When a recording finishes, a comment with empty text is sent, so the post gets the audio
        // file with no written text.
        recordCompleteListener = () -> presenter.submitEmptyComment();
    }

    private void resetState2() {
        page = 0;
        moments = new ArrayList<>();
    }

    private void submitEmptyComment() {
        sendComment("");
    }

    public List<Colleague> getMoments() {
        return moments;
    }

    public Topic getTopic() {
        return topic;
    }

    public int getType() {
        return type;
    }

    /**
     * isloadMore chooses between replacing the list (first page) and handing a later page to the
     * view. isFromCache set to true only skips writing the reload cache; the data still comes from
     * loadBbsList.
     */
    private void loadMoments(boolean isloadMore, boolean isFromCache) {
        if (!isloadMore) {
            view.startRefresh();
        }
        model.loadBbsList(type, PAGE_SIZE, page, new Callback2() {
            @Override
            public void onSuccess(Object result) {
                view.stopRefresh();
                view.setRefreshing(false);
                JSONObject jsonObject = (JSONObject) result;
                // A response without "momentslist" counts as no data: a load-more closes the
                // footer with false, and a first load hides the loading indicator and shows the
                // empty view.
                if (jsonObject.has("momentslist")) {
                    String momentsStr = jsonObject.optJSONArray("momentslist").toString();
                    final List<Colleague> momentList = JsonHelper.fromJsonArray(momentsStr, Colleague[].class);
                    if (!isloadMore) {
                        if (!isFromCache)
                            ReloadCacheUtils.saveReloadCache(momentsStr, ReloadCacheUtils.colleagueFragmentTag);
                        // The list is cleared and refilled in place, so any reference the view
                        // holds from getMoments sees the new items.
                        moments.clear();
                        moments.addAll(momentList);
                        if (isOtherUser) {
                            pageData = jsonObject.optJSONObject("pdata");
                        }
                        // For example, 7 items is fewer than 10, so loading more is finished;
                        // exactly 10 items turns load-more back on.
                        if (momentList.size() < PAGE_SIZE) {
                            view.finishLoadMore(true);
                        } else {
                            view.enableLoadMore();
                        }
                        view.showColleagueResult(momentList, pageData, isOtherUser);
                        // The first moment is saved with a "dbcid=?" condition bound to the
                        // current user's dbcid. The guard skips this when the page is empty.
                        if (!moments.isEmpty()) {
                            moments.get(0).saveOrUpdate("dbcid=?",
                                    UserSession.getInstance().getUserData().getDbcid());
                        }
                        // Sticky, so subscribers that register later still receive this
                        // ColleagueMessage with code 101.
                        EventBus.getDefault().postSticky(new ColleagueMessage<>(101));
                    } else {
                        // Later pages go to the view only and are not added to moments.
                        view.showColleagues(momentList);
                    }
                } else {

                    if (isloadMore) {
                        view.finishLoadMore(false);
                    } else {
                        view.hideLoading();
                        view.showEmptyView(true);
                    }
                }
            }

            @Override
            public void onFailure(Exception e, String error) {

                // Undoes the increment from loadNextPage, so the next load-more asks for the same
                // page again.
                if (isloadMore) {
                    page--;
                }
                view.stopRefresh();
                view.setRefreshing(false);
            }

        }, params);
    }

    @Override
    public void loadFirstPage() {
        loadMoments(false, false);
    }

    @Override
    public void resetPaging() {
        // Going back to page 0 and loading as a first page with isFromCache true replaces the list
        // without writing the reload cache.
        page = 0;
        loadMoments(false, true);
    }

    @Override
    public void loadNextPage() {
        page++;
        loadMoments(true, false);
    }

    @Override
    public void uploadImage(String imgPath) {
        // Nothing happens when the path does not point to an existing file.
        File imageFile = new File(imgPath);
        if (imageFile.exists()) {
            ColleagueListPresenter presenter = this;
            //显示加载动画
            activity3.runOnUiThread(() -> presenter.hideProgress());
            model.uploadBbsFile(imageFile, new Callback2() {
                @Override
                public void onSuccess(Object result) {
                    activity3.hideLoading2();
                    JSONObject jsonObject = (JSONObject) result;
                    // The upload returns a file id, and a second request turns it into the URL
                    // stored as the session user's bbsphoto and passed to showHint.
                    String fileid = jsonObject.optString("fileid");
                    //上传背景图
                    model.loadUploadedBbs(fileid, new Callback2() {
                        @Override
                        public void onSuccess(Object result) {
                            activity3.hideLoading2();
                            String url = result.toString();
                            UserSession.getInstance().getUserData().setBbsphoto(url);
                            view.showHint(url);
                        }

                        @Override
                        public void onFailure(Exception e, String error) {
                            activity3.hideLoading2();
                        }
                    });
                }

                @Override
                public void onFailure(Exception e, String error) {
                    activity3.hideLoading2();
                }
            });
        }
    }

    private void hideProgress() {
        activity3.showLoading2();
    }

    @Override
    public void notifyMomentsChanged() {
        // Asks for totals for getTargetUserId; a failure is ignored and leaves the view as it was.
        model.loadPopularTotal(getTargetUserId(), new Callback2() {
            @Override
            public void onSuccess(Object result) {
                view.showColleagueInfo((JSONObject) result);
            }

            @Override
            public void onFailure(Exception e, String error) {

            }
        });
    }

    @Override
    public void refreshMoments() {
        // 当前用户的说说数量
        int momentNum = MomentDao.countMoments(UserSession.getInstance().getUserData().getUserid(),
                UserSession.getInstance().getUserData().getDbcid());
        view.setColleagueSelected(momentNum, isOtherUser);
    }

    @Override
    public void sendComment(String colleagueId) {
        JSONObject json = new JSONObject();
        try {
            // The post is taken from moments at selectedPosition. The parameter is sent as the
            // comment text, and the audio size, name and file come from inherited recording
            // fields.
            json.put("docid", moments.get(selectedPosition).getDocid());
            json.put("contents", colleagueId);
            json.put("touser", toUser);
            json.put("audiosize", durationText);
            json.put("audioname", recordFileName);
            if (topic != null) {
                json.put("topicid", topic.getId());
            }
        } catch (JSONException e) {
            // A JSON error is only printed, and the request is still sent with whatever keys were
            // set.
            e.printStackTrace();
        }
        model.postBbsWithFile(json, recordFile, new Callback2() {
            @Override
            public void onSuccess(Object result) {
                resetState();
                activity3.showToast("发送成功");
                // The server returns the post's whole reply list, which replaces rlist; the reply
                // count becomes its size.
                List<Colleague.Reply> rlist = JsonHelper.fromJsonArray(result.toString(), Colleague.Reply[].class);
                moments.get(selectedPosition).setRlist(rlist);
                moments.get(selectedPosition).setReplay(rlist.size());
                view.hideLoading();
                EventBus.getDefault().post(new ColleagueMessage(0));
                if (topic != null) {
                    EventBus.getDefault().post(new TopicChangedMessage(0));
                }
                //发送消息给被评论人
                UserData userData = UserSession.getInstance().getUserData();
                // The notice uses the first reply's docid. It goes to toUser, or to the post's
                // creator when toUser is empty, with "_" and the company code added; for example,
                // creator "u1" and code "c9" give "u1_c9".
                CmdMessageSender.sendMomentReply(String.valueOf(rlist.get(0).getDocid()), rlist.size(), true,
                        TextUtils.isEmpty(toUser) ? moments.get(selectedPosition).getCreateuser() + "_" + userData.getCompanycode()
                                : toUser + "_" + userData.getCompanycode());
            }

            @Override
            public void onFailure(Exception e, String error) {
                // Server errors show the server's message and timeouts show a network message.
                // Other failures show no toast, but the loading indicator is still hidden.
                if (e instanceof ApiException) {
                    activity3.showToast(error);
                } else if (e instanceof SocketTimeoutException) {
                    activity3.showToast("网络连接失败，请刷新重试！");
                }
                activity3.hideLoading2();
            }

        });
    }

    public String getTargetUserId() {
        // In the everyone and topic modes there is no colleagueUserId, so the signed-in user is
        // the target.
        return colleagueUserId == null ? UserSession.getInstance().getUserData().getUserid() : colleagueUserId;
    }

    public void setToUser(String toUser) {
        this.toUser = toUser;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public void togglePraise(int position, AudioRecordHelper.RecordCompleteListener listener) {
        view.setRefreshing(true);
        // Reads the post before the request; position must still point to the same item when the
        // callback reads moments again.
        final String docId = String.valueOf(moments.get(position).getDocid());
        JSONObject json = new JSONObject();
        try {
            json.put("docid", docId);
            if (topic != null) {
                json.put("topicid", topic.getId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        model.postBbs(json, new Callback2() {
            @Override
            public void onSuccess(Object result) {
                final Colleague colleague = moments.get(position);
                view.setRefreshing(false);
                // The caller's listener runs before the response is parsed.
                listener.onComplete();
                JSONObject jsonObject = (JSONObject) result;
                colleague.setIspraise(jsonObject.opt("ispraise").toString());
                List<Colleague.Praise> list = JsonHelper.fromJsonArray(jsonObject.optJSONArray("praise").toString(), Colleague.Praise[].class);
                colleague.setPraise(list);
                String popList = jsonObject.optString("poplist");
                Bundle bundle = new Bundle();
                int delta = 1;
                // If the response's "ispraise" equals the string "0", delta is +1 and isPraise is
                // "true". Any other value gives -1 and "false", and delta == -1 is the flag passed
                // to sendMomentPraise.
                if (!jsonObject.opt("ispraise").equals("0")) {
                    delta = -1;
                    bundle.putString("isPraise", "false");
                } else {
                    bundle.putString("isPraise", "true");
                }
                UserData userData = UserSession.getInstance().getUserData();
                bundle.putString("docid", String.valueOf(colleague.getDocid()));
                bundle.putString("userid", userData.getUserid());
                CmdMessageSender.sendPassThroughMessage("kMessageMomentPraise", bundle);
                CmdMessageSender.sendMomentPraise(String.valueOf(colleague.getDocid()), delta == -1,
                        colleague.getCreateuser() + "_" + userData.getCompanycode());
                // TopicChangedMessage is posted here even outside topic mode, and showColleagueAt
                // gets the "poplist" string together with delta.
                EventBus.getDefault().post(new TopicChangedMessage(0));
                view.showColleagueAt(popList, delta);
            }

            @Override
            public void onFailure(Exception e, String error) {
                view.setRefreshing(false);
            }
        });
    }

    @Override
    public void loadColleaguesPage(int position) {
        view.setRefreshing(true);
        final String docId = String.valueOf(moments.get(position).getDocid());
        JSONObject json = new JSONObject();
        try {
            json.put("docid", docId);
            if (topic != null) {
                json.put("topicid", topic.getId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Success is handled as a deletion: a kMessageMomentDelete pass-through message is sent, a
        // toast says the deletion worked, and the item is removed from moments by position.
        model.postBbsReply(json, new Callback2() {
            @Override
            public void onSuccess(Object result) {
                Bundle bundle = new Bundle();
                bundle.putString("docid", docId);
                CmdMessageSender.sendPassThroughMessage("kMessageMomentDelete", bundle);
                Toast.makeText(activity3, "删除成功", Toast.LENGTH_SHORT).show();
                // Removing by position shifts every later index down by one, so positions the view
                // holds must be refreshed.
                moments.remove(position);
                view.hideLoading();
                EventBus.getDefault().post(new ColleagueMessage(0));
                if (topic != null) {
                    EventBus.getDefault().post(new TopicChangedMessage(0));
                }
            }

            @Override
            public void onFailure(Exception e, String error) {
                view.setRefreshing(false);
            }
        });
    }

}

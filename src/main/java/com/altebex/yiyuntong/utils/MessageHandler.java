/*
 * Reacts to server-pushed events that arrive as NetEase IM messages and custom notifications. It
 * reads an action name and refreshes local contact, department, session-user and moment data,
 * often by calling a backend request first. It then tells the UI through Intent broadcasts or
 * EventBus posts. The single instance is created by init with the application context, and init
 * must run before getInstance is used. Most handlers read the logged-in user from UserSession,
 * whose dbcid scopes the local database rows.
 */
package com.altebex.yiyuntong.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.altebex.sdk.event.ColleagueMessage;
import com.altebex.sdk.event.StatusMessage;
import com.altebex.sdk.util.PinyinUtils;
import com.altebex.yiyuntong.activity.login.LoginActivity;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.DepartmentData;
import com.altebex.yiyuntong.model.DepartmentDetailData;
import com.altebex.yiyuntong.model.MomentDbModel;
import com.altebex.yiyuntong.model.UserData;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.GetOrgDetailRequest;
import com.altebex.yiyuntong.request.MomentDetailRequest;
import com.altebex.yiyuntong.request.UserGroupDetailsRequest;
import com.altebex.yiyuntong.session.AppPreferences;
import com.altebex.yiyuntong.session.MomentDao;
import com.altebex.yiyuntong.session.UserSession;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class MessageHandler {
    private Context context;
    private static MessageHandler instance;

    /**
     * Only the first call creates the instance; later calls are ignored, even with another
     * context. The application context is kept so the long-lived instance does not hold on to an
     * Activity.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new MessageHandler(context.getApplicationContext());
        }
    }

    private MessageHandler(Context context) {
        this.context = context;
    }

    /**
     * Returns null until init has been called.
     */
    public static MessageHandler getInstance() {
        return instance;
    }

    // 处理IM消息
    public void handleImMessage(IMMessage message) {
        // The action name and its parameters travel in the message's remote extension; a message
        // without one is ignored.
        Map<String, Object> remoteExtension = message.getRemoteExtension();
        if (remoteExtension == null)
            return;
        // Exceptions thrown synchronously, such as a bad cast or number parse, are caught and
        // printed. Request callbacks run later, outside this try block.
        try {
            if (remoteExtension.get("action") != null) {
                // The action value is cast to String; a value of another type throws
                // ClassCastException, which the outer catch handles.
                switch ((String)remoteExtension.get("action")) {
                    case "kMessageContactAdd": {
                        String userid = (String)remoteExtension.get("userid");
                        final UserGroupDetailsRequest request = new UserGroupDetailsRequest();
                        request.setUserId(userid);
                        // The request is asynchronous, so the save and broadcast run in the
                        // callback after handleImMessage has returned. A failed request is
                        // ignored.
                        request.asyncGet(new BaseHttpApi.ResponseListener() {
                            @Override
                            public void onRequestSuccess(BaseHttpApi<?> requestApi) {
                                ContactData entity = (ContactData)(request).lastResult();
                                // Stores the index letter for the contact list: the pinyin of the
                                // user name, first character, upper-cased. For example, a name
                                // whose pinyin is "zhangsan" gets "Z".
                                entity.setFirstLetter((PinyinUtils.getPinyin(entity.getUsername())).substring(0, 1).toUpperCase(Locale.getDefault()));
                                // Saves the fetched contact as a new local row, then broadcasts it
                                // as the contact-update action so list screens can show it.
                                entity.save();
                                // 发送广播
                                BroadcastSender.getInstance().sendBroadcastParcelable("kMessageContactInfoUpdate", entity);
                            }

                            @Override
                            public void onRequestFailed(Exception e, String message) {

                            }
                        });

                    }

                    break;
                    // Refetches the changed colleague and updates the existing local rows instead
                    // of adding a new one.
                    case "kMessageContactInfoUpdate": {
                        final String userId = (String)remoteExtension.get("userid");
                        UserGroupDetailsRequest request = new UserGroupDetailsRequest();
                        request.setUserId(userId);
                        request.asyncGet(new BaseHttpApi.ResponseListener() {
                            @Override
                            public void onRequestSuccess(BaseHttpApi<?> requestApi) {
                                ContactData entity = (ContactData)(request).lastResult();

                                // 先修改联系人表中对应联系人
                                UserData localUser = UserSession.getInstance().getUserData();
                                ContentValues values = new ContentValues();
                                values.put("orgname", entity.getOrgname());
                                values.put("orgid", entity.getOrgid());
                                values.put("postName", entity.getPostName());
                                values.put("postid", entity.getPostid());
                                values.put("roleid", entity.getRoleid());
                                values.put("roleName", entity.getRoleName());
                                values.put("userLeader", entity.getUserLeader());
                                values.put("leaderName", entity.getLeaderName());
                                // Only the organisation, post, role and leader columns change, and
                                // only in rows that match both the logged-in user's dbcid and the
                                // changed userid; the other columns keep their stored values.
                                DataSupport.updateAll(ContactData.class, values, "dbcid=? and userid=?", localUser.getDbcid(), userId);
                                // 修改当前用户对象
                                if (userId.equals(UserSession.getInstance().getUserData().getUserid())) {
                                    // cuser is the same object UserSession returned, so these
                                    // setters change the in-memory session directly.
                                    // AppPreferences.setUserData then persists it.
                                    UserData cuser = localUser;
                                    cuser.setCompanyid(entity.getCompanyid());
                                    cuser.setCompanyname(entity.getOrgname());
                                    cuser.setUsername(entity.getUsername());
                                    cuser.setMobile(entity.getMobile());
                                    cuser.setTelPhone1(entity.getTelPhone1());
                                    cuser.setTelType1(entity.getTelType1());
                                    cuser.setTelPhone2(entity.getTelPhone2());
                                    cuser.setTelType2(entity.getTelType2());
                                    cuser.setTelPhone3(entity.getTelPhone3());
                                    cuser.setTelType3(entity.getTelType3());
                                    cuser.setTelPhone4(entity.getTelPhone4());
                                    cuser.setTelType4(entity.getTelType4());
                                    cuser.setTelPhone5(entity.getTelPhone5());
                                    cuser.setTelType5(entity.getTelType5());
                                    cuser.setEmail(entity.getEmail());
                                    // orgid is turned into a string by concatenation, because the
                                    // session user stores it as text.
                                    cuser.setOrgid("" + entity.getOrgid());
                                    cuser.setPostname(entity.getPostName());
                                    cuser.setUserphoto(entity.getUserphoto());
                                    cuser.setIsAdmin(entity.isAdmin());
                                    AppPreferences.setUserData(context, cuser);
                                }

                                // 发送广播 更新界面
                                BroadcastSender.getInstance().sendBroadcastParcelable("kMessageContactInfoUpdate", entity);
                            }

                            @Override
                            public void onRequestFailed(Exception e, String message) {

                            }
                        });

                        break;
                    }
                    // Removal of a colleague from the company.
                    case "kMessageContactDelete": {
                        String userId = (String)remoteExtension.get("userid");
                        String currentId = UserSession.getInstance().getUserData().getUserid();
                        // If the removed user is the logged-in user, the app jumps to login.
                        // FLAG_ACTIVITY_NEW_TASK is needed because the context is not an Activity,
                        // and CLEAR_TASK drops the existing back stack.
                        if (userId.equals(currentId)) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            context.startActivity(intent);

                        } else {
                            // 从本地删除
                            DataSupport.deleteAll(ContactData.class, "dbcid=? and userid=?", UserSession.getInstance().getUserData().getDbcid(), userId);

                            // 发送广播更新界面
                            BroadcastSender.getInstance().sendBroadcast("kMessageContactDelete");

                            // 删除与该好友的最近联系人记录和聊天记录
                            NIMClient.getService(MsgService.class).deleteRecentContact2(userId.toLowerCase() + "_" + UserSession.getInstance().getUserData().getCompanycode().toLowerCase(), SessionTypeEnum.P2P);
                            // The colleague's IM account is the lowercase userid, "_" and the
                            // lowercase company code, so userid "Ab12" with code "Cd" gives
                            // "ab12_cd". The same id is used for the recent-contact removal above,
                            // so the conversation entry and its messages both go.
                            NIMClient.getService(MsgService.class).clearChattingHistory(userId.toLowerCase() + "_" + UserSession.getInstance().getUserData().getCompanycode().toLowerCase(), SessionTypeEnum.P2P);
                        }
                        break;
                    }
                    case "kMessageDepartmentAdd": {
                        // orgId arrives as a string and is parsed to int. A non-numeric value
                        // throws before any request and is caught by the outer catch.
                        String orgid = (String)remoteExtension.get("orgId");
                        GetOrgDetailRequest departmentRequest = new GetOrgDetailRequest();
                        departmentRequest.setOrgId(Integer.parseInt(orgid));
                        departmentRequest.asyncPost(new BaseHttpApi.ResponseListener() {
                            @Override
                            public void onRequestSuccess(BaseHttpApi<?> requestApi) {
                                DepartmentDetailData departmentDetail = (DepartmentDetailData)departmentRequest.lastResult();
                                // The new local department row gets only dbcid, id and name from
                                // the fetched detail.
                                DepartmentData data = new DepartmentData();
                                data.setDbcid(UserSession.getInstance().getUserData().getDbcid());
                                data.setOrgId(departmentDetail.getOrgid());
                                data.setOrgName(departmentDetail.getOrgname());
                                data.save();

                                //发送广播
                                BroadcastSender.getInstance().sendBroadcast("kMessageDepartmentInfoUpdate");
                            }

                            @Override
                            public void onRequestFailed(Exception e, String message) {

                                e.printStackTrace();

                            }
                        });

                        break;
                    }
                    case "kMessageDepartmentDelete": {
                        String orgid = (String)remoteExtension.get("orgId");
                        // Deletion needs no network call: the matching rows are removed at once.
                        // Concatenating with "" turns a missing orgId into the text "null".
                        DataSupport.deleteAll(DepartmentData.class, "dbcId=? and orgid=?", UserSession.getInstance().getUserData().getDbcid(), "" + orgid);
                        BroadcastSender.getInstance().sendBroadcast("kMessageDepartmentDelete");
                    }
                    break;
                    case "kMessageDepartmentInfoUpdate": {
                        String orgid = (String)remoteExtension.get("orgId");
                        GetOrgDetailRequest request = new GetOrgDetailRequest();
                        request.setOrgId(Integer.parseInt(orgid));
                        request.asyncPost(new BaseHttpApi.ResponseListener() {
                            @Override
                            public void onRequestSuccess(BaseHttpApi<?> requestApi) {
                                DepartmentDetailData departmentDetail = (DepartmentDetailData)request.lastResult();
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("departmentName", departmentDetail.getOrgname());
                                // Rows are matched by the orgid from the response, not the one in
                                // the message.
                                DataSupport.updateAll(DepartmentData.class, contentValues, "dbcId=? and orgid=?", UserSession.getInstance().getUserData().getDbcid(), "" + departmentDetail.getOrgid());

                                // 发送广播
                                BroadcastSender.getInstance().sendBroadcast("kMessageDepartmentInfoUpdate");
                            }

                            @Override
                            public void onRequestFailed(Exception e, String message) {

                                e.printStackTrace();

                            }
                        });

                        break;
                    }
                    case "kMessageCompanyNameChanged": {
                        String name = (String)remoteExtension.get("companyName");
                        // An empty or missing name returns from the whole method, so nothing is
                        // changed or broadcast.
                        if (TextUtils.isEmpty(name))
                            return;
                        // Only the in-memory session user is changed here; it is not written to
                        // AppPreferences.
                        UserSession.getInstance().getUserData().setCompanyname(name);
                        // 发送广播
                        BroadcastSender.getInstance().sendBroadcast("kMessageCompanyNameChanged");
                    }
                    break;
                    case "kMessageOrgAttestation": {
                        String comStatus = (String)remoteExtension.get("comStatus");
                        // The status is stored as sent, null included, and the broadcast follows
                        // either way.
                        UserSession.getInstance().getUserData().setComStatus(comStatus);
                        // 发送广播
                        BroadcastSender.getInstance().sendBroadcast("kMessageOrgAttestation");
                    }
                    break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**************************************处理自定义消息********************************************/

    // 处理自定义消息
    public void handleCustomNotification(final CustomNotification notification) {
        // The event is JSON text in the notification content; empty content is ignored.
        String content = notification.getContent();
        if (TextUtils.isEmpty(content))
            return;

        try {
            JSONObject json = new JSONObject(content);
            // Content without an action is ignored. Malformed JSON throws JSONException, which the
            // outer catch prints.
            if (!json.has("action"))
                return;
            final String action = json.getString("action");

            // Most cases only rebroadcast the action name so open screens can reload their data.
            switch (action) {

                case "kMessageNotice":
                    BroadcastSender.getInstance().sendBroadcast("kMessageNotice");
                    break;
                // New-user approvals reuse the kMessageNotice broadcast, so one receiver handles
                // both kinds.
                case "kMessageNewUserApprove":
                    BroadcastSender.getInstance().sendBroadcast("kMessageNotice");
                    break;
                case "kMessageApprove":
                    BroadcastSender.getInstance().sendBroadcast("kMessageApprove");
                    break;
                case "kMessageAttendanceUpdate":
                    BroadcastSender.getInstance().sendBroadcast("kMessageAttendanceUpdate");
                    break;
                case "kMessageSalarySend":
                    BroadcastSender.getInstance().sendBroadcast("kMessageSalarySend");
                    break;
                case "kMessageActivityReject":{
                    // getString throws if either field is missing, so no broadcast is sent.
                    String userName=json.getString("unUserName");
                    String topic=json.getString("topic");
                    // Sent through the context directly because it needs two string extras, which
                    // BroadcastSender has no method for.
                    Intent intent=new Intent("kMessageActivityReject");
                    intent.putExtra("unUserName", userName);
                    intent.putExtra("topic", topic);
                    context.sendBroadcast(intent);
                }
                    break;
                case "kMessageActivityAdd":
                    BroadcastSender.getInstance().sendBroadcast("kMessageActivityAdd");
                    break;
                case "kMessageActivityDelete":
                    BroadcastSender.getInstance().sendBroadcast("kMessageActivityDelete");
                    break;
                // A member has read a team message: the sender of this notification moves from
                // that message's unread list to its read list.
                case "kMessageReadAcked": {
                    // 本地消息表中对应消息标志更新
                    String messageId = json.getString("messageId");
                    final String sessionId = json.getString("sessionId");

                    List<String> uuids = new ArrayList<String>();
                    uuids.add(messageId);
                    // Looks up the message asynchronously by its uuid in the local message store.
                    NIMClient.getService(MsgService.class).queryMessageListByUuid(uuids).setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                        @Override
                        public void onResult(int code, List<IMMessage> result, Throwable exception) {
                            handleQueryResult(code, result, exception);
                        }

                        public void handleQueryResult(int code, List<IMMessage> result, Throwable exception) {
                            // Only code 200 with at least one result is handled, and only the
                            // first message is used.
                            if (code == 200 && result != null && result.size() > 0) {
                                IMMessage message = result.get(0);
                                // Only messages whose local extension already tracks both member
                                // lists are updated.
                                if (message.getLocalExtension() != null && message.getLocalExtension().get("unReadMember") != null && message.getLocalExtension().get("readMember") != null) {
                                    List<String> unReadList = (ArrayList<String>)message.getLocalExtension().get("unReadMember");
                                    List<String> readList = (ArrayList<String>)message.getLocalExtension().get("readMember");
                                    // The reader is added to the read list only if it was unread,
                                    // so a repeated receipt adds no duplicate. For example, unread
                                    // [a,b] and read [c] with a receipt from b give unread [a] and
                                    // read [c,b]; a second receipt from b changes nothing.
                                    if (unReadList.contains(notification.getFromAccount())) {
                                        readList.add(notification.getFromAccount());
                                    }
                                    unReadList.remove(notification.getFromAccount());
                                    // The new map replaces the whole local extension and holds
                                    // only these two lists.
                                    Map<String, Object> remoteExtension = new HashMap<String, Object>();
                                    remoteExtension.put("unReadMember", unReadList);
                                    remoteExtension.put("readMember", readList);
                                    message.setLocalExtension(remoteExtension);
                                    // Writes the changed local extension back to the message store
                                    // before the screen is told to refresh.
                                    NIMClient.getService(MsgService.class).updateIMMessage(message);

                                    // 通知界面刷新
                                    Intent intent = new Intent("refresh_team_chat");
                                    // The sessionId goes with the refresh so the chat screen can
                                    // tell which conversation changed.
                                    intent.putExtra("sessionId", sessionId);
                                    context.sendBroadcast(intent);
                                }
                            }
                        }
                    });

                    break;
                }
                case "kMessageMomentAdd":
                    break;
                case "kMessageMomentPraise": {
                    // Re-parses the same content as json above to read the moment fields.
                    JSONObject customNoticeJson = new JSONObject(notification.getContent());
                    String docid = customNoticeJson.getString("docid");
                    // The sender's user name is the part of the IM account before the first "_",
                    // so "ab12_cd" gives "ab12".
                    String userName = notification.getFromAccount().split("_")[0];
                    boolean isPraise = customNoticeJson.getBoolean("isPraise");
                    // Un-praise events are ignored. A praise is fetched as type 0 with line -1,
                    // because it does not refer to a reply line.
                    if (isPraise) {
                        fetchMomentDetail(docid, userName, 0, -1, action);
                    }
                    break;
                }
                case "kMessageMomentReply": {
                    JSONObject customNoticeJson = new JSONObject(notification.getContent());
                    String docid = customNoticeJson.getString("docid");
                    String userName = notification.getFromAccount().split("_")[0];
                    String lineNumStr = customNoticeJson.getString("linenum");
                    // Replies use type 1. An empty linenum becomes -1, and a non-numeric one
                    // throws NumberFormatException, which the outer catch prints.
                    fetchMomentDetail(docid, userName, 1, !TextUtils.isEmpty(lineNumStr) ? Integer.parseInt(lineNumStr) : -1, action);
                    break;
                }
                case "kMessageXietongUpdate":
                    // This action notifies subscribers through EventBus instead of a broadcast.
                    EventBus.getDefault().post(new StatusMessage(53));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the stored moment records that match the document, the current user and dbcid, the
     * sender, the type and the line through MomentDao, then broadcasts broadcastName.
     */
    private void saveMoment(String docId, String userName, int type, int lineNum, final String broadcastName) {
        MomentDao.deleteDocMoments(docId, UserSession.getInstance().getUserData().getUserid(), UserSession.getInstance().getUserData().getDbcid(), userName, type, lineNum);
        BroadcastSender.getInstance().sendBroadcast(broadcastName);
    }

    /**
     * Builds a moment record straight from the arguments without a network call, stores it for the
     * current user and dbcid, then broadcasts broadcastName.
     */
    private void saveMomentModel(String docId, String creator, int type, int lineNum, final String broadcastName) {
        MomentDbModel data = new MomentDbModel();
        data.setUserid(UserSession.getInstance().getUserData().getUserid());
        data.setDbcid(UserSession.getInstance().getUserData().getDbcid());
        data.setDocid(docId);
        data.setType(type);
        data.setCreateuser(creator);
        data.setLinenum(lineNum);
        MomentDao.saveMoment(data);
        BroadcastSender.getInstance().sendBroadcast(broadcastName);
    }

    // 通过接口获取动态详情并保存到本地
    private void fetchMomentDetail(final String docid, final String userName, final int type, final int lineNum, final String broadcastName) {
        // The request body is {"docid": docid}; a JSONException here is only printed, and the
        // request is still sent.
        JSONObject json = new JSONObject();
        try {
            json.put("docid", docid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final MomentDetailRequest request = new MomentDetailRequest();
        request.setParams(json);

        // The request is asynchronous, and a failure is ignored, so nothing is stored.
        request.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> requestApi) {
                // lastResult is the moment detail as a JSONObject.
                JSONObject result = (JSONObject)requestApi.lastResult();
                MomentDbModel data = new MomentDbModel();
                // type selects how the record is built: 0 is a praise, 1 is a reply, 3 takes its
                // creator from the fetched moment.
                switch (type) {
                    case 0:
                        // A praise is recorded only when the moment was created by the logged-in
                        // user, compared case-insensitively. Otherwise the callback returns with
                        // nothing saved or posted.
                        if (!result.optString("createuser").toLowerCase().equals(UserSession.getInstance().getUserData().getUserid().toLowerCase())) {
                            return;
                        }
                        data = new MomentDbModel();
                        data.setUserid(UserSession.getInstance().getUserData().getUserid());
                        data.setDbcid(UserSession.getInstance().getUserData().getDbcid());
                        data.setDocid(result.optString("docid"));
                        data.setType(type);
                        // For a praise, createuser holds the person who praised, not the moment's
                        // author.
                        data.setCreateuser(userName);
                        data.setLinenum(lineNum);
                        data.setCreatedate(result.optString("createdate"));
                        break;
                    case 1: {
                        data = new MomentDbModel();
                        data.setUserid(UserSession.getInstance().getUserData().getUserid());
                        data.setDbcid(UserSession.getInstance().getUserData().getDbcid());
                        data.setDocid(result.optString("docid"));
                        data.setType(type);
                        JSONArray array = result.optJSONArray("rlist");
                        boolean found = false;
                        // Looks through rlist for the reply whose linenum equals lineNum: lineNum
                        // 3 matches {"linenum":"3"}. If no reply matches, the callback returns
                        // with nothing saved.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.optJSONObject(i);
                            // linenum is read as a string and parsed; a non-numeric value throws
                            // inside the callback.
                            int rlineNum = Integer.parseInt(object.optString("linenum"));
                            if (rlineNum == lineNum) {
                                data.setCreateuser(object.optString("createuser"));
                                data.setLinenum(lineNum);
                                data.setContents(object.optString("contents"));
                                // The date comes from the moment itself, not from the matched
                                // reply.
                                data.setCreatedate(result.optString("createdate"));
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            return;
                        }
                        break;
                    }
                    case 3:
                        data.setUserid(UserSession.getInstance().getUserData().getUserid());
                        data.setDbcid(UserSession.getInstance().getUserData().getDbcid());
                        data.setDocid(result.optString("docid"));
                        data.setType(type);
                        data.setCreateuser(result.optString("createuser"));
                        data.setLinenum(lineNum);
                        data.setCreatedate(result.optString("createdate"));
                        break;
                    default:
                        break;
                }
                // Saves the record, then posts a sticky ColleagueMessage. EventBus keeps the
                // latest sticky event of that type, so subscribers that register later still
                // receive it.
                MomentDao.saveMoment(data);
                EventBus.getDefault().postSticky(new ColleagueMessage<>(100));
            }

            @Override
            public void onRequestFailed(Exception e, String message) {
            }
        });
    }

}

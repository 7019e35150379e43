package com.altebex.yiyuntong.activity.notice;

import android.text.TextUtils;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.ToDoFormData;
import com.altebex.yiyuntong.model.TopGroup;
import com.altebex.yiyuntong.nim.extension.EdiAttachment;
import com.altebex.yiyuntong.nim.extension.EdiNoticeAttachment;
import com.altebex.yiyuntong.nim.extension.FormAttachment;
import com.altebex.yiyuntong.nim.extension.MultiRetweetAttachment;
import com.altebex.yiyuntong.nim.extension.NetFileAttachment;
import com.altebex.yiyuntong.nim.extension.SynergyAttachment;
import com.altebex.yiyuntong.nim.extension.SysNotifyAttachment;
import com.altebex.yiyuntong.nim.extension.TeamShareAttachment;
import com.altebex.yiyuntong.nim.extension.TimeEndAttachment;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.JsonHelper;
import com.altebex.yiyuntong.utils.log.FileLogger;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.recent.TeamMemberAitHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;
import org.xutils.x;

/**
 * 会话列表加载类
 */

public class RecentContactsLoader {
    /**
     * Contacts whose latest unread team message @-mentions the user; the loading thread fills it
     * and hands it to the callback as the second argument.
     */
    private List<RecentContact> recentContacts = new ArrayList<>();

    public RecentContactsLoader() {
    }

    /**
     * Starts an asynchronous query, so the result arrives later through callback and is never
     * returned. Nothing is delivered when the SDK answers with a code other than 200 or a null
     * list, or when no user data is cached.
     */
    public void loadRecentContacts(final RecentContactsCallback callback) {
        NIMClient.getService(MsgService.class).queryRecentContacts()
                .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                    @Override
                    public void onResult(int code, final List<RecentContact> recents, Throwable exception) {
                        // IM 未登录时先登录，成功后重新加载
                        if (code == 1000 && NIMClient.getStatus() == StatusCode.UNLOGIN) {
                            if (UserSession.getInstance().getUserData() != null) {
                                // The IM account is the user id and company code joined by an
                                // underscore; for example, user 42 in company A1 logs in as 42_A1.
                                LoginInfo l = new LoginInfo(UserSession.getInstance().getUserData().getUserid() + "_" + UserSession.getInstance().getUserData().getCompanycode(), "YOUR_NIM_TOKEN");
                                NimUIKit.doLogin(l, new RequestCallbackWrapper<LoginInfo>() {
                                    @Override
                                    public void onResult(int i, LoginInfo loginInfo, Throwable throwable) {
                                        // Only code 200 triggers the reload; on any other result
                                        // the list stays unloaded until loadRecentContacts is
                                        // called again.
                                        if (i == 200) {
                                            loadRecentContacts(callback);
                                        }
                                    }
                                });
                            }
                        }
                        // The worker starts even when the login branch above ran; with code 1000
                        // it builds no rows and skips the callback, so the reload after login
                        // delivers the list. The database reads and blocking SDK queries below run
                        // on this thread, not on the SDK callback.
                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                List<ToDoFormData> list = new ArrayList<ToDoFormData>();
                                // Requires a logged-in user; without cached user data nothing is
                                // loaded.
                                if (UserSession.getInstance().getUserData() == null) {
                                    return;
                                }
                                // Pinned entries of the current user, read once per pass and
                                // scanned again for every contact to decide pinning.
                                List<TopGroup> topGroups = DataSupport.where("userId = ?", UserSession.getInstance().getUserData().getUserid()).find(TopGroup.class);
                                if (code == 200) {
                                    if (null != recents) {
                                        // Number of pinned rows inserted so far; pinned rows
                                        // always sit at indexes 0 to move-1, so move is also the
                                        // slot for the next draft row.
                                        int move = 0;
                                        for (int i = 0; i < recents.size(); i++) {
                                            RecentContact recentContact = recents.get(i);

                                            // The company's form-message account, message_<company
                                            // code>@form, is left out of the list.
                                            if (recentContact.getContactId().equalsIgnoreCase("message_" + UserSession.getInstance().getUserData().getCompanycode() + "@form")) {
                                                continue;
                                            }
                                            ToDoFormData e = new ToDoFormData();
                                            int amount = recentContact.getUnreadCount();
                                            e.setAmount(amount);
                                            String contentText = buildContentSummary(recentContact);
                                            e.setShtTitle(contentText);
                                            // The long timestamp is stored as its decimal text.
                                            String time = recentContact.getTime() + "";
                                            e.setReceiveDate(time); // 时间
                                            // The contact id stored here also serves as the key
                                            // for the two settings lookups below.
                                            e.setDeskIcon(recentContact.getContactId());
                                            e.setMentid(120);
                                            List<String> nameList = new ArrayList<>();
                                            if (recentContact.getExtension() == null) {
                                                new HashMap<String, Object>();
                                            }
                                            // 获取上次设置内容及@信息
                                            NimUIKit.getContext().getSharedPreferences("chat_about_table", 0)
                                                    .getAll().keySet();
                                            com.altebex.yiyuntong.session.AppSettings as = com.altebex.yiyuntong.session.AppSettings.getInstance();

                                            // The company setting stored under the contact id
                                            // becomes the draft text; a contact that carries an @
                                            // mark gets no draft flag even when text is stored.
                                            String usually = as.getCompanySetting(e.getDeskIcon());
                                            String imdks = as.getUserSetting(e.getDeskIcon());
                                            if (!TextUtils.isEmpty(usually)
                                                    && !TeamMemberAitHelper.hasAitExtention(recentContact)) {
                                                e.setDraft(true);
                                                e.setDraftText(usually);
                                            } else {
                                                e.setDraft(false);
                                            }

                                            // The user setting under the same id picks the input
                                            // mode, falling back to "txt" when none is stored.
                                            if (!TextUtils.isEmpty(imdks)) {
                                                e.setMode(imdks);
                                            } else {
                                                e.setMode("txt");
                                            }
                                            if (recentContact.getSessionType() == SessionTypeEnum.Team) {

                                                e.setDocid(1); // 群
                                                // Blocking team lookup; when the team is unknown
                                                // locally the row is built but never added, so that
                                                // conversation is missing from the list.
                                                Team tm = NIMClient.getService(TeamService.class).queryTeamBlock(recentContact.getContactId());
                                                if (tm != null) {
                                                    if (!TextUtils.isEmpty(tm.getIcon())) {
                                                        e.setGroupIcon(tm.getIcon());
                                                    } else {
                                                        e.setGroupIcon("");
                                                    }
                                                    List<String> uuids = new ArrayList<>();
                                                    uuids.add(recentContact.getRecentMessageId());
                                                    List<IMMessage> ims = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);
                                                    // Only the most recent message is inspected. The row
                                                    // is marked reminded when that message @-mentions
                                                    // the user, the contact still has unread messages,
                                                    // and it carries the @ extension; that contact is
                                                    // then flagged through TeamMemberAitHelper and kept
                                                    // in recentContacts.
                                                    if (ims.size() > 0) {
                                                        if (TeamMemberAitHelper.isAitMessage(ims.get(0))) {
                                                            if (recentContact.getUnreadCount() > 0 && TeamMemberAitHelper.hasAitExtention(recentContact)) {
                                                                HashSet<IMMessage> aitMsgs = new HashSet<>(ims);
                                                                TeamMemberAitHelper.setRecentContactAited(recentContact, aitMsgs);
                                                                e.setReminded(true);
                                                                recentContacts.add(recentContact);
                                                            } else {
                                                                e.setReminded(false);
                                                            }
                                                        } else {
                                                            e.setReminded(false);
                                                        }

                                                    }
                                                    e.setMyTeam(tm.isMyTeam());
                                                    e.setMentName(tm.getName());
                                                    e.setAvatars(nameList);
                                                    e.setContactId(tm.getId());

                                                    // The company common group, matched by its id or by
                                                    // the name team_global_yyt, is dropped from the list
                                                    // entirely.
                                                    if (tm.getId().equals(UserSession.getInstance().getUserData().getImCommonGroupId()) || tm.getName().equals("team_global_yyt")) { // 公共群

                                                    } else {
                                                        // Pinned ids are joined with commas and matched as
                                                        // whole ids. setTopTime is set only on an exact id
                                                        // match.
                                                        StringBuilder idStr = new StringBuilder();
                                                        for (int t = 0; t < topGroups.size(); t++) {
                                                            TopGroup mTopGroup = topGroups.get(t);
                                                            idStr.append(mTopGroup.getTopGroupId());
                                                            if (t != topGroups.size() - 1) {
                                                                idStr.append(",");
                                                            }
                                                            if (mTopGroup.getTopGroupId().equals(recentContact.getContactId())) { // 将对应TimeStamp存入
                                                                e.setTopTime(recentContact.getTime());
                                                            }
                                                        }
                                                        // Wrapping both sides in commas makes partial ids
                                                        // miss. With pinned ids 12 and 345, the text is
                                                        // ,12,345, which contains ,12, but not ,1, or ,34,.
                                                        if (("," + idStr.toString() + ",").contains("," + tm.getId() + ",")) {
                                                            e.setTop(true);
                                                            move++;
                                                            // Pinned rows go to the front, so later pinned
                                                            // contacts come before earlier ones. Example:
                                                            // recents A pinned, B draft, C pinned, D plain give
                                                            // [A], [A,B], [C,A,B], then [C,A,B,D].
                                                            list.add(0, e);
                                                        } else {
                                                            e.setTop(false);
                                                            // Unpinned contacts have their tag reset to 0.
                                                            recentContact.setTag(0);
                                                            if (e.isDraft()) {
                                                                // A draft row is inserted right after the pinned
                                                                // block, ahead of drafts placed earlier; other rows
                                                                // are appended in the SDK's order.
                                                                list.add(move, e);
                                                            } else {
                                                                list.add(e);
                                                            }
                                                        }
                                                    }
                                                }

                                            } else {
                                                // Non-team conversations use the same pin ordering
                                                // with the contact id itself as the key. The row is
                                                // added before its extension and avatar are filled;
                                                // these still reach it because the list holds the
                                                // same object.
                                                e.setDocid(2); // 单独
                                                StringBuilder idStr = new StringBuilder();
                                                for (int t = 0; t < topGroups.size(); t++) {
                                                    TopGroup mTopGroup = topGroups.get(t);
                                                    idStr.append(mTopGroup.getTopGroupId());
                                                    if (t != topGroups.size() - 1) {
                                                        idStr.append(",");
                                                    }
                                                    if (mTopGroup.getTopGroupId().equals(recentContact.getContactId())) { // 将对应TimeStamp存入
                                                        e.setTopTime(recentContact.getTime());
                                                    }
                                                }
                                                if (("," + idStr.toString() + ",").contains("," + recentContact.getContactId() + ",")) {
                                                    e.setTop(true);
                                                    move++;
                                                    list.add(0, e);
                                                } else {
                                                    e.setTop(false);
                                                    recentContact.setTag(0);
                                                    if (e.isDraft()) {
                                                        list.add(move, e);
                                                    } else {
                                                        list.add(e);
                                                    }
                                                }
                                                // The remote extension of the latest message is
                                                // copied onto the row when that message is found.
                                                List<String> uuids = new ArrayList<>();
                                                uuids.add(recentContact.getRecentMessageId());
                                                List<IMMessage> ims = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);
                                                if (null != ims && ims.size() > 0) {
                                                    e.setExtension(ims.get(0).getRemoteExtension());
                                                }
                                                // The avatar list holds just the peer's contact id.
                                                nameList.add(recentContact.getContactId());
                                                e.setAvatars(nameList);
                                            }
                                        }

                                        // Called on the background thread, not on the main thread.
                                        if (callback != null) {
                                            callback.onRecentContactsLoaded(list, recentContacts);
                                        }
                                    }
                                }
                                // Checks the raw SDK list, including the skipped form contact; it
                                // runs for every result once user data is present, even when no
                                // rows were built.
                                reportDuplicates(recents);
                            }
                        });
                        t.start();
                    }
                });
    }

    /**
     * Walks the list with a map keyed by contact id. At the first repeated id it writes the whole
     * list as JSON to a log file prefixed nim_ and stops, so one load logs at most once. Any
     * exception, including one from a null list, is printed and dropped.
     */
    private void reportDuplicates(List<RecentContact> contacts) {
        try {
            Map<String, RecentContact> contactMap = new HashMap<>();
            FileLogger fileLogger = new FileLogger();
            fileLogger.setFileNamePrefix("nim_");
            for (RecentContact contact : contacts) {
                if (contactMap.containsKey(contact.getContactId())) {
                    fileLogger.info(getClass().getName(), JsonHelper.listToJson(contacts));
                    return;
                }
                contactMap.put(contact.getContactId(), contact);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the built rows and the @-mentioned contacts from loadRecentContacts, on its
     * background thread.
     */
    public interface RecentContactsCallback {
        void onRecentContactsLoaded(List<ToDoFormData> items, List<RecentContact> recentContacts);
    }

    /**
     * Builds the one-line preview for a contact: a sender prefix for team chats, then a fixed
     * string for known custom attachment types, a field taken from the attachment, or the raw
     * content. It may block on an SDK query for team tip messages.
     */
    static String buildContentSummary(RecentContact recentContact) {
        String contentStr = "";
        // Empty content short-circuits to [无] before any attachment or session check.
        if (TextUtils.isEmpty(recentContact.getContent())) {
            contentStr = contentStr + "[无]";
            return contentStr;
        }
        MsgAttachment attachment = recentContact.getAttachment();
        if (recentContact.getSessionType() == SessionTypeEnum.Team) {
            // For a team tip, the preview becomes the content of the latest message fetched by its
            // id, replacing rather than appending; if that message cannot be found, the preview is
            // an empty string.
            if (recentContact.getMsgType() == MsgTypeEnum.tip) {
                List<String> uuids = new ArrayList<>();
                uuids.add(recentContact.getRecentMessageId());
                List<IMMessage> msgs = NIMSDK.getMsgService().queryMessageListByUuidBlock(uuids);
                contentStr = (msgs != null && !msgs.isEmpty()) ? "" + msgs.get(0).getContent() : "";
            } else if (!TextUtils.isEmpty(recentContact.getFromNick())) {
                contentStr = contentStr + recentContact.getFromNick();
                contentStr = contentStr + ":";
            }

        }
        // Custom attachments are matched in this order and the first match wins; unlisted
        // attachment types fall back to the raw content.
        if (attachment != null) {
            if (attachment instanceof FormAttachment) {
                contentStr = contentStr + ((FormAttachment) attachment).getMsg();
            } else if (attachment instanceof NetFileAttachment) {
                contentStr = contentStr + x.app().getResources().getString(R.string.custom_message_csfile);
            } else if (attachment instanceof SysNotifyAttachment) {
                contentStr = contentStr + ((SysNotifyAttachment) attachment).getMsgtitle();
            } else if (attachment instanceof TimeEndAttachment) {
                contentStr = contentStr + ((TimeEndAttachment) attachment).getContent();
            } else if (attachment instanceof EdiAttachment) {
                contentStr = contentStr + x.app().getResources().getString(R.string.custom_message_order);
            } else if (attachment instanceof EdiNoticeAttachment) {
                contentStr = contentStr + x.app().getResources().getString(R.string.custom_message_order_modify);
            } else if (attachment instanceof TeamShareAttachment) {
                contentStr = contentStr + x.app().getResources().getString(R.string.custom_message_shared_team_invitation);
            } else if (attachment instanceof SynergyAttachment) {
                contentStr = contentStr + ((SynergyAttachment) attachment).getMsgcontent();
            } else if (attachment instanceof MultiRetweetAttachment) {
                contentStr = contentStr + x.app().getResources().getString(R.string.custom_message_forward);
            } else {
                contentStr = contentStr + recentContact.getContent();
            }

        } else if (recentContact.getMsgType() == MsgTypeEnum.tip) {
            // Team tips were already filled above, so only non-team tips append their content
            // here.
            if (recentContact.getMsgType() == MsgTypeEnum.tip && recentContact.getSessionType() != SessionTypeEnum.Team) {
                contentStr = contentStr + recentContact.getContent();
            }

        } else {
            contentStr = contentStr + recentContact.getContent();

        }
        return contentStr;
    }

}

/*
 * Runs a global search on a newly started thread and gathers the results into one JSONObject. Only
 * the requested SearchType values are searched: chat sessions go under msgArray, teams under
 * teamArray, directory contacts under contactArray and departments under deptArray. The callback
 * then runs on that worker thread with the JSON and the raw message items. If any step throws, the
 * exception is printed and the callback is never called.
 */
package com.altebex.yiyuntong.utils;

import android.text.TextUtils;

import com.altebex.sdk.util.PinyinUtils;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.comparator.LetterComparator;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.contact.core.item.MsgItem;
import com.netease.nim.uikit.contact.core.model.TeamContact;
import com.netease.nim.uikit.contact.core.provider.MsgDataProvider;
import com.netease.nim.uikit.contact.core.provider.TeamDataProvider;
import com.netease.nim.uikit.contact.core.query.TextQuery;
import com.netease.nim.uikit.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 全局搜索工具类
 */
public class SearchUtils {

	/**
	 * dbcid picks which contact list is searched; callback must not assume it runs on the main
	 * thread.
	 */
	public static void search(final String query,final String dbcid, final List<SearchType> types,
			final SearchCallback callback) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Read once; this team id is left out of the team results.
				String commonGroup = UserSession.getInstance().getUserData().getImCommonGroupId();
				JSONObject total = new JSONObject();
				try {
					// Stays null unless chat is among the types, and is passed to the callback as
					// is.
					List<AbsContactItem> msgItems = null;
					// 搜索聊天
					if (types.contains(SearchType.chat)) {
						JSONArray msgArray = new JSONArray();
						msgItems = MsgDataProvider
								.provide(new TextQuery(query));
						for (AbsContactItem item : msgItems) {
							// Each item from the message provider is treated as a MsgItem carrying
							// an index record.
							MsgIndexRecord record = ((MsgItem) item).getRecord();
							JSONObject json = new JSONObject();
							String displayName = "";
							String lastMsg = record.getMessage().getContent();
							json.put("lastMsg", lastMsg);
							json.put("msgTime",
									record.getTime());
							if (record.getSessionType() == SessionTypeEnum.Team) {
								// chatType is 1 for team sessions and 2 for one-to-one sessions.
								json.put("chatType", 1);
								Team team = NIMClient.getService(TeamService.class)
										.queryTeamBlock(record.getSessionId());
								// A record whose team cannot be found is dropped from the results
								// entirely.
								if(team==null){
									continue;
								}
								if (!TextUtils.isEmpty(team.getName())) {
									json.put("groupName", team.getName());
									displayName =team.getName();
								}
								if (!TextUtils.isEmpty(team.getIcon())) {
									json.put("groupIcon", team.getIcon());
								}
								List<TeamMember> teamMemberList = TeamDataCache.getInstance().getTeamMemberList(team.getId());
								JSONArray uIds = new JSONArray();
								// Takes at most the first four members, each id being the account
								// part before the first "_" in lower case; for example, "Abc_1"
								// gives "abc".
								if(teamMemberList.size()>4){
				            		  for (int i = 0; i < 4; i++) {
				            			  uIds.put(teamMemberList.get(i).getAccount().split("_")[0].toLowerCase());
				                	}
				            	}else{
				            		  for (int i = 0; i < teamMemberList.size(); i++) {
				            			  uIds.put(teamMemberList.get(i).getAccount().split("_")[0].toLowerCase());
				                	}
				            	}
								// When the team has no name, up to four member usernames are
								// joined with "、". For example, members A and B build "A、B、", and
								// the substring call cuts this to "A、B".
								if(TextUtils.isEmpty(displayName)){
									if(teamMemberList.size()>4){
					            		  for (int i = 0; i < 4; i++) {
					            			  displayName+=ContactRepository.getContactByUserid(teamMemberList.get(i).getAccount().split("_")[0].toLowerCase()).getUsername()+"、";
					                	}
					            	}else{
					            		  for (int i = 0; i < teamMemberList.size(); i++) {
					            			  displayName+=ContactRepository.getContactByUserid(teamMemberList.get(i).getAccount().split("_")[0].toLowerCase()).getUsername()+"、";
					                	}
					            	}
									try {
										displayName = displayName
												.substring(0,displayName.length() - 1);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								
								json.put("userIds", uIds);
								json.put("groupId", team.getId());
								json.put("userId", "");
							} else if (record.getSessionType() == SessionTypeEnum.P2P) {
								// A one-to-one session with the user's own account is skipped.
								if(record.getSessionId().equals(NimUIKit.getAccount())){
									continue;
								}
								displayName += UserInfoHelper.getUserTitleName(
										record.getSessionId(),
										SessionTypeEnum.P2P);
								json.put("chatType", 2);
								json.put("groupId", "");
								json.put("userId", record.getSessionId());
								Map<String, Object> remoteExtension = record
										.getMessage().getRemoteExtension();
								// edi_user is true, and orderId is set, only when the message's
								// remote extension holds edi_orderid.
								if (remoteExtension != null) {
									Object orderId = remoteExtension
											.get("edi_orderid");
									if (orderId != null) {
										json.put("edi_user", true);
										json.put("orderId", orderId);
									} else {
										json.put("edi_user", false);
									}
								} else {
									json.put("edi_user", false);
								}
							}
							json.put("count", ((MsgItem) item).getRecord()
									.getRecord().count);
							//搜索该记录
							if(!displayName.toUpperCase().contains(query.toUpperCase()) && !lastMsg.toUpperCase().contains(query.toUpperCase())){
								continue;
							}
							msgArray.put(json);

						}
						// If the query matches the fixed name 文件助手 or its pinyin, an entry for the
						// user's own account is placed first. The existing results are copied
						// after it, because JSONArray cannot insert at the front.
						if("文件助手".contains(query) || PinyinUtils.getPinyin("文件助手").contains(query)){
							JSONObject fileJson = new JSONObject();
							fileJson.put("chatType", 2);
							fileJson.put("groupId", "");
							fileJson.put("userId", NimUIKit.getAccount());
							fileJson.put("edi_user", false);
							JSONArray withFile = new JSONArray();
							withFile.put(fileJson);
							for (int i = 0; i < msgArray.length(); i++) {
								withFile.put(msgArray.get(i));
							}
							msgArray = withFile;
						}
						total.put("msgArray", msgArray);
					}

					// 搜索群组
					if (types.contains(SearchType.team)) {
						// 131074: item type filter passed to the team provider
						List<AbsContactItem> items = TeamDataProvider.provide(
								new TextQuery(query),
								TeamDataProvider.ADVANCED_TEAM);
						JSONArray teamArray = new JSONArray();
						for (AbsContactItem item : items) {
							TeamContact teamContact = ((TeamContact) ((ContactItem) item)
									.getContact());
							Team team = teamContact.getTeam();
							// Added to the JSON only when non-empty.
							String containerKey = teamContact.getMemberContainer();
							JSONObject jsonObject = new JSONObject();
							// The common group and the team named team_global_yyt are never
							// listed.
							if(team.getId().equalsIgnoreCase(commonGroup)||team.getName().equalsIgnoreCase("team_global_yyt")){
								continue;
							}
							jsonObject.put("groupName", team.getName());
							if (!TextUtils.isEmpty(containerKey)) {
								jsonObject.put("memberContainer", containerKey);
							}
							if (!TextUtils.isEmpty(team.getIcon())) {
								jsonObject.put("groupIcon", team.getIcon());
							} else {
								// Without an icon, up to four member ids are sent instead, using
								// the same rule as the chat results.
								List<TeamMember> teamMemberList = TeamDataCache.getInstance().getTeamMemberList(team.getId());
				            	JSONArray userIds = new JSONArray();
				            	if(teamMemberList.size()>4){
				            		  for (int i = 0; i < 4; i++) {
				                		userIds.put(teamMemberList.get(i).getAccount().split("_")[0].toLowerCase());
				                	}
				            	}else{
				            		  for (int i = 0; i < teamMemberList.size(); i++) {
				                		userIds.put(teamMemberList.get(i).getAccount().split("_")[0].toLowerCase());
				                	}
				            	}
				            	jsonObject.put("userIds", userIds);  
							}
							jsonObject.put("groupId", team.getId());
							teamArray.put(jsonObject);
						}
						total.put("teamArray", teamArray);
					}

					// 搜索企业通讯录
					if (types.contains(SearchType.contact)) {
						List<ContactData> items = null;
						// An empty dbcid searches the owner's contacts; otherwise it searches the
						// contacts under that dbcid.
						if(TextUtils.isEmpty(dbcid)){
							items = ContactRepository.getOwnerContacts();
						}else{
							items = ContactRepository.getContactsByDbcid(dbcid);
						}
						// Sorting happens before filtering, so contactArray keeps the comparator's
						// letter order.
						Collections.sort(items, new LetterComparator());
						JSONArray contactArray = new JSONArray();
						for (ContactData item : items) {
							//联系人过滤
							String name = item.getUsername();
							String number = item.getMobile();
							// A contact is kept if the query occurs in its name, its non-empty
							// mobile number or the pinyin of its name; here the match is
							// case-sensitive. For example, "138" matches any mobile number
							// containing 138.
							if(!name.contains(query)&&(TextUtils.isEmpty(number)||!number.contains(query))&&!PinyinUtils.getPinyin(name).contains(query)){
								continue;
							}
							contactArray.put(new JSONObject(JsonHelper.toJson(ContactData.class, item)));
						}
						total.put("contactArray", contactArray);
					}
					
					// 搜索组织机构
					if (types.contains(SearchType.dept) && ContactRepository.searchDepartments(query).size()>0) {
						JSONArray deptArray = new JSONArray(JsonHelper.listToJson(ContactRepository.searchDepartments(query)));
						total.put("deptArray", deptArray);
					}
					// Keys for types that were not requested, or for departments with no match,
					// are absent from total.
					callback.onTeamMemberLoadSuccess(total, msgItems);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	

	/**
	 * Receives the combined result once every requested search has finished.
	 */
	public interface SearchCallback {

		/**
		 * 查询结束回调
		 * @param msg 总结果
		 * @param msgItems 消息搜索结果列表
		 */
		void onTeamMemberLoadSuccess(JSONObject msg,List<AbsContactItem> msgItems);

	}
	
	/**
	 * Passed in a list to search; each value that is present adds its own array to the result.
	 */
	public enum SearchType{
		chat,team,contact,dept;
	}

}

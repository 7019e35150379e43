/*
 * Shows team-related system messages from the messaging SDK in a list and lets the user answer
 * them. A row fills its text, team name, time and avatar either at once from a team-invite
 * attachment or later from asynchronous team and user lookups. Those lookups check through
 * isBoundTo that the row still shows the same message. Accept and reject clicks call the SDK, and
 * the result code is written back through updateStatus, which changes every matching message and
 * refreshes the list. Delete goes through a confirm dialog and removeMessage.
 */
package com.altebex.yiyuntong.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.altebex.sdk.util.ViewFinder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.net.ApiException;
import com.altebex.yiyuntong.net.ErrorMapper;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.utils.date.DateUtils;
import com.altebex.yiyuntong.widget.OkCancelDialog;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.friend.model.TeamInviteNotify;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.List;

public class SystemMessageAdapter extends BaseAdapter {
	private Context context;
	private List<SystemMessage> messages;

	public SystemMessageAdapter(Context context, List<SystemMessage> messages) {
		this.context = context;
		this.messages = messages;
	}

	/**
	 * Replaces the list reference held by the adapter; addMessages, updateStatus and removeMessage
	 * then act on this new list.
	 */
	public void setMessages(List<SystemMessage> messages) {
		this.messages = messages;
		notifyDataSetChanged();
	}

	/**
	 * Appends into the list object currently held, so a list passed in by the caller grows as
	 * well; the held list must not be null.
	 */
	public void addMessages(List<SystemMessage> m) {
		messages.addAll(m);
		notifyDataSetChanged();
	}

	/**
	 * Like the other accessors, this assumes a non-null list.
	 */
	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return getMessage(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public SystemMessage getMessage(int position) {
		return messages.get(position);
	}

	/**
	 * getView tags the row's content view with its message id, and async callbacks call this
	 * before writing, so a row recycled for another message is left alone. The id is boxed to Long
	 * so that equals matches the Long that setTag stored.
	 */
	private boolean isBoundTo(View view, SystemMessage message) {
		return Long.valueOf(message.getMessageId()).equals(view.getTag(R.id.msg_content));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.system_msg_item, null);
		}

		ImageView iv_avatar = ViewFinder.findCachedView(convertView, R.id.iv_userhead);
		TextView tv_avatar = ViewFinder.findCachedView(convertView, R.id.usericon_tv);
		TextView msgContent = ViewFinder.findCachedView(convertView, R.id.msg_content);
		TextView msgTime = ViewFinder.findCachedView(convertView, R.id.msg_time);
		TextView ignoreBtn = ViewFinder.findCachedView(convertView, R.id.accept_btn);
		TextView rejectBtn = ViewFinder.findCachedView(convertView, R.id.reject_btn);
		TextView msgDoneTv = ViewFinder.findCachedView(convertView, R.id.done_text);
		TextView msgTeamName = ViewFinder.findCachedView(convertView, R.id.msg_team_name);
		TextView delMsgBtn = ViewFinder.findCachedView(convertView, R.id.delete_btn);

		// When OK is pressed, the message at this row's position is read, deleted from SDK storage
		// and dropped from the list, and then the updateFormsList broadcast is sent.
		delMsgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OkCancelDialog okCancelDialog = new OkCancelDialog(context);
				okCancelDialog.setTitle("提示");
				okCancelDialog.setMessage("是否删除该消息");
				okCancelDialog.setOkCancelListener(new OkCancelDialog.OkCancelListener() {
					@Override
					public void onOk() {
						SystemMessage msg = getMessage(position);
						NIMClient.getService(SystemMessageService.class).deleteSystemMessage(msg.getMessageId());
						removeMessage(msg.getMessageId());
						context.sendBroadcast(new Intent("com.alteBex.microSalary.updateFormsList"));

					}

					@Override
					public void onCancel() {

					}
				});
				okCancelDialog.show();
			}
		});

		final SystemMessage message = getMessage(position);
		SystemMessageType type = message.getType();
		// The tag must be set before any query starts so that isBoundTo can match this message in
		// the callbacks.
		msgContent.setTag(R.id.msg_content, message.getMessageId());
		// Clears text left over from a recycled row; it stays empty until the branch below fills
		// it.
		msgContent.setText("");
		// With no attachment, the team is queried by target id and the text is built in the
		// callback. Only DeclineTeamInvite and ApplyJoinTeam set the content text. Other types
		// leave the content text empty.
		if (message.getAttachObject() == null) {
			NIMClient.getService(TeamService.class).queryTeam(message.getTargetId())
					.setCallback(new RequestCallbackWrapper<Team>() {
						@Override
						public void onResult(int code, Team team, Throwable exception) {
							// A failed query, or a row now bound to another message, leaves the
							// row as it is.
							if (code == ResponseCode.RES_SUCCESS && isBoundTo(msgContent, message)) {
								String id = message.getFromAccount();
								UserInfo fromUser = NimUIKit.getUserInfoProvider().getUserInfo(id);
								switch (type) {
								case DeclineTeamInvite:
									if (fromUser == null) {
										msgContent.setText("群聊邀请被拒绝");
									} else {
										msgContent.setText(fromUser.getName() + "拒绝了您的群聊邀请");
									}
									NIMClient.getService(SystemMessageService.class)
											.setSystemMessageRead(message.getMessageId());
									break;
								case ApplyJoinTeam:
									if (fromUser == null) {
										msgContent.setText("新的群聊申请");
									} else {
										msgContent.setText(fromUser.getName() + "申请加入你的群聊");
									}
									break;
								}
								msgTeamName.setText("群名称:" + team.getName());
								msgTime.setText(DateUtils.formatTimeOrDateMillis(message.getTime()));
								// A user missing from the local provider is fetched remotely, and
								// the avatar is drawn only if the row still shows this message
								// when the reply arrives.
								if (fromUser != null) {
									ImageUtils.showAvatar(context, fromUser.getAvatar(), fromUser.getName(), iv_avatar,
											tv_avatar);
								} else {
									NimUserInfoCache.getInstance().getUserInfoFromRemote(id,
											new RequestCallbackWrapper<NimUserInfo>() {
												@Override
												public void onResult(int code, NimUserInfo user, Throwable exception) {
													if (user != null && isBoundTo(msgContent, message)) {
														ImageUtils.showAvatar(context, user.getAvatar(), user.getName(),
																iv_avatar, tv_avatar);
													}
												}
											});
								}
							}
						}
					});
		} else {
			switch (type) {
			case RejectTeamApply:
				// Here only success and binding are checked, and the message is marked read after
				// the row has been filled.
				NIMClient.getService(TeamService.class).queryTeam(message.getTargetId())
						.setCallback(new RequestCallbackWrapper<Team>() {
							@Override
							public void onResult(int code, Team team, Throwable exception) {
								if (code != ResponseCode.RES_SUCCESS || !isBoundTo(msgContent, message)) {
									return;
								}
								String id = message.getFromAccount();
								UserInfo fromUser = NimUIKit.getUserInfoProvider().getUserInfo(id);
								if (fromUser == null) {
									msgContent.setText("群聊申请被拒绝");
								} else {
									msgContent.setText(fromUser.getName() + "拒绝了你的群聊申请");
								}
								msgTeamName.setText("群名称:" + team.getName());
								msgTime.setText(DateUtils.formatTimeOrDateMillis(message.getTime()));
								if (fromUser != null) {
									ImageUtils.showAvatar(context, fromUser.getAvatar(), fromUser.getName(), iv_avatar,
											tv_avatar);
								} else {
									NimUserInfoCache.getInstance().getUserInfoFromRemote(id,
											new RequestCallbackWrapper<NimUserInfo>() {
												@Override
												public void onResult(int code, NimUserInfo user, Throwable exception) {
													if (user != null && isBoundTo(msgContent, message)) {
														ImageUtils.showAvatar(context, user.getAvatar(), user.getName(),
																iv_avatar, tv_avatar);
													}
												}
											});
								}
								NIMClient.getService(SystemMessageService.class)
										.setSystemMessageRead(message.getMessageId());
							}
						});
				break;
			default:
				// The cast is unchecked, so every attached type other than RejectTeamApply must
				// carry a TeamInviteNotify; this branch fills the row at once without a team
				// query.
				TeamInviteNotify attachData = (TeamInviteNotify) message.getAttachObject();
				Team team = attachData.getTeam();

				// 服务器发过来的邀请加群通知
				String id = message.getFromAccount();
				UserInfo fromUser = NimUIKit.getUserInfoProvider().getUserInfo(id);
				if (fromUser == null) {
					msgContent.setText("新的群聊邀请");
				} else {
					msgContent.setText(fromUser.getName() + "邀请你加入群聊");
				}
				msgTeamName.setText("群名称:" + team.getName());
				msgTime.setText(DateUtils.formatTimeOrDateMillis(message.getTime()));
				if (fromUser != null) {
					ImageUtils.showAvatar(context, fromUser.getAvatar(), fromUser.getName(), iv_avatar, tv_avatar);
				} else {
					NimUserInfoCache.getInstance().getUserInfoFromRemote(id, new RequestCallbackWrapper<NimUserInfo>() {
						@Override
						public void onResult(int code, NimUserInfo user, Throwable exception) {
							if (user != null && isBoundTo(msgContent, message)) {
								ImageUtils.showAvatar(context, user.getAvatar(), user.getName(), iv_avatar, tv_avatar);
							}
						}
					});
				}
			}
		}
		// Button state comes from type and local status, not from the lookups above, so it is set
		// at once. For other types, init shows both buttons and each final status shows its own
		// label instead.
		switch (type) {
		case DeclineTeamInvite:
			msgDoneTv.setVisibility(View.GONE);
			ignoreBtn.setVisibility(View.GONE);
			rejectBtn.setVisibility(View.GONE);
			break;
		case RejectTeamApply:
			msgDoneTv.setVisibility(View.GONE);
			ignoreBtn.setVisibility(View.GONE);
			rejectBtn.setVisibility(View.GONE);
			break;
		default:
			SystemMessageStatus status = message.getStatus();
			switch (status) {
			case init:
				msgDoneTv.setVisibility(View.GONE);
				ignoreBtn.setVisibility(View.VISIBLE);
				rejectBtn.setVisibility(View.VISIBLE);
				break;
			case passed:
				msgDoneTv.setVisibility(View.VISIBLE);
				ignoreBtn.setVisibility(View.GONE);
				rejectBtn.setVisibility(View.GONE);
				msgDoneTv.setText("已接受");
				break;
			case declined:
				msgDoneTv.setVisibility(View.VISIBLE);
				ignoreBtn.setVisibility(View.GONE);
				rejectBtn.setVisibility(View.GONE);
				msgDoneTv.setText("已拒绝");
				break;
			case ignored:
				msgDoneTv.setVisibility(View.VISIBLE);
				ignoreBtn.setVisibility(View.GONE);
				rejectBtn.setVisibility(View.GONE);
				msgDoneTv.setText("已忽略");
				break;
			case expired:
				msgDoneTv.setVisibility(View.VISIBLE);
				ignoreBtn.setVisibility(View.GONE);
				rejectBtn.setVisibility(View.GONE);
				msgDoneTv.setText("已过期");
				break;
			// Any other status changes no visibility, so the row keeps what it was last set to.
			default:
				break;
			}
			break;
		}
		// One listener serves both buttons and tells them apart by view id: accept_btn leads
		// through onDeclineClick to acceptMessage, and reject_btn leads through onAcceptClick to
		// declineMessage.
		View.OnClickListener onclicklisenter = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int viewId = v.getId();
				if (viewId == R.id.accept_btn) {
					onDeclineClick(type, message, v);
				} else if (viewId == R.id.reject_btn) {
					onAcceptClick(type, message, v);
				}
			}
		};
		ignoreBtn.setOnClickListener(onclicklisenter);
		rejectBtn.setOnClickListener(onclicklisenter);
		return convertView;
	}

	/**
	 * Each of these two only forwards: onDeclineClick calls acceptMessage, and onAcceptClick calls
	 * declineMessage.
	 */
	private void onDeclineClick(SystemMessageType type, final SystemMessage message, View view) {
		acceptMessage(type, message);
	}

	private void onAcceptClick(SystemMessageType type, final SystemMessage message, View view) {
		declineMessage(type, message);
	}

	/**
	 * Marks the message read before the request, so it stays read even if the request fails.
	 * ApplyJoinTeam passes the sender's application to the target team, and any other type accepts
	 * the sender's invite to it. The callback hands the code to handleAcceptResult.
	 */
	private void acceptMessage(SystemMessageType type, final SystemMessage message) {
		NIMClient.getService(SystemMessageService.class).setSystemMessageRead(message.getMessageId());
		switch (type) {
		case ApplyJoinTeam:
			NIMClient.getService(TeamService.class).passApply(message.getTargetId(), message.getFromAccount())
					.setCallback(new RequestCallbackWrapper<Void>() {
						@Override
						public void onResult(int code, Void result, Throwable exception) {
							handleAcceptResult(code, message);
						}
					});
			break;
		default:
			NIMClient.getService(TeamService.class).acceptInvite(message.getTargetId(), message.getFromAccount())
					.setCallback(new RequestCallbackWrapper<Void>() {
						@Override
						public void onResult(int code, Void result, Throwable exception) {
							handleAcceptResult(code, message);
						}
					});
			break;
		}
	}

	/**
	 * Mirrors acceptMessage: it marks the message read first, then rejects an application with a
	 * fixed reason text or declines an invite with an empty one, and hands the code to
	 * handleDeclineResult.
	 */
	private void declineMessage(SystemMessageType type, final SystemMessage message) {
		NIMClient.getService(SystemMessageService.class).setSystemMessageRead(message.getMessageId());
		switch (type) {
		case ApplyJoinTeam:
			// 拒绝申请加群通知
			NIMClient.getService(TeamService.class).rejectApply(message.getTargetId(), message.getFromAccount(), "您已被拒绝")
					.setCallback(new RequestCallbackWrapper<Void>() {
						@Override
						public void onResult(int code, Void result, Throwable exception) {
							handleDeclineResult(code, message);
						}
					});
			break;
		default:
			// 拒绝邀请进群通知
			NIMClient.getService(TeamService.class).declineInvite(message.getTargetId(), message.getFromAccount(), "")
					.setCallback(new RequestCallbackWrapper<Void>() {
						@Override
						public void onResult(int code, Void result, Throwable exception) {
							handleDeclineResult(code, message);
						}
					});
			break;
		}
	}

	/**
	 * Only codes 200 and 509 change state, to passed or expired, and each updates every matching
	 * message, not just this one. Any other code leaves the status as it was and shows a toast
	 * with the message ErrorMapper builds for it.
	 */
	private void handleAcceptResult(int code, SystemMessage message) {
		switch (code) {
		case 200:
			// 服务器确认后，存储到本地，然后通知刷新界面
			updateStatus(message.getTargetId(), message.getFromAccount(), SystemMessageStatus.passed);
			break;
		case 509:
			updateStatus(message.getTargetId(), message.getFromAccount(), SystemMessageStatus.expired);
			break;
		default:
			ApiException exception = ErrorMapper.fromCode(code);
			Toast.makeText(context, exception.getMessage(), Toast.LENGTH_SHORT).show();
			break;
		}
	}

	/**
	 * Same as handleAcceptResult, except that success records declined.
	 */
	private void handleDeclineResult(int code, SystemMessage message) {
		switch (code) {
		case 200:
			// 服务器确认后，存储到本地，然后通知刷新界面
			updateStatus(message.getTargetId(), message.getFromAccount(), SystemMessageStatus.declined);
			break;
		case 509:
			updateStatus(message.getTargetId(), message.getFromAccount(), SystemMessageStatus.expired);
			break;
		default:
			ApiException exception = ErrorMapper.fromCode(code);
			Toast.makeText(context, exception.getMessage(), Toast.LENGTH_SHORT).show();
			break;
		}
	}

	/**
	 * Matches by target id, not message id, so every message for the same team gets the new
	 * status, except that an application matches only when it is from the same account: other
	 * applicants keep theirs. Each match is written to the SDK and marked read, then the row data
	 * is updated and the list refreshes once at the end.
	 */
	public void updateStatus(String targetId, String fromAccount, SystemMessageStatus status) {
		// Example: with two invites for team T and applications for T from C and D,
		// updateStatus(T, C, passed) sets both invites and C's application to passed, while D's
		// application is unchanged.
		for (int i = 0; i < messages.size(); i++) {
			SystemMessage m = messages.get(i);
			if (m.getTargetId().equals(targetId)
					&& (m.getType() != SystemMessageType.ApplyJoinTeam || m.getFromAccount().equals(fromAccount))) {
				NIMClient.getService(SystemMessageService.class).setSystemMessageStatus(m.getMessageId(), status);
				NIMClient.getService(SystemMessageService.class).setSystemMessageRead(m.getMessageId());
				m.setStatus(status);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Removes only the first message with this id and refreshes only then; an id not in the list
	 * changes nothing and triggers no refresh.
	 */
	public void removeMessage(long messageId) {

		for (int i = 0; i < messages.size(); i++) {
			SystemMessage m = messages.get(i);
			if (m.getMessageId() == messageId) {
				messages.remove(i);
				notifyDataSetChanged();
				return;
			}
		}
	}
}

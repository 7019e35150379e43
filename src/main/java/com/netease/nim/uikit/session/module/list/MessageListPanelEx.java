// Part of the chat library (NIM UIKit) replacement: the message list of a chat screen. It pages the
// session's history from the SDK (older messages when scrolled to the top), adds incoming and sent
// messages, and offers copy on a long press.
package com.netease.nim.uikit.session.module.list;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.dialog.CustomAlertDialog;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.ClipboardUtil;
import com.netease.nim.uikit.session.helper.MessageListPanelHelper;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each panel adds itself to MessageListPanelHelper's observer list in its constructor and stays
 * there until onDestroy, so every panel that is created must have onDestroy called to be taken off
 * that list.
 */
public class MessageListPanelEx implements MessageListPanelHelper.LocalMessageObserver {

    /**
     * Page size for each history query; a page that comes back with fewer messages than this is
     * treated as the end of the history in that direction.
     */
    private static final int LOAD_MESSAGE_COUNT = 20;

    protected Container container;
    protected final View rootView;
    protected RecyclerView messageListView;
    /**
     * The panel reads this list for duplicate checks, paging anchors and the latest received
     * message; reload and onClearMessages clear it and then redraw the adapter.
     */
    protected List<IMMessage> items;
    protected MsgAdapter adapter;
    /** Only browses the history (no new messages are added). */
    protected boolean recordOnly;
    /** Pulls the history from the server instead of the local store. */
    protected boolean remote;
    /** Handles long presses; a subclass may set its own before initListView runs. */
    protected MsgItemEventListener msgItemEventListener;

    /**
     * With no anchor, the history opens at the newest end of the session.
     */
    public MessageListPanelEx(Container container, View rootView, boolean recordOnly, boolean remote) {
        this(container, rootView, null, recordOnly, remote);
    }

    public MessageListPanelEx(Container container, View rootView, IMMessage anchor, boolean recordOnly, boolean remote) {
        this.container = container;
        this.rootView = rootView;
        this.recordOnly = recordOnly;
        this.remote = remote;
        // initListView runs inside the constructor, so subclass field initializers have not run
        // yet; a subclass that wants its own msgItemEventListener must assign it in an override of
        // initListView before calling super.
        initListView(anchor);
        MessageListPanelHelper.getInstance().registerObserver(this, true);
    }

    protected void initListView(IMMessage anchor) {
        messageListView = rootView.findViewById(R.id.nim_message_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(container.activity);
        messageListView.setLayoutManager(layoutManager);
        items = new ArrayList<>();
        adapter = new MsgAdapter(messageListView, items, container);
        if (msgItemEventListener == null) {
            msgItemEventListener = new MsgItemEventListener();
        }
        adapter.setEventListener(msgItemEventListener);
        // Building the loader here already starts the first query, before the adapter is attached
        // to the RecyclerView on the next line.
        initFetchLoadListener(anchor);
        messageListView.setAdapter(adapter);
    }

    protected void initFetchLoadListener(IMMessage anchor) {
        // A new loader is made on every call, so reload gets a fresh firstLoad and scrolls to the
        // bottom or the anchor again.
        MessageLoader loader = new MessageLoader(anchor, remote);
        adapter.setOnFetchMoreListener(loader);
        // Loading newer messages is wired only when browsing local history; a live session gets
        // newer messages through onIncomingMessage and onMsgSend, and remote pulls only go
        // backwards.
        if (recordOnly && !remote) {
            adapter.setOnLoadMoreListener(loader);
        } else {
            adapter.setOnLoadMoreListener(null);
        }
    }

    /** Shows the session again from the start (from the anchor, when given). */
    public void reload(Container container, IMMessage anchor) {
        this.container = container;
        // Items must be empty before the new loader is built, because anchorMessage checks for an
        // empty list to decide that the query starts from the anchor or the session start.
        items.clear();
        adapter.notifyDataSetChanged();
        initFetchLoadListener(anchor);
    }

    public void onDestroy() {
        MessageListPanelHelper.getInstance().registerObserver(this, false);
    }

    /** Messages of this session arrived. */
    public void onIncomingMessage(List<IMMessage> messages) {
        // Messages already in the list, by isTheSame, are dropped; if all of them are known,
        // nothing is redrawn or scrolled.
        boolean added = false;
        List<IMMessage> fresh = new ArrayList<>();
        for (IMMessage message : messages) {
            if (!contains(message)) {
                fresh.add(message);
                added = true;
            }
        }
        if (!added) {
            return;
        }
        // fromStart is false, so time marks continue from the last message that showed its time,
        // and update is false because appendData adds the rows.
        adapter.updateShowTimeItem(fresh, false, false);
        adapter.appendData(fresh);
        doScrollToBottom();
        // Clears the unread count only when the list holds at least one received message.
        sendReceipt(getLastReceivedMessage());
    }

    /** A message of this session was sent from here. */
    public void onMsgSend(IMMessage message) {
        // Unlike onIncomingMessage, a sent message is appended without a duplicate check.
        List<IMMessage> one = new ArrayList<>();
        one.add(message);
        adapter.updateShowTimeItem(one, false, false);
        adapter.appendData(message);
        doScrollToBottom();
    }

    /** Shows the message again (its status changed). */
    public void refreshMessage(IMMessage message) {
        adapter.notifyDataItemChanged(message);
    }

    @Override
    public void onClearMessages(String account) {
        // The helper notifies every open panel, so only the panel whose session account matches
        // empties itself.
        if (container.account.equals(account)) {
            items.clear();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A linear scan with isTheSame, so checking a batch of k messages against n items costs k
     * times n comparisons.
     */
    private boolean contains(IMMessage message) {
        for (IMMessage item : items) {
            if (item.isTheSame(message)) {
                return true;
            }
        }
        return false;
    }

    /** Read receipts: this IM server keeps none, so there is nothing to mark. */
    protected void updateReceipt(List<IMMessage> messages) {
    }

    /** Marks the session read up to the message. */
    protected void sendReceipt(IMMessage message) {
        // The whole session's unread count is cleared; the message is only tested for null, and
        // record-only browsing leaves the count alone.
        if (message != null && !recordOnly) {
            NIMClient.getService(MsgService.class).clearUnreadCount(container.account, container.sessionType);
        }
    }

    protected IMMessage getLastReceivedMessage() {
        // Walks from the end, so the newest received message is returned, or null when none is in
        // the list.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).getDirect() == MsgDirectionEnum.In) {
                return items.get(i);
            }
        }
        return null;
    }

    protected void doScrollToBottom() {
        // A negative bottom position is skipped, so an empty list is never scrolled.
        if (adapter.getBottomDataPosition() >= 0) {
            messageListView.scrollToPosition(adapter.getBottomDataPosition());
        }
    }

    /** Loads the history: older messages page by page, newer ones after an anchor when browsing. */
    private class MessageLoader implements BaseFetchLoadAdapter.RequestFetchMoreListener, BaseFetchLoadAdapter.RequestLoadMoreListener {

        private final IMMessage anchor;
        private final boolean remote;
        /**
         * The direction of the latest query; the shared callback and onMessageLoaded read it to
         * decide whether the page is prepended (older) or appended (newer).
         */
        private QueryDirectionEnum direction = QueryDirectionEnum.QUERY_OLD;
        private boolean firstLoad = true;

        MessageLoader(IMMessage anchor, boolean remote) {
            this.anchor = anchor;
            this.remote = remote;
            // Remote sessions pull from the server, local sessions without an anchor read
            // backwards from the newest, and an anchor loads the messages around it.
            if (remote) {
                loadFromRemote();
            } else if (anchor == null) {
                loadFromLocal(QueryDirectionEnum.QUERY_OLD);
            } else {
                loadAnchorContext();
            }
        }

        private IMMessage anchorMessage() {
            if (items.isEmpty()) {
                // With an empty list, an empty message for this session, or the given anchor, is
                // the start of the query; otherwise newer queries start after the last item and
                // older ones before the first.
                return anchor == null ? MessageBuilder.createEmptyMessage(container.account, container.sessionType, 0) : anchor;
            }
            return direction == QueryDirectionEnum.QUERY_NEW ? items.get(items.size() - 1) : items.get(0);
        }

        private void loadFromLocal(QueryDirectionEnum direction) {
            // Set before anchorMessage is called, since anchorMessage picks the first or last item
            // by this field.
            this.direction = direction;
            NIMClient.getService(MsgService.class).queryMessageListEx(anchorMessage(), direction, LOAD_MESSAGE_COUNT, true)
                    .setCallback(callback);
        }

        private void loadFromRemote() {
            this.direction = QueryDirectionEnum.QUERY_OLD;
            NIMClient.getService(MsgService.class).pullMessageHistory(anchorMessage(), LOAD_MESSAGE_COUNT, true)
                    .setCallback(callback);
        }

        /** Browsing from an anchor: the anchor first, then the messages before and after it. */
        private void loadAnchorContext() {
            // Kept as QUERY_OLD so that onMessageLoaded puts the combined page before the current
            // items and completes it as a fetch.
            direction = QueryDirectionEnum.QUERY_OLD;
            NIMClient.getService(MsgService.class).queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, LOAD_MESSAGE_COUNT, true)
                    .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                        @Override
                        public void onResult(int code, List<IMMessage> result, Throwable exception) {
                            // The result codes of both queries are not checked; a null result is
                            // treated as an empty list and the anchor is still shown.
                            List<IMMessage> older = result != null ? new ArrayList<>(result) : new ArrayList<IMMessage>();
                            older.add(anchor);
                            NIMClient.getService(MsgService.class).queryMessageListEx(anchor, QueryDirectionEnum.QUERY_NEW, LOAD_MESSAGE_COUNT, true)
                                    .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                                        @Override
                                        public void onResult(int code, List<IMMessage> newer, Throwable exception) {
                                            if (newer != null) {
                                                older.addAll(newer);
                                            }
                                            // Example: 5 older messages, the anchor and 20 newer
                                            // give 26, at least the page size, so the older side
                                            // is not marked as finished even though only 5 came
                                            // back.
                                            onMessageLoaded(older);
                                        }
                                    });
                        }
                    });
        }

        private final RequestCallback<List<IMMessage>> callback = new RequestCallbackWrapper<List<IMMessage>>() {
            @Override
            public void onResult(int code, List<IMMessage> result, Throwable exception) {
                // On failure the request in the current direction is completed with an empty list,
                // without the End variant used for the last page.
                if (code != ResponseCode.RES_SUCCESS || exception != null) {
                    if (direction == QueryDirectionEnum.QUERY_OLD) {
                        adapter.fetchMoreComplete(new ArrayList<IMMessage>());
                    } else {
                        adapter.loadMoreComplete(new ArrayList<IMMessage>());
                    }
                    return;
                }
                onMessageLoaded(result != null ? new ArrayList<>(result) : new ArrayList<IMMessage>());
            }
        };

        private void onMessageLoaded(List<IMMessage> messages) {
            // Counted before duplicates are removed, so a full page of 20 that was already shown
            // still counts as a full page.
            boolean noMore = messages.size() < LOAD_MESSAGE_COUNT;
            if (remote) {
                // Only remote pages are reversed; local pages are used in the order the query
                // returns them.
                Collections.reverse(messages);
            }
            List<IMMessage> fresh = new ArrayList<>();
            for (IMMessage m : messages) {
                if (!contains(m)) {
                    fresh.add(m);
                }
            }
            // The adapter adds the rows itself; all is only the merged view used to work out time
            // marks and receipts. Example: 3 items plus 20 older fresh ones give 23, fresh first.
            List<IMMessage> all = new ArrayList<>();
            if (direction == QueryDirectionEnum.QUERY_NEW) {
                all.addAll(items);
                all.addAll(fresh);
                if (noMore) {
                    adapter.loadMoreEnd(fresh, true);
                } else {
                    adapter.loadMoreComplete(fresh);
                }
            } else {
                all.addAll(fresh);
                all.addAll(items);
                if (noMore) {
                    adapter.fetchMoreEnd(fresh, true);
                } else {
                    adapter.fetchMoreComplete(fresh);
                }
            }
            // fromStart is true because prepending older messages changes which message opens the
            // list, so time marks are worked out again from the first one.
            adapter.updateShowTimeItem(all, true, true);
            updateReceipt(all);
            if (firstLoad) {
                firstLoad = false;
                if (anchor == null) {
                    doScrollToBottom();
                } else {
                    // If the anchor is not in the list, indexOf returns -1 and the list scrolls to
                    // the top.
                    int index = items.indexOf(anchor);
                    messageListView.scrollToPosition(Math.max(index, 0));
                }
                sendReceipt(getLastReceivedMessage());
            }
        }

        @Override
        public void onFetchMoreRequested() {
            // Scrolling to the top pulls the next older page from the server or the local store.
            if (remote) {
                loadFromRemote();
            } else {
                loadFromLocal(QueryDirectionEnum.QUERY_OLD);
            }
        }

        @Override
        public void onLoadMoreRequested() {
            // A remote panel never sets this listener, and the check also ignores any call it
            // gets.
            if (!remote) {
                loadFromLocal(QueryDirectionEnum.QUERY_NEW);
            }
        }
    }

    /** Long press on a message: a list of what can be done with it. */
    public class MsgItemEventListener implements MsgAdapter.ViewHolderEventListener {

        @Override
        public boolean onViewHolderLongClick(View clickView, View viewHolderView, IMMessage item) {
            // Returning false when the dialog has no items, as for any non-text message, shows
            // nothing and leaves the long press unhandled.
            CustomAlertDialog alertDialog = new CustomAlertDialog(container.activity);
            prepareDialogItems(item, alertDialog);
            if (alertDialog.getItemCount() == 0) {
                return false;
            }
            alertDialog.show();
            return true;
        }

        /**
         * Subclasses add more actions by overriding this; the base only offers copy.
         */
        protected void prepareDialogItems(IMMessage message, CustomAlertDialog alertDialog) {
            longClickItemCopy(message, alertDialog, message.getMsgType());
        }

        protected void longClickItemCopy(final IMMessage item, CustomAlertDialog alertDialog, MsgTypeEnum msgType) {
            if (msgType == MsgTypeEnum.text) {
                // The copied text is the message content, so only text messages get this item.
                alertDialog.addItem(container.activity.getString(R.string.nim_copy_has_blank),
                        () -> ClipboardUtil.clipboardCopyText(container.activity, item.getContent()));
            }
        }
    }
}

/*
 * Shows the chat history of an EDI order conversation on top of the NIM message list panel, and
 * keeps only messages tied to the panel's order ids. Incoming messages are filtered by the
 * edi_orderid list in their remote extension; messages for other orders are announced on the
 * EventBus instead of being shown. History loading is a chain. A NIM local query or server pull
 * yields a boundary message, and its accounts and timestamp plus both order ids go to the order
 * presenter, which answers with a JSON array of timestamps through onOrdersJson. Each timestamp is
 * then resolved to a real message, one at a time, locally first and from the server as fallback,
 * and the sorted batch is merged into the adapter.
 */
package com.altebex.yiyuntong.activity.notice.edi;

import android.os.Bundle;
import android.view.View;

import com.altebex.sdk.event.EdiOrderMessage;
import com.altebex.sdk.util.DebugLog;
import com.altebex.yiyuntong.model.EDIOrderDetailFirst;
import com.altebex.yiyuntong.mvp.edi.EdiOrderContract;
import com.altebex.yiyuntong.mvp.presenter.order.OrderListPresenter;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.ui.dialog.CustomAlertDialog;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseFetchLoadAdapter;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nim.uikit.session.module.list.MessageListPanelEx;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * EDI 订单会话面板 继承于：com.netease.nim.uikit.session.module.list.MessageListPanelEx 按订单号过滤和加载消息
 */
public class EdiOrderMessagePanel extends MessageListPanelEx {

    /**
     * Created in initFetchLoadListener; it is registered as the adapter's fetch-more listener and,
     * for local record views, also as its load-more listener.
     */
    private MessageHistoryLoader historyLoader;
    /**
     * Index 0 is matched against incoming messages, and indexes 0 and 1 are sent as orderId1 and
     * orderId2 in every order request, so the array needs at least two entries.
     */
    private long[] orderIds;

    public EdiOrderMessagePanel(Container container, View rootView, IMMessage anchor, boolean showDatePicker, boolean isInvitationOrder, EDIOrderDetailFirst model) {
        super(container, rootView, showDatePicker, isInvitationOrder);
        // The target order id comes first, so onIncomingMessage matches incoming messages against
        // the target order.
        orderIds = new long[]{model.getTargetOrderId(), model.getSourceOrderId()};
    }

    public EdiOrderMessagePanel(Container container, View rootView, IMMessage anchor, boolean showDatePicker, boolean isInvitationOrder, long[] orderIds) {
        super(container, rootView, anchor, showDatePicker, isInvitationOrder);
        this.orderIds = orderIds;

    }

    public void setOrderIds(long[] orderIds) {
        this.orderIds = orderIds;
    }

    public void setOrderIds(EDIOrderDetailFirst model) {
        // The array is taken as getOrderId returns it, so its first entry decides which order
        // onIncomingMessage matches.
        orderIds = model.getOrderId();
    }

    @Override
    protected void initFetchLoadListener(IMMessage anchor) {
        // The loader starts its first query from its own constructor, so creating it here already
        // begins loading history.
        historyLoader = new MessageHistoryLoader(anchor, remote);

        // Only a local record view gets load-more for newer messages; otherwise just fetch-more
        // for older ones is wired, which matches onLoadMoreRequested doing nothing for remote
        // loaders.
        if (recordOnly && !remote) {
            adapter.setOnFetchMoreListener(historyLoader);
            adapter.setOnLoadMoreListener(historyLoader);
        } else {
            adapter.setOnFetchMoreListener(historyLoader);
        }

    }


    @Override
    protected void initListView(IMMessage anchor) {
        // Assigned before super.initListView runs, so the handler is already set while the
        // superclass sets up the list.
        msgItemEventListener = new MessageItemEventHandler();
        super.initListView(anchor);
    }

    @Override
    public void reload(Container container, IMMessage anchor) {
        // The given anchor is dropped, so a reload always starts without an anchor.
        super.reload(container, null);
    }

    /**
     * 收到消息：只把订单号匹配的消息交给父类，其余消息通过事件通知对应订单
     */
    @Override
    public void onIncomingMessage(List<IMMessage> messages) {
        // Collects the messages whose edi_orderid list contains the panel's first order id.
        List<IMMessage> passthrough = new ArrayList();
        //只保留是相同消息orderid的收到消息
        for (IMMessage message : messages) {
            Map<String, Object> m = message.getRemoteExtension();
            // A failure for one message, such as a missing remote extension, a missing edi_orderid
            // key or a value that is not an ArrayList, is caught and printed, and that message is
            // neither shown nor announced.
            try {
                ArrayList<Long> orderIdList = (ArrayList<Long>) m.get("edi_orderid");
                if (orderIdList.contains(orderIds[0])) {
                    passthrough.add(message);
                } else {
                    // A message for another order is not displayed; instead an EdiOrderMessage
                    // carrying its order ids as strings is posted. For example, ids [7, 9] become
                    // the bundle array {"7", "9"} under key orderId.
                    EdiOrderMessage stopMessage = new EdiOrderMessage(52);
                    Bundle bundle = new Bundle();
                    String[] orders = new String[orderIdList.size()];
                    for (int i = 0; i < orderIdList.size(); i++) {
                        orders[i] = String.valueOf(orderIdList.get(i));

                    }

                    bundle.putStringArray("orderId", orders);
                    stopMessage.setBundle(bundle);
                    org.greenrobot.eventbus.EventBus.getDefault().post(stopMessage);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // The superclass is called only when at least one message matched, so a batch made only of
        // other orders leaves the list untouched.
        if(passthrough.size()>0)
        super.onIncomingMessage(passthrough);
    }

    /**
     * 历史消息
     */
    public class MessageHistoryLoader implements EdiOrderContract.EdiOrderJsonCallback, BaseFetchLoadAdapter.RequestFetchMoreListener, BaseFetchLoadAdapter.RequestLoadMoreListener {

        private IMMessage anchorMessage; // 锚点消息
        private boolean remote; // 是否从服务器拉取

        /**
         * Direction of the current query. getAnchorMessage and onMessagesLoaded both read it, so
         * every query method sets it before choosing its anchor.
         */
        private QueryDirectionEnum queryDirection = null;

        /**
         * Page size for both NIM queries and order requests; a presenter answer shorter than this
         * ends paging.
         */
        private static final int PAGE_SIZE = 20;
        /**
         * True until the first batch is merged. While true, a batch is deduplicated, the anchor is
         * inserted, the list scrolls to the bottom and read receipts are sent.
         */
        private boolean firstLoad = true;

        /**
         * Number of entries in the last JSON answer, compared with PAGE_SIZE to decide whether
         * more pages remain.
         */
        private int expectedCount = 0;
        private EdiOrderContract.EdiOrderPresenter requester;

        public MessageHistoryLoader(IMMessage anchor, boolean remote) {
            anchorMessage = anchor;
            this.remote = remote;
            // Remote loaders pull older history from the server. Local loaders query older
            // messages when there is no anchor, and newer ones from the anchor otherwise.
            // queryCallback is an instance field initialized before this constructor body runs, so
            // it is non-null here.
            if (remote) {
                pullHistory();
            } else {
                if (anchor == null) {
                    queryMessages(QueryDirectionEnum.QUERY_OLD);
                } else {
                    queryNewer();
                }

            }
            // The presenter is only used inside the query callbacks, and it is created after the
            // first query has been started.
            requester = new OrderListPresenter(this);
        }

        /**
         * 查询锚点之后的消息，成功后请求订单消息
         */
        private void queryNewer() {
            // The direction is set before getAnchorMessage reads it, so once items are shown the
            // query starts from the newest item.
            queryDirection = QueryDirectionEnum.QUERY_NEW;
            NIMClient.getService(MsgService.class).queryMessageListEx(
                    getAnchorMessage(), queryDirection, PAGE_SIZE, true)
                    .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                        @Override
                        public void onResult(int code, List<IMMessage> result, Throwable exception) {
                            handleNewerResult(code, result, exception);
                        }

                        public void handleNewerResult(int code, List<IMMessage> result, Throwable exception) {

                            // On any error nothing is requested and nothing loads. On success the
                            // local result itself is not used, only a boundary message.
                            if (code != ResponseCode.RES_SUCCESS || exception != null) {
                                return;
                            }
                            // With items shown, the first displayed item is the boundary; with
                            // none, the constructor's anchor is.
                            if (items != null && items.size() > 0) {
                                requestAfter(items.get(0));
                            } else {
                                requestAfter(anchorMessage);
                            }


                        }
                    });
        }

        private void queryMessages(QueryDirectionEnum direction) {
            // Set before getAnchorMessage runs, because the anchor depends on it.
            queryDirection = direction;
            NIMClient.getService(MsgService.class).queryMessageListEx(
                    getAnchorMessage(), direction, PAGE_SIZE, true)
                    .setCallback(queryCallback);
        }


        /**
         * Shared callback of queryMessages and pullHistory. It turns the NIM result into at most
         * one order request and does not check the result code.
         */
        private RequestCallback<List<IMMessage>> queryCallback = new RequestCallbackWrapper<List<IMMessage>>() {
            @Override
            public void onResult(int code, List<IMMessage> result, Throwable exception) {
                handleHistoryResult(code, result, exception);
            }

            public void handleHistoryResult(int code, List<IMMessage> result, Throwable exception) {


                if (items != null && items.size() > 0) {
                    // When items are already shown, the order request pages older from the oldest
                    // one, or newer from the newest one, with its timestamp.
                    if (queryDirection == QueryDirectionEnum.QUERY_NEW) {
                        requestAfter(items.get(items.size() - 1));
                    } else {
                        requestBefore(items.get(0), false);
                    }
                } else {
                    // With nothing shown yet, the last message of the result is sent without a
                    // timestamp as the first page request. If the result is empty too, no request
                    // is made.
                    if (result != null && result.size() > 0) {
                        requestBefore(result.get(result.size() - 1), true);
                    }
                }
            }
        };

        /**
         * Asks the presenter, through submitOrder, for order messages before the given message;
         * when first is true the msgTimestamp parameter is left out.
         */
        private void requestBefore(IMMessage message, boolean first) {
            Map<String, String> maps = new HashMap<>();
            maps.put("orderId1", String.valueOf(orderIds[0]));
            maps.put("orderId2", String.valueOf(orderIds[1]));
            // to is the other side of the message. For session u1 with sender u1, to becomes the
            // current account; for session u1 sent by the current account, to stays u1.
            maps.put("to", message.getSessionId().equals(message.getFromAccount()) ? NimUIKit.getAccount() : message.getSessionId());
            maps.put("fromAccount", message.getFromAccount());
            if (!first) {
                maps.put("msgTimestamp", String.valueOf(message.getTime()));
            }

            maps.put("size", String.valueOf(PAGE_SIZE));
            requester.submitOrder(maps);
        }

        /**
         * Builds the same request as requestBefore, but it always carries the message timestamp
         * and goes through updateOrder.
         */
        private void requestAfter(IMMessage message) {
            Map<String, String> maps = new HashMap<>();
            maps.put("orderId1", String.valueOf(orderIds[0]));
            maps.put("orderId2", String.valueOf(orderIds[1]));
            maps.put("to", message.getSessionId().equals(message.getFromAccount()) ? NimUIKit.getAccount() : message.getSessionId());
            maps.put("fromAccount", message.getFromAccount());
            maps.put("msgTimestamp", String.valueOf(message.getTime()));
            maps.put("size", String.valueOf(PAGE_SIZE));
            requester.updateOrder(maps);
        }


        private void pullHistory() {
            // Server pulls always go towards older messages, so the batch is handled by
            // handleFetchResult.
            queryDirection = QueryDirectionEnum.QUERY_OLD;
            NIMClient.getService(MsgService.class)
                    .pullMessageHistory(getAnchorMessage(), PAGE_SIZE, true).setCallback(queryCallback);

        }

        /**
         * While nothing is shown, returns the constructor's anchor, or an empty message with time
         * 0 in this session. Otherwise returns the last item for QUERY_NEW and the first item for
         * any other direction.
         */
        private IMMessage getAnchorMessage() {
            if (items.size() == 0) {
                return anchorMessage == null ? MessageBuilder.createEmptyMessage(container.account,
                        container.sessionType, 0) : anchorMessage;
            } else {
                int index = queryDirection == QueryDirectionEnum.QUERY_NEW ? items.size() - 1 : 0;

                return items.get(index);
            }
        }


        /**
         * Entry point for each resolved batch. The batch is sorted ascending by time, then routed
         * by the direction of the query that started the chain.
         */
        public void onMessagesLoaded(List<IMMessage> messages) {
            Collections.sort(messages, new MessageTimeComparator());

            if (queryDirection == QueryDirectionEnum.QUERY_OLD) {
                handleFetchResult(messages);
            } else {
                handleLoadResult(messages);
            }
        }

        /**
         * 更新向上拉动 的异步数据
         */
        public void handleFetchResult(List<IMMessage> data) {
            if (data == null) {
                return;
            }

            // remain is true when the presenter sent fewer than PAGE_SIZE entries. For 7 entries
            // fetching ends; for 20, another fetch is allowed.
            boolean remain = expectedCount < PAGE_SIZE;
            // The batch is already sorted ascending by time in onMessagesLoaded.
            // 去重：首次加载时移除已显示的相同消息
            if (firstLoad && items.size() > 0) {
                // For each batch message, the first matching displayed item is removed through the
                // adapter, so an overlap between the first page and the current list is not shown
                // twice.
                for (IMMessage item : data) {
                    int index = 0;
                    for (IMMessage m : items) {
                        if (m.isTheSame(item)) {
                            adapter.remove(index);
                            break;
                        }

                        index++;

                    }
                }


            }

            // 首次加载时附上锚点消息
            if (firstLoad && anchorMessage != null) {
                // On first load the anchor goes after the older batch, at its newest end.
                data.add(anchorMessage);
            }

            // The merged list of shown and new items is used for time labels and receipts, while
            // the adapter calls below receive only data.
            List<IMMessage> totalItems = new ArrayList<IMMessage>();

            totalItems.addAll(items);

            boolean isNewer = (queryDirection == QueryDirectionEnum.QUERY_NEW);
            if (isNewer) {




                totalItems.addAll(data);

            } else {



                // Older messages go in front of the shown ones.
                totalItems.addAll(0, data);



            }
            adapter.updateShowTimeItem(totalItems, true, firstLoad);

            updateReceipt(totalItems);

            // Paging is ended when remain is true; otherwise it is completed so the next request
            // can follow.
            if (isNewer) {
                if (remain) {
                    adapter.loadMoreEnd(data, true);

                } else {
                    adapter.loadMoreComplete(data);

                }
            } else {

                if (remain) {
                    adapter.fetchMoreEnd(data, true);

                } else {
                    adapter.fetchMoreComplete(data);

                }
            }

            if (firstLoad) {
                doScrollToBottom(); // 第一次加载，滚动到底部
                //单聊发送已读回执
                if (container.sessionType == SessionTypeEnum.P2P) {
                    // 发送已读回执
                    sendReceipt(getLastReceivedMessage());
                } else {
                    //群聊对尚未确认的消息逐条发送已读回执
                    for (IMMessage im :
                            items) {
                        // Tip and notification messages get no receipt; every other message gets
                        // one unless its local extension has isAcked set to true.
                        if (im.getMsgType() != MsgTypeEnum.tip && im.getMsgType() != MsgTypeEnum.notification)

                        {
                            Map<String, Object> localExtension = im.getLocalExtension();
                            if (localExtension == null || localExtension.get("isAcked") == null || !(Boolean) localExtension.get("isAcked")) {
                                sendReceipt(im);
                            }
                        }
                    }
                }

            }

            // Cleared after the first batch, so later pages skip all first-load steps.
            firstLoad = false;

        }

        private void handleLoadResult(List<IMMessage> data) {
            if (data == null) {
                return;
            }

            boolean remain = expectedCount < PAGE_SIZE;
            // 从服务器拉取的结果倒序排列
            if (remote) {
                Collections.reverse(data);
            }

            // 首次加载时把锚点消息放在最前
            if (firstLoad && anchorMessage != null) {
                // On first load the anchor is placed at the front of a newer batch.
                data.add(0, anchorMessage);


            }

            // Unlike handleFetchResult, time labels here are computed from the new batch alone.
            adapter.updateShowTimeItem(data, true, firstLoad);
            updateReceipt(data);

            // A short page ends load-more; a full page is appended and load-more stays open.
            if (remain) {
                adapter.loadMoreEnd(data, true);
            } else {
                adapter.appendData(data);
            }
            firstLoad = false;
        }

        @Override
        public void onFetchMoreRequested() {
            // Fetch-more always asks for older messages, either from the server or from the local
            // store.
            if (remote) {
                pullHistory();
            } else {
                queryMessages(QueryDirectionEnum.QUERY_OLD);
            }
        }

        @Override
        public void onLoadMoreRequested() {
            // Load-more only queries for local loaders; remote loaders ignore the request.
            if (!remote) {
                queryMessages(QueryDirectionEnum.QUERY_NEW);
            }
        }

        @Override
        public void onOrdersJson(JSONArray jsonArray) {
            //获取到json数值之后如果长度为0则发送空消息走下面判断
            final List<IMMessage> messages = new ArrayList();
            // An empty answer is passed on as an empty batch, so the adapter learns that no more
            // pages exist.
            if (jsonArray.length() == 0) {
                // An expectedCount of 0 is below PAGE_SIZE, so the empty batch ends fetch-more or
                // load-more.
                expectedCount = 0;
                onMessagesLoaded(messages);
                return;
            } else if (jsonArray.length() > 0) {
                // The count is stored before resolving, and fetchIndex restarts at 0 for this
                // answer.
                expectedCount = jsonArray.length();
                fetchIndex = 0;
                queryPreviousMessage(messages, jsonArray);

            }

        }

        /**
         * Index of the next JSON entry to resolve. queryPreviousMessage and pullPreviousMessage
         * share it, and it is incremented before each lookup starts.
         */
        private int fetchIndex = 0;

        /**
         * 根据时间搜索
         */
        private void queryPreviousMessage(final List<IMMessage> messages, JSONArray jsonArray) {
            if (jsonArray == null || jsonArray.length() == 0) {
                return;
            }
            try {
                // Entries are resolved one after another, and each callback starts the next
                // lookup, so one answer runs one lookup at a time.
                final JSONObject jsonObject = jsonArray.getJSONObject(fetchIndex);
                fetchIndex++;
                // A window of one millisecond on each side of the entry's timestamp targets the
                // message sent at that time. For msgTimestamp 1000 the anchor is at 1001, the
                // start is at 999, and one older message is asked for.
                IMMessage anchor = MessageBuilder.createEmptyMessage(container.account,
                        container.sessionType, jsonObject.getLong("msgTimestamp") + 1);
                long startTime = (jsonObject.getLong("msgTimestamp") - 1);
                NIMClient.getService(MsgService.class)
                        .queryMessageListExTime(anchor, startTime, QueryDirectionEnum.QUERY_OLD, 1)
                        .setCallback(new RequestCallback<List<IMMessage>>() {
                            @Override
                            public void onSuccess(List<IMMessage> found) {
                                handlePreviousResult(found);
                            }

                            public void handlePreviousResult(List<IMMessage> found) {
                                // After the last entry, the whole collected batch is delivered;
                                // otherwise the next entry is looked up.
                                if (found != null && found.size() != 0) {
                                    messages.addAll(found);
                                    if (fetchIndex == jsonArray.length()) {
                                        onMessagesLoaded(messages);
                                    } else {
                                        queryPreviousMessage(messages, jsonArray);
                                    }
                                } else {
                                    //本地没有查到则从服务器拉取
                                    pullPreviousMessage(messages, jsonArray);
                                }
                            }

                            @Override
                            public void onFailed(int code) {
                                DebugLog.log("OTHER_INFO", "onFailed" + code);
                                // A failed lookup skips this entry. If it was the last entry,
                                // fetchIndex equals the length, getJSONObject throws
                                // JSONException, and the catch below delivers the batch collected
                                // so far.
                                queryPreviousMessage(messages, jsonArray);
                            }

                            @Override
                            public void onException(Throwable exception) {
                                DebugLog.log("OTHER_INFO", "onException" + exception.getMessage());
                                queryPreviousMessage(messages, jsonArray);
                            }
                        });
            } catch (JSONException e) {

                // Also reached when the index runs past the end of the array, which ends the chain
                // with the messages found so far.
                onMessagesLoaded(messages);
            }


        }

        /**
         * 根据时间没有查找到的情况 从服务器返回
         */
        private void pullPreviousMessage(final List<IMMessage> messages, JSONArray jsonArray) {
            try {
                // fetchIndex was already incremented, so fetchIndex - 1 is the entry the local
                // lookup just missed.
                final JSONObject jsonObject = jsonArray.getJSONObject(fetchIndex - 1);

                IMMessage anchor = MessageBuilder.createEmptyMessage(container.account,
                        container.sessionType, jsonObject.getLong("msgTimestamp") + 1);
                long startTime = (jsonObject.getLong("msgTimestamp") - 1);
                // Uses the same timestamp window as the local lookup, but pulls from the server.
                NIMClient.getService(MsgService.class)
                        .pullMessageHistoryEx(anchor, startTime, 1, QueryDirectionEnum.QUERY_OLD, true)
                        .setCallback(new RequestCallback<List<IMMessage>>() {
                            @Override
                            public void onSuccess(List<IMMessage> found) {
                                handlePreviousResult(found);
                            }

                            public void handlePreviousResult(List<IMMessage> found) {

                                messages.addAll(found);
                                // Delivery and continuation follow the same rule as after a local
                                // hit.
                                if (fetchIndex == jsonArray.length()) {
                                    onMessagesLoaded(messages);
                                } else {
                                    queryPreviousMessage(messages, jsonArray);
                                }

                            }

                            @Override
                            public void onFailed(int code) {
                                DebugLog.log("OTHER_INFO", "onFailed" + code);

                                // A failed server pull skips the entry, just like a failed local
                                // lookup.
                                queryPreviousMessage(messages, jsonArray);
                            }

                            @Override
                            public void onException(Throwable exception) {
                                DebugLog.log("OTHER_INFO", "onException" + exception.getMessage());
                                queryPreviousMessage(messages, jsonArray);
                            }
                        });


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 排序
     */
    private class MessageTimeComparator implements Comparator {
        @Override
        public int compare(Object arg0, Object arg1) {
            IMMessage obj0 = (IMMessage) arg0;
            IMMessage obj1 = (IMMessage) arg1;
            return compareByTime(obj0, obj1);
        }

        public int compareByTime(IMMessage msg0, IMMessage msg1) {
            long lhsT = msg0.getTime();
            long rhsT = msg1.getTime();

            // Long.compare gives ascending time order without the overflow that casting a
            // difference of two long times to int could cause.
            return Long.compare(lhsT,rhsT);
        }
    }

    private class MessageItemEventHandler extends MsgItemEventListener {
        @Override
        protected void prepareDialogItems(IMMessage message, CustomAlertDialog alertDialog) {
            // The long-press dialog gets the copy item, chosen by message type.
            longClickItemCopy(message, alertDialog, message.getMsgType());
        }

        @Override
        public boolean onViewHolderLongClick(View clickView, View viewHolderView, IMMessage item) {
            return super.onViewHolderLongClick(clickView, viewHolderView, item);
        }
    }

}

/*
 * Opens the EDI order chat from an order link as the signed-in user, and checks that the chat is
 * with the order's counterpart and that a sent message carries both order ids. The faked task list
 * reports Main at the base of a running task before the link is opened. The chat is reached by
 * following whatever activity EDIOrderSessionTransferActivity starts.
 */
package com.altebex.yiyuntong.nim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.SignedInTest;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.MainActivity;
import com.altebex.yiyuntong.activity.notice.edi.EDIOrderP2PMessageActivity;
import com.altebex.yiyuntong.activity.notice.edi.EDIOrderSessionTransferActivity;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The EDI order chat: a link of the partner's order pages opens the chat about an order pair. */
public class EdiOrderChatTest extends SignedInTest {

    @Test
    public void orderLinkOpensTheOrderChatAndMessagesCarryTheOrders() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // the app is running: Main is at the base of its task
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        // The query gives the client, both users' open ids, and the purchased and sales order ids.
        // The chat opened must be with WANG, whose user id U1003 is the toOpenId.
        Intent link = new Intent(app, EDIOrderSessionTransferActivity.class).setData(Uri.parse("https://scm.example/im?clintId=EDI-DEMO01"
                + "&fromOpenId=U1001&toOpenId=U1003&purchasedOrderId=8001&salesOrderId=7001"));
        Activity chat = AppTestSupport.follow(AppTestSupport.open(EDIOrderSessionTransferActivity.class, link));
        assertEquals(EDIOrderP2PMessageActivity.class, chat.getClass());
        assertEquals(ChatTest.WANG, chat.getIntent().getStringExtra("account"));
        TextView order = chat.findViewById(R.id.tv_order_info);
        // The order header fills in asynchronously, hence the polling. It joins the counterpart's
        // name and an order number with a hyphen.
        assertTrue(AppTestSupport.until(() -> "王强-PO-0001".equals(order.getText().toString())));

        ((EditText) chat.findViewById(R.id.nim_input_text)).setText("几号发货？");
        chat.findViewById(R.id.nim_input_send).performClick();
        // History is read without running the loop, so the send has to reach WANG's store before
        // performClick returns.
        List<IMMessage> received = ChatTest.history(ChatTest.WANG, ChatTest.ME);
        IMMessage last = received.get(received.size() - 1);
        assertEquals("几号发货？", last.getContent());
        // edi_orderid lists the purchased order id first and then the sales order id, as longs:
        // 8001 and 7001 from the link.
        assertEquals(Arrays.asList(8001L, 7001L), last.getRemoteExtension().get("edi_orderid"));
    }
}

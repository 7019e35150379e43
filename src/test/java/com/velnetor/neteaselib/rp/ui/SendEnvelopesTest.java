/*
 * Tests of the single red-packet flow, with RequestManager answered by a responder in each test
 * that needs one. SendSingleEnvelopesActivity checks the typed amount and, when the packet is
 * sent, starts PayTypeActivity. That pay screen's result must reach the packet screen that is
 * still open. answerUnpaidAgain removes any responder after each test.
 */
package com.velnetor.neteaselib.rp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.altebex.yiyuntong.AppTestSupport;
import com.velnetor.neteaselib.R;
import com.velnetor.neteaselib.base.http.RequestManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SendEnvelopesTest {

    /** The red-packet screen opens and tells the sender of an amount under the least one. */
    @Test
    public void packetScreenOpensAndRefusesATooSmallAmount() {
        SendSingleEnvelopesActivity screen = AppTestSupport.open(SendSingleEnvelopesActivity.class);
        ((EditText) screen.findViewById(R.id.et_amount)).setText("0.001");
        TextView message = screen.findViewById(R.id.pop_message);
        // The message appears as soon as the text changes; no tap is needed.
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("单个红包金额不可低于0.01元", message.getText().toString());
    }

    /**
     * A packet paid from the balance without a pay password asks the open red-packet screen for the
     * identity check; a red-packet screen closed before must not take that call.
     */
    @Test
    public void identityCheckShowsOnTheOpenPacketScreenAfterAnEarlierOneWasClosed() throws Exception {
        // rp/config supplies maxAmount and requestId; rp/envelope/single answers with pwdSetupFlag
        // 0 and isVailPwd false, the case without a pay password; every other path gets null.
        RequestManager.setResponder((path, params) -> {
            try {
                if (path.equals("rp/config")) {
                    return new JSONObject().put("maxAmount", 200).put("requestId", "r1");
                }
                if (path.equals("rp/envelope/single")) {
                    return new JSONObject().put("envelopeId", "e1").put("totalAmount", "100").put("pwdSetupFlag", "0")
                            .put("isVailPwd", false);
                }
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(e);
            }
            return null;
        });
        ActivityController<SendSingleEnvelopesActivity> first = Robolectric.buildActivity(SendSingleEnvelopesActivity.class).setup();
        AppTestSupport.tap(first.get().findViewById(R.id.iv_back));
        // as Android does with a finished screen
        first.pause().stop().destroy();

        // With the first screen destroyed, the screen opened here is the only live packet screen,
        // and the auth fragment must land on it.
        SendSingleEnvelopesActivity screen = AppTestSupport.open(SendSingleEnvelopesActivity.class);
        ((EditText) screen.findViewById(R.id.et_amount)).setText("1");
        View putIn = screen.findViewById(R.id.btn_putin);
        assertTrue(AppTestSupport.until(() -> putIn.isEnabled()));
        Intent[] pay = new Intent[1];
        // put-in is tapped repeatedly until an activity start is recorded, because a single tap
        // may start nothing yet.
        assertTrue(AppTestSupport.until(() -> {
            AppTestSupport.tap(putIn);
            pay[0] = shadowOf(screen).getNextStartedActivity();
            return pay[0] != null;
        }));
        PayTypeActivity payScreen = Robolectric.buildActivity(PayTypeActivity.class, pay[0]).setup().get();
        View payButton = payScreen.findViewById(R.id.btn_pay);
        // The pay button is likewise tapped until the pay screen finishes.
        assertTrue(AppTestSupport.until(() -> {
            AppTestSupport.tap(payButton);
            return payScreen.isFinishing();
        }));
        // The identity check is the fragment tagged auth on this second screen.
        assertTrue(AppTestSupport.until(() -> screen.getSupportFragmentManager().findFragmentByTag("auth") != null));
    }

    /** The pay screen brought back with another packet shows that packet's amount, not the earlier one. */
    @Test
    public void payScreenReopenedForAnotherPacketShowsItsAmount() {
        // Amount 1 shows as 1.00; newIntent with packet e2 and amount 5 must update the same
        // TextView to 5.00.
        ActivityController<PayTypeActivity> pay = Robolectric.buildActivity(PayTypeActivity.class, payIntent("e1", "1")).setup();
        TextView amount = pay.get().findViewById(R.id.tv_redenvelope_amount);
        assertEquals("1.00", amount.getText().toString());
        pay.newIntent(payIntent("e2", "5"));
        assertEquals("5.00", amount.getText().toString());
    }

    private static Intent payIntent(String envelopeId, String amount) {
        com.velnetor.neteaselib.rp.http.model.EnvelopesEntity packet = new com.velnetor.neteaselib.rp.http.model.EnvelopesEntity();
        packet.envelopeId = envelopeId;
        packet.totalAmount = "100";
        // Only envelopeId and amount differ between calls; the other extras are fixed.
        return new Intent().putExtra("temp", packet).putExtra("envelopestype", 2).putExtra("amount", amount)
                .putExtra("number", "1").putExtra("isVailPwd", true);
    }

    @After
    public void answerUnpaidAgain() {
        RequestManager.setResponder(null);
    }

    /** An amount typed and then changed to 0 leaves the send button dead: no 0.00 packet is sent. */
    @Test
    public void amountChangedToZeroSendsNoPacket() {
        final List<String> sent = new ArrayList<>();
        RequestManager.setResponder((path, params) -> {
            sent.add(path);
            return path.equals("rp/config") ? new JSONObject(Collections.singletonMap("maxAmount", 200)) : null;
        });
        SendSingleEnvelopesActivity screen = AppTestSupport.open(SendSingleEnvelopesActivity.class);
        EditText amount = screen.findViewById(R.id.et_amount);
        View send = screen.findViewById(R.id.btn_putin);
        // The config request must have been made before any amount is typed.
        assertTrue(AppTestSupport.until(() -> sent.contains("rp/config")));
        amount.setText("5");
        // An amount of 5 enables the send button.
        assertTrue(send.isEnabled());
        amount.setText("0");
        AppTestSupport.tap(send);
        // After the amount changes to 0, the tap must not send any rp/envelope/single request.
        assertFalse(sent.contains("rp/envelope/single"));
    }
}

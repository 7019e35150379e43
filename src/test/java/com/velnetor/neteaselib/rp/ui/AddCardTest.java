/*
 * Tests the first bank-card screen with RequestManager answered by a recording responder. A
 * prefilled CardInfoModel opens AddCardFirsstActivity and the name is changed; both the SMS
 * request and the bind request must then carry the changed name.
 */
package com.velnetor.neteaselib.rp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.altebex.yiyuntong.AppTestSupport;
import com.velnetor.neteaselib.R;
import com.velnetor.neteaselib.base.http.RequestManager;
import com.velnetor.neteaselib.base.view.floattextview.FloatingLabelTextView;
import com.velnetor.neteaselib.rp.http.model.CardInfoModel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AddCardTest {

    @After
    public void serviceUnpaidAgain() {
        // Removes the test's responder so its answers don't reach later tests.
        RequestManager.setResponder(null);
    }

    /** The holder corrects the prefilled name; the card is bound for the name the SMS code was sent for. */
    @Test
    public void bindingUsesTheCorrectedNameTheCodeWasSentFor() {
        final Map<String, Map<String, String>> sent = new HashMap<>();
        // Keeps the params sent to each path, and a later request to the same path replaces them;
        // rp/card/sms answers with bindToken b1 and every other path with an empty object.
        RequestManager.setResponder((path, params) -> {
            sent.put(path, params);
            return path.equals("rp/card/sms") ? new JSONObject(Map.of("bindToken", "b1")) : new JSONObject();
        });
        CardInfoModel card = new CardInfoModel();
        card.bankCode = "ICBC";
        card.bankName = "工商银行";
        card.cardNo = "6222020200001234";
        // The prefilled name, which the test overwrites; neither request may carry it.
        card.realName = "张三";
        card.identityNo = "110101900307123";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddCardFirsstActivity.class).putExtra("resultObj", card);
        AddCardFirsstActivity screen = AppTestSupport.open(AddCardFirsstActivity.class, intent);

        ((FloatingLabelTextView) screen.findViewById(R.id.ftv_username)).setText("李四");
        ((FloatingLabelTextView) screen.findViewById(R.id.ftv_phone)).setText("13800000001");
        AppTestSupport.tap(screen.findViewById(R.id.btn_next));
        // The code dialog is waited for, not expected at once after the tap.
        assertTrue(AppTestSupport.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog sms = ShadowDialog.getLatestDialog();
        // The form is the first child of the dialog's content view; its children are handled in
        // order.
        ViewGroup form = (ViewGroup) ((ViewGroup) sms.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < form.getChildCount(); i++) { // the code field comes before the 确定 button
            if (form.getChildAt(i) instanceof EditText) {
                ((EditText) form.getChildAt(i)).setText("123456");
            } else if (form.getChildAt(i) instanceof Button) {
                AppTestSupport.tap(form.getChildAt(i));
            }
        }

        // The bind request is waited for before the names recorded for both paths are compared.
        assertTrue(AppTestSupport.until(() -> sent.containsKey("rp/card/bind")));
        assertEquals("李四", sent.get("rp/card/sms").get("realName"));
        assertEquals("李四", sent.get("rp/card/bind").get("realName"));
    }
}

package com.velnetor.neteaselib.rp.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.altebex.yiyuntong.AppTestSupport;
import com.velnetor.neteaselib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SendEnvelopesTest {

    /** The red-packet screen opens and tells the sender of an amount under the least one. */
    @Test
    public void packetScreenOpensAndRefusesATooSmallAmount() {
        SendSingleEnvelopesActivity screen = AppTestSupport.open(SendSingleEnvelopesActivity.class);
        ((EditText) screen.findViewById(R.id.et_amount)).setText("0.001");
        TextView message = screen.findViewById(R.id.pop_message);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("单个红包金额不可低于0.01元", message.getText().toString());
    }
}

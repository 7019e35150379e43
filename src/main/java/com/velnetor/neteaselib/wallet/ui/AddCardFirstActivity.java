package com.velnetor.neteaselib.wallet.ui;

import android.app.Activity;
import android.content.Intent;

import com.velnetor.neteaselib.rp.ui.AddCardActivity;

/**
 * The wallet's way into adding a bank card: the red-packet add-card flow (card number, then the
 * holder's phone and SMS code), opened with the wallet's user.
 */
public class AddCardFirstActivity extends AddCardActivity {

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, AddCardFirstActivity.class);
        intent.putExtra("userId", BaseActivity.userId);
        intent.putExtra("thirdToken", BaseActivity.thirdToken);
        activity.startActivity(intent);
    }
}

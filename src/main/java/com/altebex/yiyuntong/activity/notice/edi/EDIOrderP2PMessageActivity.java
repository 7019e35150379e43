/*
 * Opens a one-to-one chat screen tied to orders; it is built on the UI kit's P2P message activity
 * but hosts EDIOrderP2PMessageFragment. startWithOrder packs the account, customization, optional
 * anchor message and order ids into the intent. fragment() hands all those extras on as the
 * fragment's arguments, adding the P2P session type.
 */
package com.altebex.yiyuntong.activity.notice.edi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.altebex.yiyuntong.R;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nim.uikit.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.session.fragment.MessageFragment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class EDIOrderP2PMessageActivity extends P2PMessageActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected MessageFragment fragment() {
        Bundle arguments = getIntent().getExtras();
        arguments.putSerializable("type", SessionTypeEnum.P2P);
        com.netease.nim.uikit.session.fragment.MessageFragment fragment = new EDIOrderP2PMessageFragment();
        fragment.setArguments(arguments);
        fragment.setContainerId(R.id.message_fragment_container);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.nim_message_activity;
    }

    public static void startWithOrder(Context context, String account, SessionCustomization customization, IMMessage anchor, long[] orderId) {
        Intent intent = new Intent();
        intent.putExtra("account", account);
        intent.putExtra("customization", customization);
        if (anchor != null) {
            intent.putExtra("anchor", anchor);
        }

        // The order ids travel as a long array and reach the fragment through the extras passed on
        // in fragment().
        intent.putExtra("orderId", orderId);
        intent.setClass(context, EDIOrderP2PMessageActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an instance already in the task is brought forward with
        // the new intent instead of a second one being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);


    }


}

// Part of the chat library (NIM UIKit) replacement: a chat screen - a title bar (the session's name, a
// back button and the customization's buttons) over the message fragment.
package com.netease.nim.uikit.session.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nim.uikit.session.fragment.MessageFragment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Subclasses supply the session type, title and finish broadcast; onCreate lays out the screen,
 * reads the intent, builds the title bar, adds the message fragment and listens for the finish
 * broadcast.
 */
public abstract class BaseMessageActivity extends UI {

    /**
     * The contact's account or the team id, read from the "account" extra.
     */
    protected String sessionId;
    protected SessionCustomization customization;
    private MessageFragment messageFragment;
    private BroadcastReceiver finishReceiver;

    /** Opens the chat screen of the session, at the anchor message when one is given. */
    protected static void start(Context context, Class<? extends BaseMessageActivity> screen, String id,
                                SessionCustomization customization, IMMessage anchor) {
        // These extras are read back by parseIntent and, since fragment() passes the whole bundle
        // on, by MessageFragment.
        Intent intent = new Intent();
        intent.putExtra("account", id);
        intent.putExtra("customization", customization);
        if (anchor != null) {
            intent.putExtra("anchor", anchor);
        }
        intent.setClass(context, screen);
        // If this screen is already in the task, the activities above it are cleared and the
        // existing instance receives the intent instead of a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // A non-activity context such as the application has no task to start into, and Android
        // requires NEW_TASK in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The type of the session this screen shows. */
    protected abstract SessionTypeEnum getSessionType();

    protected MessageFragment fragment() {
        // The activity's own extras plus "type" become the fragment's arguments, so both read the
        // same keys.
        Bundle arguments = getIntent().getExtras();
        arguments.putSerializable("type", getSessionType());
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(arguments);
        // Stored in the fragment so onCreate can place it with getContainerId.
        fragment.setContainerId(R.id.message_fragment_container);
        return fragment;
    }

    /**
     * Subclasses may return another layout; initTitleBar checks each title view for null, so a
     * layout without them still works.
     */
    protected int getContentViewId() {
        return R.layout.nim_session_activity;
    }

    /** The session's name shown in the title bar. */
    protected abstract String getSessionTitle();

    /** A broadcast that closes this screen (a team left, a P2P chat turned into a team), or null. */
    protected abstract String getFinishAction();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must exist before initTitleBar looks up its views, and parseIntent must
        // run first because the title and buttons use sessionId and customization.
        setContentView(getContentViewId());
        parseIntent();
        initTitleBar();
        messageFragment = fragment();
        getSupportFragmentManager().beginTransaction()
                .replace(messageFragment.getContainerId(), messageFragment)
                .commitAllowingStateLoss();
        // With null no receiver is registered, and onDestroy skips the unregister.
        String action = getFinishAction();
        if (action != null) {
            finishReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    finish();
                }
            };
            IntentFilter filter = new IntentFilter(action);
            // From API 33 an export flag can be given; RECEIVER_NOT_EXPORTED keeps broadcasts from
            // other apps from closing the screen.
            if (Build.VERSION.SDK_INT >= 33) {
                registerReceiver(finishReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(finishReceiver, filter);
            }
        }
    }

    private void parseIntent() {
        sessionId = getIntent().getStringExtra("account");
        customization = (SessionCustomization) getIntent().getSerializableExtra("customization");
    }

    private void initTitleBar() {
        TextView title = findViewById(R.id.nim_title);
        if (title != null) {
            title.setText(getSessionTitle());
        }
        TextView back = findViewById(R.id.nim_title_back);
        if (back != null) {
            back.setOnClickListener(v -> onBackPressed());
        }
        ViewGroup buttons = findViewById(R.id.nim_title_buttons);
        if (buttons != null && customization != null && customization.buttons != null) {
            // Each button is a square of 40 dp; with a size of 80 px the padding is 16 px on each
            // side.
            int size = ScreenUtil.dip2px(40);
            for (final SessionCustomization.OptionsButton button : customization.buttons) {
                ImageView view = new ImageView(this);
                view.setImageResource(button.iconId);
                view.setPadding(size / 5, size / 5, size / 5, size / 5);
                // The lambda captures the button of this iteration, passing the session id so one
                // button class can serve any session.
                view.setOnClickListener(v -> button.onClick(BaseMessageActivity.this, v, sessionId));
                buttons.addView(view, new ViewGroup.LayoutParams(size, size));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on every resume because the name or member count may have changed while
        // another screen was on top.
        TextView title = findViewById(R.id.nim_title);
        if (title != null) {
            title.setText(getSessionTitle());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Actions start their pickers from this activity, so results land here and are passed on
        // to the fragment and then the input panel.
        if (messageFragment != null) {
            messageFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Only registered when getFinishAction returned an action.
        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
        }
        super.onDestroy();
    }
}

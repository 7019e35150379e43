// Part of the chat library (NIM UIKit) replacement: shows one message of the chat list - time, avatar
// and name, with the content view of the subclass (getContentResId) inside a bubble. Sent messages
// sit on the right, received ones on the left, middle items (tips) in the centre without a bubble.
package com.netease.nim.uikit.session.viewholder;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.media.ImageUtil;
import com.netease.nim.uikit.session.module.list.MsgAdapter;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Subclasses plug in through hooks called in a fixed order: getContentResId and inflateContentView
 * run once in createView, then bindContentView runs on every bind after the shared head, bubble
 * and status are set up.
 */
public abstract class MsgViewHolderBase {

    /**
     * getMsgAdapter casts this to MsgAdapter, so a holder built with any other adapter type fails
     * with a ClassCastException in createView.
     */
    protected final BaseMultiItemFetchLoadAdapter adapter;
    /** The chat screen. */
    protected Activity context;
    /** The whole item view. */
    protected View view;
    /**
     * Set by bind, so it is null until the first bind and always refers to the message currently
     * shown.
     */
    protected IMMessage message;
    protected int position;

    private TextView timeView;
    private LinearLayout bodyLayout;
    private LinearLayout column;
    private TextView avatarLeft;
    private TextView avatarRight;
    /** The avatars of received and sent messages; a holder that hides both keeps them hidden. */
    protected View vHeaderLeft;
    protected View vHeaderRight;
    /**
     * Captured once in createView after inflateContentView; when true, bindHead never touches
     * avatar visibility again, so a subclass that hides both avatars keeps them hidden across
     * rebinds.
     */
    private boolean headersHidden;
    private TextView nameView;
    private TextView statusView;
    /**
     * Holds the subclass content layout and carries the click, long-press and bubble background of
     * the item.
     */
    protected FrameLayout contentContainer;

    public MsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter) {
        this.adapter = adapter;
    }

    /** The layout of the message content. */
    public abstract int getContentResId();

    /** Finds the views of the content layout. */
    public abstract void inflateContentView();

    /** Shows the message in the content views. */
    public abstract void bindContentView();

    /** A tap on the content. */
    public void onItemClick() {
    }

    /** A long press on the content; true when handled here. */
    protected boolean onItemLongClick() {
        return false;
    }

    /** Middle items are centred, without avatar, name or bubble. */
    protected boolean isMiddleItem() {
        return false;
    }

    /** The bubble of received messages; 0: the stock one. */
    protected int leftBackground() {
        return 0;
    }

    /** The bubble of sent messages; 0: the stock one. */
    protected int rightBackground() {
        return 0;
    }

    protected boolean isReceivedMessage() {
        // Incoming messages are laid out on the left with a name, and all others on the right with
        // a send status.
        return message.getDirect() == MsgDirectionEnum.In;
    }

    public MsgAdapter getMsgAdapter() {
        return (MsgAdapter) adapter;
    }

    /**
     * Searches the whole item view, not only the content, and the unchecked cast means a wrong
     * target type fails with a ClassCastException at the assignment.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id) {
        return (T) view.findViewById(id);
    }

    /** Shows the current message again. */
    protected void refreshCurrentItem() {
        // A holder that has never been bound has no message, so nothing is refreshed.
        if (message != null) {
            getMsgAdapter().notifyDataItemChanged(message);
        }
    }

    // ---- used by MsgAdapter ----

    public final View createView(ViewGroup parent) {
        // The activity must be known before inflating, and it is also used later for density and
        // string resources.
        context = getMsgAdapter().getContainer().activity;
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.nim_message_item, parent, false);
        timeView = view.findViewById(R.id.nim_message_item_time);
        bodyLayout = view.findViewById(R.id.nim_message_item_body);
        column = view.findViewById(R.id.nim_message_item_column);
        avatarLeft = view.findViewById(R.id.nim_message_item_avatar_left);
        avatarRight = view.findViewById(R.id.nim_message_item_avatar_right);
        nameView = view.findViewById(R.id.nim_message_item_name);
        statusView = view.findViewById(R.id.nim_message_item_status);
        contentContainer = view.findViewById(R.id.nim_message_item_content);
        // The avatar views are exposed under these names so a subclass can change their visibility
        // in inflateContentView, before headersHidden is read.
        vHeaderLeft = avatarLeft;
        vHeaderRight = avatarRight;
        // The content is attached into the container first so that inflateContentView can find its
        // views.
        inflater.inflate(getContentResId(), contentContainer, true);
        inflateContentView();
        // Both avatars must be GONE at this point; hiding only one does not set the flag.
        headersHidden = vHeaderLeft.getVisibility() == View.GONE && vHeaderRight.getVisibility() == View.GONE;
        contentContainer.setOnClickListener(v -> onItemClick());
        // The subclass gets the first chance, then the adapter's event listener; with neither, it
        // returns false so the press is not consumed.
        contentContainer.setOnLongClickListener(v -> {
            if (onItemLongClick()) {
                return true;
            }
            MsgAdapter.ViewHolderEventListener listener = getMsgAdapter().getEventListener();
            // The message is read at press time, so it is the one bound most recently, not the one
            // at creation.
            return listener != null && listener.onViewHolderLongClick(contentContainer, view, message);
        });
        return view;
    }

    public final void bind(IMMessage message, int position) {
        this.message = message;
        this.position = position;
        // The head is bound before the content, so a subclass can override backgrounds or
        // visibility in bindContentView.
        bindHead();
        bindContentView();
    }

    private void bindHead() {
        if (getMsgAdapter().needShowTime(message)) {
            timeView.setVisibility(View.VISIBLE);
            // Formats the message time in the default locale as year-month-day hour:minute,
            // building a new formatter on every bind.
            timeView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(message.getTime())));
        } else {
            timeView.setVisibility(View.GONE);
        }
        // Middle items return early, so the sender name, avatar and status logic below never runs
        // for them; the time row above is still handled.
        if (isMiddleItem()) {
            avatarLeft.setVisibility(View.GONE);
            avatarRight.setVisibility(View.GONE);
            nameView.setVisibility(View.GONE);
            statusView.setVisibility(View.GONE);
            column.setGravity(Gravity.CENTER_HORIZONTAL);
            contentContainer.setBackground(null);
            return;
        }
        boolean received = isReceivedMessage();
        String name = displayName(message.getFromAccount());
        // Only the avatar on the sender's side is filled; the other is made INVISIBLE rather than
        // GONE, so it keeps its width and the bubble stays inset on both sides.
        TextView avatar = received ? avatarLeft : avatarRight;
        if (!headersHidden) {
            avatarLeft.setVisibility(received ? View.VISIBLE : View.INVISIBLE);
            avatarRight.setVisibility(received ? View.INVISIBLE : View.VISIBLE);
        }
        ImageUtil.fillEmptyAvatar(avatar, name);
        column.setGravity(received ? Gravity.START : Gravity.END);
        nameView.setVisibility(received ? View.VISIBLE : View.GONE);
        nameView.setText(name);
        // A return of 0 selects a rounded drawable built here. Its radius is 12dp, so a density of
        // 2.0 gives 24px. It is white for received messages and green for sent ones.
        int bg = received ? leftBackground() : rightBackground();
        if (bg != 0) {
            contentContainer.setBackgroundResource(bg);
        } else {
            GradientDrawable d = new GradientDrawable();
            d.setCornerRadius(12 * context.getResources().getDisplayMetrics().density);
            d.setColor(received ? 0xFFFFFFFF : 0xFFA0E75A);
            contentContainer.setBackground(d);
        }
        MsgStatusEnum status = message.getStatus();
        // Only sent messages show a status: failed, sending, or nothing for any other state.
        // Received messages always hide it.
        if (!received && status == MsgStatusEnum.fail) {
            statusView.setVisibility(View.VISIBLE);
            statusView.setText(R.string.nim_send_failed);
        } else if (!received && status == MsgStatusEnum.sending) {
            statusView.setVisibility(View.VISIBLE);
            statusView.setText(R.string.nim_sending);
        } else {
            statusView.setVisibility(View.GONE);
        }
    }

    private static String displayName(String account) {
        // With no provider, no info or an empty name, the raw account is shown instead.
        UserInfo info = NimUIKit.getUserInfoProvider() != null ? NimUIKit.getUserInfoProvider().getUserInfo(account) : null;
        if (info != null && !TextUtils.isEmpty(info.getName())) {
            return info.getName();
        }
        return account;
    }
}

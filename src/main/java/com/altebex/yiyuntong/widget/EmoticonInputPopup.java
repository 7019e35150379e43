/*
 * Bottom-anchored input popup for composing a reply, with an optional emoticon picker, voice
 * button and full-screen mask. Callers set the flags, then call showPopup, which inflates a fresh
 * layout, shows it over the activity's content view and binds the child views; the flags are read
 * only during that binding. Typing, emoticon picks and the send key all work on the one reply
 * EditText. Sending, mask taps and voice-button setup are reported through InputActionListener.
 * Dismissal hides the keyboard and restores the screen state that was changed on show.
 */
package com.altebex.yiyuntong.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.altebex.sdk.util.KeyboardUtils;
import com.altebex.sdk.util.ScreenUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.adapter.EmojiAdapter;
import com.altebex.yiyuntong.model.ChatEmojiData;
import com.netease.nim.uikit.session.emoji.EmoticonPickerView;
import com.netease.nim.uikit.session.emoji.IEmoticonSelectedListener;
import com.netease.nim.uikit.session.emoji.MoonUtil;

import java.util.ArrayList;
import java.util.List;

public class EmoticonInputPopup implements View.OnClickListener, IEmoticonSelectedListener {

    /**
     * onSend receives the current reply text. onMaskClick reports taps on the full-screen mask,
     * and on the voice button when voice is disabled. onVoiceButtonReady hands over the voice
     * button right after it is bound, when voice is enabled.
     */
    public interface InputActionListener {
        void onSend(String text);

        void onMaskClick();

        void onVoiceButtonReady(View view);
    }

    private InputActionListener callback;
    private View rootView;
    private ViewPager viewPager;
    private ArrayList<View> pageViews;
    private LinearLayout indicatorLayout;
    private ArrayList<ImageView> indicatorViews;
    private List<List<ChatEmojiData>> emojiPages;
    private List<EmojiAdapter> emojiAdapters;
    private View facePanel;
    private EmoticonPickerView pickerView;
    private EditText replyInput;
    private TextView sendButton;
    private ImageView tabButton;
    private ImageView faceButton;
    private PopupWindow popup;
    private View operationView;
    private int pageIndex = 0;
    private View fullScreenMask;
    private boolean fullScreenEnabled = false;
    private Activity activity;
    private ImageView voiceButton;
    private boolean voiceEnabled = false;
    private boolean voiceVisible = false;
    private boolean faceVisible = false;
    private String hintText = "";

    public EmoticonInputPopup(@NonNull Activity context, @NonNull InputActionListener callback) {
        this.activity = context;
        this.callback = callback;
    }

    /**
     * Only bindViews reads this, so this setter and the three that follow take effect at the next
     * showPopup.
     */
    public void setVoiceVisible(boolean visible) {
        voiceVisible = visible;
    }

    public void setFaceVisible(boolean visible) {
        faceVisible = visible;
    }

    public void setVoiceEnabled(boolean enabled) {
        voiceEnabled = enabled;
    }

    public void setFullScreenEnabled(boolean enabled) {
        fullScreenEnabled = enabled;
    }

    /**
     * The hint is stored for the next bind and is also applied at once if the input is already
     * bound.
     */
    public void setHint(String hint) {
        hintText = hint;
        if (replyInput != null) {
            replyInput.setHint(hintText);
        }
    }

    public View getReplyView() {
        return replyInput;
    }

    /**
     * showPopup must have run first, because replyInput is only assigned while binding.
     */
    public String getText() {
        return replyInput.getText().toString();
    }

    /**
     * Clears the hint as well as the text; the hint returns only on setHint or the next showPopup.
     */
    public void clearInput() {
        replyInput.setText("");
        replyInput.setHint("");
    }

    private boolean hasText() {
        return !TextUtils.isEmpty(replyInput.getText());
    }

    private void setupViews() {
        bindViews();
    }

    private void bindViews() {
        viewPager = rootView.findViewById(R.id.vp_contains);

        replyInput = rootView.findViewById(R.id.et_reply);
        replyInput.setHint(hintText);

        indicatorLayout = rootView.findViewById(R.id.iv_indicator);
        replyInput.setOnClickListener(this);
        replyInput.setOnEditorActionListener(this::onEditorAction);

        faceButton = rootView.findViewById(R.id.btn_face);
        pickerView = rootView.findViewById(R.id.emoticon_picker_view);
        pickerView.setWithSticker(false);
        pickerView.setListener(this);

        voiceButton = rootView.findViewById(R.id.btn_voice);
        // The host gets the button before its visibility is decided below, so it receives the
        // button even when voiceVisible is false and the button ends up GONE.
        if (callback != null && voiceEnabled) {
            callback.onVoiceButtonReady(voiceButton);
        }

        facePanel = rootView.findViewById(R.id.ll_facechoose);

        operationView = rootView.findViewById(R.id.v_operation);

        sendButton = rootView.findViewById(R.id.btn_send);

        tabButton = rootView.findViewById(R.id.btn_tab);

        if (voiceVisible) {
            voiceButton.setOnClickListener(this);
        } else {
            voiceButton.setVisibility(View.GONE);
        }
        if (faceVisible) {
            tabButton.setOnClickListener(this);
            faceButton.setOnClickListener(this);
        } else {
            tabButton.setVisibility(View.GONE);
            faceButton.setVisibility(View.GONE);
        }
        sendButton.setOnClickListener(this);

        fullScreenMask = rootView.findViewById(R.id.v_full_screen);
        if (fullScreenEnabled) {
            fullScreenMask.setVisibility(View.VISIBLE);
            fullScreenMask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onMaskClick();
                }
            });
        } else {
            fullScreenMask.setVisibility(View.GONE);
        }

        // textWatcher is set by a field initializer, so it already exists here; it keeps the send
        // button's state and emoticon handling in step with the text.
        replyInput.addTextChangedListener(textWatcher);
    }

    /**
     * Returning false leaves the event unconsumed, so the editor's default handling still runs
     * after the send.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // 软键盘的发送键
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            sendReply();
        }
        return false;
    }

    public void showPopup() {
        ScreenUtils.setScreenState(activity, false);

        rootView = LayoutInflater.from(activity).inflate(R.layout.custom_facerelativelayout, null);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height. The final true makes the popup
        // focusable so the EditText can take keyboard input.
        popup = new PopupWindow(rootView, -1, -2, true);
        popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popup.showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popup.setFocusable(true); //设置为获取焦点
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                KeyboardUtils.hideKeyboard(activity);
                ScreenUtils.setScreenState(activity, true);
            }
        });
        setupViews();
    }

    public void hidePopup() {
        if (popup != null) {
            popup.dismiss();
        }
    }

    /**
     * Returns true only if the picker was visible and is now hidden; the face button then replaces
     * the tab button.
     */
    public boolean hideEmojiPanel() {
        if (pickerView.getVisibility() == View.VISIBLE) {
            pickerView.setVisibility(View.GONE);
            faceButton.setVisibility(View.VISIBLE);
            tabButton.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * Returns true only if the picker was GONE and is now shown; the tab button then replaces the
     * face button.
     */
    public boolean showEmojiPanel() {
        if (pickerView.getVisibility() == View.GONE) {
            pickerView.setVisibility(View.VISIBLE);
            pickerView.show(this);
            faceButton.setVisibility(View.GONE);
            tabButton.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_face) {
            // 切换表情面板显示状态
            if (facePanel.getVisibility() == View.VISIBLE) {
                hideEmojiPanel();
            } else {
                // 隐藏键盘
                InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The soft keyboard is hidden first, using facePanel's window token, so the
                // keyboard and the picker are not open together.
                imm.hideSoftInputFromWindow(facePanel.getWindowToken(), 0);

                showEmojiPanel();
            }
        } else if (v.getId() == R.id.et_reply) {
            hideEmojiPanel();
        } else if (v.getId() == R.id.btn_tab) {
            hideEmojiPanel();
        } else if (v.getId() == R.id.btn_send) {
            sendReply();
        } else if (v.getId() == R.id.btn_voice) {
            // A voice-button click is forwarded as a mask click only when voice is disabled and
            // full screen is on; otherwise the click does nothing here.
            if (!voiceEnabled && fullScreenEnabled && callback != null) {
                callback.onMaskClick();
            }
        }
    }

    /**
     * Empty text shows a toast instead of calling onSend. Sent text is not cleared here; that is
     * left to clearInput. Nothing happens when callback is null.
     */
    private void sendReply() {
        if (callback != null) {
            // 未输入任何内容
            if (!hasText()) {
                Toast.makeText(activity, "还未输入内容", Toast.LENGTH_SHORT).show();
            } else {
                callback.onSend(replyInput.getText().toString());
            }
        }
    }

    @Override
    public void onEmojiSelected(String key) {
        Editable mEditable = replyInput.getText();
        if (key.equals("/DEL")) {
            // The picker's delete key becomes a single backspace key-down on the EditText, so
            // deletion follows the EditText's own key handling.
            replyInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        } else {
            int start = replyInput.getSelectionStart();
            int end = replyInput.getSelectionEnd();
            // Selection bounds are clamped to 0 when negative, so the key is then inserted at the
            // start. For example, with "ab" and the cursor at 2, replace(2, 2, key) appends the
            // key; with "b" selected (1 to 2), the key replaces it.
            start = (start < 0 ? 0 : start);
            end = (end < 0 ? 0 : end);
            mEditable.replace(start, end, key);
        }
    }

    @Override
    public void onStickerSelected(String categoryName, String stickerName) {
    }

    /**
     * onTextChanged keeps the start and inserted count of the latest edit for afterTextChanged to
     * use.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        private int start;
        private int count;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            this.start = start;
            this.count = count;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Send is enabled only while the text is non-empty. MoonUtil.replaceEmoticons then
            // gets the latest edit's range, for example start 3 and count 2 after two characters
            // are inserted at offset 3.
            if (s.length() > 0) {
                sendButton.setEnabled(true);
            } else {
                sendButton.setEnabled(false);
            }
            MoonUtil.replaceEmoticons(activity, s, start, count);
        }
    };
}

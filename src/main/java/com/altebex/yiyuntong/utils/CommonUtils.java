/*
 * Stateless static helpers for screens. They open the dialer, SMS and file viewers through
 * intents; share through the system share sheet or the Umeng ShareAction; show small popups; cap
 * and count text input; highlight search terms; and decide whether a server reply succeeded. Every
 * size in pixels goes through the private dp conversion, so layouts scale with screen density.
 */
package com.altebex.yiyuntong.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.altebex.yiyuntong.model.Attachment;
import com.altebex.yiyuntong.model.ServerResponse;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.json.JSONObject;

import java.io.File;

import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.header.MaterialHeader;

/**
 * Small helpers shared by many screens: phone and SMS intents, sharing, popups, text limits and
 * the success check of the server's reply ({"status":0|10000} or {"code":10000}).
 */
public class CommonUtils {

    /**
     * Puts a material refresh header on a pull-to-refresh layout.
     */
    public static void addRefreshHeader(Context context, PtrFrameLayout layout) {
        MaterialHeader header = new MaterialHeader(context);
        // 15dp of space above the header and 10dp below it.
        header.setPadding(0, dp(context, 15), 0, dp(context, 10));
        layout.setHeaderView(header);
        // Registering the header as a UI handler is what makes it animate with the pull and
        // refresh states; setting it as the header view only places it.
        layout.addPtrUIHandler(header);
    }

    /**
     * Opens the dialer with the number filled in.
     */
    public static void dialPhone(Activity activity, String phone) {
        // A null or empty number shows a toast and starts nothing.
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(activity, "号码为空", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // NEW_TASK lets the dialer open as its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * This only opens the dialer, exactly as dialPhone does; it never places the call itself.
     */
    public static void callPhone(Activity activity, String phone) {
        dialPhone(activity, phone);
    }

    /**
     * Opens the SMS app addressed to the number.
     */
    public static void sendSms(Activity activity, String phone) {
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(activity, "号码为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // The smsto scheme opens a message addressed to the number; unlike dialPhone, no NEW_TASK
        // flag is added.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
        activity.startActivity(intent);
    }

    /**
     * True when the reply is a success: status 0 or 10000, or code 10000.
     */
    public static boolean isResponseOk(JSONObject json) {
        if (json == null) {
            return false;
        }
        // If status is present it decides alone, and code is ignored. {"status":1,"code":10000} is
        // therefore a failure. A missing or non-numeric status reads as -1.
        if (json.has("status")) {
            int status = json.optInt("status", -1);
            return status == 0 || status == 10000;
        }
        // Without status, only code 10000 counts as success; a missing code reads as -1.
        return json.optInt("code", -1) == 10000;
    }

    public static boolean isResponseOk(ServerResponse response) {
        return isSuccess(response);
    }

    public static boolean isSuccess(ServerResponse response) {
        if (response == null) {
            return false;
        }
        // Any one of the three values is enough. Unlike the JSON overload, status does not take
        // precedence over code.
        return response.getStatus() == 0 || response.getStatus() == 10000 || response.getCode() == 10000;
    }

    /**
     * Keeps the text of edit at most max characters and shows "length/max" in counter.
     */
    public static void limitTextLength(final EditText edit, final TextView counter, final int max) {
        // The counter shows the starting length before any typing happens.
        counter.setText(String.format("%s/%s", edit.length(), max));
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > max) {
                    // Extra characters are cut from the end; pasting 5 characters at 48/50 leaves
                    // 50. The delete fires this watcher again, but the length then equals max, so
                    // it stops there.
                    s.delete(max, s.length());
                }
                counter.setText(String.format("%s/%s", s.length(), max));
            }
        });
    }

    /**
     * Colours every occurrence of key in text.
     */
    public static CharSequence highlightText(int color, String text, String key) {
        if (text == null) {
            return "";
        }
        SpannableString span = new SpannableString(text);
        // An empty key must return here: indexOf("", i) returns i, so the loop below would never
        // advance.
        if (TextUtils.isEmpty(key)) {
            return span;
        }
        int index = text.indexOf(key);
        while (index >= 0) {
            span.setSpan(new ForegroundColorSpan(color), index, index + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes after each match, so matches never overlap. In "aaaa" the key
            // "aa" is coloured at 0 and at 2.
            index = text.indexOf(key, index + key.length());
        }
        return span;
    }

    /**
     * Shows the whole text in a popup below the anchor (for texts cut off in a list row).
     */
    public static void showTextPopup(Context context, View anchor, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padding = dp(context, 10);
        textView.setPadding(padding, padding, padding, padding);
        textView.setBackgroundColor(0xCC333333);
        PopupWindow popup = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.showAsDropDown(anchor);
    }

    /**
     * Shows a "复制" popup over the anchor; tapping it copies text to the clipboard.
     */
    public static void showCopyPopup(final Activity activity, final String text, View anchor) {
        TextView copyView = new TextView(activity);
        copyView.setText("复制");
        copyView.setTextColor(Color.WHITE);
        copyView.setGravity(Gravity.CENTER);
        int padding = dp(activity, 10);
        copyView.setPadding(padding * 2, padding, padding * 2, padding);
        copyView.setBackgroundColor(0xCC333333);
        final PopupWindow popup = new PopupWindow(copyView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        copyView.setOnClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
            Toast.makeText(activity, "已复制", Toast.LENGTH_SHORT).show();
            popup.dismiss();
        });
        // Shifts the popup right by half the anchor's width and up by the anchor's height plus
        // 40dp, so it sits above the anchor. For a 200x60px anchor at density 2, the offsets are
        // 100 and -140.
        popup.showAsDropDown(anchor, anchor.getWidth() / 2, -anchor.getHeight() - dp(activity, 40));
    }

    /**
     * Opens an attachment: a local copy when there is one, else its URL.
     */
    public static void openAttachment(Activity activity, Attachment attachment) {
        if (attachment == null) {
            return;
        }
        // url is preferred, and yurl is used only when url is empty.
        String path = !TextUtils.isEmpty(attachment.getUrl()) ? attachment.getUrl() : attachment.getYurl();
        if (TextUtils.isEmpty(path)) {
            Toast.makeText(activity, "文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        File file = new File(path);
        // An existing local path is opened through FileOpener. Anything else is treated as a URI
        // and offered to the viewer chooser, titled with the attachment's name.
        if (file.exists()) {
            FileOpener.openFile(activity, file);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(path));
        activity.startActivity(Intent.createChooser(intent, attachment.getName()));
    }

    /**
     * Shares the app (its name and package) through the system share sheet.
     */
    public static void shareApp(Activity activity) {
        String name = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, name);
        // The shared text is the app's label followed by its package name.
        intent.putExtra(Intent.EXTRA_TEXT, name + "：" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, "分享"));
    }

    /**
     * Shares a titled link through the system share sheet.
     */
    public static void shareImageAndText(Activity activity, String url, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + url);
        // The link's title doubles as the subject, the first line of the text and the chooser
        // title.
        activity.startActivity(Intent.createChooser(intent, title));
    }

    /**
     * Shares plain text on one platform (SMS, e-mail...).
     */
    public static void shareText(Activity activity, SHARE_MEDIA platform, String text) {
        new ShareAction(activity).setPlatform(platform).withText(text).share();
    }

    /**
     * Shares a web card (link, title, description and icon) on one platform.
     */
    public static void sharePlatform(Activity activity, SHARE_MEDIA platform, String url, String title,
                                     String description, int iconRes) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(description);
        // The card's thumbnail is loaded from the given resource id.
        web.setThumb(new UMImage(activity, iconRes));
        new ShareAction(activity).setPlatform(platform).withMedia(web).share();
    }

    private static int dp(Context context, float dp) {
        // The cast truncates: 10dp at density 2.75 is 27.5, which becomes 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}

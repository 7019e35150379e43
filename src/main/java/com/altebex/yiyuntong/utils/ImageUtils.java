/*
 * Static helpers that put images onto Android views: user and team avatars, form and file-type
 * icons, local thumbnails, a dated badge, and a full-screen image browser that can save a picture
 * to the device gallery. Image references arrive as full http(s) URLs, local file paths or bare
 * storage keys; the loaders turn bare keys into URLs by prefixing one of several fixed base URLs
 * and usually appending a resize query, then hand them to Glide. When a user has no photo,
 * showAvatar and showAvatarWithHttpCheck fall back to setInitialsAvatar, which writes two
 * characters of the name into a TextView and picks a background through setAvatarBackground. In
 * the browser's save action, remote images are fetched with Glide and written by
 * saveBitmapToGallery. Some branches read the company code and name from UserSession, so the
 * session's user data must be populated before those branches run.
 */
package com.altebex.yiyuntong.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.altebex.sdk.avatar.AvatarLoader;
import com.altebex.sdk.avatar.CacheConfig;
import com.altebex.sdk.avatar.GroupAvatarComposer;
import com.altebex.sdk.util.MiscUtils;
import com.altebex.sdk.util.PhoneUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.config.Constants;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.FormCategoryData;
import com.altebex.yiyuntong.model.PushMent;
import com.altebex.yiyuntong.net.ApiClient;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.widget.GlideImageLoader;
import com.maning.imagebrowserlibrary.MNImageBrowser;
import com.maning.imagebrowserlibrary.listeners.OnClickListener;
import com.maning.imagebrowserlibrary.listeners.OnLongClickListener;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.util.storage.StorageType;
import com.netease.nim.uikit.common.util.storage.StorageUtil;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import org.xutils.x;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 图片相关工具类
 */
public class ImageUtils {

    /**
     * 显示用户头像，无头像时用姓名后两个字生成文字头像
     */
    public static void showAvatar(Context context, String userphoto,
                                  String nameStr, ImageView imageView, TextView tv) {
        // An empty string, the literal text "null" and the marker "#$" all count as no photo; any
        // other value is treated as a URL or a storage key.
        if (TextUtils.isEmpty(userphoto) || userphoto.equals("null") || userphoto.equals("#$")) {
            // The image is hidden only when a text view exists to take its place; with no text
            // view the image stays visible and shows the default head instead.
            if (imageView != null && tv != null) {
                imageView.setVisibility(View.GONE);
            }
            if (tv != null) {
                tv.setVisibility(View.VISIBLE);
                // Passing false makes the initials avatar use the last two characters of the name.
                setInitialsAvatar(tv, nameStr, false);
            } else if (imageView != null) {
                imageView.setImageResource(R.mipmap.bk_head);
            }
            return;
        }
        if (imageView != null) {
            imageView.setVisibility(View.VISIBLE);
            if (userphoto.contains("http://") || userphoto.contains("https://")) {
                RequestOptions options = new RequestOptions()
                        .placeholder(R.mipmap.bk_head)// 占位图
                        .error(R.mipmap.bk_head); // 错误图
                Glide.with(context)
                        .load(userphoto)
                        .apply(options)
                        .into(imageView);
            } else {
                // Both branches build the same key-based URL with a width-250 PNG resize suffix;
                // the test-server flag only decides whether Glide is asked for a bitmap decode.
                if (ApiClient.useTestServer) {
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.mipmap.bk_head)// 占位图
                            .error(R.mipmap.bk_head); // 错误图
                    Glide.with(context)
                            .load("https://avatar-store.example/" + userphoto + "?x-oss-process=image/resize,w_250/format,png")
                            .apply(options)
                            .into(imageView);
                } else {
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.mipmap.bk_head)// 占位图
                            .error(R.mipmap.bk_head); // 错误图
                    Glide.with(context)
                            .asBitmap()
                            .load("https://avatar-store.example/" + userphoto + "?x-oss-process=image/resize,w_250/format,png")
                            .apply(options)
                            .into(imageView);
                }
            }
        }
        // After a photo is loaded the initials view is hidden, so the image and the text avatar
        // are never shown together on this path.
        if (tv != null) {
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * 显示用户头像，无头像时用姓名前两个字生成文字头像
     */
    public static void showAvatarWithHttpCheck(Context context, String userphoto,
                                  String nameStr, ImageView imageView, TextView tv) {
        // Same flow as showAvatar, except that the initials fallback uses the first two characters
        // of the name (isStart true) rather than the last two.
        if (TextUtils.isEmpty(userphoto) || userphoto.equals("null") || userphoto.equals("#$")) {
            if (imageView != null && tv != null) {
                imageView.setVisibility(View.GONE);
            }
            if (tv != null) {
                tv.setVisibility(View.VISIBLE);
                setInitialsAvatar(tv, nameStr, true);
            } else if (imageView != null) {
                imageView.setImageResource(R.mipmap.bk_head);
            }
            return;
        }
        if (imageView != null) {
            imageView.setVisibility(View.VISIBLE);
            if (userphoto.contains("http://") || userphoto.contains("https://")) {
                RequestOptions options = new RequestOptions()
                        .placeholder(R.mipmap.bk_head)
                        .error(R.mipmap.bk_head);
                Glide.with(context)
                        .load(userphoto)
                        .apply(options)
                        .into(imageView);
            } else {
                if (ApiClient.useTestServer) {
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.mipmap.bk_head)
                            .error(R.mipmap.bk_head);
                    Glide.with(context)
                            .load("https://avatar-store.example/" + userphoto + "?x-oss-process=image/resize,w_250/format,png")
                            .apply(options)
                            .into(imageView);
                } else {
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.mipmap.bk_head)
                            .error(R.mipmap.bk_head);
                    Glide.with(context)
                            .load("https://avatar-store.example/" + userphoto + "?x-oss-process=image/resize,w_250/format,png")
                            .apply(options)
                            .into(imageView);
                }
            }
        }
        if (tv != null) {
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * The source is chosen in a fixed order: existing local file, then company-scoped storage key,
     * then full http(s) URL, then plain storage key. The first match wins.
     */
    public static void loadImage(Context mContext, @NonNull String url, ImageView imageView) {
        RequestOptions options = new RequestOptions();
        // The centre-crop and upload placeholder options apply to every branch except the
        // local-file branch, which loads without them.
        options.centerCrop().placeholder(R.drawable.upload);
        // The local file check runs first, so a string that names an existing file is never
        // treated as a URL or a key, even if it also matches a later rule.
        if (new File(url).exists()) {
            Glide.with(mContext)
                    .load(url)
                    .into(imageView);
        } else if (url.startsWith("cs-") || url.toLowerCase().contains(UserSession.getInstance().getUserData().getCompanycode().toLowerCase())
                || url.toLowerCase().contains(UserSession.getInstance().getUserData().getCompanyname().toLowerCase())) {
            // Keys starting with "cs-", or containing the session's company code or company name
            // (compared case-insensitively), use the staging base URL. For example "cs-abc.jpg"
            // becomes that base + "cs-abc.jpg" + the width-400 PNG suffix. The session's user data
            // is only read on this path, after the file check fails.
            Glide.with(mContext)
                    .load("https://staging-store.example/" + url + "?x-oss-process=image/resize,w_400/format,png")
                    .apply(options)
                    .into(imageView);
        } else if (url.startsWith("https://") || url.startsWith("http://")) {
            // Full URLs are loaded unchanged, with no resize suffix added.
            Glide.with(mContext)
                    .load(url)
                    .apply(options)
                    .into(imageView);
        } else {
            // Any remaining value is taken as a bare key on the avatar store and gets the same
            // width-400 resize suffix as the company branch.
            Glide.with(mContext)
                    .load("https://avatar-store.example/" + url + "?x-oss-process=image/resize,w_400/format,png")
                    .apply(options)
                    .into(imageView);
        }
    }

    /**
     * The value is always a key on the cloud store and is never checked for a scheme; the query
     * asks for a 250-by-250 thumbnail with crop and upload placeholder applied.
     */
    public static void loadCosImage(Context mContext, String url, ImageView imageView) {
        RequestOptions options = new RequestOptions();
        options.centerCrop().placeholder(R.drawable.upload);
        Glide.with(mContext)
                .load("https://cloud-store.example/" + url + "?imageView2/3/w/250/h/250")
                .apply(options)
                .into(imageView);
    }

    public static void showImage(Context mContext, String url, ImageView imageView, boolean canBig) {
        // When enlarging is allowed, a tap opens the image browser at position 0 on a one-item
        // list.
        if (canBig) {
            ArrayList<String> picList = new ArrayList<>();
            // The browser gets the bare store URL with no thumbnail query, so the enlarged view
            // loads the full image while the inline view shows the thumbnail.
            picList.add("https://cloud-store.example/" + url);
            imageView.setOnClickListener(v -> {
                ImageUtils.openImageBrowser(mContext, 0, imageView, picList);
            });
        }
        // The thumbnail is loaded whether or not the click listener was attached.
        loadCosImage(mContext, url, imageView);
    }

    @Deprecated
    public static void setFormIcon(ImageView imageView, String icon) {
        // Maps the names "form_1.png" through "form_21.png" to matching icon resources; every
        // other name gets the default form icon. The icon must be non-null, because a switch on a
        // null string throws NullPointerException.
        switch (icon) {
            case "form_1.png":
                imageView.setImageResource(R.mipmap.icon_form_1);
                break;
            case "form_2.png":
                imageView.setImageResource(R.mipmap.icon_form_2);
                break;
            case "form_3.png":
                imageView.setImageResource(R.mipmap.icon_form_3);
                break;
            case "form_4.png":
                imageView.setImageResource(R.mipmap.icon_form_4);
                break;
            case "form_5.png":
                imageView.setImageResource(R.mipmap.icon_form_5);
                break;
            case "form_6.png":
                imageView.setImageResource(R.mipmap.icon_form_6);
                break;
            case "form_7.png":
                imageView.setImageResource(R.mipmap.icon_form_7);
                break;
            case "form_8.png":
                imageView.setImageResource(R.mipmap.icon_form_8);
                break;
            case "form_9.png":
                imageView.setImageResource(R.mipmap.icon_form_9);
                break;
            case "form_10.png":
                imageView.setImageResource(R.mipmap.icon_form_10);
                break;
            case "form_11.png":
                imageView.setImageResource(R.mipmap.icon_form_11);
                break;
            case "form_12.png":
                imageView.setImageResource(R.mipmap.icon_form_12);
                break;
            case "form_13.png":
                imageView.setImageResource(R.mipmap.icon_form_13);
                break;
            case "form_14.png":
                imageView.setImageResource(R.mipmap.icon_form_14);
                break;
            case "form_15.png":
                imageView.setImageResource(R.mipmap.icon_form_15);
                break;
            case "form_16.png":
                imageView.setImageResource(R.mipmap.icon_form_16);
                break;
            case "form_17.png":
                imageView.setImageResource(R.mipmap.icon_form_17);
                break;
            case "form_18.png":
                imageView.setImageResource(R.mipmap.icon_form_18);
                break;
            case "form_19.png":
                imageView.setImageResource(R.mipmap.icon_form_19);
                break;
            case "form_20.png":
                imageView.setImageResource(R.mipmap.icon_form_20);
                break;
            case "form_21.png":
                imageView.setImageResource(R.mipmap.icon_form_21);
                break;
            // This also catches the "icon_form_default" value that setDeskIcon passes for an empty
            // icon name.
            default:
                imageView.setImageResource(R.mipmap.icon_form_default);
                break;
        }
    }

    public static void setTodoFormIcon(ImageView imageView, @NonNull String icon) {
        // Uses the same file-name keys as setFormIcon but maps them to the to-do icon set, with
        // its own default for unknown names.
        switch (icon) {
            case "form_1.png":
                imageView.setImageResource(R.mipmap.icon_todo_form_1);
                break;
            case "form_2.png":
                imageView.setImageResource(R.mipmap.icon_todo_form_2);
                break;
            case "form_3.png":
                imageView.setImageResource(R.mipmap.icon_todo_form_3);
                break;
            case "form_4.png":
                imageView.setImageResource(R.mipmap.icon_todo_form_4);
                break;
            case "form_5.png":
                imageView.setImageResource(R.mipmap.icon_todo_form_5);
                break;
            case "form_6.png":
                imageView.setImageResource(R.mipmap.icon_todo_form_6);
                break;
            case "form_7.png":
                imageView.setImageResource(R.mipmap.icon_todo_form_7);
                break;
            case "form_8.png":
                imageView.setImageResource(R.mipmap.icon_todo_form_8);
                break;
            case "form_9.png":
                imageView.setImageResource(R.mipmap.icon_todo_form_9);
                break;
            case "form_10.png":
                imageView.setImageResource(R.mipmap.icon_todo_form_10);
                break;
            case "form_11.png":
                imageView.setImageResource(R.mipmap.icon_todo_form_11);
                break;
            case "form_12.png":
                imageView.setImageResource(R.mipmap.icon_todo_form_12);
                break;
            case "form_13.png":
                imageView.setImageResource(R.mipmap.icon_todo_form_13);
                break;
            case "form_14.png":
                imageView.setImageResource(R.mipmap.icon_todo_form_14);
                break;
            case "form_15.png":
                imageView.setImageResource(R.mipmap.icon_todo_form_15);
                break;
            case "form_16.png":
                imageView.setImageResource(R.mipmap.icon_todo_form_16);
                break;
            case "form_17.png":
                imageView.setImageResource(R.mipmap.icon_todo_form_17);
                break;
            case "form_18.png":
                imageView.setImageResource(R.mipmap.icon_todo_form_18);
                break;
            case "form_19.png":
                imageView.setImageResource(R.mipmap.icon_todo_form_19);
                break;
            case "form_20.png":
                imageView.setImageResource(R.mipmap.icon_todo_form_20);
                break;
            case "form_21.png":
                imageView.setImageResource(R.mipmap.icon_todo_form_21);
                break;
            default:
                imageView.setImageResource(R.mipmap.icon_todo_form_default);
                break;
        }
    }

    /**
     * 显示文字头像（无照片时使用）
     *
     * @param tv 文本视图
     * @param name 姓名
     * @param isStart true=显示前两个字，false=显示后两个字
     */
    public static void setInitialsAvatar(TextView tv, String name, boolean isStart) {
        // An empty name clears the text and uses the first background. A null name fails the
        // equals test and reaches name.length().
        if("".equals(name)) {
            tv.setText(name);
            tv.setBackgroundResource(R.drawable.ab_user_bk);
            return;
        }
        // Names of one or two characters are shown whole; longer names are cut to two characters
        // from the chosen end. For example "ABCDE" shows "AB" when isStart is true and "DE" when
        // it is false.
        if (name.length() < 3) {
            tv.setText(name);
        } else {
            if (isStart) {
                tv.setText(name.substring(0, 2));
            } else {
                tv.setText(name.substring(name.length() - 2, name.length()));
            }
        }
        // The colour is keyed on the pinyin initial of the same end character that was displayed,
        // upper-cased so the arithmetic below compares against 'A'.
        String initial;
        if (isStart) {
            initial = MiscUtils.getPinyinInitials(name.substring(0, 1)).toUpperCase();
        } else {
            initial = MiscUtils.getPinyinInitials(name.substring(name.length() - 1, name.length())).toUpperCase();
        }
        // If no initial can be derived, the first background is used and no colour index is
        // computed.
        if (TextUtils.isEmpty(initial) ) {
            tv.setBackgroundResource(R.drawable.ab_user_bk);
            return;
        }
        // The distance from 'A' is folded into 0..12 so it always hits a case in
        // setAvatarBackground. For example 'C' gives 2, 'P' gives 15 and then 2, and a digit '5'
        // (53) gives |53-65| = 12.
        int diff = Math.abs(initial.charAt(0) - "A".charAt(0));
        if (diff >= 13) {
            diff %= 13;
        }
        setAvatarBackground(tv, diff);
    }

    /**
     * Indexes 0 through 12 select one of thirteen background drawables. Any other index leaves the
     * current background unchanged, but setInitialsAvatar only ever passes 0..12.
     */
    private static void setAvatarBackground(TextView tv, int index) {
        switch (index) {
            case 0:
                tv.setBackgroundResource(R.drawable.ab_user_bk);
                break;
            case 1:
                tv.setBackgroundResource(R.drawable.cd_user_bk);
                break;
            case 2:
                tv.setBackgroundResource(R.drawable.ef_user_bk);
                break;
            case 3:
                tv.setBackgroundResource(R.drawable.gh_user_bk);
                break;
            case 4:
                tv.setBackgroundResource(R.drawable.ij_user_bk);
                break;
            case 5:
                tv.setBackgroundResource(R.drawable.kl_user_bk);
                break;
            case 6:
                tv.setBackgroundResource(R.drawable.mn_user_bk);
                break;
            case 7:
                tv.setBackgroundResource(R.drawable.op_user_bk);
                break;
            case 8:
                tv.setBackgroundResource(R.drawable.qr_user_bk);
                break;
            case 9:
                tv.setBackgroundResource(R.drawable.st_user_bk);
                break;
            case 10:
                tv.setBackgroundResource(R.drawable.uv_user_bk);
                break;
            case 11:
                tv.setBackgroundResource(R.drawable.wx_user_bk);
                break;
            case 12:
                tv.setBackgroundResource(R.drawable.yz_user_bk);
                break;
            default:
                break;
        }
    }

    /**
     * A null name returns the default icon straight away. Otherwise the extension is upper-cased,
     * so "Report.docx" and "REPORT.DOCX" resolve the same way.
     */
    public static int getFileIconRes(String fileName) {
        if (fileName != null) {
            String filenamestr = fileName.toUpperCase();
            int dot = filenamestr.lastIndexOf(".");
            String endName;
            // The text after the last dot is the extension. No dot, or a trailing dot as in
            // "file.", gives the placeholder "nodef", which matches no case and ends at the
            // default icon.
            if ((dot != -1) && (dot != filenamestr.length() - 1)) {
                endName = filenamestr.substring(dot + 1, filenamestr.length());
            } else {
                endName = "nodef";
            }
            // Resolution runs in two steps: extension to a type code, then type code to a
            // resource. -1 marks an unknown extension.
            int type = -1;
            switch (endName) {
                case "DOC":
                    type = 0;
                    break;
                case "WORD":
                    type = 1;
                    break;
                case "DOCX":
                    type = 2;
                    break;
                case "PPT":
                    type = 3;
                    break;
                case "PPTX":
                    type = 4;
                    break;
                case "PDF":
                    type = 5;
                    break;
                case "XLS":
                    type = 6;
                    break;
                case "XLSX":
                    type = 7;
                    break;
                case "TXT":
                    type = 8;
                    break;
                case "JPG":
                    type = 9;
                    break;
                case "PNG":
                    type = 10;
                    break;
                case "GIF":
                    type = 11;
                    break;
                case "BMP":
                    type = 12;
                    break;
                case "MP4":
                    type = 13;
                    break;
                case "AVI":
                    type = 14;
                    break;
                case "WMV":
                    type = 15;
                    break;
                case "ASF":
                    type = 16;
                    break;
                case "RM":
                    type = 17;
                    break;
                case "MPEG":
                    type = 18;
                    break;
                case "3GP":
                    type = 19;
                    break;
                case "MP3":
                    type = 20;
                    break;
                case "WMA":
                    type = 21;
                    break;
                case "WAV":
                    type = 22;
                    break;
                case "MID":
                    type = 23;
                    break;
                case "MOV":
                    type = 24;
                    break;
                case "FLV":
                    type = 25;
                    break;
                case "ZIP":
                    type = 26;
                    break;
                case "RAR":
                    type = 27;
                    break;
                default:
                    break;
            }
            // Several codes share one icon: DOC, WORD and DOCX use the doc icon; XLS and XLSX use
            // xls; GIF and BMP use gif; every video and audio code from 13 to 25, MP3 and WAV
            // included, uses the video icon. For example "a.mp3" gives code 20 and the video icon.
            switch (type) {
                case 0:
                    return R.mipmap.icon_doc;
                case 1:
                case 2:
                    return R.mipmap.icon_doc;
                case 3:
                    return R.mipmap.icon_ppt;
                case 4:
                    return R.mipmap.icon_ppt;
                case 5:
                    return R.mipmap.icon_pdf;
                case 6:
                case 7:
                    return R.mipmap.icon_xls;
                case 8:
                    return R.mipmap.icon_txt;
                case 9:
                    return R.mipmap.icon_jpg;
                case 10:
                    return R.mipmap.icon_png;
                case 11:
                case 12:
                    return R.mipmap.icon_gif;
                case 13:
                    return R.mipmap.icon_video;
                case 14:
                    return R.mipmap.icon_video;
                case 15:
                    return R.mipmap.icon_video;
                case 16:
                    return R.mipmap.icon_video;
                case 17:
                    return R.mipmap.icon_video;
                case 18:
                    return R.mipmap.icon_video;
                case 19:
                    return R.mipmap.icon_video;
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                    return R.mipmap.icon_video;
                case 26:
                    return R.mipmap.icon_zip;
                case 27:
                    return R.mipmap.icon_rar;
                default:
                    return R.mipmap.icon_default;
            }
        } else {
            return R.mipmap.icon_default;
        }
    }

    /**
     * Decodes a local image at reduced size, centre-crops it to the target box and rotates
     * landscape results by 90 degrees. width and height must be non-zero, because they divide the
     * decoded dimensions.
     */
    public static Bitmap createThumbnail(String path, int width, int height) {
        int angle = 1;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the image bounds into options, so the full bitmap is not
        // allocated before the sample size is known.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        int startHeight, startWidth;
        int h = options.outHeight;
        int w = options.outWidth;
        // The integer ratios say how many times larger the source is than the target on each axis.
        int beWidth = w / width;
        int beHeight = h / height;
        int be;
        // The smaller ratio wins, and the other side is scaled to keep the aspect ratio. For
        // example a 1000x3000 source with a 200x200 target gives ratios 5 and 15, so be = 5,
        // startWidth = 200 and startHeight = 3000*200/1000 = 600.
        if (beWidth < beHeight) {
            be = beWidth;
            startHeight = (int) ((float)h * ((float)width / (float)w));
            startWidth = width;
        } else {
            be = beHeight;
            startWidth = (int) ((float)w * ((float)height / (float)h));
            startHeight = height;
        }
        // A source smaller than the target gives a ratio of 0, which is raised to 1 so the image
        // is decoded at full size.
        if (be <= 0) {
            be = 1;
        }
        // BitmapFactory treats inSampleSize as a power-of-two divisor and rounds other values
        // down, so be = 5 decodes at one quarter.
        options.inSampleSize = be;
        Bitmap bm = BitmapFactory.decodeFile(path, options);
        // extractThumbnail centre-crops to the computed size and recycles the sampled bitmap, so
        // only the returned bitmap remains usable.
        bm = ThumbnailUtils.extractThumbnail(bm, startWidth, startHeight,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        // A wider-than-tall result is turned 90 degrees. For example a 4000x3000 source with a
        // 400x300 target gives 400x300, which is rotated to 300x400.
        if (startWidth > startHeight) {
            angle = 90;
            bm = rotateBitmap(angle, bm);
        }
        return bm;
    }

    /**
     * Builds a new bitmap through a rotation matrix with filtering on; the input bitmap is not
     * modified.
     */
    private static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // Writes the angle to standard output on every call.
        System.out.println("angle2=" + angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
    }

    /**
     * Cache settings for the composed group avatars in setTeamAvatar. The path gets a trailing
     * slash, so the cache directory is joined without a separator.
     */
    public static CacheConfig buildImageConfig() {
        return new CacheConfig.Builder().setPath(Constants.IMAGE_CACHED_PATH + "/").setSize(R.mipmap.bk_head).build();
    }


    /**
     * Opens the full-screen browser at the given index. A tap closes it; a long press offers a
     * single "save to local" action that copies or downloads the current image into SAVE_PATH and
     * registers it with the media store.
     */
    public static void openImageBrowser(Context mContext, int position, View yourView, ArrayList<String> list) {
        MNImageBrowser.with(mContext)
                .setCurrentPosition(position)               //图片位置
                .setImageEngine(new GlideImageLoader())                 //图片加载器
                .setImageList(list)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(FragmentActivity activity, ImageView mImageView, int position, String url) {
                        // A single tap anywhere on the image closes the browser.
                        MNImageBrowser.finishImageBrowser();
                    }
                })
                .setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public void onLongClick(FragmentActivity activity, ImageView mImageView, int position, String url) {
                        // The picker list holds only one entry, so the selected position is not
                        // checked; any selection runs the save.
                        PopupPicker picker = new PopupPicker(activity);
                        picker.setHeader(false, "");
                        picker.setItemSelectedListener(new PopupPicker.ItemSelectedListener() {
                            @Override
                            public void onItemSelected(View v, int position) {
                                // The file name comes from the last path segment of the url. A
                                // name without an extension gets ".jpg", so ".../photo" is saved
                                // as "photo.jpg".
                                File file = new File(url);
                                String name = file.getName();
                                if (!name.contains("."))
                                    name = name + ".jpg";
                                // The save directory is created on demand before the target file
                                // is checked.
                                File newFile = new File(Constants.SAVE_PATH);
                                if (!newFile.exists()) {
                                    newFile.mkdirs();
                                }
                                File save = new File(Constants.SAVE_PATH, name);
                                // Duplicates are detected by file name only; an existing file is
                                // never overwritten, and the user gets a toast instead.
                                if (save.exists()) {
                                    Toast.makeText(mContext, "图片已存在", Toast.LENGTH_SHORT).show();
                                } else {
                                    // A url that names an existing local file is copied directly,
                                    // with no network request.
                                    if (file.exists()) {
                                        try {
                                            FileOpener.copyFile(file, save);
                                            // After copying, the file is also inserted into the
                                            // media store, and a custom broadcast carries its
                                            // absolute path.
                                            MediaStore.Images.Media.insertImage(mContext.getContentResolver(),save.getAbsolutePath(),save.getName(),"");
                                            Intent broadcastIntent = new Intent("com.alteBex.yiyuntong.gallery");
                                            broadcastIntent.putExtra("filePath", save.getAbsolutePath());
                                            mContext.sendBroadcast(broadcastIntent);
                                        }  catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        // Full URLs are downloaded as bitmaps, and the write
                                        // happens later in the Glide callback. The "https" test is
                                        // already covered by the "http" prefix.
                                        if (url.startsWith("http") || url.startsWith("https")) {
                                            Glide.with(mContext)//配置上下文
                                                    .asBitmap()
                                                    .load(url)      //设置图片路径
                                                    .into(new SimpleTarget<Bitmap>() {
                                                        @Override
                                                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                            saveBitmapToGallery(mContext, resource, save);
                                                        }
                                                    });
                                        } else {
                                            // Bare keys go to the same two base URLs as in
                                            // loadImage, using the same company rule, but with no
                                            // resize suffix, so the full-size image is saved.
                                            String path = url.startsWith("cs-")
                                                    || url.toLowerCase().contains(UserSession.getInstance().getUserData().getCompanycode().toLowerCase())
                                                    || url.toLowerCase().contains(UserSession.getInstance().getUserData().getCompanyname().toLowerCase())
                                                    ? "https://staging-store.example/" + url :
                                                    "https://avatar-store.example/" + url;
                                            Glide.with(mContext)//配置上下文
                                                    .asBitmap()
                                                    .load(path)      //设置图片路径
                                                    .into(new SimpleTarget<Bitmap>() {
                                                        @Override
                                                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                            saveBitmapToGallery(mContext, resource, save);
                                                        }
                                                    });
                                        }
                                    }
                                }
                            }
                        });
                        List<String> chooseList = new ArrayList<>();
                        chooseList.add("保存到本地");
                        picker.showTextPicker(yourView, chooseList);
                    }
                })
                .show(yourView);
    }

    /**
     * 将图片保存到文件并通知相册
     */
    private static void saveBitmapToGallery(Context mContext, Bitmap resource, File save) {
        // The bitmap is written as JPEG at quality 100, whatever the original format was; the
        // stream is closed by try-with-resources.
        try (BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(save))) {
            resource.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Media store registration and the broadcast run even if the write above failed, because
        // that IOException is only logged.
        try {
            MediaStore.Images.Media.insertImage(mContext.getContentResolver(),save.getAbsolutePath(),save.getName(),"");
            Intent broadcastIntent = new Intent("com.alteBex.yiyuntong.gallery");
            broadcastIntent.putExtra("filePath", save.getAbsolutePath());
            mContext.sendBroadcast(broadcastIntent);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void setDeskIcon(Context mContext, FormCategoryData fcData, ImageView imageView) {
        // Only types 301 and 0 with a non-null icon use the desk icon directly, either as a
        // network URL or as a mipmap resource name; every other case goes through the deprecated
        // setFormIcon mapping.
        if (fcData.getDeskIcon() != null && (fcData.getType() == 301 || fcData.getType() == 0)) {
            if (android.webkit.URLUtil.isNetworkUrl(fcData.getDeskIcon())) {
                Glide.with(mContext).load(fcData.getDeskIcon()).into(imageView);
            } else {
                // The resource is looked up by name after removing ".png", so "icon_a.png"
                // resolves the mipmap named "icon_a" in this package.
                imageView.setImageResource(mContext.getResources()
                        .getIdentifier(fcData.getDeskIcon().replace(".png", ""), "mipmap", mContext.getPackageName()));
            }
        } else {
            // A null or empty icon becomes "icon_form_default", which matches no setFormIcon case
            // and so shows the default form icon.
            String deskIcon = fcData.getDeskIcon();
            setFormIcon(imageView, TextUtils.isEmpty(deskIcon) ? "icon_form_default" : deskIcon);
        }
    }

    public static void loadPushIcon(Context mContext, PushMent pushMent, ImageView imageView) {
        // The icon is loaded into a custom target that sets the bitmap on the view only once it is
        // ready.
        String icon = pushMent.getIcon();
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.push_1)
                .error(R.mipmap.push_1);
        Glide.with(mContext)
                .asBitmap()
                .load(icon)
                .apply(options)
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        imageView.setImageBitmap(resource);
                    }
                });
    }

    public static void setDateIcon(TextView tv, long sendTime) {
        // The day of month is formatted with the default locale, and the month comes from the
        // deprecated Date.getMonth, which is zero-based, hence the +1.
        SimpleDateFormat sdf = new SimpleDateFormat("dd", Locale.getDefault());
        Date date = new Date(sendTime);
        tv.setBackgroundResource(R.drawable.ab_user_bk);
        // The text is the two-digit day, enlarged, followed by "/" and the month number. A
        // timestamp on 5 March shows "05/3" with "05" larger.
        tv.setText(Html.fromHtml("<big>"+sdf.format(date)+"</big>/"+(date.getMonth() + 1)));
        // mutate gives this view its own copy of the shared shape drawable, so changing its colour
        // does not recolour other views using it. The cast needs the resource to be a
        // GradientDrawable.
        GradientDrawable gd = (GradientDrawable) tv.getBackground().mutate();
        // Each month from 1 to 12 has its own fill colour, so the colour always follows the month.
        switch (date.getMonth()+1) {
            case 1:
                gd.setColor(Color.parseColor("#43dea9"));
                break;
            case 2:
                gd.setColor(Color.parseColor("#eca610"));
                break;
            case 3:
                gd.setColor(Color.parseColor("#59bad6"));
                break;
            case 4:
                gd.setColor(Color.parseColor("#5985d6"));
                break;
            case 5:
                gd.setColor(Color.parseColor("#9759d6"));
                break;
            case 6:
                gd.setColor(Color.parseColor("#599dd6"));
                break;
            case 7:
                gd.setColor(Color.parseColor("#d6a359"));
                break;
            case 8:
                gd.setColor(Color.parseColor("#d65968"));
                break;
            case 9:
                gd.setColor(Color.parseColor("#59d6c0"));
                break;
            case 10:
                gd.setColor(Color.parseColor("#d6c059"));
                break;
            case 11:
                gd.setColor(Color.parseColor("#d65f59"));
                break;
            case 12:
                gd.setColor(Color.parseColor("#5971d6"));
                break;
        }
        tv.setBackground(gd);
    }

    public static void setTeamAvatar(List<TeamMember> list, Team team, ImageView gridView, ImageView iconView) {
        // A single-member team shows one icon, using in turn the team icon, the member's contact
        // photo, and then the default head. Any other size, including an empty list, builds a
        // composed grid avatar instead.
        if (list.size() == 1){
            iconView.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.INVISIBLE);
            // The local user id is the part of the account before the first "_", lower-cased. For
            // example "abc_01" looks up "abc".
            ContactData contactData = ContactRepository.getContactByUserid(list.get(0).getAccount().split("_")[0].toLowerCase());
            if (!TextUtils.isEmpty(team.getIcon())) {
                Glide.with(x.app()).load(team.getIcon()).into(iconView);
            } else if (contactData != null && !TextUtils.isEmpty(contactData.getUserphoto())) {
                RequestOptions requestOptions = new RequestOptions().placeholder(R.mipmap.bk_head).error(R.mipmap.bk_head);
                String userphoto = "https://avatar-store.example/" + contactData.getUserPhoto() + "?x-oss-process=image/resize,w_250/format,png";
                Glide.with(x.app()).load(userphoto).apply(requestOptions).into(iconView);
            } else {
                Glide.with(x.app()).load(R.mipmap.bk_head).into(iconView);
            }
        } else {
            // At most the first four members feed the composed avatar.
            int memberSize = list.size() > 4 ? 4 : list.size();
            List<String> images = new ArrayList<>();
            List<String> name = new ArrayList<>();
            for (int i = 0; i < memberSize; i++) {
                ContactData contactData = ContactRepository.getContactByUserid(list.get(i).getAccount().split("_")[0].toLowerCase());
                if (contactData != null && !TextUtils.isEmpty(contactData.getUserphoto())) {
                    String userphoto = "https://avatar-store.example/" + contactData.getUserPhoto() + "?x-oss-process=image/resize,w_250/format,png";
                    images.add(userphoto);
                    name.add(contactData.getUsername());
                } else {
                    // Members without a contact photo fall back to the chat SDK's user info. If
                    // that returns null the member is skipped, so the images and names lists can
                    // hold fewer than memberSize entries, but always the same number.
                    UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(list.get(i).getAccount());
                    if (userInfo != null) {
                        images.add(userInfo.getAvatar());
                        name.add(userInfo.getName());
                    }
                }
            }
            // The loader is created even when the team icon ends up being used instead.
            AvatarLoader loader = new AvatarLoader(x.app(), new GroupAvatarComposer());
            // A team icon takes precedence over the composed grid. INVISIBLE keeps each view's
            // layout space while the other is shown.
            if (!TextUtils.isEmpty(team.getIcon())) {
                gridView.setVisibility(View.INVISIBLE);
                iconView.setVisibility(View.VISIBLE);
                Glide.with(x.app()).load(team.getIcon()).into(iconView);
            } else {
                gridView.setVisibility(View.VISIBLE);
                iconView.setVisibility(View.INVISIBLE);
                // The composed avatar is keyed by the team id and uses the cache settings from
                // buildImageConfig.
                loader.loadAvatar(images, name, team.getId(), gridView, buildImageConfig());
            }
        }
    }

    public static String getEnterpriseLogoPath(String url) {
        // The url is appended straight after "enterprise_logo" with no separator, so "_a.png"
        // gives the image directory followed by "enterprise_logo_a.png".
        return StorageUtil.getDirectoryByDirType(StorageType.TYPE_IMAGE) + "enterprise_logo" + url;
    }
}

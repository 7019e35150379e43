package com.altebex.yiyuntong.activity.projectmanager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Smileys in task comments: each is written in the text as a token such as "[e12]", held by the
 * public field of its icon's name (emoij_12; the picker looks fields up by that name), and shown
 * as the drawable of that name where the text is displayed.
 */
public class SmileUtils {

    public static final String emoij_1 = "[e1]";
    public static final String emoij_2 = "[e2]";
    public static final String emoij_3 = "[e3]";
    public static final String emoij_4 = "[e4]";
    public static final String emoij_5 = "[e5]";
    public static final String emoij_6 = "[e6]";
    public static final String emoij_7 = "[e7]";
    public static final String emoij_8 = "[e8]";
    public static final String emoij_9 = "[e9]";
    public static final String emoij_10 = "[e10]";
    public static final String emoij_11 = "[e11]";
    public static final String emoij_12 = "[e12]";
    public static final String emoij_13 = "[e13]";
    public static final String emoij_14 = "[e14]";
    public static final String emoij_15 = "[e15]";
    public static final String emoij_16 = "[e16]";
    public static final String emoij_17 = "[e17]";
    public static final String emoij_18 = "[e18]";
    public static final String emoij_19 = "[e19]";
    public static final String emoij_20 = "[e20]";
    public static final String emoij_21 = "[e21]";
    public static final String emoij_22 = "[e22]";
    public static final String emoij_23 = "[e23]";
    public static final String emoij_24 = "[e24]";
    public static final String emoij_25 = "[e25]";
    public static final String emoij_26 = "[e26]";
    public static final String emoij_27 = "[e27]";
    public static final String emoij_28 = "[e28]";
    public static final String emoij_29 = "[e29]";
    public static final String emoij_30 = "[e30]";
    public static final String emoij_31 = "[e31]";
    public static final String emoij_32 = "[e32]";
    public static final String emoij_33 = "[e33]";
    public static final String emoij_34 = "[e34]";
    public static final String emoij_35 = "[e35]";
    public static final String emoij_36 = "[e36]";
    public static final String emoij_37 = "[e37]";
    public static final String emoij_38 = "[e38]";
    public static final String emoij_39 = "[e39]";
    public static final String emoij_40 = "[e40]";
    public static final String emoij_41 = "[e41]";
    public static final String emoij_42 = "[e42]";
    public static final String emoij_43 = "[e43]";
    public static final String emoij_44 = "[e44]";
    public static final String emoij_45 = "[e45]";
    public static final String emoij_46 = "[e46]";
    public static final String emoij_47 = "[e47]";
    public static final String emoij_48 = "[e48]";
    public static final String emoij_49 = "[e49]";
    public static final String emoij_50 = "[e50]";
    public static final String emoij_51 = "[e51]";
    public static final String emoij_52 = "[e52]";
    public static final String emoij_53 = "[e53]";
    public static final String emoij_54 = "[e54]";
    public static final String emoij_55 = "[e55]";
    public static final String emoij_56 = "[e56]";
    public static final String emoij_57 = "[e57]";
    public static final String emoij_58 = "[e58]";
    public static final String emoij_59 = "[e59]";
    public static final String emoij_60 = "[e60]";
    public static final String emoij_61 = "[e61]";
    public static final String emoij_62 = "[e62]";
    public static final String emoij_63 = "[e63]";
    public static final String emoij_64 = "[e64]";
    public static final String emoij_65 = "[e65]";
    public static final String emoij_66 = "[e66]";
    public static final String emoij_67 = "[e67]";
    public static final String emoij_68 = "[e68]";
    public static final String emoij_69 = "[e69]";
    public static final String emoij_70 = "[e70]";
    public static final String emoij_71 = "[e71]";
    public static final String emoij_72 = "[e72]";
    public static final String emoij_73 = "[e73]";
    public static final String emoij_74 = "[e74]";
    public static final String emoij_75 = "[e75]";
    public static final String emoij_76 = "[e76]";
    public static final String emoij_77 = "[e77]";
    public static final String emoij_78 = "[e78]";
    public static final String emoij_79 = "[e79]";
    public static final String emoij_80 = "[e80]";
    public static final String emoij_81 = "[e81]";
    public static final String emoij_82 = "[e82]";
    public static final String emoij_83 = "[e83]";
    public static final String emoij_84 = "[e84]";
    public static final String emoij_85 = "[e85]";

    /** token to icon name */
    private static final Map<String, String> ICONS = new LinkedHashMap<>();

    static {
        for (int i = 1; i <= 85; i++) {
            ICONS.put("[e" + i + "]", "emoij_" + i);
        }
    }

    private static final Pattern TOKEN = Pattern.compile("\\[e\\d+\\]");

    public static boolean containsKey(String key) {
        return ICONS.containsKey(key);
    }

    /** The text with every known token drawn as its icon (a token whose icon is missing stays text). */
    public static Spannable getSmiledText(Context context, CharSequence text) {
        Spannable spannable = new SpannableString(text == null ? "" : text);
        Matcher matcher = TOKEN.matcher(spannable);
        while (matcher.find()) {
            String name = ICONS.get(matcher.group());
            int id = name == null ? 0 : context.getResources().getIdentifier(name, "drawable", context.getPackageName());
            if (id != 0) {
                Drawable drawable = context.getResources().getDrawable(id);
                int size = (int) (context.getResources().getDisplayMetrics().density * 20);
                drawable.setBounds(0, 0, size, size);
                spannable.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }
}

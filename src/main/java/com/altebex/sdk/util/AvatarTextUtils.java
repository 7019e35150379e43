package com.altebex.sdk.util;

/**
 * Text and colour of a drawn avatar for a person without a photo.
 */
public class AvatarTextUtils {

    private static final int[] COLORS = {
            android.R.color.holo_blue_light,
            android.R.color.holo_green_light,
            android.R.color.holo_orange_light,
            android.R.color.holo_purple,
            android.R.color.holo_red_light,
            android.R.color.holo_blue_dark,
            android.R.color.holo_green_dark,
    };

    /**
     * The last two characters of the name (the whole name if shorter); "" for null.
     */
    public static String getAvatarText(String name) {
        if (name == null) {
            return "";
        }
        return name.length() < 3 ? name : name.substring(name.length() - 2);
    }

    /**
     * A colour resource picked from the pinyin initial of the name's last character, so the same
     * name always gets the same colour.
     */
    public static int getAvatarColor(String name) {
        if (name == null || name.length() == 0) {
            return COLORS[0];
        }
        String initial = PinyinConverter.getInitials(name.substring(name.length() - 1)).toUpperCase();
        int diff = initial.length() == 0 ? 0 : Math.abs(initial.charAt(0) - 'A');
        return COLORS[diff % COLORS.length];
    }
}

/*
 * Builds the emoticon pages once, lazily, from resources found by name, and renders one emoticon
 * as an image span over its tag text. Any tag without a picture is skipped. Each page is padded to
 * a fixed size, and the delete key goes last on every page.
 */
package com.altebex.yiyuntong.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.YiYunTongApplicationLike;
import com.altebex.yiyuntong.model.ChatEmojiData;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoticons of the reply panel. Their tags ("[微笑]"...) are the string-array emoji_tags and
 * their pictures the drawables emoji_0, emoji_1... in the same order. They are cut into pages of
 * 17 with the delete key last, for the 6-column grid of FaceRelativeLayout.
 */
public class EmojiManager {

    /**
     * 17 emoticons plus the delete key make 18 cells, which is three rows of six.
     */
    private static final int PAGE_SIZE = 17;
    private static EmojiManager instance;

    public List<List<ChatEmojiData>> emojiLists = new ArrayList<>();

    private EmojiManager(Context context) {
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        int arrayId = resources.getIdentifier("emoji_tags", "array", packageName);
        // Without the string array, there are no tags and no pages.
        String[] tags = arrayId == 0 ? new String[0] : resources.getStringArray(arrayId);
        List<ChatEmojiData> all = new ArrayList<>();
        for (int i = 0; i < tags.length; i++) {
            int drawableId = resources.getIdentifier("emoji_" + i, "drawable", packageName);
            if (drawableId == 0) {
                // If no drawable exists, the picture may be a mipmap instead.
                drawableId = resources.getIdentifier("emoji_" + i, "mipmap", packageName);
            }
            // A tag whose picture exists neither as a drawable nor as a mipmap is left out, so the
            // pages hold only emoticons that can be drawn.
            if (drawableId != 0) {
                all.add(new ChatEmojiData(drawableId, tags[i]));
            }
        }
        for (int start = 0; start < all.size(); start += PAGE_SIZE) {
            List<ChatEmojiData> page = new ArrayList<>(all.subList(start, Math.min(all.size(), start + PAGE_SIZE)));
            // The last page is padded with blank entries (id 0, empty tag) so the delete key
            // always ends up in the final cell. For example, 40 emoticons give pages of 17, 17,
            // and 6 plus 11 blanks.
            while (page.size() < PAGE_SIZE) {
                page.add(new ChatEmojiData(0, ""));
            }
            page.add(new ChatEmojiData(R.mipmap.icon_face_cancel, ""));
            emojiLists.add(page);
        }
    }

    /**
     * Built on the first call from the application context and shared afterwards; synchronized so
     * the pages are built only once.
     */
    public static synchronized EmojiManager getInstance() {
        if (instance == null) {
            instance = new EmojiManager(YiYunTongApplicationLike.getContext());
        }
        return instance;
    }

    /**
     * The tag text with the emoticon's picture drawn in its place.
     */
    public SpannableString getFaceSpannable(Context context, int drawableId, String tag) {
        SpannableString span = new SpannableString(tag);
        Drawable drawable = context.getResources().getDrawable(drawableId);
        // A square of 20dp, scaled by the screen density.
        int size = (int) (context.getResources().getDisplayMetrics().density * 20);
        drawable.setBounds(0, 0, size, size);
        // The image covers the whole tag, so the text still holds the tag itself.
        span.setSpan(new ImageSpan(drawable), 0, tag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}

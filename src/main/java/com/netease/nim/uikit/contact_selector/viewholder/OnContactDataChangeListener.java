/*
 * Callback that receives group ids, cancelled groups, a search keyword and an image view whenever
 * contact data has to be reloaded.
 */
package com.netease.nim.uikit.contact_selector.viewholder;

import android.widget.ImageView;

import java.util.List;

public interface OnContactDataChangeListener {
    void load(List<String> tids, List<String> cancelGroups, String keyWord, ImageView imageView);
}

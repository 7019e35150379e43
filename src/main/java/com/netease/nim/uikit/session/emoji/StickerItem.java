// Part of the chat library (NIM UIKit) replacement: a sticker - its category and file name.
package com.netease.nim.uikit.session.emoji;

import java.io.Serializable;

public class StickerItem implements Serializable {

    private final String category;
    private final String name;

    public StickerItem(String category, String name) {
        this.category = category;
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }
}

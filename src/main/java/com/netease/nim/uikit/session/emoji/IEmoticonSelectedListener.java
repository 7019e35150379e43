// Part of the chat library (NIM UIKit) replacement: told which emoticon or sticker was picked.
package com.netease.nim.uikit.session.emoji;

public interface IEmoticonSelectedListener {

    /** The emoticon's text, or "/DEL" for the delete key. */
    void onEmojiSelected(String key);

    void onStickerSelected(String categoryName, String stickerName);
}

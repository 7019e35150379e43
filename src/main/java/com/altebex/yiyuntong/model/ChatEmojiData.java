/*
 * Serializable emoji entry whose id and character are set once by the constructor.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;

public class ChatEmojiData implements Serializable {
    private String character;
    private int id;

    public ChatEmojiData(int id, String character) {
        this.id = id;
        this.character = character;
    }

    public String getCharacter() {
        return character;
    }

    public int getId() {
        return id;
    }
}

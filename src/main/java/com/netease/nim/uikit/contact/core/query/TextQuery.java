// Part of the chat library (NIM UIKit) replacement: a search text.
package com.netease.nim.uikit.contact.core.query;

public class TextQuery {

    public final String text;

    public TextQuery(String text) {
        this.text = text;
    }
}

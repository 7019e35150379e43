// Part of the chat library (NIM UIKit) replacement: the stock "album" action - sends the images picked
// from the gallery.
package com.netease.nim.uikit.session.actions;

import com.netease.nim.uikit.R;
import com.netease.nimlib.sdk.msg.MessageBuilder;

import java.io.File;

public class ImageAction extends PickImageAction {

    public ImageAction() {
        super(android.R.drawable.ic_menu_gallery, R.string.nim_input_panel_photo, true, 1);
    }

    @Override
    protected void onPicked(File file) {
        sendMessage(MessageBuilder.createImageMessage(getAccount(), getSessionType(), file, file.getName()));
    }
}

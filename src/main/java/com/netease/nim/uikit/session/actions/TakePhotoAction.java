/*
 * Camera entry of the input panel. Once the picker hands back a photo file, it builds an image
 * message for the current account and session type and sends it.
 */
package com.netease.nim.uikit.session.actions;

import com.netease.nim.uikit.R;
import com.netease.nimlib.sdk.msg.MessageBuilder;

import java.io.File;

/**
 * 拍照
 */
public class TakePhotoAction extends PickImageAction {

    public TakePhotoAction() {
        super(R.drawable.icon_chat_shoot, R.string.input_panel_camera, true, 2);
    }

    @Override
    protected void onPicked(File file) {
        // The file's own name is passed as the image's display name.
        sendMessage(MessageBuilder.createImageMessage(getAccount(), getSessionType(), file,
                file.getName()));
    }
}

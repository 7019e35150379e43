/*
 * Shows a guess-game message as a single image. bindContentView maps attachment values 1, 2 and 3
 * to three drawables, and the holder reuses the picture message layout, drawing into its thumbnail
 * view.
 */
package com.altebex.yiyuntong.nim.viewholder;

import android.widget.ImageView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.nim.extension.GuessAttachment;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;

public class MsgViewHolderGuess extends MsgViewHolderBase {

    private ImageView guessImg;
    public MsgViewHolderGuess(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public void inflateContentView() {
        guessImg = view.findViewById(R.id.message_item_thumb_thumbnail);
    }

    @Override
    public void bindContentView() {

        GuessAttachment attachment = (GuessAttachment) message.getAttachment();
        // The switch has no default, so any other value leaves whatever drawable the recycled view
        // showed before.
        switch (attachment.getValue().getValue()) {
            case 1:
                guessImg.setImageResource(R.drawable.custom_msg_shitou);
                break;
            case 2:
                guessImg.setImageResource(R.drawable.custom_msg_jiandao);
                break;
            case 3:
                guessImg.setImageResource(R.drawable.custom_msg_bu);
                break;

        }
    }

    @Override
    public int getContentResId() {
        return R.layout.nim_message_item_picture;
    }

}

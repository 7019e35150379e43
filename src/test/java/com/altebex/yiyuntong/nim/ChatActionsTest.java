/*
 * Exercises three actions of the chat input panel in the one-to-one chat opened in setUp. Each
 * action is checked by the message that arrives last in the peer's history: a file chosen in the
 * file browser, a tip typed into a dialog, and a burn-after-reading picture taken from the album.
 * action() opens the panel, taps an action by its title and returns the intent it started. last()
 * waits for the history and returns its newest message. Results between screens are handed back by
 * hand with receiveResult.
 */
package com.altebex.yiyuntong.nim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.nim.extension.SnapChatAttachment;
import com.altebex.yiyuntong.nim.file.browser.FileBrowserActivity;
import com.netease.nim.uikit.common.media.picker.activity.PickImageActivity;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The chat input panel's actions: send a phone file, a tip, a burn-after-reading picture. */
@RunWith(RobolectricTestRunner.class)
public class ChatActionsTest {

    /**
     * The chat screen followed from the main screen after the session was started.
     */
    private Activity chat;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        Activity main = AppTestSupport.signIn("13800000001", "123456");
        SessionHelper.startP2PSession(main, ChatTest.LINA, true, "");
        chat = AppTestSupport.follow(main);
    }

    @After
    public void tearDown() {
        AppTestSupport.stopBackend();
    }

    @Test
    public void fileTipAndSnapChatActionsSendTheirMessages() throws Exception {
        // nanoTime makes the file name unique, so the browser row can be matched by name alone.
        File doc = new File(Environment.getExternalStorageDirectory(), "合同-" + System.nanoTime() + ".pdf");
        try (FileOutputStream out = new FileOutputStream(doc)) {
            out.write("%PDF contract".getBytes("UTF-8"));
        }
        Intent pick = action("文件");
        Activity browser = AppTestSupport.open(FileBrowserActivity.class, pick);
        ListView files = browser.findViewById(R.id.nim_file_browser_list);
        // Clicks every browser row whose file has the document's name.
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            if (doc.getName().equals(((File) files.getAdapter().getItem(i)).getName())) {
                files.performItemClick(null, i, i);
            }
        }
        // RESULT_OK is passed explicitly, with the browser's result intent as the data.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, shadowOf(browser).getResultIntent());
        IMMessage last = last();
        assertEquals(MsgTypeEnum.file, last.getMsgType());
        assertEquals(doc.getName(), ((FileAttachment) last.getAttachment()).getDisplayName());

        // The tip action opens a dialog rather than a screen, so the returned intent is ignored.
        action("提醒");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.content_edt)).setText("请尽快回复");
        dialog.findViewById(R.id.submit_btn).performClick();
        AppTestSupport.run(300);
        last = last();
        assertEquals(MsgTypeEnum.tip, last.getMsgType());
        assertEquals("请尽快回复", last.getContent());

        // A real 40×30 JPEG is written so the snap attachment has a size above zero.
        File photo = new File(Environment.getExternalStorageDirectory(), "snap-" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        action("阅后即焚");
        AlertDialog from = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(from).clickOnItem(1); // from the album
        // The chat starts the image picker, and the picker in turn starts the gallery, whose
        // answer is a file Uri of the photo.
        pick = shadowOf(chat).getNextStartedActivity();
        Activity picker = AppTestSupport.open(PickImageActivity.class, pick);
        Intent gallery = shadowOf(picker).getNextStartedActivity();
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The picker's own result then goes back to the chat, which builds the SnapChatAttachment
        // message.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        AppTestSupport.run(500);
        last = last();
        assertEquals(MsgTypeEnum.custom, last.getMsgType());
        assertTrue(last.getAttachment() instanceof SnapChatAttachment);
        assertTrue(((SnapChatAttachment) last.getAttachment()).getSize() > 0);
    }

    /** Opens the input panel's actions and taps the one titled so; answers the screen it started, if any. */
    private Intent action(String title) {
        chat.findViewById(R.id.nim_input_more).performClick();
        View item = ChatTest.find(chat.findViewById(R.id.nim_input_actions), title);
        // Climbs from the matching text to the direct child of nim_input_actions, the item that
        // takes the click; the title has to lie inside that container.
        while (((View) item.getParent()).getId() != R.id.nim_input_actions) {
            item = (View) item.getParent();
        }
        item.performClick();
        AppTestSupport.run(100);
        // Returns null when the action started no screen.
        return shadowOf(chat).getNextStartedActivity();
    }

    /** The last message Lina has of her chat with me. */
    private static IMMessage last() {
        // Once the first message is in, this wait passes at once, so later calls rely on the run
        // calls before them for the new message to be there.
        assertTrue(AppTestSupport.until(() -> !ChatTest.history(ChatTest.LINA, ChatTest.ME).isEmpty()));
        List<IMMessage> received = ChatTest.history(ChatTest.LINA, ChatTest.ME);
        return received.get(received.size() - 1);
    }
}

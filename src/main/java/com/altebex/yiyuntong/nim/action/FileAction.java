/*
 * Adds a file button to the chat input panel that sends either a file from the phone or files
 * picked from the cloud drive into the current session. A click goes straight to the local file
 * browser, while the menu path sends index 0 to the cloud picker and index 1 to the local browser.
 * Results come back through onActivityResult, which branches on request codes 3 and 8. A local
 * path becomes a standard file message, and each picked cloud file becomes a custom message
 * carrying a NetFileAttachment.
 */
package com.altebex.yiyuntong.nim.action;

import android.content.Intent;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.cs.CsSelectionActivity;
import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.nim.extension.NetFileAttachment;
import com.altebex.yiyuntong.nim.file.browser.FileBrowserActivity;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 扩展功能按钮：文件
 */

public class FileAction extends BaseAction {
    /**
     * The index order lines up with onMenuItemClick: entry 0 leads to the cloud picker and entry 1
     * to the local browser.
     */
    private String[] items = {"选取云盘文件", "选取手机文件"};

    public FileAction() {
        super(R.drawable.message_plus_file_normal, R.string.input_panel_file);
    }

    /**
     * 选择本地文件
     */
    private void chooseFile() {
        // Request code 3 tags the local-file result branch in onActivityResult.
        FileBrowserActivity.startActivityForResult(getActivity(), makeRequestCode(3));
    }



    @Override
    public void onClick() {
        chooseFile();
    }

    @Override
    public void onMenuItemClick(int index) {
        switch (index) {
            case 0: {
                Intent intent = new Intent(getActivity(), CsSelectionActivity.class);
                // Request code 8 tags the cloud-drive selection, whose result list is read from
                // the "selected" extra.
                getActivity().startActivityForResult(intent,makeRequestCode(8));
            }
            break;
            case 1:
                chooseFile();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 3) {
            // The browser hands back the path under EXTRA_DATA_PATH, and the file's own name
            // becomes the display name of the message.
            String filePath = data.getStringExtra("EXTRA_DATA_PATH");
            File file = new File(filePath);
            IMMessage message = MessageBuilder.createFileMessage(getAccount(), getSessionType(), file, file.getName());
            sendMessage(message);
        } else if (requestCode == 8) {//选取云端文件
            // The cast is unchecked, so the picker must put a serializable list of CFileModel
            // here; a null or empty list sends nothing.
            List<CFileModel> selected = (List<CFileModel>) data.getSerializableExtra("selected");
            if (selected != null && selected.size() > 0) {
                // One custom message is sent per selected file, so picking three files sends three
                // separate messages.
                for (CFileModel cFileModel : selected) {
                    NetFileAttachment attachment = new NetFileAttachment();
                    Map<String, Object> remoteMap = new HashMap<>();
                    Map nf = new HashMap<>();
                    // The numeric id and size are stored as strings (a size of 2048 becomes
                    // "2048"), so a receiver must parse them back.
                    nf.put("docId", String.valueOf(cFileModel.getFdrId()));
                    nf.put("docName", cFileModel.getName());
                    nf.put("oldSize", String.valueOf(cFileModel.getSize()));
                    nf.put("cosKey", cFileModel.getCosKey());

                    remoteMap.put("CosFile", nf);
                    attachment.setRemoteMap(remoteMap);
                    // The text is the fallback content of the message, and NetFileAttachment packs
                    // the map as the type 5 data object.
                    IMMessage message = MessageBuilder.createCustomMessage(getAccount(), getSessionType(), "一个文件消息",attachment);
                    sendMessage(message);

                }

            }


        }
    }

}

/*
 * Renders a file-attachment chat message and downloads the file when it is tapped. bindContentView
 * fills in the icon and name. It then shows one of three things: the size alone when the
 * attachment has a local path, a progress bar while a transfer runs, or the size plus a downloaded
 * or not-downloaded label based on a computed cache path. onItemClick rebuilds that same cache
 * path and opens the file if it exists; otherwise downloadFile runs on a worker thread. The worker
 * streams into a temp file, posts percent messages keyed by message uuid to the handler, renames
 * the temp file into place, then refreshes the row and opens the file. updateFileStatusLabel and
 * onItemClick must derive the path the same way, or a finished download still reads as not
 * downloaded.
 */
package com.altebex.yiyuntong.nim.viewholder;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.nim.file.FileIcons;
import com.altebex.yiyuntong.utils.FileOpener;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.file.AttachmentStore;
import com.netease.nim.uikit.common.util.file.FileUtil;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MsgViewHolderFile extends MsgViewHolderBase {

    private ImageView fileIcon;
    private TextView fileNameLabel;
    private TextView fileStatusLabel;
    private ProgressBar progressBar;

    /**
     * Attachment of the currently bound message, reassigned on every bindContentView and read by
     * the click and download paths, so a bind must happen before a click.
     */
    private FileAttachment msgAttachment;

    public MsgViewHolderFile(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public void inflateContentView() {
        fileIcon = view.findViewById(R.id.message_item_file_icon_image);
        fileNameLabel = view.findViewById(R.id.message_item_file_name_label);
        fileStatusLabel = view.findViewById(R.id.message_item_file_status_label);
        progressBar = view.findViewById(R.id.message_item_file_transfer_progress_bar);
    }

    @Override
    public void bindContentView() {
        // The cast expects only FileAttachment messages to reach this holder; any other attachment
        // type throws ClassCastException here.
        msgAttachment = (FileAttachment) message.getAttachment();
        String path = msgAttachment.getPath();
        initDisplay();
        // A non-empty local path means the file is already on the device, so only its size is
        // shown and the transfer status is not consulted.
        if (!TextUtils.isEmpty(path)) {
            loadImageView();
        } else {
            AttachStatusEnum status = message.getAttachStatus();
            switch (status) {
                case def:
                    updateFileStatusLabel();
                    break;
                case transferring:
                    fileStatusLabel.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    // Adapter progress is a fraction scaled to percent, e.g. 0.375 becomes (int)
                    // 37.5 = 37.
                    int progress = (int) (getMsgAdapter().getProgress(message) * 100);
                    progressBar.setProgress(progress);
                    break;
                case transferred:
                case fail:
                    updateFileStatusLabel();
                    break;
                default:
                    break;
            }
        }
    }

    private void loadImageView() {
        fileStatusLabel.setVisibility(View.VISIBLE);
        String size = FileUtil.formatFileSize(msgAttachment.getSize());
        fileStatusLabel.setText(size + "");
        progressBar.setVisibility(View.GONE);
    }

    private void initDisplay() {
        // The icon is chosen from the display name, so its extension decides which small icon
        // appears.
        int iconResId = FileIcons.smallIcon(msgAttachment.getDisplayName());
        fileIcon.setImageResource(iconResId);
        fileNameLabel.setText(msgAttachment.getDisplayName());
    }

    private void updateFileStatusLabel() {
        fileStatusLabel.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        StringBuilder fileStatusText = new StringBuilder();
        String fileSize = FileUtil.formatFileSize(msgAttachment.getSize());
        fileStatusText.append(fileSize).append("  ");
        String url = msgAttachment.getUrl();
        // The cache name is the message time prefixed to the last path segment of the display
        // name, e.g. time 1700 and name a/report.pdf give 1700report.pdf inside the file/ folder
        // of the SDK storage dir.
        String fileName = message.getTime() + new File(msgAttachment.getDisplayName()).getName();
        String filePath = NIMClient.getSdkStorageDirPath() + "file/" + fileName;
        // 文件名不带扩展名时补上扩展名
        if (!TextUtils.isEmpty(msgAttachment.getExtension())) {
            // The extension is appended to filePath as-is with no separator added, and only when
            // fileName does not already end with it.
            if (!fileName.endsWith(msgAttachment.getExtension())) {
                filePath += msgAttachment.getExtension();
            }
        }
        // Only the existence of this derived path is checked, so the label reads downloaded once
        // downloadFile has renamed its temp file to the same path.
        if (AttachmentStore.isFileExist(filePath)) {
            fileStatusText.append(context.getString(R.string.file_transfer_state_downloaded));
        } else {
            fileStatusText.append(context.getString(R.string.file_transfer_state_undownload));
        }
        fileStatusLabel.setText(fileStatusText.toString());
    }

    @Override
    public void onItemClick() {
        super.onItemClick();

        String url = msgAttachment.getUrl();
        String fileName = message.getTime() + new File(msgAttachment.getDisplayName()).getName();
        String filePath = NIMClient.getSdkStorageDirPath() + "file/" + fileName;
        // 文件名不带扩展名时补上扩展名
        if (!TextUtils.isEmpty(msgAttachment.getExtension())) {
            if (!fileName.endsWith(msgAttachment.getExtension())) {
                filePath += msgAttachment.getExtension();
            }
        }
        File file = new File(filePath);
        // A missing file starts a download whose success callback opens it, so a single tap both
        // fetches and opens.
        if (!file.exists()) {
            downloadFile(file, url, msgAttachment.getExtension());
        } else {
            // Names ending in apk, in any case, are not opened; a toast shows the file's folder
            // path instead.
            if (file.getName().toLowerCase().endsWith("apk")) {
                Toast.makeText(context, "请到文件夹：" + file.getAbsolutePath() + "打开文件", Toast.LENGTH_SHORT).show();
                return;
            }
            FileOpener.openFile(context, file.getAbsolutePath(), msgAttachment.getDisplayName(), false, fileIcon);
        }

    }


    private void downloadFile(final File file, final String remoteUrl, String name) {
        // The uuid is captured now so the handler can match progress against whichever message
        // this recycled holder shows when each update arrives.
        final String uuid = message.getUuid();
        final String displayName = msgAttachment.getDisplayName();

        new Thread(new Runnable() {

            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL(remoteUrl);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.connect();
                    // Only HTTP 200 counts as success; 404 and every other code take the else
                    // branch and only show a toast.
                    if (connection.getResponseCode() == 200) {
                        byte[] b = new byte[1024];
                        int len = 0;
                        long downedFileSize = 0;
                        long progress = 0;
                        //获取到文件的大小
                        long filesize = connection.getContentLength();
                        // Written to a temporary file first, so a tap while this runs finds no
                        // file to open before it is complete.
                        File tmp = File.createTempFile("download", ".tmp", file.getParentFile());
                        // Try-with-resources closes both streams before the rename below, so every
                        // written byte is in the temp file before it is moved.
                        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                            while ((len = in.read(b)) != -1) {
                                out.write(b, 0, len);
                                downedFileSize += len;
                                // getContentLength returns -1 when no length is sent, so progress
                                // is reported only for a known size; e.g. 512 of 2048 bytes gives
                                // 512*100/2048 = 25.
                                if (filesize > 0) {
                                    progress = downedFileSize * 100 / filesize;
                                    // One Message is sent per read of up to 1024 bytes, carrying
                                    // the percent in arg1 and the uuid in obj.
                                    Message message = Message.obtain();
                                    message.arg1 = (int) progress;
                                    message.what = 1;
                                    message.obj = uuid;
                                    handler.sendMessage(message);
                                }
                            }
                        } catch (IOException e) {
                            // A copy cut short leaves no partial file to be opened later as if complete.
                            tmp.delete();
                            throw e;
                        }
                        // renameTo can return false; the temp file is then removed and the thrown
                        // IOException reaches the outer catch, which shows the failure toast.
                        if (!tmp.renameTo(file)) {
                            tmp.delete();
                            throw new IOException("rename failed");
                        }
                        ((Activity)(context)).runOnUiThread(new Runnable(){
                            @Override
                            public void run() {
                                Toast.makeText(context, "文件下载成功,路径："+file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                                refreshCurrentItem();
                                FileOpener.openFile(context, file.getAbsolutePath(), displayName, false, fileIcon);
                            }
                        });
                    } else {

                        if(connection.getResponseCode() == 404)
                        {
                            ((Activity)(context)).runOnUiThread(new Runnable(){
                                @Override
                                public void run() {
                                    Toast.makeText(context, "服务器不存在此文件", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        else {
                            ((Activity)(context)).runOnUiThread(new Runnable(){
                                @Override
                                public void run() {
                                    Toast.makeText(context, "文件下载失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    // Any exception ends here with a generic failure toast, including a malformed
                    // URL, a connection error and the rethrown copy or rename failure.
                    e.printStackTrace();
                    ((Activity)(context)).runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            Toast.makeText(context, "文件下载失败", Toast.LENGTH_SHORT).show();
                        }
                    });

                } finally {
                    // Disconnect runs on every path, including failures after connect.
                    if (connection != null) connection.disconnect();
                }
            }
        }).start();
    }
    @Override
    public int getContentResId() {
        return R.layout.nim_message_item_file;
    }

    @Override
    protected int leftBackground() {
        return R.drawable.nim_message_left_white_bg;
    }

    @Override
    protected int rightBackground() {
        return R.drawable.nim_message_right_blue_bg;
    }

    /**
     * The handler runs on the looper of the thread that created the holder; messages for another
     * uuid are dropped so a recycled row does not show another row's download.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1 && TextUtils.equals((String) msg.obj, message.getUuid())) {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                //更新进度条
                if (msg.arg1 < 100) {
                    // Below 100 the bar shows the percent and the status label is hidden; at 100
                    // the bar is hidden and the label returns.
                    progressBar.setProgress(msg.arg1);
                    fileStatusLabel.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.GONE);
                    fileStatusLabel.setVisibility(View.VISIBLE);
                }
            }
        }
    };
}

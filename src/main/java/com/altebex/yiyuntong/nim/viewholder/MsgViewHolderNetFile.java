/*
 * Renders a chat message that carries a cloud-stored file, and opens or downloads that file when
 * tapped. bindContentView reads the file description from the attachment's remote map, or from the
 * message's remote extension when the attachment has none, fills fileData, and shows the icon, the
 * name, and a size with a downloaded or not-downloaded status. onItemClick rebuilds the same local
 * path from fileData and the message time, then opens an existing file or fetches it, either
 * through a signed URL (onCosKey, then openOrDownload) or through a host prefix plus the OSS key.
 * downloadFile copies the file on a worker thread, posts progress to handler tagged with the
 * message UUID, and returns to the UI thread to open the file and refresh the item.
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
import com.altebex.yiyuntong.activity.apply.cs.CloudFileOpener;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.model.UserFileData;
import com.altebex.yiyuntong.nim.extension.NetFileAttachment;
import com.altebex.yiyuntong.nim.file.FileIcons;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.FileOpener;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.file.AttachmentStore;
import com.netease.nim.uikit.common.util.file.FileUtil;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.netease.nimlib.sdk.NIMClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class MsgViewHolderNetFile extends MsgViewHolderBase {
    private ImageView fileIcon;
    private TextView fileNameLabel;
    private TextView fileStatusLabel;
    private UserFileData fileData;
    private ProgressBar progressBar;
    /**
     * The handler is bound to the looper of the thread that constructs the holder. A message with
     * what 1 carries a percentage in arg1 and the UUID of the message that started the download in
     * obj. Progress is ignored when the holder has since been rebound to another message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1 && TextUtils.equals((String) msg.obj, message.getUuid())) {
                if(progressBar.getVisibility() == View.GONE)progressBar.setVisibility(View.VISIBLE);
                // Below 100 the bar shows the value and the status label is hidden. At 100 the bar
                // hides and the label returns. For example, 512 of 2048 bytes arrives as 25.
                if (msg.arg1 < 100) {
                    progressBar.setProgress(msg.arg1);
                    fileStatusLabel.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.GONE);
                    fileStatusLabel.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    public MsgViewHolderNetFile(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public void inflateContentView() {
        fileIcon = (ImageView) view.findViewById(R.id.message_item_file_icon_image);
        fileNameLabel = (TextView) view.findViewById(R.id.message_item_file_name_label);
        fileStatusLabel = (TextView) view.findViewById(R.id.message_item_file_status_label);
        progressBar = (ProgressBar) view.findViewById(R.id.message_item_file_transfer_progress_bar);
    }

    @Override
    public void bindContentView() {
        NetFileAttachment attachment = (NetFileAttachment) message.getAttachment();
        Map<String, Object> remoteMap = null;
        // The attachment's own map is preferred, and the message's remote extension is the
        // fallback when the attachment has no map.
        if (attachment.getRemoteMap() == null){
            remoteMap = message.getRemoteExtension();
        }else{
            remoteMap = attachment.getRemoteMap();
        }


        // The keys "file", "OSSFile" and "CosFile" are checked in that order. Each block that
        // finds its key replaces fileData and the status label, so the last key present wins.
        // fileData stays unset when none of them is present.
        if(remoteMap != null) {
            if(remoteMap.get("file") != null) {
                Map<String, Object> fileMap = (Map<String, Object>) remoteMap.get("file");
                fileData = new UserFileData();
                // The "file" form uses the keys createdate, fileid, filename, fileSize, filetype
                // and osskey.
                fileData.setCreateDate((String) fileMap.get("createdate"));
                fileData.setFileid((String) fileMap.get("fileid"));
                fileData.setFileName((String) fileMap.get("filename"));
                fileData.setFileSize((String) fileMap.get("fileSize"));
                fileData.setFileType((String) fileMap.get("filetype"));
                fileData.setOssKey((String) fileMap.get("osskey"));

                initDisplay(fileData);
                String fileName = fileData.getFileName();
                // Only the part after the last slash is kept, so "docs/a/report.pdf" becomes
                // "report.pdf".
                if (fileName.contains("/")) fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
                // The local path is the SDK storage dir, then "file/", then the message time, then
                // the bare name. For time 123 and "report.pdf" that gives .../file/123report.pdf.
                // onItemClick and openOrDownload build the same string, so the status shown here
                // matches what a tap finds.
                String fileTargetPath = NIMClient.getSdkStorageDirPath() + "file/" + message.getTime() + fileName;
                // The type is appended only when the name does not already end with it.
                if(!fileData.getFileName().endsWith(fileData.getFileType())) {
                    fileTargetPath += fileData.getFileType();
                }
                // A null size becomes an empty string, so the label then shows only the status
                // text.
                StringBuilder fileSize = new StringBuilder(fileData.getFileSize()==null?"":fileData.getFileSize());
                if (AttachmentStore.isFileExist(fileTargetPath)) {
                    fileSize.append(" 已下载");
                } else {
                    fileSize.append(" 未下载");
                }
                fileStatusLabel.setText(fileSize.toString());
            }

            if(remoteMap.get("OSSFile") != null) {
                // The "OSSFile" form carries the same fields under different keys: name, size,
                // fileSuffix, ossKey and createDate.
                Map<String, Object> fileMap = (Map<String, Object>) remoteMap.get("OSSFile");
                fileData = new UserFileData();
                fileData.setCreateDate((String) fileMap.get("createDate"));
                fileData.setFileid((String) fileMap.get("fileid"));
                fileData.setFileName((String) fileMap.get("name"));
                fileData.setFileSize((String) fileMap.get("size"));
                fileData.setFileType((String) fileMap.get("fileSuffix"));
                fileData.setOssKey((String) fileMap.get("ossKey"));

                initDisplay(fileData);
                String fileName = fileData.getFileName();
                if (fileName.contains("/")) fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
                String fileTargetPath = NIMClient.getSdkStorageDirPath() + "file/" + message.getTime() + fileName;
                if(!fileData.getFileName().endsWith(fileData.getFileType())) {
                    fileTargetPath += fileData.getFileType();
                }
                StringBuilder fileSize = new StringBuilder(fileData.getFileSize()==null?"":fileData.getFileSize());
                if (AttachmentStore.isFileExist(fileTargetPath)) {
                    fileSize.append(" 已下载");
                } else {
                    fileSize.append(" 未下载");
                }
                fileStatusLabel.setText(fileSize.toString());
            }

            if(remoteMap.get("CosFile") != null){
                Map<String, Object> fileMap = (Map<String, Object>) remoteMap.get("CosFile");
                // String.valueOf accepts a numeric or string docId. A missing oldSize defaults to
                // "0", and the type is taken from the name's extension in lower case.
                String fileid = String.valueOf( fileMap.get("docId"));// 文件ID
                String fileName = (String) fileMap.get("docName"); // 文件名
                String fileSize = fileMap.get("oldSize") == null?"0":(String) fileMap.get("oldSize"); // 文件大小
                String createDate = (String) fileMap.get("createTime"); // 文件创建日期
                String fileType = FileUtil.getExtensionName(fileName).toLowerCase();
                String osskey = (String) fileMap.get("cosKey");

                fileData = new UserFileData();
                fileData.setFileid(fileid);
                fileData.setFileName(fileName);
                fileData.setFileSize(fileSize);
                fileData.setCreateDate(createDate);
                fileData.setFileType(fileType);
                // The key is stored with setCosKey, not setOssKey; a non-null cosKey later sends
                // onItemClick through onCosKey.
                fileData.setCosKey(osskey);

                initDisplay(fileData);
                String fileTargetPath = fileName;
                if (fileTargetPath.contains("/")) {
                    fileTargetPath = fileTargetPath.substring(fileTargetPath.lastIndexOf("/") + 1);
                }
                fileTargetPath = NIMClient.getSdkStorageDirPath() + "file/" + message.getTime() + fileTargetPath;
                // Unlike the other two forms, this one skips appending when the derived type is
                // empty.
                if(!TextUtils.isEmpty(fileData.getFileType()) && !fileData.getFileName().endsWith(fileData.getFileType())) {
                    fileTargetPath += fileData.getFileType();
                }
                StringBuilder fileStatus = new StringBuilder();
                // oldSize must be a decimal string of bytes, because it is parsed with
                // Long.valueOf before FileUtil formats it.
                fileStatus.append(FileUtil.formatFileSize(Long.valueOf(fileData.getFileSize())));
                if (AttachmentStore.isFileExist(fileTargetPath)) {
                    fileStatus.append(" 已下载");
                } else {
                    fileStatus.append(" 未下载");
                }
                fileStatusLabel.setText(fileStatus.toString());
            }
        }
    }

    private void initDisplay(UserFileData userFile) {
        // The icon is picked from the file name, not from the stored file type.
        int fileIconResId = FileIcons.smallIcon(userFile.getFileName());
        fileIcon.setImageResource(fileIconResId);
        fileNameLabel.setText(userFile.getFileName());
    }

    @Override
    public void onItemClick() {
        super.onItemClick();
        // This relies on bindContentView having set fileData. The path must be built exactly as in
        // bindContentView, or the shown status and the tap result disagree.
        String fileTargetPath = fileData.getFileName();
        if (fileTargetPath.contains("/")) {
            fileTargetPath = fileTargetPath.substring(fileTargetPath.lastIndexOf("/") + 1);
        }
        fileTargetPath = NIMClient.getSdkStorageDirPath() + "file/" + message.getTime() + fileTargetPath;
        if(!TextUtils.isEmpty(fileData.getFileType())
                && !fileData.getFileName().endsWith(fileData.getFileType())) {
            fileTargetPath += fileData.getFileType();
        }
        File file = new File(fileTargetPath);
        if (AttachmentStore.isFileExist(fileTargetPath)) {
            // Files whose name ends in "apk" are not opened. The toast tells the user the folder
            // where the file sits instead.
            if(file.getName().toLowerCase().endsWith("apk")){
                Toast.makeText(context,"请到文件夹："+file.getAbsolutePath()+"打开文件",Toast.LENGTH_SHORT).show();
            }else{
                FileOpener.openFile(context,file.getAbsolutePath(),fileData.getFileName(),false,fileIcon);
            }
        }else{
            // A cos key means the file is fetched through a signed URL obtained by file id, not
            // through a fixed host.
            if (fileData.getCosKey() != null){
                onCosKey();
            }else{
                String pre_url;
                String ossKey = fileData.getOssKey();
                // Keys starting with "cs-", or containing the logged-in user's company code or
                // company name (case-insensitive), use the first host. All other keys use the
                // second host.
                if (ossKey.startsWith("cs-") || ossKey.toLowerCase().contains(UserSession.getInstance().getUserData().getCompanycode().toLowerCase()) ||
                        ossKey.toLowerCase().contains(UserSession.getInstance().getUserData().getCompanyname().toLowerCase())){
                    pre_url = "https://cos-storage.example/";
                }else{
                    pre_url = "https://oss-storage.example/";
                }
                downloadFile(file,pre_url+ossKey,fileData.getFileType());
            }

        }
    }

    private void onCosKey(){
        // Both callbacks switch to the UI thread through an Activity cast, so context must be an
        // Activity.
        CloudFileOpener.fetchBeforehandSignatureUrl(fileData.getFileid(), new Callback2() {
            @Override
            public void onSuccess(Object data) {
                ((Activity)context).runOnUiThread(()->{
                    String remoteUrl = (String) data;
                    openOrDownload(remoteUrl);
                });

            }

            @Override
            public void onFailure(Exception e, String msg) {
                ((Activity)context).runOnUiThread(()->{
                    // A message containing the no-permission text is replaced by that fixed text,
                    // and any other message is shown as received.
                    if(msg.contains("您没有云盘权限")){
                        Toast.makeText(context,"您没有云盘权限",Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    final void openOrDownload(String remoteUrl){
        // The local file is checked again because it may have appeared while the signed URL was
        // being fetched. Otherwise the signed URL is downloaded.
        String fileTargetPath = fileData.getFileName();
        if (fileTargetPath.contains("/")) {
            fileTargetPath = fileTargetPath.substring(fileTargetPath.lastIndexOf("/") + 1);
        }
        fileTargetPath = NIMClient.getSdkStorageDirPath() + "file/" + message.getTime() + fileTargetPath;
        if(!TextUtils.isEmpty(fileData.getFileType())
                && !fileData.getFileName().endsWith(fileData.getFileType())) {
            fileTargetPath += fileData.getFileType();
        }
        File file = new File(fileTargetPath);
        if (AttachmentStore.isFileExist(fileTargetPath)) {
            if(file.getName().toLowerCase().endsWith("apk")){
                Toast.makeText(context,"请到文件夹："+file.getAbsolutePath()+"打开文件",Toast.LENGTH_SHORT).show();
            }else{
                FileOpener.openFile(context,file.getAbsolutePath(),fileData.getFileName(),false,fileIcon);
            }
        }else{
            downloadFile(file,remoteUrl,fileData.getFileType());
        }
    }

    private void downloadFile(File file,String remoteUrl, String fileType) {
        // The name and the UUID are captured before the thread starts, so a later rebind that
        // replaces fileData or message does not change what the download reports or opens.
        final String fileName = fileData.getFileName();
        final String owner = message.getUuid();
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL url=new URL(remoteUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    // Only a 200 response is copied. A 404 gets its own "not on server" toast, and
                    // any other code gets the generic failure toast.
                    if (conn.getResponseCode() == 200){
                        byte[] buffer = new byte[1024];
                        int len;
                        long current = 0;
                        // getContentLength returns -1 when the length is unknown, which turns off
                        // the progress updates below.
                        long fileSize = conn.getContentLength();
                        try (InputStream is = conn.getInputStream(); FileOutputStream fos = new FileOutputStream(file)) {
                            while ((len = is.read(buffer)) != -1) {
                                fos.write(buffer, 0, len);
                                current += len;
                                // progress is only reported when the content length is known
                                if (fileSize > 0) {
                                    Message msg = Message.obtain();
                                    // The multiplication is done in long to avoid overflow. For
                                    // example, 3 MB received of 12 MB gives 25.
                                    msg.arg1 = (int) (current * 100L / fileSize);
                                    msg.what = 1;
                                    msg.obj = owner;
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (IOException e) {
                            // A copy cut short leaves no partial file to be opened later as if complete.
                            file.delete();
                            // The exception is rethrown so the outer catch shows the failure
                            // toast.
                            throw e;
                        }

                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "文件下载成功：" + file.getPath(), Toast.LENGTH_SHORT).show();
                                FileOpener.openFile(context,file.getAbsolutePath(),fileName,false,fileIcon);
                                refreshCurrentItem();
                            }
                        });


                    } else if (conn.getResponseCode() == 404) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "服务器不存在此文件", Toast.LENGTH_SHORT).show();
                            }
                        });

                    } else {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "文件下载失败", Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "文件下载失败", Toast.LENGTH_SHORT).show();
                        }
                    });

                } finally {
                    // The connection is released on every path, including after a failed copy.
                    if (conn != null) conn.disconnect();
                }
            }
        }).start();
    }


    @Override
    public int getContentResId() {
        // The layout must contain the four view ids looked up in inflateContentView.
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

}

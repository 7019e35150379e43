/*
 * Carries a screen's cloud-file actions to the file repository and back. Most methods show the
 * loading indicator, make one repository request, and answer through a ViewCallback that dismisses
 * the indicator and, on failure, toasts the message. Requests that change the server end with
 * showRetry so the screen reloads; queries hand their result to a matching view method. Sending
 * files skips the repository and builds custom IM messages locally, and download tasks are saved
 * and shown at once.
 */
package com.altebex.yiyuntong.mvp.filepresenter;

import android.os.Handler;
import android.os.Looper;

import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.cs.CFileCollectModel;
import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CFileShareModel;
import com.altebex.yiyuntong.model.cs.CFileTransferModel;
import com.altebex.yiyuntong.model.cs.CsShareLinkModel;
import com.altebex.yiyuntong.model.cs.CsTeamModel;
import com.altebex.yiyuntong.model.cs.ObjRevivificationModel;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.cloudfile.AreaFileRepository;
import com.altebex.yiyuntong.mvp.cloudshare.FileTransferContract;
import com.altebex.yiyuntong.mvp.view.BaseView;
import com.altebex.yiyuntong.nim.extension.NetFileAttachment;
import com.netease.nim.uikit.common.util.file.FileUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The file operations shared by the area list screens (CsAreaListPresenter) and the search
 * screens (SearchFilePresenter): rename, delete, restore, collect, share, download, open and send.
 * Requests go through AreaFileRepository; results come back to the screen's FileTransferView.
 */
public abstract class BaseCloudFilePresenter implements FileTransferContract.FileTransferModel {

    /**
     * The constructor's view, cast to the transfer view; a view that does not implement it fails
     * with ClassCastException when the presenter is built.
     */
    private final FileTransferContract.FileTransferView transferView;

    /**
     * A fresh AreaFileRepository for each presenter, reached through the contract's presenter
     * type; every server request of this class goes through it.
     */
    private final FileTransferContract.FileTransferPresenter fileRepository;

    /**
     * Bound to the main looper; only loadFile uses it, to post its view calls to the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BaseCloudFilePresenter(BaseView view) {
        this.transferView = (FileTransferContract.FileTransferView) view;
        this.fileRepository = new AreaFileRepository();
    }

    /** Reports a failure and clears the loading indicator (the screens use hideLoading to reload). */
    private abstract class ViewCallback implements Callback2 {
        /**
         * Shared failure path: the indicator is dismissed before the toast, so a call that began
         * with showLoading ends with the indicator hidden on either outcome. Subclasses supply
         * only onSuccess.
         */
        @Override
        public void onFailure(Exception e, String message) {
            transferView.dismissLoading();
            transferView.showToast(message);
        }
    }

    /** Reloads the screen after a change on the server. */
    private Callback2 reloadCallback() {
        // Used where the result is not read: success hides the indicator and asks the view to
        // reload through showRetry.
        return new ViewCallback() {
            @Override
            public void onSuccess(Object result) {
                transferView.dismissLoading();
                transferView.showRetry();
            }
        };
    }

    /** 文件夹权限：非管理员打开公共区文件夹前查询自己的角色 */
    @Override
    public void saveFile(final CFileModel folder) {
        transferView.showLoading();
        fileRepository.cancelSingle(folder, new ViewCallback() {
            @Override
            public void onSuccess(Object result) {
                transferView.dismissLoading();
                // The result is taken as the role code string and stored on the folder before the
                // view sees it, so later reads of this folder carry the role.
                String roleCode = (String) result;
                folder.setFdrRoleCode(roleCode);
                transferView.showOwnerFile(roleCode, folder);
            }
        });
    }

    /** 永久删除（回收站中） */
    @Override
    public void saveWithList(CFileModel folder, List<CFileModel> files) {
        transferView.showLoading();
        fileRepository.pauseWithList(folder, files, reloadCallback());
    }

    /** 重命名文件夹：确认 */
    @Override
    public void saveNamed(CFileModel parent, CFileModel folder, String name, int areaType) {
        transferView.showLoading();
        fileRepository.startNamed(parent, folder, name, areaType, reloadCallback());
    }

    /** 重命名文件：确认 */
    @Override
    public void moveNamed(CFileModel parent, CFileModel file, String name, int areaType) {
        transferView.showLoading();
        fileRepository.retryNamed(parent, file, name, areaType, reloadCallback());
    }

    /** 清空回收站 */
    @Override
    public void removeFile(CFileModel folder) {
        transferView.showLoading();
        fileRepository.retrySingle(folder, reloadCallback());
    }

    /** 取消收藏 */
    @Override
    public void removeWithList(CFileModel folder, List<CFileModel> files) {
        transferView.showLoading();
        // Only the first element picks the endpoint: a list starting with a collect entry goes to
        // cancelWithList, and any other list, an empty one included, goes to retryWithList. A
        // mixed list follows its first element.
        if (!files.isEmpty() && files.get(0) instanceof CFileCollectModel) {
            fileRepository.cancelWithList(folder, files, reloadCallback());
        } else {
            fileRepository.retryWithList(folder, files, reloadCallback());
        }
    }

    /**
     * 收藏、最近动态条目的操作：先取文件的 cosKey 和大小，再按 operate 交给界面
     * （0 下载，1 选择成员发送，2 打开）。
     */
    @Override
    public void removeListAt(List<CFileModel> files, final int operate) {
        transferView.showLoading();
        fileRepository.cancelList(files, new ViewCallback() {
            @Override
            public void onSuccess(Object result) {
                transferView.dismissLoading();
                // operate is not read here; it goes back unchanged with the list the repository
                // returns.
                transferView.showFileCount((List<CFileModel>) result, operate);
            }
        });
    }

    /** 重命名文件：先查同名 */
    @Override
    public void removeNamed(final CFileModel parent, final CFileModel file, final String name, final int areaType) {
        transferView.showLoading();
        CFileModel renamed = new CFileModel();
        // The clash check uses the full new name, the typed name plus the old file's extension in
        // lower case: "report" for "Plan.PDF" is checked as "report.pdf".
        renamed.setName(String.format("%s.%s", name, FileUtil.getExtensionName(file.getName()).toLowerCase()));
        List<CFileModel> names = new ArrayList<>();
        names.add(renamed);
        // The check runs in the parent folder, found by its folder id, with a one-entry list.
        fileRepository.startBatch(parent.getFdrId(), names, new ViewCallback() {
            @Override
            public void onSuccess(Object result) {
                transferView.dismissLoading();
                List<String> sameNames = (List<String>) result;
                // A null or empty list means no clash; the view then gets the name as typed,
                // without the extension, to confirm.
                if (sameNames != null && !sameNames.isEmpty()) {
                    transferView.showToast("该名称已存在");
                } else {
                    transferView.showShareResult(parent, file, name, areaType);
                }
            }
        });
    }

    /** 删除到回收站 */
    @Override
    public void loadWithList(CFileModel folder, List<CFileModel> files) {
        transferView.showLoading();
        fileRepository.startWithList(folder, files, reloadCallback());
    }

    /** 把云盘文件发到一个会话 */
    @Override
    public void loadSession(String sessionId, SessionTypeEnum sessionType, List<CFileModel> files) {
        // The toast comes right after the sends are issued, with no loading indicator and without
        // waiting for delivery.
        sendFiles(sessionId, sessionType, files);
        transferView.showToast("发送成功");
    }

    /** 分享链接：operate 是分享渠道，原样交回界面 */
    @Override
    public void loadSized(final int operate, CFileModel file, int days, final int isCode) {
        transferView.showLoading();
        fileRepository.startSized(file, days, isCode, new ViewCallback() {
            @Override
            public void onSuccess(Object result) {
                transferView.dismissLoading();
                // isCode goes both to the request and back to the view with the link model.
                transferView.showShareLink(operate, (CsShareLinkModel) result, isCode);
            }
        });
    }

    /** 清除最近动态记录 */
    @Override
    public void loadList(List<CFileModel> files) {
        transferView.showLoading();
        fileRepository.retryList(files, reloadCallback());
    }

    /** 还原：原目录不存在时让界面选择别的目录 */
    @Override
    public void loadListRange(final List<CFileModel> files, int type, int areaType) {
        transferView.showLoading();
        fileRepository.startRange(files, type, areaType, new ViewCallback() {
            @Override
            public void onSuccess(Object result) {
                transferView.dismissLoading();
                ObjRevivificationModel model = (ObjRevivificationModel) result;
                // A null model is handled like a restored object, and the view reloads.
                if (model != null && model.isNonentityObj()) {
                    transferView.showSelected(files);
                } else {
                    transferView.showRetry();
                }
            }
        });
    }

    /** 发送给同事：每个同事收到每个文件一条云盘文件消息 */
    @Override
    public void loadContactFiles(List<ContactData> contacts, List<CFileModel> files) {
        // Each contact gets a one-to-one session keyed by its account; with 2 contacts and 3
        // files, one of type 0, 4 messages are sent.
        for (ContactData contact : contacts) {
            sendFiles(contact.getAccount(), SessionTypeEnum.P2P, files);
        }
        transferView.showToast("发送成功");
        transferView.showRetry();
    }

    private void sendFiles(String sessionId, SessionTypeEnum sessionType, List<CFileModel> files) {
        for (CFileModel file : files) {
            // Entries of type 0 get no message.
            if (file.getType() == 0) {
                continue;
            }
            Map<String, Object> cosFile = new HashMap<>();
            // The attachment payload is a map under "CosFile"; the id and size are sent as
            // strings, and the name and cosKey as they are.
            cosFile.put("docId", String.valueOf(file.getFdrId()));
            cosFile.put("docName", file.getName());
            cosFile.put("oldSize", String.valueOf(file.getSize()));
            cosFile.put("cosKey", file.getCosKey());
            Map<String, Object> remoteMap = new HashMap<>();
            remoteMap.put("CosFile", cosFile);
            NetFileAttachment attachment = new NetFileAttachment(remoteMap);
            IMMessage message = MessageBuilder.createCustomMessage(sessionId, sessionType, "一个文件消息", attachment);
            // The false flag marks this as a first send, not a resend.
            NIMClient.getService(MsgService.class).sendMessage(message, false);
        }
    }

    /** 下载：每个文件一个下载任务，存入传输表后交给界面的传输服务 */
    @Override
    public void loadListAt(List<CFileModel> files, int areaType) {
        List<CFileTransferModel> transfers = new ArrayList<>();
        for (CFileModel file : files) {
            // Type-0 entries are skipped as in sendFiles, so the task list can be shorter than
            // files, or empty.
            if (file.getType() == 0) {
                continue;
            }
            CFileTransferModel transfer = new CFileTransferModel(file, areaType, null, null, null);
            transfer.setTransferType(1);
            transfers.add(transfer);
        }
        // The tasks are saved through the repository first and then handed to the view; no loading
        // indicator is shown.
        fileRepository.resumeTransfers(transfers);
        transferView.showTransfers(transfers);
    }

    /** 重命名文件夹：先查同名 */
    @Override
    public void loadNamed(final CFileModel parent, final CFileModel folder, final String name, final int areaType) {
        transferView.showLoading();
        fileRepository.startRenamed(parent, name, new ViewCallback() {
            @Override
            public void onSuccess(Object result) {
                transferView.dismissLoading();
                JSONObject json = (JSONObject) result;
                // optBoolean reads a missing or non-boolean "data" as false, so only an explicit
                // true counts as a clash; a null result also goes on to confirmation.
                if (json != null && json.optBoolean("data")) {
                    transferView.showToast("该名称已存在");
                } else {
                    transferView.showShareResult(parent, folder, name, areaType);
                }
            }
        });
    }

    /** 收藏（协同文件走协同收藏） */
    @Override
    public void loadPairList(List<CFileModel> files, CFileModel folder, CFileModel areaRoot) {
        transferView.showLoading();
        // As in removeWithList, the first element picks the route: a list of team models goes to
        // startList, and any other list, an empty one included, goes to startPair with the folder
        // and area root. Both end with the same toast and reload.
        if (!files.isEmpty() && files.get(0) instanceof CsTeamModel) {
            fileRepository.startList(files, new ViewCallback() {
                @Override
                public void onSuccess(Object result) {
                    transferView.dismissLoading();
                    transferView.showToast("收藏成功");
                    transferView.showRetry();
                }
            });
        } else {
            fileRepository.startPair(files, folder, areaRoot, new ViewCallback() {
                @Override
                public void onSuccess(Object result) {
                    transferView.dismissLoading();
                    transferView.showToast("收藏成功");
                    transferView.showRetry();
                }
            });
        }
    }

    /** 打开：取预签名地址后交给界面（在主线程） */
    @Override
    public void loadFile(final CFileModel file) {
        // No loading indicator is shown here, so a plain Callback2 is used, and both outcomes are
        // posted to the main thread instead of dismissing anything.
        fileRepository.startSingle(file, new Callback2() {
            @Override
            public void onSuccess(Object result) {
                // The result is taken as the address string.
                mainHandler.post(() -> transferView.showFileName(file, (String) result));
            }

            @Override
            public void onFailure(Exception e, String message) {
                mainHandler.post(() -> transferView.showToast(message));
            }
        });
    }

    /** 取消分享链接 */
    @Override
    public void loadShare(CFileShareModel share) {
        transferView.showLoading();
        // Both share-link actions reload the screen on success and toast on failure through the
        // shared callbacks.
        fileRepository.startShareSingle(share, reloadCallback());
    }

    /** 延长分享有效期（天，999 = 永久） */
    @Override
    public void loadShareAt(CFileShareModel share, int days) {
        transferView.showLoading();
        fileRepository.startShare(share, days, reloadCallback());
    }
}

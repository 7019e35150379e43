/*
 * One file transfer, stored as a LitePal row through DataSupport, selectable in lists through
 * Checkable, and serializable. One constructor builds an upload of a local file into a folder or a
 * download of a cloud file. The other builds an upload of a local file as a new version of a
 * document. Both set userId and name before buildCosPath, which needs them for the bucket key.
 * Type, state and progress are then changed through setters, while checked lives only in memory.
 */
package com.altebex.yiyuntong.model.cs;

import android.widget.Checkable;

import com.altebex.yiyuntong.config.Constants;
import com.altebex.yiyuntong.session.UserSession;

import java.io.File;
import java.io.Serializable;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

/**
 * cs 传输任务，LitePal 表。transferType 0 = 上传，1 = 下载；
 * transferState 0 = 等待，1 = 传输中，2 = 暂停，3 = 完成，4 = 失败（FileTransferService）。
 */
public class CFileTransferModel extends DataSupport implements Checkable, Serializable {

    /**
     * LitePal fills this row id, and there is no setter, so a record not yet saved reads 0.
     */
    private long id;
    private String userId;
    /**
     * Neither constructor assigns transferType or transferState, so a new record reads 0 in both
     * until the setters run.
     */
    private int transferType;
    private int transferState;
    private String name;
    /** Local file: the upload source, or where a download is written. */
    private String path;
    private String uriString;
    private long size;
    /** Upload: the target folder. */
    private int folderId;
    private String idPath;
    private String typePath;
    private int wsId;
    private int area;
    /**
     * Only the new-version constructor sets areaFdrId, to the document's folder id, so records
     * from the other constructor have 0.
     */
    private int areaFdrId;
    /**
     * Set only when the folder or document is a CsTeamModel; otherwise it stays 0.
     */
    private int cgsId;
    /** 0 = a new document; otherwise the document that gets a new version, or that is downloaded. */
    private int docId;
    /**
     * Only the first constructor copies this from the file; the new-version constructor leaves it
     * 0.
     */
    private int upgradeOrCoverSign;
    private String cosKey;
    private String cosPath;
    private String uploadId;
    /**
     * zipName can be set but has no getter, unlike zipPath.
     */
    private String zipName;
    private String zipPath;
    /**
     * complete, target and progress are separate fields, and nothing here derives progress from
     * the other two.
     */
    private long complete;
    private long target;
    private int progress;
    private long transferCompleteTime;
    /**
     * Ignored by LitePal and transient for serialization, so a selection never reaches the table
     * or a serialized copy and reads false again after loading.
     */
    @Column(ignore = true)
    private transient boolean checked;

    /**
     * Leaves every field at its default, for creating instances without arguments, as LitePal does
     * when loading rows.
     */
    public CFileTransferModel() {
    }

    /**
     * Upload of a local file into folder, or download of a cloud file (its docId is kept in fdrId,
     * transferType set by the caller). areaRoot is the area's root (wsId), company the company root.
     */
    public CFileTransferModel(CFileModel file, int area, CFileModel folder, CFileModel areaRoot, CFileModel company) {
        // Needs a logged-in session whose getUserData() returns a user; userId has to be set
        // before buildCosPath runs.
        this.userId = UserSession.getInstance().getUserData().getUserid();
        this.name = file.getName();
        this.size = file.getSize();
        // A null cosKey marks a local file to upload, so its own path is kept. Otherwise the
        // transfer is a download written to DOWNLOAD_DIR under the same name; for example, a cloud
        // file a.pdf goes to DOWNLOAD_DIR/a.pdf.
        this.path = file.getCosKey() == null ? file.getPath() : new File(Constants.DOWNLOAD_DIR, file.getName()).getPath();
        this.uriString = file.getUri() == null ? null : file.getUri().toString();
        this.cosKey = file.getCosKey();
        // Same test: an upload gets docId 0 and a download keeps the file's fdrId.
        this.docId = file.getCosKey() == null ? 0 : file.getFdrId();
        this.upgradeOrCoverSign = file.getUpgradeOrCoverSign();
        this.area = area;
        // Without a folder, folderId and cgsId stay 0 and idPath and typePath stay null.
        if (folder != null) {
            this.folderId = folder.getFdrId();
            this.idPath = folder.getIdPath();
            this.typePath = folder.getTypePath();
            if (folder instanceof CsTeamModel) {
                this.cgsId = ((CsTeamModel) folder).getCgsId();
            }
        }
        if (areaRoot != null) {
            this.wsId = areaRoot.getWsId();
        }
        // Runs last because the key uses the userId and name set above.
        this.cosPath = buildCosPath(company);
    }

    /**
     * Upload of a local file as a new version of the cloud document doc (its docId kept in fdrId).
     */
    public CFileTransferModel(CFileModel file, CFileModel doc, CFileModel company) {
        this.userId = UserSession.getInstance().getUserData().getUserid();
        this.name = file.getName();
        this.size = file.getSize();
        this.path = file.getPath();
        this.uriString = file.getUri() == null ? null : file.getUri().toString();
        this.docId = doc.getFdrId();
        this.folderId = doc.getFolderId();
        this.areaFdrId = doc.getFolderId();
        this.idPath = doc.getIdPath();
        this.typePath = doc.getTypePath();
        this.wsId = doc.getWsId();
        // The area comes from the document itself rather than from a caller argument as in the
        // other constructor.
        this.area = doc.getAreaType();
        if (doc instanceof CsTeamModel) {
            this.cgsId = ((CsTeamModel) doc).getCgsId();
        }
        this.cosPath = buildCosPath(company);
    }

    /** Object key in the bucket: company folder, the user, then a time stamp and the file name. */
    private String buildCosPath(CFileModel company) {
        // A null company gives an empty root, so the key then starts with a slash. For example,
        // company fdrId 12, userId u1, clock 1000 and name a.txt give 12/u1/1000_a.txt.
        String root = company == null ? "" : String.valueOf(company.getFdrId());
        return root + "/" + userId + "/" + System.currentTimeMillis() + "_" + name;
    }

    public long getId() {
        return id;
    }

    public int getTransferType() {
        return transferType;
    }

    public void setTransferType(int transferType) {
        this.transferType = transferType;
    }

    public int getTransferState() {
        return transferState;
    }

    public void setTransferState(int transferState) {
        this.transferState = transferState;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getUriString() {
        return uriString;
    }

    public long getSize() {
        return size;
    }

    public int getFolderId() {
        return folderId;
    }

    public String getIdPath() {
        return idPath;
    }

    public String getTypePath() {
        return typePath;
    }

    public int getWsId() {
        return wsId;
    }

    public int getArea() {
        return area;
    }

    public int getAreaFdrId() {
        return areaFdrId;
    }

    public int getCgsId() {
        return cgsId;
    }

    public int getDocId() {
        return docId;
    }

    public int getUpgradeOrCoverSign() {
        return upgradeOrCoverSign;
    }

    public String getCosKey() {
        return cosKey;
    }

    public void setCosKey(String cosKey) {
        this.cosKey = cosKey;
    }

    public String getCosPath() {
        return cosPath;
    }

    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public void setZipName(String zipName) {
        this.zipName = zipName;
    }

    public String getZipPath() {
        return zipPath;
    }

    public void setZipPath(String zipPath) {
        this.zipPath = zipPath;
    }

    public long getComplete() {
        return complete;
    }

    public void setComplete(long complete) {
        this.complete = complete;
    }

    public long getTarget() {
        return target;
    }

    public void setTarget(long target) {
        this.target = target;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getTransferCompleteTime() {
        return transferCompleteTime;
    }

    public void setTransferCompleteTime(long transferCompleteTime) {
        this.transferCompleteTime = transferCompleteTime;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        checked = !checked;
    }
}

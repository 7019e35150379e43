/*
 * Holds the fields sent when saving a document record after a transfer, filled by one of two
 * constructors from a CFileTransferModel. The first constructor also takes the local file: it uses
 * the file's length as zipSize, computes crc32 through CpcArchiver, and takes wsId from its
 * workspaceId argument. The second constructor reads no file. It sets both sizes to the transfer
 * size and crc32 to 0, and copies the document-area fields (wsId, areaFdrId, upgradeOrCoverSign,
 * cgsId) from the transfer model. Every field that neither constructor assigns keeps its
 * initializer default until a setter changes it.
 */
package com.altebex.yiyuntong.model.cs;

import com.altebex.yiyuntong.activity.apply.cs.storage.CpcArchiver;
import com.altebex.yiyuntong.session.UserSession;

import java.io.File;
import java.io.IOException;

/**
 * 说明：保存文档信息表单
 */
public class CpcDocFormModel {
    private int folderId;  //分组箱ID
    private String cosKey; //Cos 目录
    private int rev; //版本号
    private String docName; //文档名称
    private String revLabel; //版本标签
    /**
     * Neither constructor assigns stat, flag, wfFlag, wfId, isZipEd, doctype, locked, appId,
     * isSecret, actived, replaceable or collect, so these defaults are what gets sent unless a
     * setter replaces them.
     */
    private int stat = 1; //文档状态
    private int flag = 1; //标志目前不知
    private String creator;    //创建人ID
    /**
     * No constructor sets this, so it stays 0 unless setOldCRC32 is called.
     */
    private int oldCRC32; //上一个版本crc32
    private String createTime; //创建时间
    private String updator; //更新人ID
    private String updateTime;  //更新时间
    private String updateReason; //更新原因
    private int wfFlag = 1; //审批标志
    private int wfId = 0; //审批流程ID
    private int isZipEd = 2;//是否压缩标志
    /**
     * The first constructor sets this from the local file's length. The second sets it to the
     * transfer model's size, so there it always equals oldSize.
     */
    private long zipSize;  //压缩文件大小
    private long oldSize; //文件大小
    private String oldFile; //文件名（保留暂无用处）
    private String fileTime; //文档时间（保留暂无用处）
    /**
     * Left at 0 by the second constructor, and also by the first when computeCrc throws.
     */
    private int crc32; //校验值
    private String idPath; //目录ID序列
    private String realFileName; //文件名（保留暂无用处）
    private String note; //备注
    private String oldDocName;  //原文档名称
    private int wsId;
    private int doctype = 1; //文档类型
    private int locked = 1; //文件锁定
    private String checkTime;
    private int appId = 26; //应用标识
    private String  typePath; //文档分类
    private int  isSecret = 1; //文档是否加密1是 2否
    private int  actived = 2; //文档是否是活动的1活动标记 2非活动
    private int  replaceable = 2; //文档是否是可替换1替换 2不可替换
    private int collect = 0; // 文档是否收藏 0未收藏 1已收藏
    /**
     * Only the second constructor copies this from the transfer model; the first leaves it at 0.
     */
    private int upgradeOrCoverSign=0;//0:升级 1覆盖
    private int isPrivateArea=0; //1-私有，0-非私有
    /**
     * Only the second constructor sets this and cgsId; the first leaves both at 0.
     */
    private int areaFdrId; //文档域关联的云文件夹的ID
    private int cgsId; //项目群ID

    /**
     * 上传文件的表单
     */
    public CpcDocFormModel(CFileTransferModel fileTransferModel, File file, int workspaceId) {
        super();
        this.folderId = fileTransferModel.getFolderId();
        this.cosKey = fileTransferModel.getCosKey();
        this.docName = fileTransferModel.getName();
        // The token the UserSession holds at construction time is copied in. A later change to the
        // session does not update a form that already exists.
        this.creator = UserSession.getInstance().getAccessToken();
        // zipSize comes from the file on disk, while oldSize comes from the transfer model. For
        // example, a 1,200-byte local file whose transfer size is 3,000 gives zipSize 1200 and
        // oldSize 3000. java.io.File.length returns 0 for a file that does not exist.
        this.zipSize=file.length();
        this.oldSize=fileTransferModel.getSize();
        try {
            // computeCrc reads the file. If it throws IOException, the stack trace is printed,
            // construction still finishes and crc32 keeps its default of 0.
            this.crc32 = CpcArchiver.getInstance().computeCrc(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.idPath = fileTransferModel.getIdPath();
        this.typePath = fileTransferModel.getTypePath();
        // wsId comes from the argument here, but from the transfer model in the second
        // constructor.
        this.wsId=workspaceId;
    }

    /**
     * 上传文档域文件的表单
     */
    public CpcDocFormModel(CFileTransferModel fileTransferModel) {
        super();
        this.folderId=fileTransferModel.getFolderId();
        this.cosKey = fileTransferModel.getCosKey();
        this.docName = fileTransferModel.getName();
        // oldSize and zipSize below both take getSize(), because this path has no local file to
        // measure.
        this.oldSize=fileTransferModel.getSize();
        this.creator = UserSession.getInstance().getAccessToken();
        this.zipSize=fileTransferModel.getSize();
        // No checksum is computed on this path.
        this.crc32 = 0;
        this.idPath = fileTransferModel.getIdPath();
        this.typePath = fileTransferModel.getTypePath();
        this.wsId=fileTransferModel.getWsId();
        this.areaFdrId=fileTransferModel.getAreaFdrId();
        this.upgradeOrCoverSign=fileTransferModel.getUpgradeOrCoverSign();
        // Math.abs makes area 2 and -2 both mark the document private. Any other value, for
        // example 1 or 11, leaves isPrivateArea at 0, whereas the rename forms also accept 11.
        if(Math.abs(fileTransferModel.getArea())==2){
            this.isPrivateArea=1;
        }
        this.cgsId=fileTransferModel.getCgsId();
    }

    public int getFolderId() {
        return folderId;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public String getCosKey() {
        return cosKey;
    }

    public void setCosKey(String cosKey) {
        this.cosKey = cosKey;
    }

    public int getRev() {
        return rev;
    }

    public void setRev(int rev) {
        this.rev = rev;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getRevLabel() {
        return revLabel;
    }

    public void setRevLabel(String revLabel) {
        this.revLabel = revLabel;
    }

    public int getStat() {
        return stat;
    }

    public void setStat(int stat) {
        this.stat = stat;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdator() {
        return updator;
    }

    public void setUpdator(String updator) {
        this.updator = updator;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getUpdateReason() {
        return updateReason;
    }

    public void setUpdateReason(String updateReason) {
        this.updateReason = updateReason;
    }

    public int getWfFlag() {
        return wfFlag;
    }

    public void setWfFlag(int wfFlag) {
        this.wfFlag = wfFlag;
    }

    public int getWfId() {
        return wfId;
    }

    public void setWfId(int wfId) {
        this.wfId = wfId;
    }

    public int getIsZipEd() {
        return isZipEd;
    }

    public void setIsZipEd(int isZipEd) {
        this.isZipEd = isZipEd;
    }

    public long getZipSize() {
        return zipSize;
    }

    /**
     * Replaces whichever size the constructor derived, either the file length or the transfer
     * size.
     */
    public void setZipSize(long zipSize) {
        this.zipSize = zipSize;
    }

    public long getOldSize() {
        return oldSize;
    }

    public void setOldSize(long oldSize) {
        this.oldSize = oldSize;
    }

    public String getOldFile() {
        return oldFile;
    }

    public void setOldFile(String oldFile) {
        this.oldFile = oldFile;
    }

    public String getFileTime() {
        return fileTime;
    }

    public void setFileTime(String fileTime) {
        this.fileTime = fileTime;
    }

    public int getCrc32() {
        return crc32;
    }

    /**
     * The only way to give a document-area form a checksum other than 0.
     */
    public void setCrc32(int crc32) {
        this.crc32 = crc32;
    }

    public String getIdPath() {
        return idPath;
    }

    public void setIdPath(String idPath) {
        this.idPath = idPath;
    }

    public String getRealFileName() {
        return realFileName;
    }

    public void setRealFileName(String realFileName) {
        this.realFileName = realFileName;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getOldDocName() {
        return oldDocName;
    }

    public void setOldDocName(String oldDocName) {
        this.oldDocName = oldDocName;
    }

    public int getWsId() {
        return wsId;
    }

    public void setWsId(int wsId) {
        this.wsId = wsId;
    }

    public int getOldCRC32() {
        return oldCRC32;
    }

    public void setOldCRC32(int oldCRC32) {
        this.oldCRC32 = oldCRC32;
    }

    public int getDoctype() {
        return doctype;
    }

    public void setDoctype(int doctype) {
        this.doctype = doctype;
    }

    public int getLocked() {
        return locked;
    }

    public void setLocked(int locked) {
        this.locked = locked;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getTypePath() {
        return typePath;
    }

    public void setTypePath(String typePath) {
        this.typePath = typePath;
    }

    public int getIsSecret() {
        return isSecret;
    }

    public void setIsSecret(int isSecret) {
        this.isSecret = isSecret;
    }

    public int getActived() {
        return actived;
    }

    public void setActived(int actived) {
        this.actived = actived;
    }

    public int getReplaceable() {
        return replaceable;
    }

    public void setReplaceable(int replaceable) {
        this.replaceable = replaceable;
    }

    public int getCollect() {
        return collect;
    }

    public void setCollect(int collect) {
        this.collect = collect;
    }

    public int getUpgradeOrCoverSign() {
        return upgradeOrCoverSign;
    }

    public void setUpgradeOrCoverSign(int upgradeOrCoverSign) {
        this.upgradeOrCoverSign = upgradeOrCoverSign;
    }

    public int getIsPrivateArea() {
        return isPrivateArea;
    }

    /**
     * Overrides the flag the second constructor derived from the transfer model's area.
     */
    public void setIsPrivateArea(int isPrivateArea) {
        this.isPrivateArea = isPrivateArea;
    }

    public int getAreaFdrId() {
        return areaFdrId;
    }

    public void setAreaFdrId(int areaFdrId) {
        this.areaFdrId = areaFdrId;
    }

    public int getCgsId() {
        return cgsId;
    }

    public void setCgsId(int cgsId) {
        this.cgsId = cgsId;
    }
}

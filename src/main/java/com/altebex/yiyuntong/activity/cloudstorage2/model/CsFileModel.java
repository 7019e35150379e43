/*
 * Describes one cloud-storage entry: server ids, parent id, owner and dates, bucket and object
 * key, size, share flag, and local state such as download state, progress and a check mark.
 * Extending LitePal's DataSupport makes instances storable through that ORM. Serializable lets
 * them travel in Intent extras, as the upload screen does with its parent entry. clone gives a
 * shallow copy, and since every field is a primitive or a String, the copy and the original can be
 * changed independently.
 */
package com.altebex.yiyuntong.activity.cloudstorage2.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * 功能描述：文件模型
 */
public class CsFileModel extends DataSupport implements Serializable, Cloneable {

    /**
     * Codes held in type. The upload screen's mark codes for images and videos, 2 and 3, match
     * TYPE_PICTURE and TYPE_VIDEO.
     */
    public static final int TYPE_ARCHIVE = 0;//归档
    public static final int TYPE_DOCUMENT = 1;//文档
    public static final int TYPE_PICTURE = 2;//图片
    public static final int TYPE_VIDEO = 3;//视频
    public static final int TYPE_MUSIC = 4;//音频
    public static final int TYPE_OTHER = 5;

    public static final String NULL_FILE = "0";

    private String createUser;
    private long createDate;
    /**
     * Holds the fileid of the parent entry; the upload screen copies its parent's fileid into each
     * upload model's faid in the same way.
     */
    private String faid;//父ID
    private String fileid;
    private String userId;
    private String updateUser;
    private long updateDate;
    /**
     * Kept as a String here, while CsUploadFileModel keeps mark as an int, so moving a value
     * between the two needs a conversion.
     */
    private String mark;
    private long editTime;

    private String bucketName;//桶名
    private String ossKey;

    private int area;
    private long size;//文件大小
    private String docRoleid;
    private String isFoShare;// 是否共享
    private int loadState;// 下载状态
    private String name;
    private String localAddress;// 本地地址
    private String fileSuffix;
    private boolean isShowTab;
    private String orderTime;
    private long shareUpdateDate;
    private String isFinished;

    private String useSpac;

    /**
     * Local selection flag, accessed through getIsChecked and setIsChecked rather than the isX
     * form used for isShowTab.
     */
    private boolean isChecked;

    private int progress;
    private String sUserid;
    private String editType;
    private String editPath;

    /**
     * Expected to hold one of the TYPE_ constants above.
     */
    private int type;

    private String reallyRegion;

    public String getEditPath() {
        return editPath;
    }

    public void setEditPath(String editPath) {
        this.editPath = editPath;
    }

    @Override
    public Object clone() {
        CsFileModel csFileModel = null;
        try {
            csFileModel = (CsFileModel) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return csFileModel;
    }

    public String getReallyRegion() {
        return reallyRegion;
    }

    public void setReallyRegion(String reallyRegion) {
        this.reallyRegion = reallyRegion;
    }


    public String getFileSuffix() {
        return fileSuffix;
    }

    public void setFileSuffix(String fileSuffix) {
        this.fileSuffix = fileSuffix;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getEditType() {
        return editType;
    }

    public void setEditType(String editType) {
        this.editType = editType;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean checked) {
        isChecked = checked;
    }

    public String getUseSpac() {
        return useSpac;
    }

    public void setUseSpac(String useSpac) {
        this.useSpac = useSpac;
    }

    public String getsUserid() {
        return sUserid;
    }

    public void setsUserid(String sUserid) {
        this.sUserid = sUserid;
    }

    public String getIsFinished() {

        return isFinished;
    }

    public void setIsFinished(String isFinished) {
        this.isFinished = isFinished;
    }

    public long getShareUpdateDate() {
        return shareUpdateDate;
    }

    public void setShareUpdateDate(long shareUpdateDate) {
        this.shareUpdateDate = shareUpdateDate;
    }

    public String getOrderTime() {

        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public boolean isShowTab() {
        return isShowTab;
    }

    public void setShowTab(boolean showTab) {
        isShowTab = showTab;
    }

    public String getLocalAddress() {
        return localAddress;
    }

    public void setLocalAddress(String localAddress) {
        this.localAddress = localAddress;
    }

    public String getIsFoShare() {
        return isFoShare;
    }

    public void setIsFoShare(String isFoShare) {
        this.isFoShare = isFoShare;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getArea() {
        return area;
    }

    public void setArea(int area) {
        this.area = area;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public String getFaid() {
        return faid;
    }

    public void setFaid(String faid) {
        this.faid = faid;
    }

    public String getFileid() {
        return fileid;
    }

    public void setFileid(String fileid) {
        this.fileid = fileid;
    }

    public int getLoadState() {
        return loadState;
    }

    public void setLoadState(int loadState) {
        this.loadState = loadState;
    }

    public String getDocRoleid() {
        return docRoleid;
    }

    public void setDocRoleid(String docRoleid) {
        this.docRoleid = docRoleid;
    }

    public String getUpdateUser() {
        return updateUser;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }

    public long getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(long updateDate) {
        this.updateDate = updateDate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getOssKey() {
        return ossKey;
    }

    public void setOssKey(String ossKey) {
        this.ossKey = ossKey;
    }

    public long getEditTime() {
        return editTime;
    }

    public void setEditTime(long editTime) {
        this.editTime = editTime;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }
}

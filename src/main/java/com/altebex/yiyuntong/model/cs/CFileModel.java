/*
 * Base model for a cloud-storage file or folder as shown in lists. It carries ids, paths, the
 * storage key, area and role data, and a link to its parent model. It also acts as a checkable
 * list item and gives a sort letter. Its custom serialization hooks keep the transient upload Uri
 * by writing and reading it as a string.
 */
package com.altebex.yiyuntong.model.cs;

import android.net.Uri;
import android.widget.Checkable;

import com.altebex.sdk.util.PinyinUtils;
import com.altebex.yiyuntong.activity.cloudstorage.model.CSFileModel;
import com.altebex.yiyuntong.model.SortLetterModel;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * cs 文件/文件夹 基础model
 */

public class CFileModel extends CSFileModel implements Checkable, SortLetterModel, Serializable {
    // Pickers that cast the selection to the older CSFileModel read the document id and COS key.
    @Override
    public String getFileid() {
        // Returns the numeric id as text, so fdrId 902 gives "902".
        return String.valueOf(fdrId);
    }

    @Override
    public String getFiOssKey() {
        return cosKey;
    }


    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private long time;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    private long size;

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * type:0 文件夹
     * 1 图片
     * 2 视频
     * 3 音频
     * 4 文档
     * 5 其他文件类型
     */
    private int type;

    /**
     * Possible values of type. FILE_FOLDER is the only one that callers such as the favourite and
     * restore forms treat differently; every other value counts as a document.
     */
    public static final int FILE_FOLDER = 0;
    public static final int FILE_PICTURE = 1;
    public static final int FILE_VIDEO = 2;
    public static final int FILE_AUDIO = 3;
    public static final int FILE_DOCUMENT = 4;
    public static final int FILE_OTHER = 5;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Holds the folder id for folders and the document id for files. Forms in this package read it
     * in both roles.
     */
    private int fdrId;

    public int getFdrId() {
        return fdrId;
    }

    public void setFdrId(int fdrId) {
        this.fdrId = fdrId;
    }


    private int folderId;

    public int getFolderId() {
        return folderId;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    private String idPath;

    public String getIdPath() {
        return idPath;
    }

    public void setIdPath(String idPath) {
        this.idPath = idPath;
    }

    /**
     * COS中的key
     */
    private String cosKey;

    public String getCosKey() {
        return cosKey;
    }

    public void setCosKey(String cosKey) {
        this.cosKey = cosKey;
    }

    /**
     * A chain to the enclosing folder model. It is null when nothing has been set.
     */
    private CFileModel parentFile;

    public CFileModel getParentFile() {
        return parentFile;
    }

    public void setParentFile(CFileModel parentFile) {
        this.parentFile = parentFile;
    }

    /**
     * type path
     */
    private String typePath;

    public String getTypePath() {
        return typePath;
    }

    public void setTypePath(String typePath) {
        this.typePath = typePath;
    }

    /**
     * col_alias
     */
    private String colAlias;

    public String getColAlias() {
        return colAlias;
    }

    public void setColAlias(String colAlias) {
        this.colAlias = colAlias;
    }


    //0.既不是升级也不是覆盖 1.只升级，2.只覆盖，3.既升级又覆盖
    private int upgradeOrCoverSign = 0;

    public int getUpgradeOrCoverSign() {
        return upgradeOrCoverSign;
    }

    public void setUpgradeOrCoverSign(int upgradeOrCoverSign) {
        this.upgradeOrCoverSign = upgradeOrCoverSign;
    }

    //-1.公有云我的存储,-2.个人云我的存储 1 公有云共享区域,2.个人云共享区域
    private int areaType;

    public int getAreaType() {
        return areaType;
    }

    public void setAreaType(int areaType) {
        this.areaType = areaType;
    }

    //工作区id
    private int wsId;

    public int getWsId() {
        return wsId;
    }

    public void setWsId(int wsId) {
        this.wsId = wsId;
    }

    //个人云id（rev)
    private int rev;

    public int getRev() {
        return rev;
    }

    public void setRev(int rev) {
        this.rev = rev;
    }

    //fdr_role_code  个人云文件角色权限 ：0-无  1-读取  2-写入 3-管理
    private String fdrRoleCode;

    public String getFdrRoleCode() {
        return fdrRoleCode;
    }

    public void setFdrRoleCode(String fdrRoleCode) {
        this.fdrRoleCode = fdrRoleCode;
    }


    /**
     * 用于上传任务
     */
    private transient Uri uri;

    public Uri getUri() {
        return uri;
    }

    /**
     * Writes the default fields first and then the Uri as a string or null. readObject must read
     * in this same order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(uri == null ? null : uri.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String uriString = (String) in.readObject();
        // A null string gives a null Uri, so a model with no upload Uri comes back with none.
        uri = uriString == null ? null : Uri.parse(uriString);
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    private boolean mChecked;

    @Override
    public void setChecked(boolean checked) {
        // Assigns only on a real change. The result is the same as assigning every time.
        if (mChecked != checked) {
            mChecked = checked;
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    public String getSortLetters() {
        // Upper-cases the first pinyin letter when the pinyin starts with a letter. For example, a
        // pinyin of "wendang" gives "W". Any other name is grouped under "#".
        if (JsonHelper.startsWithLetter(PinyinUtils.getPinyin(name))) {
            return PinyinUtils.getPinyin(name).substring(0, 1).toUpperCase();
        }
        return "#";
    }

    public String getFirstLetter() {
        // A null name gives an empty string. Otherwise this returns the upper-cased first
        // character of the pinyin without the letter check that getSortLetters makes.
        if (name == null) {
            return "";
        }
        return PinyinUtils.getPinyin(name).substring(0, 1).toUpperCase();
    }

}

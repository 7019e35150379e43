/*
 * Holds the eight lists of a cloud-storage listing: team, personal, team recycle and personal
 * recycle areas, each with its own folder list and file list. It also turns one area into a flat
 * list of CFileModel rows. The two-argument map picks an area by position code: 1 is team, -1 is
 * team recycle, 2 is personal and -2 is personal recycle. It then passes that area's file list and
 * folder list to the three-argument map, which converts each entry and appends it to one shared
 * result list, files before folders.
 */
package com.altebex.yiyuntong.model.cs;

import com.altebex.sdk.util.DateUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 *
 *      云存储 个人、团队、回收站
 *
 */

public class CsAllAreaFileModel {
    // 团队文件夹
    private List<CsAreaFolderModel> publicCpcFdr;
    // 团队文件
    private List<CsAreaFileModel> publicCpcDoc;
    // 个人文件夹
    private List<CsAreaFolderModel> personalCpcFdr;
    // 个人文件
    private List<CsAreaFileModel> personalCpcDoc;
    // 团队回收站文件夹
    private List<CsAreaFolderModel> recyclePublicCpcFdr;
    // 团队回收站文件
    private List<CsAreaFileModel> recyclePublicCpcDoc;
    // 个人回收站文件夹
    private List<CsAreaFolderModel> recyclePersonalCpcFdr;
    // 个人回收站文件
    private List<CsAreaFileModel> recyclePersonalCpcDoc;

    public List<CsAreaFileModel> getPersonalCpcDoc() {
        return personalCpcDoc;
    }

    public void setPersonalCpcDoc(List<CsAreaFileModel> personalCpcDoc) {
        this.personalCpcDoc = personalCpcDoc;
    }

    public List<CsAreaFolderModel> getPersonalCpcFdr() {
        return personalCpcFdr;
    }

    public void setPersonalCpcFdr(List<CsAreaFolderModel> personalCpcFdr) {
        this.personalCpcFdr = personalCpcFdr;
    }

    public List<CsAreaFileModel> getPublicCpcDoc() {
        return publicCpcDoc;
    }

    public void setPublicCpcDoc(List<CsAreaFileModel> publicCpcDoc) {
        this.publicCpcDoc = publicCpcDoc;
    }

    public List<CsAreaFolderModel> getPublicCpcFdr() {
        return publicCpcFdr;
    }

    public void setPublicCpcFdr(List<CsAreaFolderModel> publicCpcFdr) {
        this.publicCpcFdr = publicCpcFdr;
    }


    public List<CsAreaFileModel> getRecyclePersonalCpcDoc() {
        return recyclePersonalCpcDoc;
    }

    public void setRecyclePersonalCpcDoc(List<CsAreaFileModel> recyclePersonalCpcDoc) {
        this.recyclePersonalCpcDoc = recyclePersonalCpcDoc;
    }

    public List<CsAreaFolderModel> getRecyclePersonalCpcFdr() {
        return recyclePersonalCpcFdr;
    }

    public void setRecyclePersonalCpcFdr(List<CsAreaFolderModel> recyclePersonalCpcFdr) {
        this.recyclePersonalCpcFdr = recyclePersonalCpcFdr;
    }

    public List<CsAreaFileModel> getRecyclePublicCpcDoc() {
        return recyclePublicCpcDoc;
    }

    public void setRecyclePublicCpcDoc(List<CsAreaFileModel> recyclePublicCpcDoc) {
        this.recyclePublicCpcDoc = recyclePublicCpcDoc;
    }

    public List<CsAreaFolderModel> getRecyclePublicCpcFdr() {
        return recyclePublicCpcFdr;
    }

    public void setRecyclePublicCpcFdr(List<CsAreaFolderModel> recyclePublicCpcFdr) {
        this.recyclePublicCpcFdr = recyclePublicCpcFdr;
    }

    /**
     * Reads the lists from the fileModel argument, not from this instance's own fields, and fills
     * a new list on each call. A position other than 1, -1, 2 or -2 matches no case and returns an
     * empty list; for example, position 14 gives an empty result.
     */
    public List<CFileModel> map(int position, CsAllAreaFileModel fileModel) {
        List<CFileModel> resultFile = new ArrayList<>();
        switch (position) {
            case 1:
                // 团队文件
                map(resultFile, fileModel.getPublicCpcDoc(), fileModel.getPublicCpcFdr());
                break;
            case -1:
                // 团队回收站
                map(resultFile, fileModel.getRecyclePublicCpcDoc(), fileModel.getRecyclePublicCpcFdr());
                break;
            case 2:
                // 个人文件
                map(resultFile, fileModel.getPersonalCpcDoc(), fileModel.getPersonalCpcFdr());
                break;
            case -2:
                // 个人回收站
                map(resultFile, fileModel.getRecyclePersonalCpcDoc(), fileModel.getRecyclePersonalCpcFdr());
                break;
        }
        return resultFile;
    }


    /**
     * Appends to resultFile in place, so resultFile must not be null. File entries are added
     * before folder entries. A null file list or folder list is skipped rather than failing, so an
     * area with only folders still converts.
     */
    public void map(List<CFileModel> resultFile, List<CsAreaFileModel> allFile, List<CsAreaFolderModel> allFolder) {
        if (allFile != null) {
            for (CsAreaFileModel file : allFile) {
                CFileModel fileM = new CFileModel();
                fileM.setName(file.getDocName());
                fileM.setPath(file.getIdPath());
                // time stays 0 when updateTime is null or fails to parse. The ParseException is
                // only printed, so one bad date does not stop the rest of the list from
                // converting.
                long time = 0L;
                if (file.getUpdateTime() != null) {
                    try {
                        time = DateUtils.parseTime(file.getUpdateTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                fileM.setTime(time);
                fileM.setSize(file.getOldSize());
                // File entries get the literal type 5, while folder entries further down get
                // CFileModel.FILE_FOLDER; code that reads type tells the two kinds apart by this
                // value.
                fileM.setType(5);
                // fdrId holds the document id for file entries and the folder id for folder
                // entries, so its meaning depends on type.
                fileM.setFdrId(file.getDocId());
                fileM.setIdPath(file.getIdPath());
                fileM.setTypePath(file.getTypePath());
                // Only file entries get a cosKey; folder entries leave it unset.
                fileM.setCosKey(file.getCosKey());
                fileM.setFolderId(file.getFolderId());
                resultFile.add(fileM);
            }
        }

        if (allFolder != null) {
            for (CsAreaFolderModel file : allFolder) {
                CFileModel fileM = new CFileModel();
                fileM.setName(file.getFdrName());
                fileM.setPath(file.getIdPath());
                long time = 0L;
                if (file.getUpdateTime() != null) {
                    try {
                        time = DateUtils.parseTime(file.getUpdateTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                fileM.setTime(time);
                // Folders carry no size in CsAreaFolderModel as used here, so their size is fixed
                // at 0.
                fileM.setSize(0L);
                fileM.setType(CFileModel.FILE_FOLDER);
                fileM.setFdrId(file.getFdrId());
                fileM.setIdPath(file.getIdPath());
                fileM.setTypePath(file.getTypePath());
                fileM.setFolderId(file.getFolderId());
                resultFile.add(fileM);
            }
        }
    }
}

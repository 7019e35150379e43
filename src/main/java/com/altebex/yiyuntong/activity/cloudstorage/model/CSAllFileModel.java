/*
 * Holds one result set of files and folders, and getAllFileList merges them into a single list of
 * file models for display.
 */
package com.altebex.yiyuntong.activity.cloudstorage.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

// 搜索或者获取到的所有文件
public class CSAllFileModel implements Serializable{
    private List<CSFileModel> fileList;

    private List<CSFolderModel> folderList;

    // 获取所有的文件，包括文件夹
    public List<CSFileModel> getAllFileList(){
        // A fresh list is built on each call. Folders are converted first and come before all
        // files; with 2 folders and 3 files, positions 0-1 are folders and 2-4 are files. The file
        // objects are the same instances held in fileList. Either list being null makes this throw
        // NullPointerException.
        List<CSFileModel> allFileList = new ArrayList<>();
        for(int i=0;i<folderList.size();i++){
            allFileList.add(CSFolderModel.getFileModelFromFolder(folderList.get(i)));
        }
        allFileList.addAll(fileList);
        return allFileList;
    }

    public List<CSFileModel> getFileList() {
        return fileList;
    }

    public List<CSFolderModel> getFolderList() {
        return folderList;
    }

    public void setFileList(List<CSFileModel> fileList) {
        this.fileList = fileList;
    }

    public void setFolderList(List<CSFolderModel> folderList) {
        this.folderList = folderList;
    }
}

/*
 * One page of a folder listing: the parent folder, the page number and the files and folders on
 * that page.
 */
package com.altebex.yiyuntong.activity.cloudstorage.model;

// 文件及文件夹的列表模型
public class CSFileListModel {
    private CSFileModel fatherFileModel; // 所在的总文件夹

    private int currentPage; // 当前页数

    /**
     * Holds the page's content; getAllFileList on it returns the folders and files as one list.
     */
    private CSAllFileModel csAllFileModel;

    public CSAllFileModel getCsAllFileModel() {
        return csAllFileModel;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public CSFileModel getFatherFileModel() {
        return fatherFileModel;
    }

    public void setCsAllFileModel(CSAllFileModel csAllFileModel) {
        this.csAllFileModel = csAllFileModel;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setFatherFileModel(CSFileModel fatherFileModel) {
        this.fatherFileModel = fatherFileModel;
    }
}

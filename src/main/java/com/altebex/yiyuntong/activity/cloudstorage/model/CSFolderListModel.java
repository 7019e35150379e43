/*
 * One page of a folder-only listing: the parent folder, the page number and the folder entries on
 * that page.
 */
package com.altebex.yiyuntong.activity.cloudstorage.model;

import java.util.List;

// 文件夹列表模型
public class CSFolderListModel {
    private CSFolderModel fatherFolderModel; // 所在的总文件夹

    private int currentPage; // 当前页数

    /**
     * Folders on the current page. Unlike CSFileListModel, there is no file list here, and entries
     * stay as CSFolderModel.
     */
    private List<CSFolderModel> csFolderModels;

    public List<CSFolderModel> getCsFolderModels() {
        return csFolderModels;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public CSFolderModel getFatherFolderModel() {
        return fatherFolderModel;
    }

    public void setCsFolderModels(List<CSFolderModel> csFolderModels) {
        this.csFolderModels = csFolderModels;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setFatherFolderModel(CSFolderModel fatherFolderModel) {
        this.fatherFolderModel = fatherFolderModel;
    }
}

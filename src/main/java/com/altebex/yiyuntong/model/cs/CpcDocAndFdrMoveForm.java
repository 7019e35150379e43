/*
 * Request body for moving a batch of folders and documents into a target directory. The
 * constructor stores the per-item move forms and copies the target's id, id path and type path. It
 * also flags the private area when the area type's absolute value is 2. The plain id lists are not
 * filled by the constructor and change only through their setters.
 */
package com.altebex.yiyuntong.model.cs;

import java.util.List;

/**
 * 我的存储 -- 批量移动接口
 */
public class CpcDocAndFdrMoveForm {

    private int folder;
    private String idPath;
    private int originalFolder;
    private String typePath;
    private List<CpcFdrMoveForms> fdrMoveForms;
    private List<CpcDocMoveForms> docMoveForms;
    /**
     * These stay null unless set after construction.
     */
    private List<Integer> docIds;
    private List<Integer> fdrIds;
    /**
     * 是否为个人云 0 公有云 1 个人云
     */
    private int isPrivateArea=0;

    public CpcDocAndFdrMoveForm(List<CpcFdrMoveForms> fdrMoveForms, List<CpcDocMoveForms> docMoveForms, CFileModel dirModel, int originalFolder,int areaType) {
        this.fdrMoveForms = fdrMoveForms;
        this.docMoveForms = docMoveForms;
        // Folder receives the target directory's id. For a directory with fdrId 165, folder is
        // 165.
        this.folder = dirModel.getFdrId();
        this.idPath = dirModel.getIdPath();
        this.typePath = dirModel.getTypePath();
        this.originalFolder = originalFolder;
        if (Math.abs(areaType) == 2) {
            isPrivateArea = 1;
        }
    }

    public List<Integer> getDocIds() {
        return docIds;
    }

    public void setDocIds(List<Integer> docIds) {
        this.docIds = docIds;
    }

    public List<Integer> getFdrIds() {
        return fdrIds;
    }

    public void setFdrIds(List<Integer> fdrIds) {
        this.fdrIds = fdrIds;
    }

    public List<CpcDocMoveForms> getDocMoveForms() {
        return docMoveForms;
    }

    public void setDocMoveForms(List<CpcDocMoveForms> docMoveForms) {
        this.docMoveForms = docMoveForms;
    }

    public List<CpcFdrMoveForms> getFdrMoveForms() {
        return fdrMoveForms;
    }

    public void setFdrMoveForms(List<CpcFdrMoveForms> fdrMoveForms) {
        this.fdrMoveForms = fdrMoveForms;
    }

    public int getFolder() {
        return folder;
    }

    public void setFolder(int folder) {
        this.folder = folder;
    }

    public String getIdPath() {
        return idPath;
    }

    public void setIdPath(String idPath) {
        this.idPath = idPath;
    }

    public int getOriginalFolder() {
        return originalFolder;
    }

    public void setOriginalFolder(int originalFolder) {
        this.originalFolder = originalFolder;
    }

    public String getTypePath() {
        return typePath;
    }

    public void setTypePath(String typePath) {
        this.typePath = typePath;
    }

    public int getIsPrivateArea() {
        return isPrivateArea;
    }

    public void setIsPrivateArea(int isPrivateArea) {
        this.isPrivateArea = isPrivateArea;
    }
}

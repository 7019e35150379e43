/*
 * Deprecated request body for adding files and folders to favourites from a given directory. Field
 * initializers read the company code and access token from the session when the object is built.
 * The constructor then copies the id lists and takes the target folder's id, id path, type path
 * and workspace id from the directory model. Getters and setters expose every field.
 */
package com.altebex.yiyuntong.model.cs;

import com.altebex.yiyuntong.session.UserSession;

import java.util.List;

/**
 * cs -我的收藏 文件收藏
 */
@Deprecated
public class CollectForm {
    /**
     * Initializers run before the constructor body, so the session must already hold user data
     * when this form is created.
     */
    private String companycode = UserSession.getInstance().getUserData().getCompanycode();
    private String creator = UserSession.getInstance().getAccessToken();
    private List<Integer> docIds;
    private List<Integer> fdrIds;
    private int folder;
    private String idPath;
    private String typePath;
    private int originalFolder;
    private int personalWsId;
    private int privateFdrId;

    public CollectForm(List<Integer> docIds, List<Integer> fdrIds, CFileModel dirModel, int originalFolder) {
        this.docIds = docIds;
        this.fdrIds = fdrIds;
        // The same directory id fills both folder and privateFdrId. For a directory with fdrId
        // 165, both fields are 165.
        this.folder = dirModel.getFdrId();
        this.idPath = dirModel.getIdPath();
        this.typePath = dirModel.getTypePath();
        // Passed through unchanged. Unlike folder, it does not come from the directory model.
        this.originalFolder = originalFolder;
        this.personalWsId = dirModel.getWsId();
        this.privateFdrId = dirModel.getFdrId();
    }

    public String getCompanycode() {
        return companycode;
    }

    public void setCompanycode(String companycode) {
        this.companycode = companycode;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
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

    public int getPersonalWsId() {
        return personalWsId;
    }

    public void setPersonalWsId(int personalWsId) {
        this.personalWsId = personalWsId;
    }

    public String getTypePath() {
        return typePath;
    }

    public void setTypePath(String typePath) {
        this.typePath = typePath;
    }

    public int getPrivateFdrId() {
        return privateFdrId;
    }

    public void setPrivateFdrId(int privateFdrId) {
        this.privateFdrId = privateFdrId;
    }
}

/*
 * Carries the parameters for fetching a file list: a position code, a recycle filter, a search
 * term, and two workspace id and id path pairs, one for the team area and one for the personal
 * area. The constructors fill only the pair that the position selects, or both pairs when built
 * from two CFileModel sources. filter, isCode and expireDate start at -1.
 */
package com.altebex.yiyuntong.model.cs;

/**
 *
 *  用于传递获取文件列表需要的参数
 */

public class CsAreaFileParamsModel {
    /**
     * Uses the same area codes as CsAllAreaFileModel.map (1, -1, 2, -2), and the constructor below
     * also accepts 14 and 15.
     */
    private int position;
    // 回收站参数
    private int filter = -1;   // -1 默认
    private String search; // 搜索参数

    private int publicWsId;
    private String publicIdPath;
    private int isCode = -1;    // 默认 -1
    private int expireDate = -1;   // 默认 -1

    private int personalWsId;
    private String personalIdPath;

    public int getFilter() {
        return filter;
    }

    public void setFilter(int filter) {
        this.filter = filter;
    }

    public CsAreaFileParamsModel() {
        filter = -1;
    }

    /**
     * Positions 1 and -1 fill the team pair; 2, -2, 14 and 15 fill the personal pair. Any other
     * position fills neither pair, so both workspace ids stay 0 and both paths stay null. For
     * example, position 14 with wsId 7 sets personalWsId to 7 and leaves publicWsId at 0.
     */
    public CsAreaFileParamsModel(int position, int wsId, String idPath) {
        this.position = position;
        switch (position){
            case 1:
            case -1:
                // 团队文件
                // 团队回收站
                publicWsId = wsId;
                publicIdPath = idPath;
                break;
            case 2:
            case -2:
            case 14:
            case 15:
                // 个人文件
                // 个人回收站
                personalWsId = wsId;
                personalIdPath = idPath;
                break;
        }
        filter = -1;
    }

    /**
     * Fills both pairs whatever the position: the personal pair comes from fileModel and the team
     * pair from publicFile, so neither argument may be null.
     */
    public CsAreaFileParamsModel(int position, CFileModel fileModel,CFileModel publicFile) {
        this.position = position;
        personalWsId = fileModel.getWsId();
        personalIdPath = fileModel.getIdPath();
        publicWsId = publicFile.getWsId();
        publicIdPath = publicFile.getIdPath();
        filter = -1;
    }

    public String getPersonalIdPath() {
        return personalIdPath;
    }

    public void setPersonalIdPath(String personalIdPath) {
        this.personalIdPath = personalIdPath;
    }

    public int getPersonalWsId() {
        return personalWsId;
    }

    public void setPersonalWsId(int personalWsId) {
        this.personalWsId = personalWsId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getPublicIdPath() {
        return publicIdPath;
    }

    public void setPublicIdPath(String publicIdPath) {
        this.publicIdPath = publicIdPath;
    }

    public int getPublicWsId() {
        return publicWsId;
    }

    public void setPublicWsId(int publicWsId) {
        this.publicWsId = publicWsId;
    }

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public int getIsCode() {
        return isCode;
    }

    public void setIsCode(int isCode) {
        this.isCode = isCode;
    }

    public int getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(int expireDate) {
        this.expireDate = expireDate;
    }
}

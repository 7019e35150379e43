/*
 * Request body for saving a shared-area file into personal storage. Each constructor reads ids
 * from the given models: cgsId and fdrId come from the team model only when it is a CsTeamModel,
 * and cloudDocId comes from the source file. The four-argument form also sets the area folder id
 * and the target document id.
 */
package com.altebex.yiyuntong.model.cs;

/**
 * 我的存储 -- 转存(我的存储)
 */
public class CpcDocCloudAreaSaveForm {


    /**
     * cgsId : 125
     * cloudDocId : 902
     * docId : 0
     * fdrId : 165
     */

    private int cgsId;
    private int cloudDocId;
    private int docId;
    private int fdrId;

    /**
     * 我的存储 -- 转存
     *
     * @param teamFileModel    云共享区域文件
     * @param fileModel        文件
     */
    public CpcDocCloudAreaSaveForm(CFileModel teamFileModel, CFileModel fileModel) {

        // Any other model type leaves cgsId and fdrId at 0. For example, a CsTeamModel with cgsId
        // 125 and fdrId 165 fills both fields, while a plain CFileModel fills neither.
        if (teamFileModel instanceof CsTeamModel) {
            this.cgsId = ((CsTeamModel) teamFileModel).getCgsId();
            this.fdrId = teamFileModel.getFdrId();
        }
        // Only cloudDocId is set by both constructors. With this constructor, docId and areaFdrId
        // stay 0.
        this.cloudDocId = fileModel.getFdrId();
    }

    /**
     * 我的存储 -- 转存 - 文件上传
     *
     * @param areaFdrModel    文件所在目录
     * @param teamFileModel    云共享区域文件所在位置
     * @param fileModel        文件
     * @param cfileModel       目标文件
     */
    public CpcDocCloudAreaSaveForm(CFileModel areaFdrModel, CFileModel teamFileModel, CFileModel fileModel, CFileModel cfileModel) {
        this.areaFdrId = areaFdrModel.getFdrId();
        if (teamFileModel instanceof CsTeamModel) {
            this.cgsId = ((CsTeamModel) teamFileModel).getCgsId();
            this.fdrId = teamFileModel.getFdrId();
        }
        this.cloudDocId = fileModel.getFdrId();
        // docId takes the target model's fdrId, which for a file holds its document id.
        this.docId = cfileModel.getFdrId();
    }

    /**
     * It is declared after the constructors but has no initializer, so the value set in the
     * four-argument constructor is kept.
     */
    private int areaFdrId;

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

    public int getCloudDocId() {
        return cloudDocId;
    }

    public void setCloudDocId(int cloudDocId) {
        this.cloudDocId = cloudDocId;
    }

    public int getDocId() {
        return docId;
    }

    public void setDocId(int docId) {
        this.docId = docId;
    }

    public int getFdrId() {
        return fdrId;
    }

    public void setFdrId(int fdrId) {
        this.fdrId = fdrId;
    }
}

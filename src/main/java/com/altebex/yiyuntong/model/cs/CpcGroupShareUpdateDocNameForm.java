/*
 * Request body for renaming a file in a group share. The group id and parent folder id come from
 * the folder model and the file id from the file model. The new name keeps the extension of the
 * file's current name.
 */
package com.altebex.yiyuntong.model.cs;

import com.netease.nim.uikit.common.util.file.FileUtil;

//群共享文件重命名接口
public class CpcGroupShareUpdateDocNameForm {
    private int cgsId;
    private int docId;
    private String docName;
    private int fatherFdrId;

    /**
     * Both arguments are CsTeamModel, and swapping them would send the file's id as the parent and
     * the folder's id as the file.
     */
    public CpcGroupShareUpdateDocNameForm(CsTeamModel csTeamModel, CsTeamModel csTeamDocModel, String docname){
        this.cgsId = csTeamModel.getCgsId();
        this.fatherFdrId = csTeamModel.getFdrId();
        this.docId = csTeamDocModel.getFdrId();
        // The extension FileUtil returns for the current name is lowercased and joined with a dot,
        // so if it returns "PDF", input "report" becomes "report.pdf".
        this.docName = String.format("%s.%s",docname, FileUtil.getExtensionName(csTeamDocModel.getName()).toLowerCase());
    }

    public int getCgsId() {
        return cgsId;
    }

    public void setCgsId(int cgsId) {
        this.cgsId = cgsId;
    }

    public int getDocId() {
        return docId;
    }

    public void setDocId(int docId) {
        this.docId = docId;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public int getFatherFdrId() {
        return fatherFdrId;
    }

    public void setFatherFdrId(int fatherFdrId) {
        this.fatherFdrId = fatherFdrId;
    }
}

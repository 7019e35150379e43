package com.altebex.yiyuntong.model.cs;

/**
 * cs 文件夹/文件 id（文件夹填 fdrId，文件填 docId）
 */
public class CpcFdrIdDocIdForm {

    private Integer fdrId;
    private Integer docId;

    /** Type 0 is a folder; a file keeps its docId in fdrId (see CsAllAreaFileModel.map). */
    public CpcFdrIdDocIdForm(CFileModel model) {
        if (model.getType() == CFileModel.FILE_FOLDER) {
            this.fdrId = model.getFdrId();
        } else {
            this.docId = model.getFdrId();
        }
    }
}

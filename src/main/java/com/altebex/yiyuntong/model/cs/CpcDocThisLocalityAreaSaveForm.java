/*
 * Carries the fields for saving a changed document-area file, all copied from one
 * CFileTransferModel in the constructor. No checksum is sent: crc32 is fixed at 0. oldSize and
 * zipSize both take the transfer model's size, so they are equal at construction. isZipEd keeps
 * its default and note starts as an empty string rather than null.
 */
package com.altebex.yiyuntong.model.cs;

/**
 * 说明：修改文档域文件
 */
public class CpcDocThisLocalityAreaSaveForm {
    private int areaFdrId; //文档域关联的云文件夹的ID
    private int cgsId; //项目群ID
    private String cosKey; //Cos 目录
    private int crc32; //校验值
    private int docId; //文档Id
    private String docName; //文档名
    private int isZipEd = 2; //是否压缩标志
    private String note; //备注
    private long oldSize; //上一个版本大小
    private long zipSize; //压缩包大小

    public CpcDocThisLocalityAreaSaveForm(CFileTransferModel cFileTransferModel) {
        this.areaFdrId=cFileTransferModel.getAreaFdrId();
        this.cgsId=cFileTransferModel.getCgsId();
        this.cosKey=cFileTransferModel.getCosKey();
        // No file is read here; a checksum is only sent if setCrc32 is called later.
        this.crc32=0;
        this.docId=cFileTransferModel.getDocId();
        this.docName=cFileTransferModel.getName();
        // Starts empty rather than null, so the note field always holds a string value unless
        // setNote passes null.
        this.note="";
        // For example, a transfer size of 5,000 gives oldSize 5000 and zipSize 5000. Only the
        // setters can make the two differ.
        this.oldSize=cFileTransferModel.getSize();
        this.zipSize=cFileTransferModel.getSize();
    }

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

    public String getCosKey() {
        return cosKey;
    }

    public void setCosKey(String cosKey) {
        this.cosKey = cosKey;
    }

    public int getCrc32() {
        return crc32;
    }

    public void setCrc32(int crc32) {
        this.crc32 = crc32;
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

    public int getIsZipEd() {
        return isZipEd;
    }

    public void setIsZipEd(int isZipEd) {
        this.isZipEd = isZipEd;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public long getOldSize() {
        return oldSize;
    }

    public void setOldSize(long oldSize) {
        this.oldSize = oldSize;
    }

    public long getZipSize() {
        return zipSize;
    }

    public void setZipSize(long zipSize) {
        // Replaces the size copied from the transfer model, making it independent of oldSize.
        this.zipSize = zipSize;
    }
}

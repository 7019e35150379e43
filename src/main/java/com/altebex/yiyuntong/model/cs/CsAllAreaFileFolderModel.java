/*
 * Turns a server listing of documents and folders into one flat list of CFileModel. map converts
 * both lists, documents first, then folders. mapFolder converts only folders. Each item gets its
 * name, path and parsed update time. It also gets its size, a type tag, its id in fdrId, and its
 * id path, type path and parent folder id.
 */
package com.altebex.yiyuntong.model.cs;

import com.altebex.sdk.util.DateUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class CsAllAreaFileFolderModel {

    private List<CsAreaFileModel> cpcDoc;
    private List<CsAreaFolderModel> cpcFdr;

    public List<CsAreaFileModel> getCpcDoc() {
        return cpcDoc;
    }

    public void setCpcDoc(List<CsAreaFileModel> cpcDoc) {
        this.cpcDoc = cpcDoc;
    }

    public List<CsAreaFolderModel> getCpcFdr() {
        return cpcFdr;
    }

    public void setCpcFdr(List<CsAreaFolderModel> cpcFdr) {
        this.cpcFdr = cpcFdr;
    }

    /**
     * The lists are read from the argument, not from this object, so a caller usually passes the
     * same instance it calls on. A null list or null entry is skipped, and the result holds every
     * document before any folder.
     */
    public List<CFileModel> map(CsAllAreaFileFolderModel csAllAreaFileFolderModel){
        List<CFileModel> cFileModels = new ArrayList<>();
        List<CsAreaFileModel> csAreaFileModels = csAllAreaFileFolderModel.getCpcDoc();
        List<CsAreaFolderModel> csAreaFolderModels = csAllAreaFileFolderModel.getCpcFdr();
        if (csAreaFileModels != null) {
            for (CsAreaFileModel csAreaFileModel : csAreaFileModels) {
                if (csAreaFileModel == null) {
                    continue;
                }
                CFileModel cFileModel = new CFileModel();
                cFileModel.setName(csAreaFileModel.getDocName());
                // Both path and idPath receive the item's id path.
                cFileModel.setPath(csAreaFileModel.getIdPath());
                // A missing update time leaves the time at 0. A ParseException is printed and
                // swallowed, so an unparsable time also ends up as 0.
                long updateTime = 0;
                if (csAreaFileModel.getUpdateTime() != null) {
                    try {
                        updateTime = DateUtils.parseToMillis(csAreaFileModel.getUpdateTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                cFileModel.setTime(updateTime);
                cFileModel.setSize(csAreaFileModel.getOldSize());
                // Documents are tagged with the literal type 5, while folders below use
                // CFileModel.FILE_FOLDER. The share forms test only for FILE_FOLDER, so a document
                // is sent with objType 6.
                cFileModel.setType(5);
                // The document id goes into fdrId, the same field a folder's id uses, so forms
                // that call getFdrId work for both kinds.
                cFileModel.setFdrId(csAreaFileModel.getDocId());
                cFileModel.setIdPath(csAreaFileModel.getIdPath());
                cFileModel.setTypePath(csAreaFileModel.getTypePath());
                cFileModel.setRev(csAreaFileModel.getRev());
                // Only documents carry a cosKey; folder entries never set one.
                cFileModel.setCosKey(csAreaFileModel.getCosKey());
                cFileModel.setFolderId(csAreaFileModel.getFolderId());
                cFileModels.add(cFileModel);
            }
        }
        if (csAreaFolderModels != null) {
            for (CsAreaFolderModel csAreaFolderModel : csAreaFolderModels) {
                if (csAreaFolderModel == null) {
                    continue;
                }
                CFileModel cFileModel = new CFileModel();
                cFileModel.setName(csAreaFolderModel.getFdrName());
                cFileModel.setPath(csAreaFolderModel.getIdPath());
                long updateTime = 0;
                if (csAreaFolderModel.getUpdateTime() != null) {
                    try {
                        updateTime = DateUtils.parseToMillis(csAreaFolderModel.getUpdateTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                cFileModel.setTime(updateTime);
                // Folders get size 0, so any size total taken from this list counts only
                // documents.
                cFileModel.setSize(0);
                cFileModel.setType(CFileModel.FILE_FOLDER);
                cFileModel.setFdrId(csAreaFolderModel.getFdrId());
                cFileModel.setIdPath(csAreaFolderModel.getIdPath());
                cFileModel.setTypePath(csAreaFolderModel.getTypePath());
                cFileModel.setRev(csAreaFolderModel.getRev());
                cFileModel.setFolderId(csAreaFolderModel.getFolderId());
                cFileModels.add(cFileModel);
            }
        }
        return cFileModels;
    }

    /**
     * Returns folders only. A null folder list gives an empty list, and null entries are skipped.
     */
    public List<CFileModel> mapFolder(CsAllAreaFileFolderModel csAllAreaFileFolderModel){
        List<CFileModel> cFileModels = new ArrayList<>();
        List<CsAreaFolderModel> csAreaFolderModels = csAllAreaFileFolderModel.getCpcFdr();
        if (csAreaFolderModels == null) {
            return cFileModels;
        }
        for (CsAreaFolderModel csAreaFolderModel : csAreaFolderModels) {
            if (csAreaFolderModel == null) {
                continue;
            }
            CFileModel cFileModel = new CFileModel();
            cFileModel.setName(csAreaFolderModel.getFdrName());
            cFileModel.setPath(csAreaFolderModel.getIdPath());
            long updateTime = 0;
            // Unlike map, there is no null check before parsing. A ParseException is printed and
            // leaves the time at 0.
            try {
                updateTime = DateUtils.parseToMillis(csAreaFolderModel.getUpdateTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            cFileModel.setTime(updateTime);
            cFileModel.setSize(0);
            cFileModel.setType(CFileModel.FILE_FOLDER);
            cFileModel.setFdrId(csAreaFolderModel.getFdrId());
            cFileModel.setIdPath(csAreaFolderModel.getIdPath());
            cFileModel.setTypePath(csAreaFolderModel.getTypePath());
            // Unlike map, rev is not set here, so folder entries from this method keep the
            // CFileModel default for rev.
            cFileModel.setFolderId(csAreaFolderModel.getFolderId());
            cFileModels.add(cFileModel);
        }
        return cFileModels;
    }

}

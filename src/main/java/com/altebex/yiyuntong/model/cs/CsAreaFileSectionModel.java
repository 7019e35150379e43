/*
 * Wraps CFileModel for a sectioned list: one constructor makes a header row carrying a time label,
 * the other makes an item row holding a file.
 */
package com.altebex.yiyuntong.model.cs;

import com.chad.library.adapter.base.entity.SectionEntity;

public class CsAreaFileSectionModel extends SectionEntity<CFileModel> {
    public CsAreaFileSectionModel(boolean isHeader, String time) {
        super(isHeader, time);
    }

    public CsAreaFileSectionModel(CFileModel file) {
        super(file);
    }
}

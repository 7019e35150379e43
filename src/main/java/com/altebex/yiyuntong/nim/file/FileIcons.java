/*
 * Maps a file name to a small icon resource by its extension. Related formats share an icon: for
 * example doc and docx share one, and rar and 7z share another.
 */
package com.altebex.yiyuntong.nim.file;

import com.altebex.yiyuntong.R;
import com.netease.nim.uikit.common.util.file.FileUtil;

import java.util.Locale;

/**
 * 文件类型图标
 */
public class FileIcons {

    /**
     * The icon of a file by its extension ("report.PDF" → the pdf icon); unknown kinds get the plain
     * file icon.
     */
    public static int smallIcon(String fileName) {
        // Locale.ROOT keeps the lowering independent of the device language. Under a Turkish
        // locale, "GIF" would lower to a dotless i and miss the gif case.
        String ext = FileUtil.getExtensionName(fileName).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "doc":
            case "docx":
                return R.mipmap.icon_doc;
            case "xls":
            case "xlsx":
                return R.mipmap.icon_xls;
            case "ppt":
            case "pptx":
                return R.mipmap.icon_ppt;
            case "pdf":
                return R.mipmap.icon_pdf;
            case "txt":
                return R.mipmap.icon_txt;
            case "zip":
                return R.mipmap.icon_zip;
            case "rar":
            case "7z":
                return R.mipmap.icon_rar;
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "bmp":
                return R.mipmap.icon_jpg;
            case "mp4":
            case "avi":
            case "3gp":
            case "mov":
                return R.mipmap.icon_video;
            // Any extension not listed here falls through to the plain file icon.
            default:
                return R.mipmap.icon_file;
        }
    }
}

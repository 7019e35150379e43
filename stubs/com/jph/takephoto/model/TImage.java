/*
 * Part of the stand-in for TakePhoto 4.0.x (com.jph.takephoto), which is not served (JCenter).
 * Only the option and result classes the project names (the pictures are taken by org.devio.takephoto).
 */
package com.jph.takephoto.model;

import java.io.Serializable;

public class TImage implements Serializable {

    private final String originalPath;
    private String compressPath;
    private boolean compressed;

    private TImage(String path) {
        originalPath = path;
        compressPath = path;
    }

    public static TImage of(String path) {
        return new TImage(path);
    }

    public String getOriginalPath() {
        return originalPath;
    }

    /** The compressed copy, or the original when it needed no compression. */
    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }
}

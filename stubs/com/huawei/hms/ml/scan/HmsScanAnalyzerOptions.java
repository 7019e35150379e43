/*
 * Part of a plain stand-in for Huawei HMS ScanKit, which is not served (Huawei repository, native
 * code, HMS Core). Codes are read and made with zxing (com.google.zxing:core).
 */
package com.huawei.hms.ml.scan;

public class HmsScanAnalyzerOptions {

    /** A still photo (not a camera frame): the reader tries harder. */
    public final boolean photoMode;

    private HmsScanAnalyzerOptions(boolean photoMode) {
        this.photoMode = photoMode;
    }

    public static class Creator {
        private boolean photoMode;

        public Creator setPhotoMode(boolean photoMode) {
            this.photoMode = photoMode;
            return this;
        }

        public HmsScanAnalyzerOptions create() {
            return new HmsScanAnalyzerOptions(photoMode);
        }
    }
}

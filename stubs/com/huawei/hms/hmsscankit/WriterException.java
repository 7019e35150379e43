/*
 * Part of a plain stand-in for Huawei HMS ScanKit, which is not served (Huawei repository, native
 * code, HMS Core). Codes are read and made with zxing (com.google.zxing:core).
 */
package com.huawei.hms.hmsscankit;

public class WriterException extends Exception {

    public WriterException(String message) {
        super(message);
    }
}

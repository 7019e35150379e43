/*
 * Part of a plain stand-in for Huawei HMS ScanKit, which is not served (Huawei repository, native
 * code, HMS Core). Codes are read and made with zxing (com.google.zxing:core).
 */
package com.huawei.hms.hmsscankit;

import com.huawei.hms.ml.scan.HmsScan;

public interface OnResultCallback {

    void onResult(HmsScan[] result);
}

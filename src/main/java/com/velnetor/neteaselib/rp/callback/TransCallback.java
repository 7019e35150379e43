package com.velnetor.neteaselib.rp.callback;

import com.velnetor.neteaselib.rp.bean.TransResult;

/**
 * Told when a transfer has been accepted or sent back.
 */
public interface TransCallback {
    void onTransResult(TransResult result);
}

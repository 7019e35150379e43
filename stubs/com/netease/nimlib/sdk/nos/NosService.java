// Stands in for the NetEase NIM SDK (com.netease.nimlib.sdk), which can't be had: file upload. The in-process
// server copies the file into a local folder and answers its file: URL.
package com.netease.nimlib.sdk.nos;

import com.netease.nimlib.sdk.AbortableFuture;

import java.io.File;

public interface NosService {

    AbortableFuture<String> upload(File file, String mimeType);
}

// Stands in for the NetEase NIM SDK, which can't be had: NosService on the in-process server.
package com.netease.nimlib.server;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.nos.NosService;

import java.io.File;
import java.io.IOException;

class NosServiceImpl implements NosService {

    @Override
    public AbortableFuture<String> upload(File file, String mimeType) {
        try {
            return Result.success(ImServer.get().upload(file));
        } catch (IOException e) {
            return Result.exception(e);
        }
    }
}

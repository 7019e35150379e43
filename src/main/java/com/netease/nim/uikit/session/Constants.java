/*
 * String keys shared by the session code, both for passing forward targets and the forward type
 * between screens and for marking where a message's file is stored.
 */
package com.netease.nim.uikit.session;

import java.io.Serializable;

/**
 * 常用数据
 */

public class Constants implements Serializable {
    public interface BundleKey {
        String FORWARD_GROUPS = "forwardGroups";
        String FORWARD_MEMBERS = "forwardMembers";
        String FORWARD_TYPE = "forwardType";
    }

    public interface FileRemoteKey {

        /**
         * 本地文件在消息中的key
         */
        String LOCAL = "file";
        /**
         * 腾讯COS文件在消息中的key
         */
        String COS = "CosFile";
    }
}

/*
 * Completion message for loading the latest dynamics that defines no codes of its own. A
 * Serializable tag is bundled only, while an Object tag becomes the payload and is bundled when
 * Serializable.
 */
package com.altebex.sdk.event;

import java.io.Serializable;

/**
 * 最新动态加载结束的消息
 * 可携带Bundle、int result、code,通过此属性区别此类消息作何种处理
 *
 */
public class LatestDynamicLoadedMessage extends BaseMessage {


    public LatestDynamicLoadedMessage(int code, int result, Object tag) {
        super(code, result, tag);
    }

    public LatestDynamicLoadedMessage(int code, Serializable serializableTag) {
        super(code, serializableTag);
    }

    public LatestDynamicLoadedMessage(int code, Object tag) {
        super(code, tag);
    }

    public LatestDynamicLoadedMessage(int code) {
        super(code);
    }


}

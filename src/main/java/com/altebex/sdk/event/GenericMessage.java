package com.altebex.sdk.event;

import java.io.Serializable;

/**
 * 封装通用
 * 可携带Bundle、int result、code,通过此属性区别此类消息作何种处理
 *
 */
public class GenericMessage extends BaseMessage {


    public GenericMessage(int code, int result, Object tag) {
        super(code, result, tag);
    }

    /**
     * A Serializable tag goes only into the bundle; getPayload then returns null.
     */
    public GenericMessage(int code, Serializable serializableTag) {
        super(code, serializableTag);
    }

    public GenericMessage(int code, Object tag) {
        super(code, tag);
    }

    public GenericMessage(int code) {
        super(code);
    }


}

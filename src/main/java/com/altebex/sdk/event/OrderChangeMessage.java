/*
 * Order change message with nine consecutive codes, CODE_EXT_A = 50 through CODE_EXT_I = 58; for
 * example CODE_EXT_D is 50 + 3 = 53. These values overlap codes of other message types, so a code
 * has meaning only together with the message class. Tags become the payload.
 */
package com.altebex.sdk.event;

public class OrderChangeMessage extends BaseMessage {

    public static final int CODE_EXT_A = 50 + 0;
    public static final int CODE_EXT_B = 50 + 1;
    public static final int CODE_EXT_C = 50 + 2;
    public static final int CODE_EXT_D = 50 + 3;
    public static final int CODE_EXT_E = 50 + 4;
    public static final int CODE_EXT_F = 50 + 5;
    public static final int CODE_EXT_G = 50 + 6;
    public static final int CODE_EXT_H = 50 + 7;
    public static final int CODE_EXT_I = 50 + 8;

    public OrderChangeMessage(int code, int result, Object tag) {
        super(code, result, tag);
    }

    public OrderChangeMessage(int code, Object tag) {
        super(code, tag);
    }

    public OrderChangeMessage(int code) {
        super(code);
    }


}

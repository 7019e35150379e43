/*
 * Change notice for common forms built on the base message. Its two codes derive from KIND_LONG:
 * first is 2 and next is 2 + 1 = 3.
 */
package com.altebex.sdk.event;

/**
 * 常用表单变更消息
 */
public class CommonFormsChangedMessage<T> extends BaseMessage<T> {

	public static final int CODE_SEQUENCE_FIRST = KIND_LONG;

	public static final int CODE_SEQUENCE_NEXT = KIND_LONG + 1;

	public CommonFormsChangedMessage(int code, int result, T payload) {
		super(code, result, payload);
	}

	public CommonFormsChangedMessage(int code, T payload) {
		super(code, payload);
	}

	public CommonFormsChangedMessage(int code) {
		super(code);
	}

}

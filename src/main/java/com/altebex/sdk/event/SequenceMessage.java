package com.altebex.sdk.event;

/**
 * 封装队列消息
 */
public class SequenceMessage<T> extends BaseMessage<T> {

	/**
	 * Codes derive from KIND_LONG, so FIRST is 2 and NEXT is 3.
	 */
	public static final int CODE_SEQUENCE_FIRST = KIND_LONG;

	public static final int CODE_SEQUENCE_NEXT = KIND_LONG + 1;

	public SequenceMessage(int code, int result, T payload) {
		super(code, result, payload);
	}

	public SequenceMessage(int code, T payload) {
		super(code, payload);
	}

	public SequenceMessage(int code) {
		super(code);
	}

}

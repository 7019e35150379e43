/*
 * Defines a callback that reports either success or an error code along with its cause.
 */
package com.altebex.yiyuntong.request;

public interface CompletionCallback {

	void onComplete();

	void onError(int errorCode, Throwable throwable);

}

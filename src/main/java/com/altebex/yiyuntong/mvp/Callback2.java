/*
 * Two-outcome callback: an untyped result on success, an exception and a message on failure.
 */
package com.altebex.yiyuntong.mvp;

public interface Callback2 {

    void onSuccess(Object data);

    void onFailure(Exception e,String message);

}

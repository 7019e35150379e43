/*
 * Declares one argument-free call that starts the version URL request.
 */
package com.altebex.yiyuntong.mvp.contract3;

public interface VersionUrlView {

    void startVersionUrlRequest();

}

/*
 * Part of the stand-in for the Tencent COS XML SDK (com.tencent.qcloud.core), which is not served.
 */
package com.tencent.qcloud.core.auth;

/** Credentials that hold only for a time. */
public interface QCloudLifecycleCredentials extends QCloudCredentials {

    boolean isValid();
}

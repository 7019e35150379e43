/*
 * Part of the stand-in for the Tencent COS XML SDK (com.tencent.qcloud.core), which is not served.
 */
package com.tencent.qcloud.core.auth;

import com.tencent.qcloud.core.common.QCloudClientException;

/** Keeps the credentials it fetched until they expire, then fetches new ones. */
public abstract class BasicLifecycleCredentialProvider implements QCloudCredentialProvider {

    private volatile QCloudLifecycleCredentials credentials;

    @Override
    public QCloudCredentials getCredentials() throws QCloudClientException {
        QCloudLifecycleCredentials current = credentials;
        if (current == null || !current.isValid()) {
            refresh();
            current = credentials;
        }
        return current;
    }

    @Override
    public synchronized void refresh() throws QCloudClientException {
        QCloudLifecycleCredentials fetched = fetchNewCredentials();
        if (fetched == null) {
            throw new QCloudClientException("fetch credentials error happens");
        }
        credentials = fetched;
    }

    protected abstract QCloudLifecycleCredentials fetchNewCredentials() throws QCloudClientException;
}

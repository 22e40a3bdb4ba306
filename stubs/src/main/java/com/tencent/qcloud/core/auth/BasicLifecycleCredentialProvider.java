// Stand-in for the unserved Tencent COS SDK (com.tencent.qcloud.core): keeps credentials and fetches new ones when they end.
package com.tencent.qcloud.core.auth;

import com.tencent.qcloud.core.common.QCloudClientException;

public abstract class BasicLifecycleCredentialProvider {
    private QCloudLifecycleCredentials mCredentials;

    /** Fetches a fresh set of credentials (the app gives the temporary keys of its signing endpoint). */
    protected abstract QCloudLifecycleCredentials fetchNewCredentials() throws QCloudClientException;

    /**
     * The kept credentials while they are valid, otherwise newly fetched ones.
     *
     * @throws QCloudClientException when the fetched ones have already ended
     */
    public synchronized QCloudLifecycleCredentials getCredentials() throws QCloudClientException {
        if (mCredentials == null || !mCredentials.isValid()) {
            QCloudLifecycleCredentials credentials = fetchNewCredentials();
            if (!credentials.isValid()) {
                throw new QCloudClientException("credentials expired");
            }
            mCredentials = credentials;
        }
        return mCredentials;
    }
}

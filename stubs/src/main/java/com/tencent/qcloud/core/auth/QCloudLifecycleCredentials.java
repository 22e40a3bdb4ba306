// Stand-in for the unserved Tencent COS SDK (com.tencent.qcloud.core): credentials with a lifetime.
package com.tencent.qcloud.core.auth;

public interface QCloudLifecycleCredentials {

    String getSecretId();

    /** "start;end" in seconds. */
    String getKeyTime();

    /** Hex HMAC-SHA1 of the key time with the secret key, as COS signs with. */
    String getSignKey();

    /** True until the end of the lifetime. */
    boolean isValid();
}

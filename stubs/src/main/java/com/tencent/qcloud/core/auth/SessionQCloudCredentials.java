// Stand-in for the unserved Tencent COS SDK (com.tencent.qcloud.core): temporary keys with their session token.
package com.tencent.qcloud.core.auth;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SessionQCloudCredentials implements QCloudLifecycleCredentials {
    private final String mSecretId;
    private final String mSecretKey;
    private final String mToken;
    private final long mStartTime;
    private final long mExpiredTime;

    /**
     * @param startTime   start of the lifetime, in seconds
     * @param expiredTime end of the lifetime, in seconds
     */
    public SessionQCloudCredentials(String secretId, String secretKey, String token, long startTime, long expiredTime) {
        mSecretId = secretId;
        mSecretKey = secretKey;
        mToken = token;
        mStartTime = startTime;
        mExpiredTime = expiredTime;
    }

    @Override
    public String getSecretId() {
        return mSecretId;
    }

    /** The session token, sent with each request. */
    public String getToken() {
        return mToken;
    }

    @Override
    public String getKeyTime() {
        return mStartTime + ";" + mExpiredTime;
    }

    @Override
    public String getSignKey() {
        return hmacSha1Hex(mSecretKey, getKeyTime());
    }

    @Override
    public boolean isValid() {
        return System.currentTimeMillis() / 1000 < mExpiredTime;
    }

    /** Hex HMAC-SHA1 of text with key. */
    public static String hmacSha1Hex(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec((key == null ? "" : key).getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return hex(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException("HmacSHA1 unavailable", e);
        }
    }

    /** Hex SHA-1 of text. */
    public static String sha1Hex(String text) {
        try {
            return hex(MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException("SHA-1 unavailable", e);
        }
    }

    private static String hex(byte[] digest) {
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}

// Stand-in for the unserved Tencent COS SDK (com.tencent.cos.xml): object addresses and request signing for one service.
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;
import com.tencent.qcloud.core.common.QCloudClientException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.Request;

/**
 * Objects go to {@code <bucket>.cos.<region>.myqcloud.com/<key>} (https or http as the config says), or,
 * when the system property {@code cos.host} is set (e.g. "localhost:8080", the backend stand-in), to
 * {@code http://<cos.host>/cos/<bucket>/<key>}.
 */
public class CosXmlService {
    private static final String HOST_PROPERTY = "cos.host";

    private final CosXmlServiceConfig mConfig;
    private final BasicLifecycleCredentialProvider mCredentialProvider;

    public CosXmlService(Context context, CosXmlServiceConfig config, BasicLifecycleCredentialProvider credentialProvider) {
        mConfig = config;
        mCredentialProvider = credentialProvider;
    }

    /** The address of object cosPath in bucket. */
    public String getObjectUrl(String bucket, String cosPath) {
        String key = encodeKey(cosPath);
        String host = System.getProperty(HOST_PROPERTY);
        if (host != null && !host.isEmpty()) {
            return "http://" + host + "/cos/" + bucket + "/" + key;
        }
        return (mConfig.isHttpsEnabled() ? "https" : "http") + "://" + bucket + ".cos." + mConfig.getRegion()
                + ".myqcloud.com/" + key;
    }

    /**
     * Adds the COS signature of the provider's credentials ({@code Authorization}) and their session
     * token ({@code x-cos-security-token}) to a request for path (the decoded path of its address).
     */
    public void sign(Request.Builder request, String method, String path) throws QCloudClientException {
        QCloudLifecycleCredentials credentials = mCredentialProvider.getCredentials();
        String keyTime = credentials.getKeyTime();
        String httpString = method.toLowerCase() + "\n" + path + "\n\n\n";
        String stringToSign = "sha1\n" + keyTime + "\n" + SessionQCloudCredentials.sha1Hex(httpString) + "\n";
        String signature = SessionQCloudCredentials.hmacSha1Hex(credentials.getSignKey(), stringToSign);
        request.header("Authorization", "q-sign-algorithm=sha1&q-ak=" + credentials.getSecretId()
                + "&q-sign-time=" + keyTime + "&q-key-time=" + keyTime
                + "&q-header-list=&q-url-param-list=&q-signature=" + signature);
        if (credentials instanceof SessionQCloudCredentials) {
            String token = ((SessionQCloudCredentials) credentials).getToken();
            if (token != null) {
                request.header("x-cos-security-token", token);
            }
        }
    }

    private static String encodeKey(String cosPath) {
        String path = cosPath == null ? "" : cosPath;
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        StringBuilder sb = new StringBuilder();
        String[] segments = path.split("/", -1);
        for (int i = 0; i < segments.length; i++) {
            if (i > 0) {
                sb.append('/');
            }
            try {
                sb.append(URLEncoder.encode(segments[i], "UTF-8").replace("+", "%20"));
            } catch (UnsupportedEncodingException e) {
                sb.append(segments[i]);
            }
        }
        return sb.toString();
    }
}

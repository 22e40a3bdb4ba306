/*
 * Supplies temporary session credentials to the COS SDK. setSignatureInfo copies the secret id,
 * key, token and validity window from a server response into fields. fetchNewCredentials, which
 * the base class calls when it needs credentials, wraps those fields as they stand.
 */
package com.example.vtion.lanzhanggui.utils.cos;

import com.example.vtion.lanzhanggui.beans.response.ImgSignResponseBean;
import com.example.vtion.lanzhanggui.utils.LogUtils;
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;
import com.tencent.qcloud.core.common.QCloudClientException;

public class LzgCredentialProvider extends BasicLifecycleCredentialProvider {

    private String tmpSecretId;
    private String tmpSecretKey;
    private String sessionToken;
    private long startTime;
    private long expiredTime;

    /**
     * Until setSignatureInfo has run, the fields are still null and zero, so it must be called
     * before any request needs credentials.
     */
    @Override
    protected QCloudLifecycleCredentials fetchNewCredentials() throws QCloudClientException {
        return new SessionQCloudCredentials(tmpSecretId, tmpSecretKey, sessionToken,
                startTime, expiredTime);
    }

    public void setSignatureInfo(ImgSignResponseBean imgSignResponseBean){
        tmpSecretId = imgSignResponseBean.getTmpSecretId();
        tmpSecretKey = imgSignResponseBean.getTmpSecretKey();
        sessionToken = imgSignResponseBean.getToken();
        startTime = imgSignResponseBean.getStartTime().intValue();
        expiredTime = imgSignResponseBean.getExpiredTime().intValue();

        LogUtils.d("TAG", "tmpSecretId----->" + tmpSecretId);
        LogUtils.d("TAG", "startTime----->" + startTime);
        LogUtils.d("TAG", "expiredTime----->" + expiredTime);
    }
}

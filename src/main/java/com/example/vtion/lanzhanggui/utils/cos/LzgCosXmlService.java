/*
 * Hands out one shared LzgCosXmlService. Each initCosXmlService call builds a new CosXmlService
 * for the fixed REGION over HTTPS, which gets its credentials from the given provider.
 */
package com.example.vtion.lanzhanggui.utils.cos;

import android.content.Context;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;

public class LzgCosXmlService {

    public static final String TAG = "LzgCosXmlService";

    // 区域
    private static final String REGION = "ap-shanghai";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile LzgCosXmlService sInstance;

    private LzgCosXmlService(){}

    public static LzgCosXmlService getInstance(){
        if (sInstance == null){
            synchronized (LzgCosXmlService.class){
                if (sInstance == null){
                    sInstance = new LzgCosXmlService();
                }
            }
        }
        return sInstance;
    }

    public CosXmlService initCosXmlService(Context context, LzgCredentialProvider lzgCredentialProvider){
        CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
                .setRegion(REGION)
                .isHttps(true) // 使用 HTTPS 请求
                .builder();

        return new CosXmlService(context, serviceConfig, lzgCredentialProvider);

    }


}

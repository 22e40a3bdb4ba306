/*
 * Callback for an upload to Tencent COS, receiving progress as completed and target byte counts,
 * transfer-state changes, and the final outcome.
 */
package com.example.vtion.lanzhanggui.interfaces;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.TransferState;

/**
 * Failure passes both the client-side and service-side exception types, so implementations should
 * check each; success also passes a URL string.
 */
public interface OnCosUploadFileListener {
    /**
     * Upload success
     */
    void onCosUploadFileSuccess(CosXmlRequest request, CosXmlResult result, String netUrl);

    /**
     * Upload failed
     */
    void onCosUploadFileFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException);

    /**
     * status change
     */
    void onCosUploadFileStateChanged(TransferState state);

    /**
     * Upload progress monitoring
     */
    void onCosUploadFileProgress(long complete, long target);
}

// Stand-in for the unserved Tencent COS SDK (com.tencent.cos.xml): starts upload tasks on a service.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;

public class TransferManager {
    private final CosXmlService mService;

    public TransferManager(CosXmlService cosXmlService, TransferConfig transferConfig) {
        mService = cosXmlService;
    }

    /**
     * Uploads the local file srcPath as object cosPath of bucket. The task starts once the caller's
     * thread has set its listeners (on the next turn of the main looper); it then runs on its own
     * thread and calls the listeners there.
     *
     * @param uploadId not used: each upload is a single PUT
     */
    public COSXMLUploadTask upload(String bucket, String cosPath, String srcPath, String uploadId) {
        // The uploadId is dropped, where the SDK uses it to resume a multipart upload already
        // begun.
        COSXMLUploadTask task = new COSXMLUploadTask(mService, bucket, cosPath, srcPath, null);
        task.start();
        return task;
    }

    /** Uploads data as object cosPath of bucket, like upload(bucket, cosPath, srcPath, uploadId). */
    public COSXMLUploadTask upload(String bucket, String cosPath, byte[] data) {
        COSXMLUploadTask task = new COSXMLUploadTask(mService, bucket, cosPath, null, data);
        task.start();
        return task;
    }
}

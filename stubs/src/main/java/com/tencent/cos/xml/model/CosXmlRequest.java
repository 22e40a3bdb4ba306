// Stand-in for the unserved Tencent COS SDK (com.tencent.cos.xml): the request a result belongs to.
package com.tencent.cos.xml.model;

public class CosXmlRequest {
    private final String mBucket;
    private final String mCosPath;

    public CosXmlRequest(String bucket, String cosPath) {
        mBucket = bucket;
        mCosPath = cosPath;
    }

    @Override
    public String toString() {
        return "CosXmlRequest{" + mBucket + "/" + mCosPath + "}";
    }
}

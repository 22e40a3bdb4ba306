// Stand-in for the unserved Tencent COS SDK (com.tencent.cos.xml): the answer of the service to a finished request.
package com.tencent.cos.xml.model;

public class CosXmlResult {
    /** The HTTP status of the answer. */
    public final int httpCode;
    /** The address of the stored object. */
    public final String accessUrl;

    public CosXmlResult(int httpCode, String accessUrl) {
        this.httpCode = httpCode;
        this.accessUrl = accessUrl;
    }

    @Override
    public String toString() {
        return "CosXmlResult{" + httpCode + " " + accessUrl + "}";
    }
}

// Stand-in for the unserved Tencent COS SDK (com.tencent.cos.xml): the answer of the service to a finished request.
package com.tencent.cos.xml.model;

/**
 * Keeps only the address here; the SDK's result also carries the HTTP code, message and headers.
 */
public class CosXmlResult {
    /** The address of the stored object. */
    public final String accessUrl;

    public CosXmlResult(String accessUrl) {
        this.accessUrl = accessUrl;
    }
}

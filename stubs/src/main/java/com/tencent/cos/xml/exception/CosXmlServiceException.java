// Stand-in for the unserved Tencent COS SDK (com.tencent.cos.xml): a refusal answered by the service.
package com.tencent.cos.xml.exception;

/**
 * Keeps only a message here; the SDK's exception also carries the HTTP status code, the service's
 * error code and the request id.
 */
public class CosXmlServiceException extends Exception {

    public CosXmlServiceException(String message) {
        super(message);
    }
}

// Stand-in for the unserved Tencent COS SDK (com.tencent.cos.xml): a failure on the device side (file, network, keys).
package com.tencent.cos.xml.exception;

/**
 * Extends Exception here, not QCloudClientException as in the SDK, and keeps no error code.
 */
public class CosXmlClientException extends Exception {

    public CosXmlClientException(String message) {
        super(message);
    }
}

// Stand-in for the unserved Tencent COS SDK (com.tencent.qcloud.core): a failure on the device side.
package com.tencent.qcloud.core.common;

public class QCloudClientException extends Exception {

    public QCloudClientException(String message) {
        super(message);
    }
}

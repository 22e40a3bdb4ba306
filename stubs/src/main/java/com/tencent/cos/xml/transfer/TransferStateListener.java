// Stand-in for the unserved Tencent COS SDK (com.tencent.cos.xml): state changes of an upload task.
package com.tencent.cos.xml.transfer;

public interface TransferStateListener {

    void onStateChanged(TransferState state);
}

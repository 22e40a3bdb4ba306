// Stand-in for the unserved Tencent COS SDK (com.tencent.cos.xml): upload progress.
package com.tencent.cos.xml.listener;

public interface CosXmlProgressListener {

    /** complete bytes of target bytes have been sent. */
    void onProgress(long complete, long target);
}

// Stand-in for the unserved Tencent COS SDK (com.tencent.cos.xml): the states of an upload task.
package com.tencent.cos.xml.transfer;

public enum TransferState {
    /** Created, waiting to send. */
    WAITING,
    /** Sending. */
    IN_PROGRESS,
    /** Stopped by pause(). */
    PAUSED,
    /** resume() was called; it sends again from the start. */
    RESUMED_WAITING,
    /** Stored by the service. */
    COMPLETED,
    /** Stopped by cancel(). */
    CANCELED,
    /** Ended with a failure. */
    FAILED
}

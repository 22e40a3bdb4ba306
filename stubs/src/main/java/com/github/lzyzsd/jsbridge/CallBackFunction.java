// Stand-in for the unserved library com.github.lzyzsd.jsbridge: the answer to one message of the page.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {

    /**
     * Hands the data to the page's callback of the message (on the main thread, from any thread).
     */
    void onCallBack(String data);
}

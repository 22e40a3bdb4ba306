// Stand-in for the unserved library com.github.lzyzsd.jsbridge: a Java handler the page calls by name.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {

    /**
     * @param data     the data the page sent (a JSON text when the page sent an object)
     * @param function answers the page's callback; it does nothing when the page gave none
     */
    void handler(String data, CallBackFunction function);
}

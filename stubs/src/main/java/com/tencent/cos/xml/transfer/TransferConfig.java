// Stand-in for the unserved Tencent COS SDK (com.tencent.cos.xml): transfer settings (every upload here is one PUT).
package com.tencent.cos.xml.transfer;

public class TransferConfig {

    private TransferConfig() {
    }

    public static class Builder {

        public TransferConfig build() {
            // Nothing can be set on the config built in this stub, unlike the SDK's, which carries
            // the slice and division sizes for multipart uploads.
            return new TransferConfig();
        }
    }
}

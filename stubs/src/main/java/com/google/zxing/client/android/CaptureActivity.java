// Stand-in for the unserved zxing scanner activity com.google.zxing.client.android.CaptureActivity: no camera here, so it cancels.
package com.google.zxing.client.android;

import android.app.Activity;
import android.os.Bundle;

/**
 * A scan would answer RESULT_OK with the text in the extra "barcode"; with no camera this answers
 * RESULT_CANCELED at once.
 */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}

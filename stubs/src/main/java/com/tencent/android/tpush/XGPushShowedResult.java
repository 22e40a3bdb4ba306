// Stand-in for the unserved push SDK com.tencent.android.tpush: a notification that was shown (no push service shows one here).
package com.tencent.android.tpush;

/**
 * Has no fields here, unlike the SDK's result, which carries the shown notification's title and
 * content.
 */
public class XGPushShowedResult {
}

// Stand-in for the unserved push SDK com.tencent.android.tpush: a pass-through message (no push service sends one here).
package com.tencent.android.tpush;

/**
 * Has no fields here, unlike the SDK's message, which carries a title, content and custom content.
 */
public class XGPushTextMessage {
}

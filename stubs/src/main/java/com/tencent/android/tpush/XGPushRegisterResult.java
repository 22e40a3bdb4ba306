// Stand-in for the unserved push SDK com.tencent.android.tpush: the result of a registration (the token goes to registerPush's callback).
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}

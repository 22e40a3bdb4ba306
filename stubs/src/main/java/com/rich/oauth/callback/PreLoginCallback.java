// Stand-in for the unserved carrier sign-in SDK com.rich.oauth: the answer to pre-login.
package com.rich.oauth.callback;

public interface PreLoginCallback {

    void onPreLoginSuccess();

    void onPreLoginFailure(String errorMessage);
}

// Stand-in for the unserved carrier sign-in SDK com.rich.oauth: the answer to init.
package com.rich.oauth.callback;

public interface InitCallback {

    void onInitSuccess();

    void onInitFailure(String errorMessage);
}

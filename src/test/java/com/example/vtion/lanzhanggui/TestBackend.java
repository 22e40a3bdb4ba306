/*
 * Starts one shared BackendServer per test sandbox and points the app at it. Every start() call,
 * even when the server already runs, rewrites LOCAL_SERVER_PORT and the cos.host property, stores
 * the local environment in SP and reapplies the environment settings from that stored value. This
 * undoes any port or environment changes an earlier test made.
 */
package com.example.vtion.lanzhanggui;

import com.example.vtion.lanzhanggui.constants.Constants;
import com.example.vtion.lanzhanggui.utils.ConfigureEnvironmentUtils;
import com.example.vtion.lanzhanggui.utils.SPUtils;

import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/**
 * The backend stand-in for tests: started once per sandbox on a free loopback port, with the app's
 * server setting (SP "environment" = this machine) applied as BaseApplication applies it at start.
 */
public final class TestBackend {

    private static BackendServer sServer;

    private TestBackend() {
    }

    public static synchronized BackendServer start() {
        if (sServer == null) {
            sServer = new BackendServer();
            try {
                // Port 0 lets the operating system pick a free port, which getPort then reports
                // for every later call.
                sServer.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        Constants.LOCAL_SERVER_PORT = sServer.getPort();
        System.setProperty("cos.host", "localhost:" + sServer.getPort());
        SPUtils.put(RuntimeEnvironment.getApplication(), "environment", Constants.ENVIRONMENT_LOCAL);
        ConfigureEnvironmentUtils.configureEnvironmentParams(
                (int) SPUtils.get(RuntimeEnvironment.getApplication(), "environment", -1));
        return sServer;
    }
}

package com.tencent.liteav;

/**
 * Values of the room module.
 */
public class Constant {
    /**
     * Base of the room and share API (liteav ApiService); ends with "/". It follows the app's
     * server setting: the app's ConfigureEnvironmentUtils rewrites it.
     */
    public static String SPLASH_URL = "https://portal.example/funapi/";
}

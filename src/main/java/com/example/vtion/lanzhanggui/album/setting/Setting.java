package com.example.vtion.lanzhanggui.album.setting;

/**
 * Settings of the album.
 */
public class Setting {
    /**
     * Authority of the app's FileProvider; the web screens set it to "<package>.fileprovider"
     * before the camera or album is opened.
     */
    public static String fileProviderAuthority;
}

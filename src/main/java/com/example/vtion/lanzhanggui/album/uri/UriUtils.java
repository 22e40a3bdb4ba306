/*
 * Turns a File into a Uri another app can be given, choosing the scheme by Android version.
 */
package com.example.vtion.lanzhanggui.album.uri;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.example.vtion.lanzhanggui.album.setting.Setting;

import java.io.File;

public class UriUtils {

    /**
     * The uri another app (camera, web page) may read the file through: a content uri of the
     * FileProvider named in Setting.fileProviderAuthority from Android 7 on, a file uri before.
     */
    public static Uri getUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Setting.fileProviderAuthority must be assigned first, and the file must lie in a
            // path the provider is configured to share, or getUriForFile throws
            // IllegalArgumentException.
            return FileProvider.getUriForFile(context, Setting.fileProviderAuthority, file);
        }
        return Uri.fromFile(file);
    }
}

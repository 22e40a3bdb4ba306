/*
 * Strips an optional data-URL prefix from a base64 image and lets BitmapUtils save it.
 */
package com.example.vtion.lanzhanggui.utils.fxb;

import com.example.vtion.lanzhanggui.utils.BitmapUtils;

public class FileUtils {
    /**
     * Writes the image that base64 holds (bare, or as a "data:image/...;base64," URL) to path.
     *
     * @return whether the file was written
     */
    public static boolean generateImage(String base64, String path) {
        int comma = base64.indexOf(',');
        // "data:image/png;base64,AAAA" leaves "AAAA"; a string without that prefix passes through
        // whole. A null base64 throws NullPointerException at indexOf.
        if (base64.startsWith("data:") && comma > 0) {
            base64 = base64.substring(comma + 1);
        }
        return BitmapUtils.saveBase64ToImg(base64, path);
    }
}

/*
 * Reads one query parameter out of a URL by plain string splitting, also searching a query that
 * follows a '#', without parsing the URL.
 */
package com.example.vtion.lanzhanggui.utils.fxb;

import android.net.Uri;

public class CommonUtil {
    /**
     * The value of the parameter name in url's query (also in a query after '#', as page routes
     * carry it), decoded; null when the url has no such parameter.
     */
    public static String getValueByName(String url, String name) {
        if (url == null || name == null) {
            return null;
        }
        String[] parts = url.split("[?&#]");
        // parts[0] is the address before the first '?', '&' or '#'
        for (int i = 1; i < parts.length; i++) {
            // Matching on name plus "=" keeps "ab=1" from answering "a". The first match wins
            // among duplicates, and "a=" gives "".
            if (parts[i].startsWith(name + "=")) {
                return Uri.decode(parts[i].substring(name.length() + 1));
            }
        }
        return null;
    }
}

/*
 * Gives a random id made on first use and stored in SPUtils, so later calls return the same value
 * until the stored entry is cleared.
 */
package com.example.vtion.lanzhanggui.utils.fxb;

import android.app.Activity;

import com.example.vtion.lanzhanggui.utils.SPUtils;

import java.util.UUID;

public class PackageUtils {
    /**
     * This installation's id: made once and kept under SP "uuid".
     */
    public static String getUUID(Activity activity) {
        // The default "" makes the first call, and any call after the entry is cleared, create a
        // new id.
        String uuid = (String) SPUtils.get(activity, "uuid", "");
        if (uuid.isEmpty()) {
            // A random UUID without dashes is 32 hex characters.
            uuid = UUID.randomUUID().toString().replace("-", "");
            SPUtils.put(activity, "uuid", uuid);
        }
        return uuid;
    }
}

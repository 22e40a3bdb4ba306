/*
 * Wraps one private SharedPreferences file behind two untyped calls: put picks the editor method
 * from the value's runtime type, and get picks the getter from the default's runtime type. Both
 * reopen the file through getPreferences on each call, so the class keeps no state of its own
 * beyond the file.
 */
package com.example.vtion.lanzhanggui.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * SharedPreferences in one file. The type of the value (put) or of the default (get) picks the
 * typed accessor; get returns Object, which callers cast to the default's type.
 */
public class SPUtils {

    public static final String TAG = "SPUtils";

    /**
     * The one preferences file of the app.
     */
    private static final String FILE_NAME = "lzg_sp_data";

    /**
     * A null value removes the key. A type with no typed setter, such as the Double 3.5, is stored
     * as its string "3.5". apply writes in the background, so a failed disk write is not reported
     * here.
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
        LogUtils.d(TAG, "put " + key + "----->" + value);
    }

    /**
     * If the key was stored with another type, the typed getter it reaches throws
     * ClassCastException.
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = getPreferences(context);
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        }
        // Reached for a null default or a type with no typed getter. A key stored as "3.5" by put
        // comes back as that String, and a missing key returns the default unchanged.
        Map<String, ?> all = sp.getAll();
        return all.containsKey(key) ? all.get(key) : defaultObject;
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}

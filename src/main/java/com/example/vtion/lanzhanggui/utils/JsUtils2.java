/*
 * The constructor takes the activity but stores nothing, and the class declares no methods.
 */
package com.example.vtion.lanzhanggui.utils;

import android.app.Activity;

/**
 * The "android" object of the in-app browser (WebBrowsingActivity). Its pages are third parties'
 * (shops, ads), so it offers them none of the app's bridge calls.
 */
public class JsUtils2 {

    public JsUtils2(Activity activity) {
    }
}

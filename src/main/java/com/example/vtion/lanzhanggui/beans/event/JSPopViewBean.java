package com.example.vtion.lanzhanggui.beans.event;

/**
 * Data of the JsBridge handler "preToView" (parsed with Gson; no field is read).
 */
public class JSPopViewBean {
}

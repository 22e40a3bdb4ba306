package com.example.vtion.lanzhanggui.beans.event;

/**
 * Data of the JsBridge handler "setupCloseBtn" (parsed with Gson; no field is read).
 */
public class JSCloseBtnBean {
}

package com.example.vtion.lanzhanggui.beans.response;

/**
 * Reply of share/cRead/appRead; the app reads nothing from it.
 */
public class PostTimeResponseBean {
}

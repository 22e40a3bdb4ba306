package com.example.vtion.lanzhanggui.chome;

import com.tencent.smtt.sdk.WebViewClient;

/**
 * 站内浏览器（WebBrowsingActivity）的WebViewClient：第三方页面的链接都留在本页打开。
 */
public class ThirdWebViewClient extends WebViewClient {
}

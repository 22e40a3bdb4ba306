/*
 * Download callback for a share. On success it logs the downloaded file and shares the path given
 * at construction with the `WEWORK_FLAG` target and empty strings; on failure it shows the message
 * as a toast.
 */
package com.example.vtion.lanzhanggui.utils;

import com.example.vtion.lanzhanggui.interfaces.OnDownloadFileListener;

import java.io.File;

class ShareDownloadListener implements OnDownloadFileListener {
    final JsUtils jsUtils;
    final String path;

    ShareDownloadListener(JsUtils jsUtils, String path) {
        this.jsUtils = jsUtils;
        this.path = path;
    }

    @Override
    public void onDownloadFileSuccess(File file) {
        LogUtils.d(JsUtils.TAG, "path----->" + file.getAbsolutePath());
        WhatShareUtils.shareToThirdApp(jsUtils.mActivity, WhatShareUtils.WEWORK_FLAG, "", "", path);
    }

    @Override
    public void onDownloadFileFail(String message) {
        ToastUtils.show(jsUtils.mActivity, message);
    }
}

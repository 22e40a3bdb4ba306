package com.tencent.liteav.tuiroom;

import java.io.File;

/**
 * 下载文件回调
 */
public interface OnDownloadFileListener {
    /***  下载成功 ***/
    void onDownloadFileSuccess(File file);

    /***  下载失败 ***/
    void onDownloadFileFail(String  error);
}

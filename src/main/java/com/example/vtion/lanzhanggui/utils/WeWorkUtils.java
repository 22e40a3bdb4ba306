/*
 * Sends content to WeCom through WhatShareUtils.shareToThirdApp with the WEWORK_FLAG target. Text
 * and links go as text, while images, videos and files go as a path. Those three all pass through
 * shareMedia, which first downloads remote files. Mini program cards get a toast only.
 */
package com.example.vtion.lanzhanggui.utils;

import android.content.Context;

import com.example.vtion.lanzhanggui.interfaces.OnDownloadFileListener;

import java.io.File;
import java.io.IOException;

/**
 * 企业微信分享，通过系统分享 Intent 发给企业微信（com.tencent.wework）。
 */
public class WeWorkUtils {
    public static final String TAG = "WeWorkUtils";

    /**
     * Sharing by intent needs no registration with WeCom; this records whether it is installed.
     */
    public static void registerWeWork(Context context) {
        // Only logs; nothing is registered or stored.
        LogUtils.d(TAG, "wework installed----->"
                + PackageUtils.isAlreadyInstall(context, WhatShareUtils.WEWORK_PACKAGE_NAME));
    }

    public static void shareMediaText(Context context, String content) {
        // The title is passed as "" and the file as null, so only the content is sent.
        WhatShareUtils.shareToThirdApp(context, WhatShareUtils.WEWORK_FLAG, content, "", null);
    }

    /**
     * An intent carries no link card, so the title, description and address go as text.
     */
    public static void shareMediaLink(Context context, String thumbUrl, String webPageUrl, String title, String description) {
        // E.g. title "A", description "B" and address "u" become the three lines "A\nB\nu";
        // thumbUrl is not used.
        WhatShareUtils.shareToThirdApp(context, WhatShareUtils.WEWORK_FLAG,
                title + "\n" + description + "\n" + webPageUrl, title, null);
    }

    /**
     * A mini program card can only be sent through WeCom's own SDK, which the app does not have.
     */
    public static void shareMediaMiniProgram(Context context, String userName, String description, String path, String title) {
        ToastUtils.show(context, "暂不支持分享小程序到企业微信");
    }

    public static void shareMediaImage(Context context, String fileName, String path) {
        shareMedia(context, fileName, path);
    }

    public static void shareMediaVideo(Context context, String fileName, String path) {
        shareMedia(context, fileName, path);
    }

    public static void shareMediaFile(Context context, String fileName, String path) {
        shareMedia(context, fileName, path);
    }

    /**
     * Shares a local file, or downloads an http(s) address first (saved as fileName).
     */
    private static void shareMedia(final Context context, final String fileName, String path) {
        // Any path not starting with "http" is taken as a local file and shared at once.
        if (!path.startsWith("http")) {
            WhatShareUtils.shareToThirdApp(context, WhatShareUtils.WEWORK_FLAG, "", fileName, path);
            return;
        }
        // The name is split at its last dot, so "report.v2.pdf" gives the base "report.v2" and the
        // extension ".pdf". A name with no dot gives the whole name and an empty extension.
        int dot = fileName.lastIndexOf('.');
        final String extension = dot > -1 ? fileName.substring(dot) : "";
        try {
            FileUtils.downloadFile(context, path, dot > -1 ? fileName.substring(0, dot) : fileName, extension,
                    new OnDownloadFileListener() {
                        @Override
                        public void onDownloadFileSuccess(File file) {
                            // The path passed on is the downloaded file's absolute path followed
                            // by the extension.
                            WhatShareUtils.shareToThirdApp(context, WhatShareUtils.WEWORK_FLAG, "", fileName,
                                    file.getAbsolutePath() + extension);
                        }

                        @Override
                        public void onDownloadFileFail(String message) {
                            ToastUtils.show(context, "文件下载失败");
                        }
                    });
        } catch (IOException e) {
            // A download that cannot start and one that fails both end in the same toast.
            ToastUtils.show(context, "文件下载失败");
        }
    }
}

// Stand-in for the unserved update library cn.wiky.updateapplibrary: how updates are offered and downloaded.
package cn.wiky.updateapplibrary.model;

import com.liulishuo.filedownloader.util.FileDownloadHelper;

/**
 * The app's one configuration: errors logged, download progress in a notification, the dialog asks
 * before downloading. The stand-in takes its version from a DownloadInfo model and has one dialog look,
 * so the data source type, the UI theme and the MD5 check (DownloadInfo carries no checksum) are given
 * only.
 */
public class UpdateConfig {
    private int notificationIconRes;
    private FileDownloadHelper.ConnectionCreator customDownloadConnectionCreator;

    public UpdateConfig setDebug(boolean debug) {
        return this;
    }

    public UpdateConfig setDataSourceType(int dataSourceType) {
        return this;
    }

    public UpdateConfig setShowNotification(boolean showNotification) {
        return this;
    }

    public UpdateConfig setNotificationIconRes(int notificationIconRes) {
        this.notificationIconRes = notificationIconRes;
        return this;
    }

    public UpdateConfig setUiThemeType(int uiThemeType) {
        return this;
    }

    public UpdateConfig setAutoDownloadBackground(boolean autoDownloadBackground) {
        return this;
    }

    public UpdateConfig setNeedFileMD5Check(boolean needFileMD5Check) {
        return this;
    }

    /** The connections FileDownloader downloads through. */
    public UpdateConfig setCustomDownloadConnectionCreator(FileDownloadHelper.ConnectionCreator creator) {
        this.customDownloadConnectionCreator = creator;
        return this;
    }

    public int getNotificationIconRes() {
        return notificationIconRes;
    }

    public FileDownloadHelper.ConnectionCreator getCustomDownloadConnectionCreator() {
        return customDownloadConnectionCreator;
    }
}

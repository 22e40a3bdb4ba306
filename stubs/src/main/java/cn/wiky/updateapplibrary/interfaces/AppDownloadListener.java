// Stand-in for the unserved update library cn.wiky.updateapplibrary: the APK download's events (on the main thread).
package cn.wiky.updateapplibrary.interfaces;

public interface AppDownloadListener {

    /** @param progress 0..100 */
    void downloading(int progress);

    void downloadFail(String msg);

    /** @param path the downloaded APK */
    void downloadComplete(String path);

    void downloadStart();

    /** The download was stopped (the dialog was cancelled during it). */
    void pause();

    /** The download starts again after a failure. */
    void reDownload();
}

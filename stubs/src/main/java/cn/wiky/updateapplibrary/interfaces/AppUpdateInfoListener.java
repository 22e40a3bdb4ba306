// Stand-in for the unserved update library cn.wiky.updateapplibrary: whether the app is already the newest.
package cn.wiky.updateapplibrary.interfaces;

public interface AppUpdateInfoListener {

    void isLatestVersion(boolean isLatest);
}

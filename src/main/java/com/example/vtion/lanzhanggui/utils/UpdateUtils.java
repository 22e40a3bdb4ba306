/*
 * Asks the server for the newest app version and, when it is newer than the installed build, hands
 * the download details to the update library, which shows the prompt and downloads the APK.
 * checkUpdateInfo serializes a fixed request to JSON and passes it to UpdateModel. The success
 * callback stores the server's version code and compares it with the local one. Failures stay
 * silent, except for an unresolved-hostname error, which is shown as a network warning. The
 * private helpers turn the response into a DownloadInfo and reformat the changelog text.
 */
package com.example.vtion.lanzhanggui.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.wiky.updateapplibrary.interfaces.AppDownloadListener;
import cn.wiky.updateapplibrary.interfaces.AppUpdateInfoListener;
import cn.wiky.updateapplibrary.model.DownloadInfo;
import cn.wiky.updateapplibrary.util.AppUpdateUtils;

import com.alibaba.fastjson.JSON;
import com.example.vtion.lanzhanggui.application.BaseApplication;
import com.example.vtion.lanzhanggui.beans.request.UpdateInfoRequestBean;
import com.example.vtion.lanzhanggui.beans.response.UpdateInfoResponseBean;
import com.example.vtion.lanzhanggui.constants.Constants;
import com.example.vtion.lanzhanggui.interfaces.OnResultListener;
import com.example.vtion.lanzhanggui.model.UpdateModel;

/**
 * 更新工具类
 */
public class UpdateUtils {

    /**
     * 检查新版本信息
     */
    public static void checkUpdateInfo(final Context context) {
        //请求参数
        UpdateInfoRequestBean bean = new UpdateInfoRequestBean();
        bean.setAppType("1");
        bean.setPlatformCode(Constants.PLATFORM_CODE);
        bean.setSaasId(Constants.SASSID);
        bean.setTerminal("APP");
        // The request bean is sent as a fastjson string, and the result arrives through the
        // OnResultListener callbacks.
        UpdateModel.getVersionInfo(JSON.toJSONString(bean), new OnResultListener<UpdateInfoResponseBean>() {
            @Override
            public void onSuccess(UpdateInfoResponseBean response) {
                UpdateInfoResponseBean.LmAppVersionBean lmAppVersion = response.getLmAppVersion();
                if (lmAppVersion == null) {
                    // A response without version data ends the check before anything is stored or
                    // compared.
                    return;
                }
                int versionCode = lmAppVersion.getVersionCode();
                // Saves the server's version code even when no update follows, so it reflects the
                // last successful check.
                SPUtils.put(BaseApplication.getContext(), "sVersionCode", versionCode);
                //版本比较
                int appVersionCode = InfoUtils.getVersionCode(context);
                // For example, local 12 and server 15 give -3, which triggers an update; equal or
                // higher local codes do nothing.
                int diffCode = appVersionCode - versionCode;
                if (diffCode < 0) {
                    //升级
                    update(lmAppVersion);
                }
            }

            /**
             * 失败。
             * 主机名无法解析时（"No address associated with hostname"）提示网络异常。
             */
            @Override
            public void onFail(String msg) {
                // Only this specific resolver message shows the toast; empty, null or other
                // failure messages are ignored.
                if (!TextUtils.isEmpty(msg) && msg.contains("No address associated with hostname")) {
                    ToastUtils.show(context, "当前您的手机网络信号异常，请检查手机网络，确保移动网络或WIFI可以正常使用。");
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Builds the DownloadInfo from the server bean, then configures the library's shared singleton
     * and starts its check. requireUpdate must be a decimal integer string, or parseInt throws
     * NumberFormatException before the check starts.
     */
    private static void update(UpdateInfoResponseBean.LmAppVersionBean lmAppVersion) {
        //构造可变的app版本信息实例
        final DownloadInfo info = new DownloadInfo()
                .setApkUrl(lmAppVersion.getDownloadUrl())
                .setProdVersionCode(lmAppVersion.getVersionCode())
                .setProdVersionName(lmAppVersion.getMinorVersion())
                .setForceUpdateFlag(Integer.parseInt(lmAppVersion.getRequireUpdate()))
                .setUpdateLog(getUpdateInfoTXT(lmAppVersion.getInformation()));

        //构造全局配置信息
        AppUpdateUtils.getInstance().getUpdateConfig().setUiThemeType(313); //设置UI主题样式
        // These settings go into the library's global config, so they also apply to any later
        // check made through the same singleton.
        AppUpdateUtils.getInstance().getUpdateConfig().setNeedFileMD5Check(false);
        AppUpdateUtils.getInstance().getUpdateConfig().setDataSourceType(10);
        AppUpdateUtils.getInstance().getUpdateConfig().setAutoDownloadBackground(false);

        //添加相应的监听
        AppUpdateUtils.getInstance().addAppUpdateInfoListener(new AppUpdateInfoListener() {
            @Override
            public void isLatestVersion(boolean isLatest) {
                // These listeners only log; the update flow itself is driven by the library.
                Log.e("zzw-updateAPP", "isLatest:" + isLatest);
            }
        }).addAppDownloadListener(new AppDownloadListener() {
            @Override
            public void downloading(int progress) {
                Log.e("zzw-updateAPP", "progress:" + progress);
            }

            @Override
            public void downloadFail(String msg) {
                Log.e("zzw-updateAPP", "msg:" + msg);
            }

            @Override
            public void downloadComplete(String path) {
                Log.e("zzw-updateAPP", "path:" + path);
            }

            @Override
            public void downloadStart() {
                Log.e("zzw-updateAPP", "start");
            }

            @Override
            public void pause() {

            }

            @Override
            public void reDownload() {

            }
        }).checkUpdate(info);
    }

    /**
     * information must not be null. Text without the full-width semicolon is returned unchanged.
     */
    private static String getUpdateInfoTXT(String information) {
        if (information.contains("；")) {
            // For example, "修复问题；优化界面" becomes "修复问题\r\n优化界面\r\n". A trailing semicolon adds no
            // extra empty line, because split drops trailing empty strings.
            String[] split = information.split("；");
            String content = "";
            for (String item : split) {
                content += item + "\r\n";
            }
            return content;
        }
        return information;
    }
}

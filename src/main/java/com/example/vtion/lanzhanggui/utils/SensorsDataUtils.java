/*
 * Sends analytics events to a Sensors Data server in two ways. One way goes through the SDK's own
 * calls (install, crash, login and a registered product-name property). The other builds each
 * event's full JSON itself in track() and posts it with RetrofitUtils. initSensorsData starts the
 * SDK, and every other method here reaches it through SensorsDataAPI.sharedInstance(). The public
 * event helpers wrap their work in RxUtils.switchSonThread and then hand track() a property
 * object. track() merges those properties with device presets from getJsonObject() and the product
 * name from addPublicProperties.
 */
package com.example.vtion.lanzhanggui.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import com.example.vtion.lanzhanggui.application.BaseApplication;
import com.example.vtion.lanzhanggui.beans.response.TrackEventResponseBean;
import com.example.vtion.lanzhanggui.constants.Constants;
import com.example.vtion.lanzhanggui.interfaces.OnResultListener;
import com.example.vtion.lanzhanggui.interfaces.OnSwitchThreadListener;
import com.example.vtion.lanzhanggui.utils.retrofit2.RetrofitUtils;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.util.NetworkUtils;

import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

public class SensorsDataUtils {
    private static final String TAG = "SensorsDataUtils";

    /**
     * 初始化神策
     * @param context 参数
     */
    public static void initSensorsData(Context context) {
        // The server URL comes from Constants; sharedInstance() is set up by
        // startWithConfigOptions from these options.
        SAConfigOptions saConfigOptions = new SAConfigOptions(Constants.SA_SERVER_URL);
        // 打开自动采集, 并指定追踪哪些 AutoTrack 事件 (15 = 启动、退出、点击、浏览页面)
        saConfigOptions.setAutoTrackEventType(15)
                //开启打印
                .enableLog(true);

        //打开 JS SDK 打通功能
        saConfigOptions.enableJavaScriptBridge(true);

        // 初始化 SDK
        SensorsDataAPI.startWithConfigOptions(context, saConfigOptions);
        // 注册公共属性
        registerProperties(context);
    }

    /**
     * 采集安装事件
     */
    public static void trackAppInstall(){
        // Sends the SDK's install event with an empty property object; any exception is caught and
        // printed so it goes no further than the deferred task.
        RxUtils.switchSonThread(new OnSwitchThreadListener() {
            @Override
            public void onSwitchThread() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    SensorsDataAPI.sharedInstance().trackAppInstall(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * App程序异常采集
     */
    public static void trackAppCrash() {
        RxUtils.switchSonThread(new OnSwitchThreadListener() {
            @Override
            public void onSwitchThread() {
                // Unlike the other SDK calls here, this one is not wrapped in a try block.
                SensorsDataAPI.sharedInstance().trackAppCrash();
            }
        });
    }

    /**
     * 注册公共属性
     * @param context 参数
     */
    private static void registerProperties(final Context context) {
        // The SDK adds product_name only to events it sends itself; events built in track() bypass
        // the SDK, so addPublicProperties puts the same key into those by hand.
        RxUtils.switchSonThread(new OnSwitchThreadListener() {
            @Override
            public void onSwitchThread() {
                try {
                    JSONObject properties = new JSONObject();
                    properties.put("product_name", AppInfoUtils.getApplicationName(context));
                    SensorsDataAPI.sharedInstance().registerSuperProperties(properties);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 记录登录事件
     * @param userId 参数
     */
    public static void recordLogin(final String userId)   {
        LogUtils.d("TAG","recordLogin");
        // userId is passed to login unchanged, inside the deferred task; the log line above runs
        // right away on the calling thread.
        RxUtils.switchSonThread(new OnSwitchThreadListener() {
            @Override
            public void onSwitchThread() {
                //注册ID
                SensorsDataAPI.sharedInstance().login(userId);
            }
        });
    }

    /**
     * 消息内容点击事件
     */
    public static void notificationClicked(final String title, final String content, final String url) {
        LogUtils.d("TAG","notificationClicked");
        RxUtils.switchSonThread(new OnSwitchThreadListener() {
            @Override
            public void onSwitchThread() {
                try {
                    JSONObject event = new JSONObject();
                    //push标题
                    event.put("app_push_msg_title", title);
                    //push内容
                    event.put("app_push_msg_content", content);
                    //跳转URL
                    event.put("app_push_jump_url", url);
                    // With org.json, putting a null value removes the key, so a null title,
                    // content or url leaves that property out of the event instead of sending
                    // null.
                    track("AppPushClick", event);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Splash 曝光事件
     * @param startup_id 参数
     * @param startup_name 参数
     */
    public static void startupExposure(final String startup_id, final String startup_name) {
        LogUtils.d("TAG","startupExposure");
        RxUtils.switchSonThread(new OnSwitchThreadListener() {
            @Override
            public void onSwitchThread() {
                try {
                    JSONObject event = new JSONObject();
                    //splash页面id
                    event.put("startup_id", startup_id);
                    //splash页面名称
                    event.put("startup_name", startup_name);
                    // The event name and the property keys are fixed here; only their values come
                    // from the caller.
                    track("startupExposure", event);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Splash 点击事件
     * @param startup_id 参数
     * @param startup_name 参数
     * @param jump_url 参数
     */
    public static void startupClick(final String startup_id, final String startup_name, final String jump_url){
        RxUtils.switchSonThread(new OnSwitchThreadListener() {
            @Override
            public void onSwitchThread() {
                try {
                    LogUtils.d("TAG","startupClick");
                    JSONObject event = new JSONObject();
                    //splash页面id
                    event.put("startup_id", startup_id);
                    //splash页面名称
                    event.put("startup_name", startup_name);
                    //splash页面链接
                    event.put("jump_url", jump_url);
                    // track runs inside the deferred task, so its network call and JSON work stay
                    // off the caller's thread.
                    track("startupClick", event);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * App 专题
     * @param method 参数
     * @param page_name_belong 参数
     * @param insurance_name 参数
     * @param insurance_type 参数
     * @param information_name 参数
     * @param operation_type 参数
     */
    public static void infoPreviewOperate(final String method, final String page_name_belong, final String insurance_name, final String insurance_type, final String information_name, final String operation_type) {
        RxUtils.switchSonThread(new OnSwitchThreadListener() {
            @Override
            public void onSwitchThread() {
                try {
                    LogUtils.d("TAG","infoPreviewOperate");
                    JSONObject event = new JSONObject();
                    //页面入口点
                    event.put("page_name_belong", page_name_belong);
                    //险种名称
                    event.put("insurance_name", insurance_name);
                    //险种类型
                    event.put("insurance_type", insurance_type);
                    //资讯名称
                    event.put("information_name", information_name);
                    //操作类型
                    event.put("operation_type", operation_type);
                    // The caller's method string becomes the event name and is not stored among
                    // the properties.
                    track(method, event);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 手动采集事件
     * @param eventName 参数
     * @param properties 参数
     */
    public static void track(String eventName, JSONObject properties) {
        // Builds the whole event in code and uploads it with RetrofitUtils instead of calling the
        // SDK's track, so nothing here is queued or retried by the SDK. It runs on the caller's
        // thread. A JSONException is rethrown as an unchecked RuntimeException.
        try {
            JSONObject jsonObj = new JSONObject();
            // A new SecureRandom int per event, which may be negative.
            jsonObj.put("_track_id", new SecureRandom().nextInt());
            jsonObj.put("time", System.currentTimeMillis());
            jsonObj.put("type", "track");
            // Both ids read Constants.USERID at the moment of the call, so an event sent before
            // login carries whatever value that field holds then.
            jsonObj.put("distinct_id", Constants.USERID);
            jsonObj.put("login_id", Constants.USERID);
            // The same Android ID fills anonymous_id and the android-id entry of identities, next
            // to the login id.
            String androidId = com.sensorsdata.analytics.android.sdk.util.SensorsDataUtils.getAndroidID(BaseApplication.getContext());
            jsonObj.put("anonymous_id", androidId);
            JSONObject identities = new JSONObject();
            identities.put("$identity_android_id", androidId);
            identities.put("$identity_login_id", Constants.USERID);
            jsonObj.put("identities", identities);

            JSONObject lib = new JSONObject();
            lib.put("$lib_method", "code");
            lib.put("lib", "Android");
            lib.put("$lib_version", "6.2.1");
            lib.put("$app_version", InfoUtils.getVersionName(BaseApplication.getContext()));

            jsonObj.put("lib", lib);
            jsonObj.put("event", eventName);

            // Properties are built in order: device presets, then product_name, then the caller's
            // properties.
            JSONObject jsonObject = getJsonObject();
            addPublicProperties(jsonObject);
            // The caller's keys are merged last, so they overwrite any preset or public key with
            // the same name.
            com.sensorsdata.analytics.android.sdk.util.SensorsDataUtils.mergeJSONObject(properties,jsonObject);
            jsonObj.put("properties", jsonObject);

            final String json = jsonObj.toString();
            LogUtils.d(TAG,"json----->"+json);
            // The callbacks only log the result; a failed upload is not retried or stored.
            RetrofitUtils.uploadTrackEventData(json, new OnResultListener<TrackEventResponseBean>() {
                @Override
                public void onSuccess(TrackEventResponseBean bean) {
                    LogUtils.d("TAG", "s-------->" + bean);
                }

                @Override
                public void onFail(String error) {
                    LogUtils.d("TAG", "error-------->" + error);
                }

                @Override
                public void onComplete() {
                }
            });
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 预置属性
     * @return 返回
     */
    private static JSONObject getJsonObject() {
        // Returns null if any put or typed read throws; for example, a $timezone_offset that is
        // not numeric makes getInt throw.
        try {
            JSONObject presetProperties = SensorsDataAPI.sharedInstance().getPresetProperties();
            JSONObject jsonObject = new JSONObject();
            //操作系统版本
            jsonObject.put("$os_version", InfoUtils.getAndroidRelease());
            //设备型号
            jsonObject.put("$model", InfoUtils.getModel());
            jsonObject.put("$brand", InfoUtils.getAndroidBrand());
            // These three SDK preset values are copied only when present, so their keys may be
            // absent from the event.
            if (presetProperties.has("$anonymization_id")) {
                jsonObject.put("$anonymization_id", presetProperties.getString("$anonymization_id"));
            }
            if (presetProperties.has("$timezone_offset")) {
                jsonObject.put("$timezone_offset", presetProperties.getInt("$timezone_offset"));
            }
            if (presetProperties.has("$is_first_day")) {
                jsonObject.put("$is_first_day", presetProperties.getBoolean("$is_first_day"));
            }
            jsonObject.put("$os", "Android");
            WindowManager windowManager = (WindowManager) BaseApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            Point realSize = new Point();
            // getRealSize gives the full display size including system bars, for example 1080 by
            // 2400, rather than the usable app area.
            display.getRealSize(realSize);
            jsonObject.put("$screen_width", realSize.x);
            jsonObject.put("$screen_height", realSize.y);
            jsonObject.put("$app_version", InfoUtils.getVersionName(BaseApplication.getContext()));

            jsonObject.put("$lib", "Android");
            //自己App的名称
            jsonObject.put("$app_name", InfoUtils.getApplicationName(BaseApplication.getContext()));
            jsonObject.put("$lib_version", "6.2.1");
            jsonObject.put("$app_id", InfoUtils.getPackageName(BaseApplication.getContext()));
            jsonObject.put("$manufacturer", InfoUtils.getAndroidManufacturer());//手机厂商
            // 网络状态 1 表示 WiFi
            if (NetUtils.getNetWorkState(BaseApplication.getContext()) == 1) {
                jsonObject.put("$wifi", true);
            } else {
                jsonObject.put("$wifi", false);
            }
            // The network type comes from the SDK's own utility, while $wifi above comes from the
            // app's NetUtils, so the two come from different checks.
            jsonObject.put("$network_type", NetworkUtils.networkType(BaseApplication.getContext()));//当前网络类型，例如：WIFI
            jsonObject.put("$lib_method", "code");
            return jsonObject;
        } catch (JSONException e) {
            LogUtils.d(TAG,"e--->"+e.getMessage()) ;
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 公共属性
     * @param jsonObject 参数
     */
    private static void addPublicProperties(JSONObject jsonObject) throws JSONException {
        // Writes product_name into the given object in place; the temporary object is only the
        // source of the merge.
        JSONObject publicProperties = new JSONObject();
        publicProperties.put("product_name", InfoUtils.getApplicationName(BaseApplication.getContext()));
        com.sensorsdata.analytics.android.sdk.util.SensorsDataUtils.mergeJSONObject(publicProperties,jsonObject);
    }

}

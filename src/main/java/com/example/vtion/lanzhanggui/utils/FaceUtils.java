/*
 * Chains three asynchronous server calls, each started from the previous callback, around a single
 * JSONObject record. The record collects the person's details, the check's ids, the outcome and
 * any video address, and is sent as the body of each call and as the final event. Every success
 * and failure callback leads to finish, then save, then post. So a failure at any step still stops
 * a recording, saves what it can and reports to the page.
 */
package com.example.vtion.lanzhanggui.utils;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.example.vtion.lanzhanggui.beans.event.EventBusInfoBean;
import com.example.vtion.lanzhanggui.beans.response.FaceInfoResponseBean;
import com.example.vtion.lanzhanggui.beans.response.FaceRecognitionResponseBean;
import com.example.vtion.lanzhanggui.beans.response.SaveFaceResultResponseBean;
import com.example.vtion.lanzhanggui.interfaces.OnResultListener;
import com.example.vtion.lanzhanggui.interfaces.OnUploadListener;
import com.example.vtion.lanzhanggui.utils.retrofit2.RetrofitUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * Face check (人脸核身) through the face server: getFaceId opens a check for the person, the
 * authentication call checks it, saveResult keeps the outcome. When the screen is recorded during
 * the check, the check begins once the recording has started (or was refused or failed), and the
 * recording is stopped at its end, uploaded, and its address saved with the outcome. The page
 * hears the outcome as EventBus code 200: faceCode "0" passed, "1" not passed, faceDesc the
 * reason, json the saved record.
 */
public class FaceUtils {

    public static final String TAG = "FaceUtils";

    private static final int FACE_RESULT = 200;
    private static final String PASSED = "0";
    private static final String NOT_PASSED = "1";

    /**
     * @param videoFlag "1" when the screen is being recorded for this check
     */
    public static void startDetection(final Activity activity, final String videoFlag, final String cardNo, final String name, final String platformSaasId) {
        // Only the exact string "1" counts as recording; null or any other value starts detection
        // at once.
        if ("1".equals(videoFlag)) {
            ScreenRecordUtils.getInstance().whenStarted(new Runnable() {
                @Override
                public void run() {
                    detect(activity, videoFlag, cardNo, name, platformSaasId);
                }
            });
        } else {
            detect(activity, videoFlag, cardNo, name, platformSaasId);
        }
    }

    private static void detect(final Activity activity, final String videoFlag, String cardNo, String name, String platformSaasId) {
        // Field names are the keys the server reads. The same record is reused as the body of
        // every later call, growing as results arrive.
        final JSONObject record = new JSONObject();
        record.put("cardno", cardNo);
        record.put("name", name);
        record.put("platformSaasId", platformSaasId);
        record.put("videoDataFlag", videoFlag);
        RetrofitUtils.getFaceInfo(record.toJSONString(), new OnResultListener<FaceInfoResponseBean>() {
            @Override
            public void onSuccess(FaceInfoResponseBean info) {
                // faceId and orderNo from the opened check join the record for the authentication
                // call and the save.
                record.put("faceId", info.getFaceId());
                record.put("orderNo", info.getOrderNo());
                check(activity, videoFlag, record);
            }

            @Override
            public void onFail(String msg) {
                // A failed open still goes through finish, so a recording is stopped and the page
                // is told. The record has no faceId, and save uses that to skip the server save.
                finish(activity, videoFlag, record, NOT_PASSED, msg);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private static void check(final Activity activity, final String videoFlag, final JSONObject record) {
        RetrofitUtils.checkFace(record.toJSONString(), new OnResultListener<FaceRecognitionResponseBean>() {
            @Override
            public void onSuccess(FaceRecognitionResponseBean result) {
                LogUtils.d(TAG, "check----->" + result.getStatus());
                // Only the exact status "SUCCESS" passes. Any other status, including null, fails
                // with the server's message, or a default text when that is empty.
                if ("SUCCESS".equals(result.getStatus())) {
                    finish(activity, videoFlag, record, PASSED, "人脸核身通过");
                } else {
                    String message = result.getMessage();
                    finish(activity, videoFlag, record, NOT_PASSED, StrUtils.isEmpty(message) ? "人脸核身未通过" : message);
                }
            }

            @Override
            public void onFail(String msg) {
                finish(activity, videoFlag, record, NOT_PASSED, msg);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Ends the recording (uploading what it recorded), then saves and reports the outcome.
     */
    private static void finish(final Activity activity, String videoFlag, final JSONObject record, final String faceCode, final String faceDesc) {
        // The outcome is written into the record before saving, so both the saved copy and the
        // event carry it.
        record.put("faceCode", faceCode);
        record.put("faceDesc", faceDesc);
        if ("1".equals(videoFlag)) {
            // A null file means there is nothing to upload, and the outcome is saved without
            // videoUrl.
            File video = ScreenRecordUtils.getInstance().stopScreenRecord(activity);
            if (video != null) {
                FileUtils.uploadFile(activity, video.getAbsolutePath(), new OnUploadListener() {
                    @Override
                    public void onUploadSuccess(String resUrl) {
                        record.put("videoUrl", resUrl);
                        save(record);
                    }

                    @Override
                    public void onUploadFailed(String e) {
                        LogUtils.e(TAG, "video upload----->" + e);
                        // A failed upload still saves the outcome, only without videoUrl.
                        save(record);
                    }
                });
                // Returns here so that save runs once, from the upload callback, and not again
                // below.
                return;
            }
        }
        save(record);
    }

    private static void save(final JSONObject record) {
        // faceId is set only in getFaceInfo's success callback, so its absence marks a check that
        // never opened.
        if (StrUtils.isEmpty(record.getString("faceId"))) {
            // No check was opened, so there is nothing to save.
            post(record);
            return;
        }
        RetrofitUtils.saveFaceResult(record.toJSONString(), new OnResultListener<SaveFaceResultResponseBean>() {
            @Override
            public void onSuccess(SaveFaceResultResponseBean result) {
                post(record);
            }

            @Override
            public void onFail(String msg) {
                // A failed save is logged, and the outcome is still posted even though the server
                // didn't store it.
                LogUtils.e(TAG, "save----->" + msg);
                post(record);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private static void post(JSONObject record) {
        EventBusInfoBean bean = new EventBusInfoBean();
        bean.setCode(FACE_RESULT);
        // faceCode and faceDesc are copied out for subscribers that read the fields. json carries
        // the full record, including the ids and any videoUrl.
        bean.setFaceCode(record.getString("faceCode"));
        bean.setFaceDesc(record.getString("faceDesc"));
        bean.setJson(record.toJSONString());
        // Sticky, so a subscriber that registers after the check ends still receives the latest
        // result.
        EventBus.getDefault().postSticky(bean);
    }
}

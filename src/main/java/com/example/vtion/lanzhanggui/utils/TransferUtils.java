/*
 * Wraps the Tencent COS transfer SDK as a process-wide singleton that uploads either a local file
 * or a UTF-8 text string to a bucket. initTransfer must run first: it builds the shared
 * TransferConfig and a CosXmlService from the temporary credentials in the response bean, and both
 * upload methods read these two fields. Each upload creates its own TransferManager, stores the
 * new task in one shared field, and forwards progress, result and state callbacks to the caller's
 * listener. pause, resume and cancel act only on the task that was stored last.
 */
package com.example.vtion.lanzhanggui.utils;

import android.content.Context;

import com.example.vtion.lanzhanggui.beans.response.ImgSignResponseBean;
import com.example.vtion.lanzhanggui.interfaces.OnCosUploadFileListener;
import com.example.vtion.lanzhanggui.utils.cos.LzgCosXmlService;
import com.example.vtion.lanzhanggui.utils.cos.LzgCredentialProvider;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.cos.xml.transfer.TransferState;
import com.tencent.cos.xml.transfer.TransferStateListener;

import java.nio.charset.Charset;

/**
 * 上传文件到腾讯云COS
 */
public class TransferUtils {
    public static final String TAG = "TransferUtils";
    /**
     * Set by initTransfer and read by every upload; until initTransfer has run it is null.
     */
    private CosXmlService mCosXmlService;
    /**
     * Holds only the most recent upload, because each uploadFile or uploadBytes call overwrites
     * it, so an earlier task can no longer be paused, resumed or cancelled through this class.
     */
    private COSXMLUploadTask mCosXmlUploadTask;//上传任务
    private TransferConfig mTransferConfig;
    private LzgCosXmlService mLzgCosXmlService;

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a partly constructed instance.
     */
    private volatile static TransferUtils sInstance = null;

    private TransferUtils() {

    }

    /**
     * The first null check avoids taking the lock once the instance exists; the second, inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static TransferUtils getInstance() {
        if (sInstance == null) {//仅在instance为null的情况下，进入下面代码块
            synchronized (TransferUtils.class) {
                if (sInstance == null) {
                    sInstance = new TransferUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * Must be called with fresh credentials before any upload. Calling it again replaces the
     * config and service, and only uploads started afterwards use the new ones.
     */
    public void initTransfer(Context context, ImgSignResponseBean data) {
        // 转换配置
        mTransferConfig = new TransferConfig.Builder().build();

        //自定义密钥
        LzgCredentialProvider lzgCredentialProvider = new LzgCredentialProvider();
        //设置自身项目的临时密钥
        lzgCredentialProvider.setSignatureInfo(data);
        //初始化
        mCosXmlService = LzgCosXmlService.getInstance().initCosXmlService(context, lzgCredentialProvider);
    }

    /**
     * @param localPath  本地文件绝对路径
     * @param cosPath    key 是该文件在COS上的唯一标识
     * @param dataSource 存储桶名称
     */
    public void uploadFile(String localPath, String cosPath, String dataSource,
                           final String docDir,
                           final OnCosUploadFileListener onCosUploadFileListener) {
        // A new manager per call, built on the shared service and config, so uploads depend on the
        // state left by the last initTransfer.
        TransferManager transferManager = new TransferManager(mCosXmlService, mTransferConfig);

        // The fourth argument passes no upload id, so this starts a new upload of the file at
        // localPath to key cosPath in bucket dataSource.
        mCosXmlUploadTask = transferManager.upload(dataSource, cosPath,
                localPath, null);

        //设置上传进度回调
        mCosXmlUploadTask.setCosXmlProgressListener(new CosXmlProgressListener() {
            @Override
            public void onProgress(long complete, long target) {
                // Logs the calling thread because the SDK invokes these callbacks itself, and the
                // caller's listener must not assume it runs on the main thread.
                LogUtils.d(TAG, "当前线程onProgress--->" + Thread.currentThread().getName());
                if (onCosUploadFileListener != null) {
                    onCosUploadFileListener.onCosUploadFileProgress(complete, target);
                }
            }
        });
        //设置返回结果回调
        mCosXmlUploadTask.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest cosXmlRequest, CosXmlResult cosXmlResult) {
                LogUtils.d(TAG, "当前线程onSuccess" + Thread.currentThread().getName());
                if (onCosUploadFileListener != null) {
                    // docDir is not used by the upload itself; it is only carried through to the
                    // caller on success.
                    onCosUploadFileListener.onCosUploadFileSuccess(cosXmlRequest, cosXmlResult, docDir);
                }
            }

            @Override
            public void onFail(CosXmlRequest cosXmlRequest, CosXmlClientException clientException,
                               CosXmlServiceException serviceException) {
                // Picks the client exception's message first, then the service exception's, and
                // appends the text null when both are null.
                LogUtils.d(TAG, "失败了" + (clientException != null ? clientException.getMessage()
                        : serviceException != null ? serviceException.getMessage() : null));
                LogUtils.d(TAG, "当前线程onFail" + Thread.currentThread().getName());
                if (onCosUploadFileListener != null) {
                    onCosUploadFileListener.onCosUploadFileFail(cosXmlRequest, clientException, serviceException);
                }
            }
        });

        //任务状态回调
        mCosXmlUploadTask.setTransferStateListener(new TransferStateListener() {
            @Override
            public void onStateChanged(TransferState state) {
                LogUtils.d(TAG, "当前线程onStateChanged" + Thread.currentThread().getName());
                if (onCosUploadFileListener != null) {
                    onCosUploadFileListener.onCosUploadFileStateChanged(state);
                }
            }
        });
    }

    /**
     * @param content    要上传的文本内容，按UTF-8编码为字节
     * @param cosPath    key 是该文件在COS上的唯一标识
     * @param dataSource 存储桶名称
     */
    public void uploadBytes(String content, String cosPath, String dataSource, final String docDir,
                            final OnCosUploadFileListener onCosUploadFileListener) {
        // Same setup as uploadFile, except the payload is an in-memory byte array instead of a
        // path.
        TransferManager transferManager = new TransferManager(mCosXmlService, mTransferConfig);

        // Encodes with UTF-8 explicitly, so the stored bytes do not depend on the device's default
        // charset; for example "ab" becomes two bytes. A null content throws before any task is
        // created.
        mCosXmlUploadTask = transferManager.upload(dataSource, cosPath,
                content.getBytes(Charset.forName("UTF-8")));


        //设置上传进度回调
        mCosXmlUploadTask.setCosXmlProgressListener(new CosXmlProgressListener() {
            @Override
            public void onProgress(long complete, long target) {
                LogUtils.d(TAG, "当前线程onProgress--->" + Thread.currentThread().getName());
                if (onCosUploadFileListener != null) {
                    onCosUploadFileListener.onCosUploadFileProgress(complete, target);
                }
            }
        });
        //设置返回结果回调
        mCosXmlUploadTask.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest cosXmlRequest, CosXmlResult cosXmlResult) {
                LogUtils.d(TAG, "当前线程onSuccess" + Thread.currentThread().getName());
                if (onCosUploadFileListener != null) {
                    onCosUploadFileListener.onCosUploadFileSuccess(cosXmlRequest, cosXmlResult, docDir);
                }
            }

            @Override
            public void onFail(CosXmlRequest cosXmlRequest, CosXmlClientException clientException,
                               CosXmlServiceException serviceException) {
                LogUtils.d(TAG, "失败了" + (clientException != null ? clientException.getMessage()
                        : serviceException != null ? serviceException.getMessage() : null));
                LogUtils.d(TAG, "当前线程onFail" + Thread.currentThread().getName());
                if (onCosUploadFileListener != null) {
                    onCosUploadFileListener.onCosUploadFileFail(cosXmlRequest, clientException, serviceException);
                }
            }
        });

        //任务状态回调
        mCosXmlUploadTask.setTransferStateListener(new TransferStateListener() {
            @Override
            public void onStateChanged(TransferState state) {
                LogUtils.d(TAG, "当前线程onStateChanged" + Thread.currentThread().getName());
                if (onCosUploadFileListener != null) {
                    onCosUploadFileListener.onCosUploadFileStateChanged(state);
                }
            }
        });
    }

    //暂停上传
    public void pause() {
        // Does nothing if no upload has started yet, and otherwise affects only the latest task.
        if (mCosXmlUploadTask != null) {
            mCosXmlUploadTask.pause();
        }
    }

    //恢复上传
    public void resume() {
        if (mCosXmlUploadTask != null) {
            mCosXmlUploadTask.resume();
        }
    }

    //取消：取消当前的上传任务
    public void cancel() {
        if (mCosXmlUploadTask != null) {
            mCosXmlUploadTask.cancel();
        }
    }
}

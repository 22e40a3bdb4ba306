/*
 * Moves files between the network, app storage, the system gallery and the cloud store. The four
 * download entry points hand their work to com.tencent.liteav.utils.FileUtils, and adapt wraps
 * this app's OnDownloadFileListener into the listener type that class expects. getImage and
 * downLoadImgs chain a download into saveImageToGallery. Both gallery savers end in saveToGallery,
 * which picks MediaStore or a public folder by Android version. writeCacheToFIle fetches through
 * the shared CLIENT, uploadFile gets signing keys before the transfer starts, and the remaining
 * helpers build paths and extensions or start sharing and PDF display.
 */
package com.example.vtion.lanzhanggui.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.example.vtion.lanzhanggui.application.BaseApplication;
import com.example.vtion.lanzhanggui.beans.response.ImgSignResponseBean;
import com.example.vtion.lanzhanggui.constants.Constants;
import com.example.vtion.lanzhanggui.interfaces.OnCosUploadFileListener;
import com.example.vtion.lanzhanggui.interfaces.OnDownloadFileListener;
import com.example.vtion.lanzhanggui.interfaces.OnResultListener;
import com.example.vtion.lanzhanggui.interfaces.OnSwitchThreadListener;
import com.example.vtion.lanzhanggui.interfaces.OnUploadListener;
import com.example.vtion.lanzhanggui.model.ImgSignModel;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.TransferState;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 文件工具：下载、保存到相册、分享、拍照路径、上传。
 * The downloads are those of com.tencent.liteav.utils.FileUtils (same folders, names and
 * callbacks); only the listener type differs, so it is adapted here.
 */
public class FileUtils {
    public static final String TAG = "FileUtils";

    /**
     * Only writeCacheToFIle uses this client. An OkHttp client keeps its own connection pool and
     * threads, so one shared instance lets fetches reuse connections instead of building a new
     * client each time.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Saves to the documents folder as name + extension; the listener gets that file.
     */
    public static void downloadImageFile(Context context, String url, String name, String extension,
                                         OnDownloadFileListener listener) throws IOException {
        com.tencent.liteav.utils.FileUtils.downloadImageFile(context, url, name, extension, adapt(listener));
    }

    /**
     * Saves to the documents folder as name + extension; the listener gets the file WITHOUT the
     * extension, and callers add it.
     */
    public static void downloadFile(Context context, String url, String name, String extension,
                                    OnDownloadFileListener listener) throws IOException {
        com.tencent.liteav.utils.FileUtils.downloadFile(context, url, name, extension, adapt(listener));
    }

    /**
     * Saves to the external cache folder under name and tells the user where.
     */
    public static void downloadFile(Context context, String url, String name) throws IOException {
        com.tencent.liteav.utils.FileUtils.downloadFile(context, url, name);
    }

    /**
     * Downloads one image to the external cache folder; the listener may be null.
     */
    public static void downloadMoreImages(Context context, String url, OnDownloadFileListener listener) {
        // adapt keeps null as null, so a caller that passes no listener gets no callbacks rather
        // than a wrapper that would forward to null.
        com.tencent.liteav.utils.FileUtils.downloadMoreImages(context, url, adapt(listener));
    }

    /**
     * Downloads an image and saves it to the gallery, telling the user the outcome.
     */
    public static void getImage(final String url, final Context context) {
        // Decoding and saving wait for the success callback and run on whichever thread the
        // delegate uses to call it.
        downloadMoreImages(context, url, new OnDownloadFileListener() {
            @Override
            public void onDownloadFileSuccess(File file) {
                // decodeFile returns null when the bytes are not a decodable image; that null
                // skips the save and shows the failure toast.
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                // The original url, not the local file, decides PNG or JPEG inside
                // saveImageToGallery.
                if (bitmap != null && saveImageToGallery(context, bitmap, url)) {
                    ToastUtils.show(context, "图片已保存到相册");
                } else {
                    ToastUtils.show(context, "图片保存失败！");
                }
            }

            @Override
            public void onDownloadFileFail(String message) {
                ToastUtils.show(context, "图片下载失败！");
            }
        });
    }

    /**
     * Starts one independent download per url with no shared result, so each image shows its own
     * toast and one failure does not stop the rest; a null array does nothing.
     */
    public static void downLoadImgs(Context context, String[] urls) {
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            getImage(url, context);
        }
    }

    /**
     * Writes the bitmap into the gallery (Pictures) as PNG when the url names a .png, else as JPEG.
     */
    public static boolean saveImageToGallery(Context context, Bitmap bitmap, String url) {
        if (bitmap == null) {
            return false;
        }
        // Only the raw end of the string is checked after lowercasing, so "x.PNG" counts as PNG
        // but "x.png?v=1" is saved as JPEG.
        boolean png = url != null && url.toLowerCase().endsWith(".png");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Quality 100 matters only for JPEG, since PNG is lossless and ignores it; a false return
        // from compress means no gallery entry is made.
        if (!bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, bytes)) {
            return false;
        }
        // The name is a millisecond timestamp, e.g. <millis>.png, so two saves in the same
        // millisecond get the same name.
        String name = System.currentTimeMillis() + (png ? ".png" : ".jpg");
        // The encoded image is held in memory and fed back as a stream, so images and video files
        // both go through the one InputStream path in saveToGallery.
        return saveToGallery(context, new ByteArrayInputStream(bytes.toByteArray()), name,
                png ? "image/png" : "image/jpeg", false);
    }

    /**
     * Copies the video at path into the gallery (Movies) off the main thread and tells the user.
     */
    public static void saveVideoToAlbum(final Context context, final String path) {
        // The copy can be long, so it runs on the thread RxUtils.switchSonThread provides; the
        // toast is shown from that thread as well.
        RxUtils.switchSonThread(new OnSwitchThreadListener() {
            @Override
            public void onSwitchThread() {
                File file = new File(path);
                boolean saved = false;
                // A missing path or a directory skips the copy and ends in the failure toast.
                if (file.isFile()) {
                    String name = file.getName();
                    int dot = name.lastIndexOf('.');
                    // The suffix is lowercased with its dot kept because the table's keys are
                    // lowercase: "clip.3GP" gives ".3gp" and video/3gpp. No dot or an unknown
                    // suffix falls back to video/mp4.
                    String mime = dot > -1 ? MimeTypeMatchUtils.fileExtensionMatchMimeType(name.substring(dot).toLowerCase()) : null;
                    // This method owns and closes the stream; saveToGallery only reads it.
                    try (InputStream in = new FileInputStream(file)) {
                        saved = saveToGallery(context, in, name, mime == null ? "video/mp4" : mime, true);
                    } catch (IOException e) {
                        LogUtils.e(TAG, "saveVideoToAlbum----->" + e.getMessage());
                    }
                }
                ToastUtils.show(context, saved ? "视频已保存到相册" : "视频保存失败！");
            }
        });
    }

    /**
     * Writes in into the shared Movies or Pictures folder and reports success as a boolean,
     * logging every IOException or RuntimeException and turning it into false. The caller keeps
     * ownership of in, which is read to its end but never closed here.
     */
    private static boolean saveToGallery(Context context, InputStream in, String name, String mime, boolean video) {
        String folder = video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES;
        try {
            // From Android 10 (Q) the entry is created as a MediaStore row placed by
            // RELATIVE_PATH, so no file path is built; older versions write the file directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
                values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, folder);
                ContentResolver resolver = context.getContentResolver();
                // insert returns null when the provider refuses the row, and that is reported as
                // failure without an exception.
                Uri uri = resolver.insert(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri == null) {
                    return false;
                }
                try (OutputStream out = resolver.openOutputStream(uri)) {
                    if (out == null) {
                        throw new IOException("no stream for " + uri);
                    }
                    copy(in, out);
                } catch (IOException | RuntimeException e) {
                    // Removes the half-written row before rethrowing, so a failed copy leaves no
                    // empty or truncated gallery entry; the outer catch then logs the error and
                    // returns false.
                    resolver.delete(uri, null, null);
                    throw e;
                }
                return true;
            }
            File dir = Environment.getExternalStoragePublicDirectory(folder);
            // mkdirs can fail without throwing, so its result is checked; a folder that already
            // exists is used as it is.
            if (!dir.exists() && !dir.mkdirs()) {
                return false;
            }
            File file = new File(dir, name);
            // FileOutputStream truncates an existing file of the same name, so a repeated name
            // replaces the earlier copy.
            try (OutputStream out = new FileOutputStream(file)) {
                copy(in, out);
            }
            // Asks the media scanner to index the new file so gallery apps list it. The MediaStore
            // branch needs no such step because the inserted row is itself the index entry.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            return true;
        } catch (IOException | RuntimeException e) {
            LogUtils.e(TAG, "saveToGallery----->" + e.getMessage());
            return false;
        }
    }

    /**
     * Copies in to out (OkHttpUtils and CameraAndAlbumUtils use it too).
     */
    static void copy(InputStream in, OutputStream out) throws IOException {
        // Neither stream is closed or flushed here, because the caller owns both. An empty input
        // writes nothing, and the 8192-byte buffer keeps memory fixed whatever the input size.
        byte[] buffer = new byte[8192];
        int length;
        while ((length = in.read(buffer)) != -1) {
            out.write(buffer, 0, length);
        }
    }

    /**
     * Shares a local file: flag 1 to WeChat, 2 to WeCom.
     */
    public static void shareFile(Context context, String path, int flag) {
        // Only 2 selects WEWORK_FLAG; 1 and every other value, including 0, go to WECHAT_FLAG.
        WhatShareUtils.shareToThirdApp(context, flag == 2 ? WhatShareUtils.WEWORK_FLAG : WhatShareUtils.WECHAT_FLAG,
                "", "", path);
    }

    /**
     * A new photo path in the app's pictures folder (shared through the FileProvider); the file
     * itself is not created.
     */
    public static String getCameraPath() {
        Context context = BaseApplication.getContext();
        // getExternalFilesDir returns null when shared storage is unavailable, and the internal
        // files dir is used instead.
        File base = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File dir = new File(base != null ? base : context.getFilesDir(), "camera");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Each path is named by millisecond time, e.g. .../camera/<millis>.jpg, so two calls in
        // one millisecond return the same path.
        return dir + File.separator + System.currentTimeMillis() + ".jpg";
    }

    /**
     * The extension of the url's last path segment, dot included, or "" when it has none; the host
     * and query play no part. For example "https://a.b/doc/x.pdf?v=1" gives ".pdf".
     */
    public static String getUrlExtension(String url) {
        // Parsing drops the scheme, host, query and fragment first, so dots in a host such as
        // "a.b" are never seen.
        String urlPath = url == null ? null : Uri.parse(url).getPath();
        int index = urlPath == null ? -1 : urlPath.lastIndexOf(".");
        // The dot must come after the last slash to belong to the last segment. In "/v1.2/file"
        // the dot is at 3 and the last slash at 5, so the result is "". A trailing dot, as in
        // "/x.", gives ".".
        return urlPath != null && index > urlPath.lastIndexOf("/") ? urlPath.substring(index) : "";
    }

    /**
     * Shows the PDF that downloadFile saved for this url and name (documents folder, name plus the
     * extension of the url's path). A missing or unreadable file goes to onError.
     */
    public static void loadPDF(Context context, PDFView pdfView, String url, String name,
                               OnErrorListener onErrorListener, OnLoadCompleteListener onLoadCompleteListener) {
        // Both the url and the name must be the ones given to downloadFile, because the extension
        // is derived from the url again here.
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), name + getUrlExtension(url));
        // The outcome arrives through the two listeners, not as a return value.
        pdfView.fromFile(file)
                .onLoad(onLoadCompleteListener)
                .onError(onErrorListener)
                .load();
    }

    /**
     * Fetches url now (call it off the main thread) into the web resource cache, cacheDir/web_cache,
     * under the MD5 of the url.
     */
    public static void writeCacheToFIle(Context context, String url) throws IOException {
        // cacheDir is internal storage, and the system may clear it when space runs low.
        File dir = new File(context.getCacheDir(), "web_cache");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, WeChatUtils.getMD5(url));
        // The body goes to name.tmp first and is renamed only after a full copy, so a failed or
        // partial download never appears under the final name.
        File temp = new File(dir, file.getName() + ".tmp");
        // execute blocks the calling thread until the response arrives; try-with-resources closes
        // the response and frees its connection.
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            // Any non-2xx status throws, e.g. a 404 gives "HTTP 404 for <url>", and nothing is
            // renamed into place.
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(temp)) {
                copy(in, out);
            }
        }
        // If the rename fails, the temp file is removed and the failure is reported as an
        // IOException.
        if (!temp.renameTo(file)) {
            temp.delete();
            throw new IOException("cannot write " + file);
        }
    }

    /**
     * Uploads a local file to the cloud store: the signing endpoint gives temporary keys, then
     * TransferUtils sends the file; the listener gets the file's address or the reason it failed.
     */
    public static void uploadFile(final Context context, final String localPath, final OnUploadListener listener) {
        // Two asynchronous steps run in order: signing keys come first, and the transfer starts
        // only when they succeed. A signing failure goes straight to onUploadFailed with its
        // reason.
        ImgSignModel.getImgSignInfo(new OnResultListener<ImgSignResponseBean>() {
            @Override
            public void onSuccess(ImgSignResponseBean result) {
                TransferUtils transferUtils = TransferUtils.getInstance();
                // The shared TransferUtils is re-initialised with the fresh keys on every upload,
                // before its uploadFile is called.
                transferUtils.initTransfer(context, result);
                // The object key is "android/" plus the millisecond time plus the local file name,
                // e.g. /sdcard/a/b.jpg becomes android/<millis>_b.jpg, so repeated uploads of one
                // file get distinct keys.
                String cosPath = "android/" + System.currentTimeMillis() + "_" + new File(localPath).getName();
                transferUtils.uploadFile(localPath, cosPath, Constants.BUCKET_NAME, cosPath, new OnCosUploadFileListener() {
                    @Override
                    public void onCosUploadFileSuccess(CosXmlRequest request, CosXmlResult result, String netUrl) {
                        // The result's accessUrl is preferred; a null result or an empty accessUrl
                        // falls back to netUrl.
                        listener.onUploadSuccess(result != null && !StrUtils.isEmpty(result.accessUrl) ? result.accessUrl : netUrl);
                    }

                    @Override
                    public void onCosUploadFileFail(CosXmlRequest request, CosXmlClientException e, CosXmlServiceException e1) {
                        // The client error message is used first, then the service error message,
                        // else a fixed text. listener is called without a null check, so it must
                        // not be null.
                        listener.onUploadFailed(e != null ? e.getMessage() : e1 != null ? e1.getMessage() : "上传失败");
                    }

                    @Override
                    public void onCosUploadFileStateChanged(TransferState state) {
                        // State changes and progress are only logged; the caller's listener hears
                        // nothing until success or failure.
                        LogUtils.d(TAG, "state----->" + state);
                    }

                    @Override
                    public void onCosUploadFileProgress(long complete, long target) {
                        LogUtils.d(TAG, "progress----->" + complete + "/" + target);
                    }
                });
            }

            @Override
            public void onFail(String reason) {
                listener.onUploadFailed(reason);
            }

            // Nothing is left to do here, because both outcomes of the signing call were handled
            // above.
            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Bridges this app's OnDownloadFileListener to the tuiroom listener type by forwarding both
     * callbacks unchanged; null maps to null, so the delegate sees no listener at all.
     */
    private static com.tencent.liteav.tuiroom.OnDownloadFileListener adapt(final OnDownloadFileListener listener) {
        if (listener == null) {
            return null;
        }
        return new com.tencent.liteav.tuiroom.OnDownloadFileListener() {
            @Override
            public void onDownloadFileSuccess(File file) {
                listener.onDownloadFileSuccess(file);
            }

            @Override
            public void onDownloadFileFail(String error) {
                listener.onDownloadFileFail(error);
            }
        };
    }
}

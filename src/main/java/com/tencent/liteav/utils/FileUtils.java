/*
 * Static helpers for saving bitmaps under external storage, building camera and video file paths,
 * downloading files through OkHttpUtils callbacks, reading a file into bytes and sharing a file
 * with a send intent. Downloads are asynchronous: each method starts a GET, and the FileCallBack
 * writes the body into the directory and name given when it is built. Results come back as toasts
 * or through an OnDownloadFileListener. getImage hands off to saveImageToGallery once the
 * downloaded file decodes as a bitmap. The share overloads turn a path or File into a content URI
 * on Android N and later, or a file URI before that, and attach it as a stream.
 */
package com.tencent.liteav.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.LogUtils;
import com.tencent.liteav.tuiroom.OnDownloadFileListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import okhttp3.Call;

public class FileUtils {

    private static final String TAG = "FileUtils";

    /**
     * Writes bmp to a timestamped file in a folder under external storage and asks the media
     * scanner to index it. A null or empty url returns false at once. Otherwise the result is what
     * Bitmap.compress returned, or false if opening or writing the stream threw. The url is read
     * only to pick the file extension.
     */
    public static boolean saveImageToGallery(Context context, Bitmap bmp, String url) {
        if (TextUtils.isEmpty(url)) return false;
        // 首先保存图片
        String storePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "dearxy";
        File appDir = new File(storePath);
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // The default is .png, and a url ending in one of six exact spellings replaces it. For
        // example, "x/b.JPEG" gives "<millis>.JPEG", while "x/b.Jpg" matches none of them and
        // keeps ".png".
        String fileName = System.currentTimeMillis() + ".png";
        if (url.endsWith(".jpg")) {
            fileName = System.currentTimeMillis() + ".jpg";
        } else if (url.endsWith(".JPG")) {
            fileName = System.currentTimeMillis() + ".JPG";
        } else if (url.endsWith(".JPEG")) {
            fileName = System.currentTimeMillis() + ".JPEG";
        } else if (url.endsWith(".jpeg")) {
            fileName = System.currentTimeMillis() + ".jpeg";
        } else if (url.endsWith(".png")) {
            fileName = System.currentTimeMillis() + ".png";
        } else if (url.endsWith(".PNG")) {
            fileName = System.currentTimeMillis() + ".PNG";
        }
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Whatever the extension, the bytes are JPEG at quality 60. The boolean only reports
            // whether encoding succeeded; the file is written and closed either way.
            boolean compress = bmp.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            fos.flush();
            fos.close();
            LogUtils.d("TAG", "path---->" + file.getAbsolutePath());

            // 最后通知图库更新
            Uri uri = Uri.fromFile(file);
            // The scan broadcast goes out before the compress result is checked, so a failed
            // encode still triggers a scan of the written file.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            if (compress) {
                return true;
            } else {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Builds a unique .jpg path in a "camera" folder nested under the LZG folder of external
     * storage, creating both folders if they are missing. The file itself is not created. Two
     * calls in the same millisecond return the same path.
     */
    public static String getCameraPath() {
    /* 获取摄像的保存路径 */
        File grandCameraDir = new File(Environment.getExternalStorageDirectory(), "LZG");
        LogUtils.d("grandCameraDir","grandCameraDir----->" + grandCameraDir);
        if (!grandCameraDir.exists()) {
            grandCameraDir.mkdirs();
        }
        File file = new File(grandCameraDir, "camera");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file + File.separator + System.currentTimeMillis() + ".jpg";
    }

    /**
     * Returns the .mp4 file named after imUniqueId in LZG/videos, creating the folders and an
     * empty file if they are absent. An existing file is returned untouched, so one id always maps
     * to one file. A creation failure is only printed, and the File is still returned.
     */
    public static File getVideoFile(String imUniqueId) {
        /* 获取摄像的保存路径 */
        File grandCameraDir = new File(Environment.getExternalStorageDirectory(), "LZG");
        LogUtils.d("grandCameraDir","grandCameraDir----->" + grandCameraDir);
        if (!grandCameraDir.exists()) {
            grandCameraDir.mkdirs();
        }
        File videoDir = new File(grandCameraDir, "videos");
        if (!videoDir.exists()) {
            videoDir.mkdirs();
        }
        String videoPath = videoDir + File.separator + imUniqueId + ".mp4";

        File videoFile = new File(videoPath);
        if (!videoFile.exists()) {
            try {
                videoFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return videoFile;
    }


    /**
     * Starts one independent asynchronous download per url through getImage. The call returns at
     * once, and results can arrive in any order. An empty array does nothing; a null array throws
     * on urls.length.
     */
    public static void downLoadImgs(Context context, String[] urls) {
        if (urls.length > 0) {
            for (int i = 0; i < urls.length; i++) {
                getImage(urls[i], context);
            }
        }
    }

    public static void getImage(final String imageUrl, final Context context) {
        // A random UUID name keeps parallel downloads into the shared external cache folder from
        // overwriting each other.
        String fileName = "img-" + UUID.randomUUID() + ".png";
        OkHttpUtils.get()
                .url(imageUrl)
                .build()
                .execute(new FileCallBack(context.getExternalCacheDir().getAbsolutePath(), fileName) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        com.blankj.utilcode.util.ToastUtils.showShort("图片保存失败");
                    }

                    @Override
                    public void onResponse(File f, int id) {
                        String path = f.getAbsolutePath();
                        // The cached file is decoded only to check that it is an image and to pass
                        // a Bitmap on. saveImageToGallery re-encodes that Bitmap into its own
                        // folder, and the cache copy stays where it is.
                        Bitmap bmp = BitmapFactory.decodeFile(path);
                        if (bmp != null) {
                            com.blankj.utilcode.util.ToastUtils.showShort("图片下载成功");
                            saveImageToGallery(context, bmp, imageUrl);
                        } else {
                            com.blankj.utilcode.util.ToastUtils.showShort("图片下载失败！");
                        }
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);
                    }
                });
    }

    /**
     * Runs the same download as getImage but does not decode or save. On success the listener gets
     * the cache file; on failure it gets the exception message. With a null listener, both
     * outcomes are silent.
     */
    public static void downloadMoreImages(Context context, String url, OnDownloadFileListener onDownloadFileListener) {
        String fileName = "img-" + UUID.randomUUID() + ".png";
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new FileCallBack(context.getExternalCacheDir().getAbsolutePath(), fileName) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (onDownloadFileListener != null) {
                            onDownloadFileListener.onDownloadFileFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onResponse(File f, int id) {
                        if (onDownloadFileListener != null) {
                            onDownloadFileListener.onDownloadFileSuccess(f);
                        }
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);
                    }
                });
    }


    /**
     * 保存图片
     *
     * @param f
     * @param picName
     */
    private static void takeImg(File f, String picName, String url, final Context context) {
        // Inserts the file into MediaStore and sends a scan broadcast on a new thread, so the
        // caller is not blocked. picName and url are not read. A missing file is caught and only
        // printed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    MediaStore.Images.Media.insertImage(context.getContentResolver(), f.getAbsolutePath(), f.getName(), null);
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + f.getPath())));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }).start();


    }


    /**
     * 进行下载
     */
    public static void downloadFile(Context context, String url, String name) throws IOException {

        // Any existing file with this name in the external cache folder is deleted and recreated
        // empty before the request, so an old copy cannot pass for the result. FileCallBack then
        // writes the body to the same folder and name. An IOException from createNewFile reaches
        // the caller, and in that case no request is made.
        String fileDirPath = context.getExternalCacheDir().getAbsolutePath();
        File file = new File(fileDirPath, name);
        LogUtils.d("TAG", "file----->" + file.getAbsolutePath());
        if (file.exists()) {
            file.delete();
        }
        file.createNewFile();

        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new FileCallBack(fileDirPath, name) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        com.blankj.utilcode.util.ToastUtils.showShort("下载失败！");
                    }

                    @Override
                    public void onResponse(File f, int id) {
                        Toast.makeText(context, "文件已成功保存在" + f.getAbsolutePath(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);
                    }
                });
    }

    /**
     * 进行下载
     */
    public static void downloadFile(Context context, String url, String name, String type, OnDownloadFileListener onDownloadFileListener) throws IOException {
        // Prepares the target in the documents folder of the app's external files: it creates the
        // folder, then deletes and recreates name+type. The request itself writes to name without
        // the type, and the success callback appends type by renaming. For example, name "report"
        // and type ".pdf" download to "report", which is then renamed "report.pdf". The listener
        // is called without a null check.
        String fileDirPath = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
        File filedir = new File(fileDirPath);
        if (!filedir.exists()) {
            filedir.mkdirs();
        }
        String fileName = fileDirPath + File.separator + name + type;

        File file = new File(fileName);
        LogUtils.d("TAG", "file----->" + file.getAbsolutePath());
        if (file.exists()) {
            file.delete();
        }
        file.createNewFile();

        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new FileCallBack(fileDirPath, name) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        onDownloadFileListener.onDownloadFileFail(e.getMessage());
                    }

                    @Override
                    public void onResponse(File f, int id) {
                        f.renameTo(new File(f + type));
                        onDownloadFileListener.onDownloadFileSuccess(f);
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);
                    }
                });
    }

    /**
     * 进行下载
     */
    public static void downloadImageFile(Context context, String url, String name, String type, OnDownloadFileListener onDownloadFileListener) throws IOException {
        // Follows the same flow as the five-argument downloadFile. The difference is that the
        // listener receives a File built for the renamed path name+type rather than the callback's
        // original File.
        String fileDirPath = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
        File filedir = new File(fileDirPath);
        if (!filedir.exists()) {
            filedir.mkdirs();
        }
        String fileName = fileDirPath + File.separator + name + type;

        File file = new File(fileName);
        LogUtils.d("TAG", "file----->" + file.getAbsolutePath());
        if (file.exists()) {
            file.delete();
        }
        file.createNewFile();

        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new FileCallBack(fileDirPath, name) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        onDownloadFileListener.onDownloadFileFail(e.getMessage());
                    }

                    @Override
                    public void onResponse(File f, int id) {
                        File file = new File(f + type);
                        f.renameTo(file);
                        onDownloadFileListener.onDownloadFileSuccess(file);
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);
                    }
                });
    }


    /**
     * Reads the whole file into memory in 1024-byte chunks. It returns null when the path is not a
     * regular file (missing, or a folder) or when a read fails. An empty file gives a zero-length
     * array. The finally block closes the stream, including on the early return.
     */
    public static byte[] readFile(File file) {
        byte[] buffer = null;
        if (file.isFile()) {
            FileInputStream ips = null;
            try {
                ips = new FileInputStream(file);
                byte[] b = new byte[1024];
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int len = 0;
                // read returns -1 only at end of stream. Writing just len bytes keeps leftover
                // bytes from an earlier, longer read out of the result.
                while ((len = ips.read(b)) != -1) {
                    baos.write(b, 0, len);
                }
                buffer = baos.toByteArray();
            } catch (IOException e1) {
                return null;
            } finally {
                try {
                    if (ips != null) ips.close();
                } catch (IOException ignored) {
                }
            }
        } else {
            return null;
        }
        return buffer;
    }

    public static void shareFile(Context context, String path, int type) {
        LogUtils.d("Path---", "path------> " + path);
        Intent shareIntent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));//设置邮件默认地址
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "文件分享"); //设置邮件默认标题
        File fileIn = new File(path);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", fileIn);
        } else {
            uri = Uri.fromFile(fileIn);
        }
        if (type == 0) {
            shareIntent.setPackage("com.tencent.mm");
        } else if (type == 2) {
            shareIntent.setPackage("com.tencent.wework");
        }
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("application/*"); //此处可发送多种文件

        context.startActivity(shareIntent);

    }

    /**
     * Does the same as the path overload, but takes the File directly.
     */
    public static void shareFile(Context context, File file, int type) {
        LogUtils.d("Path---", "path------> " + file.getAbsolutePath());
        Intent shareIntent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));//设置邮件默认地址
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "文件分享"); //设置邮件默认标题
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        if (type == 0) {
            shareIntent.setPackage("com.tencent.mm");
        } else if (type == 2) {
            shareIntent.setPackage("com.tencent.wework");
        }
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("application/*"); //此处可发送多种文件

        context.startActivity(shareIntent);

    }

    public static void shareFile(Context context, String path) {
        // Unlike the other overloads, this sets no target package.
        Intent shareIntent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));//设置邮件默认地址

        Uri uri;
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "文件分享"); //设置邮件默认标题

        File fileIn = new File(path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", fileIn);
        } else {
            uri = Uri.fromFile(fileIn);
        }
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("application/*"); //此处可发送多种文件



        context.startActivity(shareIntent);
    }
}

/*
 * Builds and launches the intents behind the web page's file chooser and handles part of their
 * results. The page's accept types decide what is offered. accepts tests for a type prefix,
 * acceptedMimeTypes turns types and extensions into a de-duplicated MIME list for the file picker,
 * and the camera and album choose video or image from them. Camera output goes to a file made
 * beforehand by createCameraTempImageFile and is passed to the camera as a URI. Album picks
 * handled by uploadAlbumImages are copied to the cache folder and uploaded one by one. Two EXIF
 * helpers read and apply a photo's rotation.
 */
package com.example.vtion.lanzhanggui.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.example.vtion.lanzhanggui.album.uri.UriUtils;
import com.example.vtion.lanzhanggui.beans.event.EventBusInfoBean;
import com.example.vtion.lanzhanggui.interfaces.OnUploadListener;
import com.tencent.smtt.sdk.ValueCallback;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Camera, album and file picker for the web page's file chooser. The results come back to
 * BaseWebActivity.onActivityResult: 9001 photo, 9002 video, 9003 album or file.
 */
public class CameraAndAlbumUtils {

    public static final String TAG = "CameraAndAlbumUtils";

    public static final int REQUEST_PHOTO = 9001;
    public static final int REQUEST_VIDEO = 9002;
    /**
     * The album and the file picker share this code, so a result handler can't tell them apart by
     * request code.
     */
    public static final int REQUEST_FILE = 9003;

    /**
     * Opens the system file picker for the accepted types (any type when the page names none).
     */
    public static void openFileManager(Activity activity, String[] acceptTypes) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        String[] types = acceptedMimeTypes(acceptTypes);
        if (types.length == 1) {
            intent.setType(types[0]);
        } else {
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, types);
        }
        activity.startActivityForResult(Intent.createChooser(intent, "选择文件"), REQUEST_FILE);
    }

    /**
     * Opens the album for the accepted type: videos if the page accepts videos only, else images.
     * With no album app the page is answered with nothing.
     */
    public static void doOperationByAcceptType(Activity activity, String[] acceptTypes, ValueCallback<Uri[]> filePathCallback) {
        // Opens the video album only when the page accepts video and no images; mixed, empty or
        // null lists open the image album.
        boolean video = accepts(acceptTypes, "video/") && !accepts(acceptTypes, "image/");
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, video ? "video/*" : "image/*");
        try {
            activity.startActivityForResult(intent, REQUEST_FILE);
        } catch (ActivityNotFoundException e) {
            LogUtils.e(TAG, "doOperationByAcceptType----->" + e.getMessage());
            ToastUtils.show(activity, "未找到相册");
            if (filePathCallback != null) {
                // The page's callback is answered with null, so its chooser does not stay waiting
                // for a result that will never come.
                filePathCallback.onReceiveValue(null);
            }
        }
    }

    /**
     * A new empty file in the app's pictures (photo) or movies (video) folder for the camera to
     * write to; null if it can't be made.
     */
    public static File createCameraTempImageFile(Context context, String acceptType) {
        // Any type containing "video/" makes a .mp4 file; a null type or any other type makes a
        // .jpg.
        boolean video = acceptType != null && acceptType.contains("video/");
        File file = appFile(context, video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES,
                System.currentTimeMillis() + (video ? ".mp4" : ".jpg"));
        try {
            // Returns null only on IOException. If a file of that name already exists, it is still
            // returned.
            file.createNewFile();
        } catch (IOException e) {
            LogUtils.e(TAG, "createCameraTempImageFile----->" + e.getMessage());
            return null;
        }
        return file;
    }

    /**
     * The file name in the app's own folder of that type (Environment.DIRECTORY_*), made if missing;
     * in the app's files folder when there is no external storage.
     */
    static File appFile(Context context, String type, String name) {
        // getExternalFilesDir returns null when shared storage is unavailable. Both this folder
        // and the fallback belong to the app itself.
        File dir = context.getExternalFilesDir(type);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists()) {
            // If the folder can't be made, createNewFile in it throws, and
            // createCameraTempImageFile turns that into null.
            dir.mkdirs();
        }
        return new File(dir, name);
    }

    /**
     * Starts the camera to take a photo (9001) or, for a video type, a video (9002) into file.
     */
    public static void launchCamera(Activity activity, String acceptType, File file) {
        // A null file is what createCameraTempImageFile returns on failure, so it is reported and
        // no camera is opened.
        if (file == null) {
            ToastUtils.show(activity, "创建文件失败！");
            return;
        }
        boolean video = acceptType != null && acceptType.contains("video/");
        Intent intent = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, UriUtils.getUri(activity, file));
        // The grant flags let the camera app read and write the URI passed as EXTRA_OUTPUT.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, video ? REQUEST_VIDEO : REQUEST_PHOTO);
        } catch (ActivityNotFoundException e) {
            LogUtils.e(TAG, "launchCamera----->" + e.getMessage());
            ToastUtils.show(activity, "未找到相机");
        }
    }

    /**
     * Uploads each image picked in the album (EasyPhotos, request 101); each address goes to the
     * page as EventBus 1019, which MainActivity answers with uploadAndroid.
     */
    public static void uploadAlbumImages(final Context context, Intent data) {
        List<Uri> uris = new ArrayList<>();
        // A multiple pick arrives as ClipData and a single pick as getData. ClipData is checked
        // first, so when both are present only its items are used. With no data the list stays
        // empty and nothing happens.
        if (data != null && data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                uris.add(data.getClipData().getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        }
        for (Uri uri : uris) {
            // The extension comes from the content's MIME type; a type with no known extension
            // falls back to jpg.
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
            // nanoTime keeps the cache file names apart within one loop.
            File file = new File(context.getCacheDir(), "album_" + System.nanoTime() + "." + (extension == null ? "jpg" : extension));
            try (InputStream in = context.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                FileUtils.copy(in, out);
            } catch (IOException | RuntimeException e) {
                LogUtils.e(TAG, "uploadAlbumImages----->" + e.getMessage());
                ToastUtils.show(context, "图片读取失败");
                continue;
            }
            // One upload per picture. A failed upload only shows a toast, and the other pictures
            // still upload.
            FileUtils.uploadFile(context, file.getAbsolutePath(), new OnUploadListener() {
                @Override
                public void onUploadSuccess(String resUrl) {
                    EventBusInfoBean bean = new EventBusInfoBean();
                    bean.setCode(1019);
                    bean.setJson(resUrl);
                    // Sticky, so a subscriber that registers after the post still receives the
                    // latest event.
                    EventBus.getDefault().postSticky(bean);
                }

                @Override
                public void onUploadFailed(String e) {
                    ToastUtils.show(context, "图片上传失败：" + e);
                }
            });
        }
    }

    /**
     * The rotation (0, 90, 180 or 270) that the image's EXIF orientation asks for.
     */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            // A missing tag reads as ORIENTATION_NORMAL; flipped and transposed orientations also
            // fall through to 0.
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            LogUtils.e(TAG, "readPictureDegree----->" + e.getMessage());
            // An unreadable file counts as needing no rotation.
            return 0;
        }
    }

    /**
     * The bitmap turned clockwise by degree.
     */
    public static Bitmap rotateImageView(int degree, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // For 90 or 270 degrees the result's width and height are swapped, and filtering smooths
        // the rotated pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Whether one of the page's accepted types contains prefix ("image/", "video/").
     */
    static boolean accepts(String[] acceptTypes, String prefix) {
        if (acceptTypes != null) {
            for (String type : acceptTypes) {
                if (type != null && type.contains(prefix)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String[] acceptedMimeTypes(String[] acceptTypes) {
        List<String> types = new ArrayList<>();
        if (acceptTypes != null) {
            for (String type : acceptTypes) {
                // The page may name an extension (".pdf") instead of a type.
                String t = type == null ? null : type.trim();
                // The extension is lowercased before lookup; an unknown extension maps to null and
                // is dropped below.
                if (t != null && t.startsWith(".")) {
                    t = MimeTypeMap.getSingleton().getMimeTypeFromExtension(t.substring(1).toLowerCase());
                }
                // Keeps only strings with a slash, each once, in first-seen order.
                if (t != null && t.contains("/") && !types.contains(t)) {
                    types.add(t);
                }
            }
        }
        // When nothing usable remains (null, empty or only unknown extensions), any type is
        // allowed.
        if (types.isEmpty()) {
            types.add("*/*");
        }
        return types.toArray(new String[0]);
    }
}

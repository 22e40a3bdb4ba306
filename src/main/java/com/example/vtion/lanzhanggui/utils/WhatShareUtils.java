/*
 * Builds ACTION_SEND intents that hand text or a local file to another installed app, choosing the
 * receiver by package name or, for two flag values, by an explicit activity component. File paths
 * become FileProvider content URIs on Android 7.0 and later and plain file URIs before that. MIME
 * types come from MimeTypeMatchUtils, keyed on the file extension. Most methods catch launch
 * failures and show a toast with the exception message, while shareToThirdApp lets startActivity
 * run unguarded. All members are static, and the class holds no state beyond constant package
 * names and flag values.
 */
package com.example.vtion.lanzhanggui.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

public class WhatShareUtils {

    private static final String TAG = "WhatShareUtils";

    /**
     * Receiver for shareText and both shareFile overloads; it holds the same value as
     * WHATSAPP_PACKAGE_NAME.
     */
    public static final String PACKAGE_NAME = "com.whatsapp";

    public static final String WHATSAPP_PACKAGE_NAME="com.whatsapp";

    public static final String TWITTER_PACKAGE_NAME="com.twitter.android";

    public static final String FACEBOOK_PACKAGE_NAME="com.facebook.katana";

    public static final String INSTAGRAM_PACKAGE_NAME="com.instagram.android";

    public static final String WECHAT_PACKAGE_NAME="com.tencent.mm";

    public static final String WEWORK_PACKAGE_NAME="com.tencent.wework";

    public static final String GMAIL_PACKAGE_NAME="com.google.android.gm";


    /**
     * Share flags read by shareToThirdApp, where each one selects a receiving package or
     * component; a value its if-chain does not match, such as COPY_FLAG, keeps the default
     * WECHAT_PACKAGE_NAME.
     */
    public static final int WHATSAPP_FLAG=0;

    public static final int TWITTER_FLAG=1;

    public static final int FACEBOOK_FLAG=2;

    public static final int INSTAGRAM_FLAG=3;

    public static final int WECHAT_FLAG=4;

    public static final int WEWORK_FLAG=5;

    public static final int GMAIL_FLAG=6;

    public static final int WECHAT_MOMENTS_FLAG=7;

    public static final int WECHAT_FRIENDS_FLAG=8;

    public static final int COPY_FLAG=9;


    /**
     * Sends plain text to the PACKAGE_NAME app only; if that app is not installed the launch
     * throws and the catch turns it into a failure toast.
     */
    public static void shareText(Context context, String text){

        Intent sendIntent = new Intent();

        sendIntent.setAction(Intent.ACTION_SEND);

        sendIntent.putExtra(Intent.EXTRA_TEXT, text);

        sendIntent.setType("text/plain");

        // Needed because a non-Activity context can only start an activity in a new task.
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        sendIntent.setPackage(PACKAGE_NAME);

        try {
            context.startActivity(sendIntent);
        }catch (Exception e){
            ToastUtils.show(context,"分享失败："+e.getMessage());
        }

    }

    /**
     * Shares the file at path to the WHATSAPP_PACKAGE_NAME app with a generic application MIME
     * type and a fixed subject line.
     */
    public static  void shareFile(Context context,String path){

        LogUtils.d("Path---","path------> "+path);

        Intent shareIntent = new Intent(Intent.ACTION_SEND,Uri.parse("mailto:"));

        shareIntent.putExtra(Intent.EXTRA_SUBJECT,"文件分享");


        Uri uri ;
        File f = new File(path);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){//Android7.0以上要使用内容提供者
            // The authority must match the provider authority declared for this app, and the file
            // must sit under a path that provider exposes, or getUriForFile fails.
            uri = FileProvider.getUriForFile(context,context.getPackageName()+".fileprovider",f);
        }else{
            //直接使用file的Uri
            uri = Uri.fromFile(f);
        }

        // 分享的内容uri
        shareIntent.putExtra(Intent.EXTRA_STREAM,uri);

        shareIntent.setPackage(WHATSAPP_PACKAGE_NAME);

        shareIntent.setType("application/*");

        try {
            context.startActivity(shareIntent);
        }catch (Exception e){
            ToastUtils.show(context,"分享失败："+e.getMessage());
        }


    }

    /**
     * Shares a File to PACKAGE_NAME with a MIME type derived from its extension; "a.PDF" gives
     * ".PDF", passed to MimeTypeMatchUtils as is, without the lowercasing that shareToThirdApp
     * applies.
     */
    public static void shareFile(Context context, File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        Uri fileUri = getFileUri(context, file);
        intent.putExtra(Intent.EXTRA_STREAM, fileUri);
        String mimeType = MimeTypeMatchUtils.fileExtensionMatchMimeType(getFileExtension(file.getName()));
        LogUtils.d(TAG, "minetype----->" + mimeType);
        intent.setType(mimeType);
        intent.setPackage(PACKAGE_NAME);
        // Read and write access is granted both through intent flags and through
        // grantUriPermission to PACKAGE_NAME, the package this intent is restricted to.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        context.grantUriPermission(PACKAGE_NAME,fileUri,Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            context.startActivity(intent);
        }catch (Exception e){
            ToastUtils.show(context,"分享失败："+e.getMessage());
        }
    }


    /**
     * Returns the text from the last dot to the end, dot included. "photo.JPG" yields ".JPG".
     * "README" and ".hidden" yield "" because a dot at index 0 is not counted. An input that
     * StrUtils.isEmpty reports as empty yields null.
     */
    public  static String getFileExtension(String filePath){

        LogUtils.d(TAG, "fileName----->" + filePath);
        if (StrUtils.isEmpty(filePath)) {
            return null;
        }
        int pos = filePath.lastIndexOf(".");
        String fileExtension = "";

        if (pos > 0) {
            fileExtension = filePath.substring(pos);
        }
        LogUtils.d(TAG, "fileExtension----->" + fileExtension);
        return fileExtension;

    }

    /**
     * Picks a file URI below Android 7.0 and a FileProvider content URI from 7.0 on, using the
     * same authority as the other share methods.
     */
    private static Uri getFileUri(Context context, File file) {

        Uri fileUri;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            fileUri = Uri.fromFile(file);
        } else {
            fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",
                    file);
        }

        return fileUri;
    }


    /**
     * Shares the file at path, or text content when path is empty, through a system chooser
     * limited to the package that shareFlag selects; an empty title falls back to a fixed subject.
     * For TWITTER_FLAG, FACEBOOK_FLAG and INSTAGRAM_FLAG, only files whose MIME type contains
     * "image" or "video" get through. Any other file, or one with no matched type, shows a toast
     * and returns before an intent is built.
     */
    public static void shareToThirdApp(Context context,int shareFlag, String content,String title, String path) {

        String mimeType="";
        LogUtils.d("WhatShareUtils", "path------> " + path);
        if (!StrUtils.isEmpty(path)){
            int dotIndex = path.lastIndexOf(".");
            if (dotIndex != -1) {
                // The extension is lowercased before matching, so "clip.MP4" looks up ".mp4".
                mimeType = MimeTypeMatchUtils.fileExtensionMatchMimeType(path.substring(dotIndex).toLowerCase());
            }
            //增加推特、facebook和instagram分享只能分享图片跟视频的判断
            if ((StrUtils.isEmpty(mimeType)||(mimeType.contains("video")||mimeType.contains("image"))==false)&&(shareFlag==TWITTER_FLAG||shareFlag==FACEBOOK_FLAG||shareFlag==INSTAGRAM_FLAG)){
                ToastUtils.show(context,"當前應用暫不支持分享該文件類型！");
                return;
            }
        }
        // 未匹配到其它应用时默认使用微信
        String packageName = WECHAT_PACKAGE_NAME;
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);

        sendIntent.putExtra(Intent.EXTRA_SUBJECT, StrUtils.isEmpty(title)?"文件分享":title);

        if(shareFlag==WHATSAPP_FLAG){
            packageName = WHATSAPP_PACKAGE_NAME;
        }else if(shareFlag==TWITTER_FLAG){
            packageName =TWITTER_PACKAGE_NAME;
        }else if(shareFlag==FACEBOOK_FLAG){
            packageName =FACEBOOK_PACKAGE_NAME;
        }else if(shareFlag==INSTAGRAM_FLAG){
            packageName =INSTAGRAM_PACKAGE_NAME;
        }else if(shareFlag==WECHAT_FLAG){
            packageName =WECHAT_PACKAGE_NAME;
        }else if(shareFlag==WEWORK_FLAG){
            packageName =WEWORK_PACKAGE_NAME;
        }else if(shareFlag==GMAIL_FLAG){
            packageName =GMAIL_PACKAGE_NAME;
        }else if(shareFlag==WECHAT_MOMENTS_FLAG){
            // The two component flags aim at one specific activity, while packageName keeps its
            // WECHAT_PACKAGE_NAME default, which is the same package as the component.
            ComponentName componentName = new ComponentName("com.tencent.mm","com.tencent.mm.ui.tools.ShareToTimeLineUI");
            sendIntent.setComponent(componentName);
        }
        else if(shareFlag==WECHAT_FRIENDS_FLAG){
            ComponentName componentName = new ComponentName("com.tencent.mm","com.tencent.mm.ui.tools.ShareImgUI");
            sendIntent.setComponent(componentName);
        }

        if (StrUtils.isEmpty(packageName)){
            ToastUtils.show(context,"未选中要分享的应用");
            return;
        }else if (!StrUtils.isEmpty(path)){
            File file = new File(path);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                // Only the read grant is added here, so the receiver gets no write access to the
                // URI.
                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            sendIntent.putExtra(Intent.EXTRA_STREAM,uri);
            if (path.lastIndexOf(".")!=-1){
                sendIntent.setType(mimeType);
            }else {
                sendIntent.setType("application/*");
            }
            // Text rides along with the file for every flag except the two component-targeted
            // ones, which receive the file alone.
            if (!StrUtils.isEmpty(content)&&shareFlag!=WECHAT_FRIENDS_FLAG&&shareFlag!=WECHAT_MOMENTS_FLAG) {
                sendIntent.putExtra(Intent.EXTRA_TEXT, content);
            }
        }else {
            // With neither path nor content, the intent carries only the subject and sets no type.
            if (!StrUtils.isEmpty(content)){
                sendIntent.putExtra(Intent.EXTRA_TEXT, content);
                sendIntent.setType("text/plain");
            }
        }

        sendIntent.setPackage(packageName);
        // FLAG_ACTIVITY_NEW_TASK goes on the chooser rather than the inner intent because the
        // chooser is the intent actually started.
        sendIntent = Intent.createChooser(sendIntent,"Share To") ;
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(sendIntent);

    }

}

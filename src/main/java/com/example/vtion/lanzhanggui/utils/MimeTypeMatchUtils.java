/*
 * Static lookup table from file suffix to MIME type, filled once in the static initializer and
 * only read afterwards through fileExtensionMatchMimeType. Callers such as
 * FileUtils.saveVideoToAlbum lowercase the text from the last dot onward and pass it in. When the
 * answer is null they fall back to their own type.
 */
package com.example.vtion.lanzhanggui.utils;

import java.util.HashMap;

/**
 * Maps a file suffix to a MIME type from a fixed table built once at class load.
 */
public class MimeTypeMatchUtils {
    /**
     * Keys are lowercase and keep the leading dot. Lookup is exact, so ".JPG" or "jpg" finds
     * nothing.
     */
    private static HashMap<String, String> MIME_TYPE_MAP = new HashMap<>();

    static {
        // Each put replaces any earlier value for the same key, so a suffix listed twice would
        // take the later line's type; no suffix here repeats.
        MIME_TYPE_MAP.put(".3gp", "video/3gpp");
        MIME_TYPE_MAP.put(".apk", "application/vnd.android.package-archive");
        MIME_TYPE_MAP.put(".asf", "video/x-ms-asf");
        MIME_TYPE_MAP.put(".avi", "video/x-msvideo");
        // Executable and generic binary suffixes all map to application/octet-stream.
        MIME_TYPE_MAP.put(".bin", "application/octet-stream");
        MIME_TYPE_MAP.put(".bmp", "image/bmp");
        // Source, config and log suffixes all map to text/plain. Further down, .xml is also mapped
        // to text/plain rather than an XML type.
        MIME_TYPE_MAP.put(".c", "text/plain");
        MIME_TYPE_MAP.put(".class", "application/octet-stream");
        MIME_TYPE_MAP.put(".conf", "text/plain");
        MIME_TYPE_MAP.put(".cpp", "text/plain");
        // The three-letter binary Office suffixes and the four-letter XML ones map to different
        // types, so .doc and .docx are not interchangeable.
        MIME_TYPE_MAP.put(".doc", "application/msword");
        MIME_TYPE_MAP.put(".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        MIME_TYPE_MAP.put(".xls", "application/vnd.ms-excel");
        MIME_TYPE_MAP.put(".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        MIME_TYPE_MAP.put(".exe", "application/octet-stream");
        MIME_TYPE_MAP.put(".gif", "image/gif");
        MIME_TYPE_MAP.put(".gtar", "application/x-gtar");
        // .gz, .tgz and .z each have their own compressed type. A double suffix such as ".tar.gz"
        // is never a key, so callers that pass only the text after the last dot get ".gz".
        MIME_TYPE_MAP.put(".gz", "application/x-gzip");
        MIME_TYPE_MAP.put(".h", "text/plain");
        MIME_TYPE_MAP.put(".htm", "text/html");
        MIME_TYPE_MAP.put(".html", "text/html");
        MIME_TYPE_MAP.put(".jar", "application/java-archive");
        MIME_TYPE_MAP.put(".java", "text/plain");
        MIME_TYPE_MAP.put(".jpeg", "image/jpeg");
        MIME_TYPE_MAP.put(".jpg", "image/jpeg");
        MIME_TYPE_MAP.put(".js", "application/x-javascript");
        MIME_TYPE_MAP.put(".log", "text/plain");
        MIME_TYPE_MAP.put(".m3u", "audio/x-mpegurl");
        // Three suffixes share audio/mp4a-latm, while .m4u and .m4v map to video types.
        MIME_TYPE_MAP.put(".m4a", "audio/mp4a-latm");
        MIME_TYPE_MAP.put(".m4b", "audio/mp4a-latm");
        MIME_TYPE_MAP.put(".m4p", "audio/mp4a-latm");
        MIME_TYPE_MAP.put(".m4u", "video/vnd.mpegurl");
        MIME_TYPE_MAP.put(".m4v", "video/x-m4v");
        MIME_TYPE_MAP.put(".mov", "video/quicktime");
        // .mp2 and .mp3 share audio/x-mpeg while .mpga maps to audio/mpeg, so code that compares
        // the returned strings must allow for both.
        MIME_TYPE_MAP.put(".mp2", "audio/x-mpeg");
        MIME_TYPE_MAP.put(".mp3", "audio/x-mpeg");
        // .mp4 and .mpg4 both give video/mp4, the same type saveVideoToAlbum uses as its default.
        MIME_TYPE_MAP.put(".mp4", "video/mp4");
        MIME_TYPE_MAP.put(".mpc", "application/vnd.mpohun.certificate");
        MIME_TYPE_MAP.put(".mpe", "video/mpeg");
        MIME_TYPE_MAP.put(".mpeg", "video/mpeg");
        MIME_TYPE_MAP.put(".mpg", "video/mpeg");
        MIME_TYPE_MAP.put(".mpg4", "video/mp4");
        MIME_TYPE_MAP.put(".mpga", "audio/mpeg");
        MIME_TYPE_MAP.put(".msg", "application/vnd.ms-outlook");
        MIME_TYPE_MAP.put(".ogg", "audio/ogg");
        MIME_TYPE_MAP.put(".pdf", "application/pdf");
        MIME_TYPE_MAP.put(".png", "image/png");
        MIME_TYPE_MAP.put(".pps", "application/vnd.ms-powerpoint");
        MIME_TYPE_MAP.put(".ppt", "application/vnd.ms-powerpoint");
        MIME_TYPE_MAP.put(".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        MIME_TYPE_MAP.put(".prop", "text/plain");
        MIME_TYPE_MAP.put(".rc", "text/plain");
        MIME_TYPE_MAP.put(".rmvb", "audio/x-pn-realaudio");
        MIME_TYPE_MAP.put(".rtf", "application/rtf");
        MIME_TYPE_MAP.put(".sh", "text/plain");
        MIME_TYPE_MAP.put(".tar", "application/x-tar");
        MIME_TYPE_MAP.put(".tgz", "application/x-compressed");
        MIME_TYPE_MAP.put(".txt", "text/plain");
        MIME_TYPE_MAP.put(".wav", "audio/x-wav");
        MIME_TYPE_MAP.put(".wma", "audio/x-ms-wma");
        MIME_TYPE_MAP.put(".wmv", "video/x-ms-wmv");
        MIME_TYPE_MAP.put(".wps", "application/vnd.ms-works");
        MIME_TYPE_MAP.put(".xml", "text/plain");
        MIME_TYPE_MAP.put(".z", "application/x-compress");
        MIME_TYPE_MAP.put(".zip", "application/x-zip-compressed");
    }

    /**
     * Pass the suffix with its dot, e.g. ".pdf" gives "application/pdf". An unknown or null suffix
     * returns null, so callers must supply their own default.
     */
    public static String fileExtensionMatchMimeType(String fileSuffix) {
        // Example: saveVideoToAlbum turns "clip.MOV" into ".mov" before calling, which finds
        // "video/quicktime". Passing the raw "MOV" would return null and leave that caller on its
        // video/mp4 default.
        return MIME_TYPE_MAP.get(fileSuffix);
    }
}

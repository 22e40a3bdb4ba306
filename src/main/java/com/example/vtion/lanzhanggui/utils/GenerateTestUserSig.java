/*
 * Builds a UserSig string on the device from a user id, SDKAPPID and the current time, signing
 * with the key held in this class. genTestUserSig is the only entry point, and it returns "" on
 * any failure.
 */
package com.example.vtion.lanzhanggui.utils;

import android.util.Base64;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.Deflater;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * UserSig for the IM and room sign-in, computed on the device: HMAC-SHA256 of the user, SDKAppID,
 * time and lifetime with the SDKAppID's secret key; those fields and the signature as JSON,
 * zlib-compressed, base64 with '+', '/', '=' replaced by '*', '-', '_'.
 * As its name says, a test helper: the secret key ships inside the APK.
 */
public class GenerateTestUserSig {
    public static final String TAG = "GenerateTestUserSig";

    /** Placeholder: the application's SDKAppID. */
    public static final int SDKAPPID = 1400000000;
    /** Placeholder: the SDKAppID's secret key. */
    private static final String SECRETKEY = "YOUR_SECRET_KEY";
    /** Lifetime of a UserSig: 7 days, in seconds. */
    private static final long EXPIRETIME = 604800;

    /** The UserSig of userId, or "" if it could not be computed. */
    public static String genTestUserSig(String userId) {
        try {
            // The time is in seconds, not milliseconds, and the same value goes into both the
            // signed text and the JSON.
            long time = System.currentTimeMillis() / 1000;
            // Every field ends with a newline, the last one included, so changing the order,
            // labels or separators changes the signature.
            String content = "TLS.identifier:" + userId + "\n"
                    + "TLS.sdkappid:" + SDKAPPID + "\n"
                    + "TLS.time:" + time + "\n"
                    + "TLS.expire:" + EXPIRETIME + "\n";
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SECRETKEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            // NO_WRAP keeps the base64 signature on one line, so it sits in the JSON as a plain
            // string.
            String sig = Base64.encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);

            JSONObject json = new JSONObject();
            json.put("TLS.ver", "2.0");
            json.put("TLS.identifier", userId);
            json.put("TLS.sdkappid", SDKAPPID);
            json.put("TLS.expire", EXPIRETIME);
            json.put("TLS.time", time);
            json.put("TLS.sig", sig);

            // A default Deflater writes zlib format, with header and checksum, not raw deflate.
            Deflater deflater = new Deflater();
            deflater.setInput(json.toString().getBytes(StandardCharsets.UTF_8));
            deflater.finish();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[256];
            // Drains the compressed bytes 256 at a time until the finished input is fully
            // processed; end then frees the deflater's native memory.
            while (!deflater.finished()) {
                out.write(buffer, 0, deflater.deflate(buffer));
            }
            deflater.end();
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
                    .replace('+', '*').replace('/', '-').replace('=', '_');
        } catch (Exception e) {
            LogUtils.e(TAG, "genTestUserSig----->" + e.getMessage());
            return "";
        }
    }
}

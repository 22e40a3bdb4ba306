/*
 * The first test writes a small UTF-8 file to the cache directory, uploads it with
 * FileUtils.uploadFile, and waits for the listener. The URL the listener reports is then looked up
 * among the backend's stored uploads and must hold exactly the bytes that were written. The second
 * test builds an object URL with the host property cleared and requires it to use HTTPS.
 */
package com.example.vtion.lanzhanggui.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.example.vtion.lanzhanggui.TestBackend;
import com.example.vtion.lanzhanggui.interfaces.OnUploadListener;
import com.example.vtion.lanzhanggui.utils.cos.LzgCosXmlService;
import com.example.vtion.lanzhanggui.utils.cos.LzgCredentialProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import backend.BackendServer;

/** Cloud upload: signing keys from the backend, the file put to COS, readable back from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TransferUtilsTest {

    @Test
    public void uploadedFileIsReadableBackAtItsUrl() throws Exception {
        BackendServer server = TestBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        byte[] content = "录音文件内容".getBytes(StandardCharsets.UTF_8);
        File file = new File(app.getCacheDir(), "record.aac");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }

        // A one-element array lets the anonymous listener hand a result back to the test thread. A
        // failure is stored as a "failed: " string, so the wait also ends when the upload fails.
        final String[] answer = new String[1];
        FileUtils.uploadFile(app, file.getPath(), new OnUploadListener() {
            @Override
            public void onUploadSuccess(String resUrl) {
                answer[0] = resUrl;
            }

            @Override
            public void onUploadFailed(String e) {
                answer[0] = "failed: " + e;
            }
        });
        // Up to 100 rounds of 50 ms. Idling the main looper lets listener callbacks posted there
        // run.
        for (int i = 0; i < 100 && answer[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(answer[0]);
        // The stored bytes are looked up by the reported URL. That URL is also the assertion
        // message, so a failed upload shows its reason text.
        byte[] stored = server.upload(answer[0]);
        assertNotNull(answer[0], stored);
        assertArrayEquals(content, stored);
    }

    @Test
    public void cloudStorageAddressesAreHttps() {
        // TestBackend.start runs only after the URL is taken, so the service is built and asked
        // for the URL while the property is cleared.
        System.clearProperty("cos.host"); // the real storage host, not the stand-in
        String url = LzgCosXmlService.getInstance().initCosXmlService(RuntimeEnvironment.getApplication(),
                new LzgCredentialProvider()).getObjectUrl("bucket-1", "record.aac");
        TestBackend.start();
        assertTrue(url, url.startsWith("https://"));
    }
}

/*
 * Drives the WebView's "android" bridge in MainActivity and WebOutsideActivity under Robolectric
 * for photo, album, audio recording, contacts and face-check calls. Robolectric stands in for the
 * camera, gallery, microphone, contacts provider and screen-capture prompt. Each test gets a fresh
 * backend, activity and bridge from setUp, calls a bridge method the way page script would, then
 * feeds the started activity its result through receiveResult. The page's reply is read with
 * answer(), which pumps the main looper until the app evaluates a call of the named page function.
 * Uploads are checked by fetching the stored bytes back from server.upload with the address the
 * page was given.
 */
package com.example.vtion.lanzhanggui.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.example.vtion.lanzhanggui.R;
import com.example.vtion.lanzhanggui.TestBackend;
import com.example.vtion.lanzhanggui.actities.MainActivity;
import com.example.vtion.lanzhanggui.actities.WebOutsideActivity;
import com.example.vtion.lanzhanggui.beans.event.EventBusInfoBean;
import com.example.vtion.lanzhanggui.constants.Constants;
import com.example.vtion.lanzhanggui.services.ScreenRecordService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

/** The page's capture calls on the "android" bridge: photo, album, audio record, contacts; and the face check. */
@RunWith(RobolectricTestRunner.class)
public class CaptureBridgeTest {

    /**
     * Permission grants and content-resolver registrations made on this application are what the
     * app code sees during the test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;
    private MainActivity activity;
    private WebView page;
    private AndroidInterface bridge;

    @Before
    public void setUp() {
        // FileProvider keeps the folders of the first test's sandbox: let it read this test's
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // Kept so tests can read uploaded bytes and face records back from the backend the app
        // talks to.
        server = TestBackend.start();
        // setup() runs create, start and resume, so the page and its bridge exist before any test
        // touches them.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        page = (WebView) activity.getShowLayout().getView();
        // The object the activity registered under "android" on its WebView; tests call it
        // directly as the page's script would.
        bridge = (AndroidInterface) shadowOf(page).getJavascriptInterface("android");
    }

    @Test
    public void cameraPhotoIsCompressedUploadedAndItsAddressAnswered() throws Exception {
        IntentForResult camera = takePhoto();
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);

        // The first argument of uploadAndroid is a JSON string whose "path" field is the uploaded
        // address.
        String url = new JSONObject(answer(page, "uploadAndroid").getString(0)).getString("path");
        byte[] stored = server.upload(url);
        // The address is the failure message, so a missing upload shows which address held
        // nothing.
        assertNotNull(url, stored);
        // Only the bounds are decoded: takePhoto writes 2160×3000, and 1080×1500 stored means each
        // side was halved before upload.
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(stored, 0, stored.length, size);
        assertEquals(1080, size.outWidth);
        assertEquals(1500, size.outHeight);
    }

    @Test
    public void failedPhotoUploadIsToldToTheUser() throws Exception {
        IntentForResult camera = takePhoto();
        String signing = Constants.COS_INFO_URL;
        // Nothing listens on port 1 of localhost, so fetching the signing info fails and the
        // upload path takes its error branch.
        Constants.COS_INFO_URL = "http://localhost:1/";
        try {
            shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
            // Each idle() round runs the main looper and sleeps 50 ms, so up to 100 rounds give
            // the background failure at least 5 s to post its toast.
            for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
                idle();
            }
        } finally {
            // Restored in finally because the field is static and would otherwise break every
            // later test in the same run.
            Constants.COS_INFO_URL = signing;
        }
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("拍照失败："));
    }

    @Test
    public void albumImagesAreEachUploadedAndAnswered() throws Exception {
        bridge.jsToAppForMultipleImages();
        IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        // The picker intent must allow up to 9 images.
        assertEquals(9, album.intent.getIntExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 0));
        // Distinct contents let each stored upload be matched back to the image it came from.
        byte[][] images = {"第一张".getBytes(StandardCharsets.UTF_8), "第二张".getBytes(StandardCharsets.UTF_8)};
        ClipData picked = null;
        for (int i = 0; i < images.length; i++) {
            // The shadow resolver serves these made-up content URIs from the given streams, as a
            // gallery provider would.
            Uri uri = Uri.parse("content://gallery.example/images/" + i);
            shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(images[i]));
            // The first URI creates the ClipData; each later one is added as another item, giving
            // two picked images.
            if (picked == null) {
                picked = ClipData.newRawUri("", uri);
            } else {
                picked.addItem(new ClipData.Item(uri));
            }
        }
        Intent result = new Intent();
        result.setClipData(picked);
        // each address goes to the page (1019 → uploadAndroid); the page's last answer is one of them
        EventBus.getDefault().register(this);
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, result);
        String last = new JSONObject(answer(page, "uploadAndroid").getString(0)).getString("path");
        // Both uploads run in the background; polls until two answers are collected, for 100
        // rounds at most.
        for (int i = 0; i < 100 && albumAnswers.size() < 2; i++) {
            idle();
        }
        // The default EventBus is process-wide, so this test instance must not stay subscribed
        // into later tests.
        EventBus.getDefault().unregister(this);
        List<String> stored = new ArrayList<>();
        for (String url : albumAnswers) {
            stored.add(new String(server.upload(url), StandardCharsets.UTF_8));
        }
        assertTrue(stored.toString(), stored.containsAll(Arrays.asList("第一张", "第二张")));
        // The page's final uploadAndroid call carries one of the two collected addresses.
        assertTrue(albumAnswers.contains(last));
    }

    /**
     * Filled by onAnswer on whatever thread posts the event while the test thread reads it, hence
     * a copy-on-write list.
     */
    private final List<String> albumAnswers = new java.util.concurrent.CopyOnWriteArrayList<>();

    @Subscribe
    public void onAnswer(EventBusInfoBean bean) {
        if (bean.getCode() == 1019) {
            albumAnswers.add(bean.getJson());
        }
    }

    @Test
    public void recordingIsUploadedAndAnsweredToThePage() throws Exception {
        recordAndCheck(bridge, page);
    }

    @Test
    public void recordingFromANewPageIsAnsweredToThatPage() throws Exception {
        // A second page opened with the base URL, whose own bridge is used so the recording answer
        // must reach that page and not the home page.
        WebOutsideActivity outside = Robolectric.buildActivity(WebOutsideActivity.class,
                new Intent(app, WebOutsideActivity.class).putExtra(AndroidInterface.OUT_SIDE_URL, Constants.BASE_URL)).setup().get();
        WebView outsidePage = (WebView) outside.getShowLayout().getView();
        recordAndCheck((AndroidInterface) shadowOf(outsidePage).getJavascriptInterface("android"), outsidePage);
    }

    @Test
    public void contactsAskForThePermissionThenListThePhoneBook() throws Exception {
        // Without READ_CONTACTS the call returns null at once and shows a dialog; cancelling it
        // leaves the test free to grant and retry.
        assertNull(bridge.AppToJsCallList());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_cancel_tv).performClick();

        grant(Manifest.permission.READ_CONTACTS);
        RoboCursor book = new RoboCursor();
        book.setColumnNames(Arrays.asList(Phone.DISPLAY_NAME, Phone.NUMBER));
        book.setResults(new Object[][]{{"李四", "138 0013-8000"}});
        // Any query of the phone URI now returns this one-row cursor of name and number.
        shadowOf(app.getContentResolver()).setCursor(Phone.CONTENT_URI, book);
        JSONObject contact = new JSONArray(bridge.AppToJsCallList()).getJSONObject(0);
        assertEquals("李四", contact.getString("name"));
        // Spaces and the hyphen are stripped from the number: "138 0013-8000" becomes
        // "13800138000".
        assertEquals("13800138000", contact.getString("phone"));
    }

    @Test
    public void faceCheckRunsWhileTheScreenIsRecordedAndSavesTheRecording() throws Exception {
        grant(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        // Counts face records first, so any record added before the recording is allowed shows up
        // as a size change.
        int before = server.faces().size();
        bridge.JSToFaceRecognition("{\"cardno\":\"110101199003077777\",\"name\":\"张三\",\"videoDataFlag\":\"1\"}");
        // The screen-capture prompt the bridge started; its result is delivered later.
        IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        // Ten idle rounds of at least 50 ms each give the check time to run early if it were going
        // to.
        for (int i = 0; i < 10; i++) {
            idle();
        }
        assertEquals(before, server.faces().size()); // the check waits for the recording

        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, new Intent().putExtra(
                "android.media.projection.extra.EXTRA_MEDIA_PROJECTION", projection()));
        // the screen fills the file the recorder was given
        File file = ReflectionHelpers.getField(ScreenRecordUtils.getInstance(), "mFile");
        byte[] screen = "一段录屏".getBytes(StandardCharsets.UTF_8);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(screen);
        }
        // The third argument of faceResult is JSON carrying the faceId of the saved check.
        JSONArray result = answer(page, "faceResult");
        String faceId = new JSONObject(result.getString(2)).getString("faceId");
        // Finds the backend record with that faceId and checks its videoUrl serves exactly the
        // bytes written to the recorder's file.
        for (com.google.gson.JsonObject face : server.faces()) {
            if (faceId.equals(face.has("faceId") ? face.get("faceId").getAsString() : null)) {
                assertArrayEquals(screen, server.upload(face.getAsJsonObject("result").get("videoUrl").getAsString()));
                return;
            }
        }
        // Reached only when no record matches; the message lists every record the backend holds.
        fail(server.faces().toString());
    }

    /** The system's grant to capture the screen, as the prompt hands it back. */
    private static android.os.IBinder projection() {
        Object impl = java.lang.reflect.Proxy.newProxyInstance(CaptureBridgeTest.class.getClassLoader(),
                new Class<?>[]{android.media.projection.IMediaProjection.class}, (proxy, method, args) ->
                        method.getReturnType() == boolean.class ? Boolean.TRUE
                                : method.getReturnType() == int.class ? 0 : null);
        return new android.os.Binder() {
            @Override
            public android.os.IInterface queryLocalInterface(String descriptor) {
                return (android.os.IInterface) impl;
            }
        };
    }

    @Test
    public void faceCheckOnANewPageIsSavedAtTheBackendAndAnsweredEvenWhenRecordingIsRefused() throws Exception {
        grant(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        WebOutsideActivity outside = Robolectric.buildActivity(WebOutsideActivity.class,
                new Intent(app, WebOutsideActivity.class).putExtra(AndroidInterface.OUT_SIDE_URL, Constants.BASE_URL)).setup().get();
        WebView outsidePage = (WebView) outside.getShowLayout().getView();
        ((AndroidInterface) shadowOf(outsidePage).getJavascriptInterface("android")).JSToFaceRecognition(
                "{\"cardno\":\"110101199003077777\",\"name\":\"张三\",\"platformSaasId\":\"saas1\",\"videoDataFlag\":\"1\"}");
        // Calling the new page's bridge must start the screen-record service before asking for
        // capture.
        assertEquals(ScreenRecordService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        IntentForResult ask = shadowOf(outside).getNextStartedActivityForResult();
        // The capture prompt is started for result from the new page with request code 9009.
        assertEquals(9009, ask.requestCode);
        // The user refuses recording, yet the check must still run and be saved.
        shadowOf(outside).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);

        JSONArray result = answer(page, "faceResult"); // the outcome goes to the home page beneath
        // The first faceResult argument is "0" for this check.
        assertEquals("0", result.getString(0));
        String faceId = new JSONObject(result.getString(2)).getString("faceId");
        // Matches a record with this faceId that has a result but no videoUrl, since no recording
        // was made.
        boolean saved = false;
        for (com.google.gson.JsonObject face : server.faces()) {
            saved |= faceId.equals(face.has("faceId") ? face.get("faceId").getAsString() : null) && face.has("result")
                    && !face.getAsJsonObject("result").has("videoUrl");
        }
        assertTrue(server.faces().toString(), saved);
        // Refusing recording must also stop the service started earlier.
        assertEquals(ScreenRecordService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    private IntentForResult takePhoto() throws Exception {
        // Both permissions are granted first so the bridge goes straight to the camera.
        grant(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        bridge.jsToAppForTakePhotoDirectlyOpenCamera();
        IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // the camera writes its photo where the app asked
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(2160, 3000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return camera;
    }

    private void recordAndCheck(AndroidInterface bridge, WebView page) throws Exception {
        // Both permissions are granted so startRecord proceeds without asking.
        grant(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_AUDIO);
        bridge.startRecord();
        // the microphone fills the file the recorder was given
        File file = ReflectionHelpers.getField(RecordAudioUtils.getInstance(), "mFile");
        byte[] sound = "一段录音".getBytes(StandardCharsets.UTF_8);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(sound);
        }
        bridge.stopRecord();
        JSONArray answer = answer(page, "JSToAppUploadRecordSuccess");
        // The first argument is the local file's path and the second the uploaded address, whose
        // stored bytes must equal what was written.
        assertEquals(file.getAbsolutePath(), answer.getString(0));
        assertArrayEquals(sound, server.upload(answer.getString(1)));
    }

    private void grant(String... permissions) {
        shadowOf(app).grantPermissions(permissions);
    }

    private static void idle() throws InterruptedException {
        // Runs queued main-looper tasks, then sleeps 50 ms so background work such as network
        // calls can progress and post back.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }

    /** The page's last answer already read. */
    private static String sRead;

    /** The arguments of the app's next call of the page's function fn (waits 5 s at most). */
    static JSONArray answer(WebView page, String fn) throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            String js = shadowOf(page).getLastEvaluatedJavascript();
            // Compared by reference: a newly evaluated script counts as new even when its text
            // equals the last one read.
            if (js != sRead && js != null && js.startsWith(fn + "(")) {
                sRead = js;
                // Strips "fn(" and the closing ")" and wraps the rest in brackets, so "f(1,\"a\")"
                // parses as the JSON array [1,"a"].
                return new JSONArray("[" + js.substring(fn.length() + 1, js.length() - 1) + "]");
            }
            // When the looper is idle the test sleeps so background threads can post; otherwise it
            // runs one task at a time and rechecks the script after each.
            if (looper.isIdle()) {
                Thread.sleep(20);
            } else {
                looper.runOneTask();
            }
        }
        fail("no " + fn + ", last: " + shadowOf(page).getLastEvaluatedJavascript());
        return null;
    }
}

/*
 * Drives PreviewFileActivity and PdfPreviewActivity under Robolectric with intents shaped like the
 * JS bridge's and files served by TestBackend, then checks view visibility, downloaded bytes,
 * started intents, toasts and window flags. Each test builds the activity with setup() and then
 * uses await, because the download finishes on another thread and its results reach the UI through
 * the main looper. singleButton reads the confirm button of the latest showing dialog, and share
 * opens the share popup and taps one of its options. tearDown resets two pieces of static state so
 * that one test cannot change the next.
 */
package com.example.vtion.lanzhanggui.actities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONObject;
import com.example.vtion.lanzhanggui.R;
import com.example.vtion.lanzhanggui.TestBackend;
import com.example.vtion.lanzhanggui.constants.Constants;
import com.example.vtion.lanzhanggui.utils.SPUtils;
import com.tencent.liteav.beans.EvenBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** File preview (PreviewFileActivity, PdfPreviewActivity) started as the JS bridge starts it. */
@RunWith(RobolectricTestRunner.class)
public class PreviewFileActivityTest {

    /**
     * The Robolectric application is used to read started activities, the package manager and the
     * package name for the FileProvider authority.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        // IS_START is static and the screen-explanation test sets it to true, which blocks
        // download and share; without this reset, later tests would see those buttons refuse.
        Constants.IS_START = false;
        // FileProvider keeps its roots in a static cache, but each test has its own files folder
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field of FileProvider, so it is reached by reflection;
        // clearing it makes the next test's FileProvider build its roots from that test's own
        // files folder.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The intent AndroidInterface.showPdf builds from the page's JSON. */
    private static Intent bridgeIntent(String url, String name) {
        // The JSON extra repeats the same path and name that are also put as plain extras, so the
        // activity sees both forms, as it does when the bridge starts it.
        JSONObject json = new JSONObject();
        json.put("path", url);
        json.put("name", name);
        // flag is set to 1, matching the bridge's intent; the activity's handling of this value is
        // not checked here.
        return new Intent(RuntimeEnvironment.getApplication(), PreviewFileActivity.class)
                .putExtra("url", url).putExtra("name", name).putExtra("flag", 1)
                .putExtra("json", json.toJSONString());
    }

    private static String served(String file) {
        // The port comes from the server that TestBackend.start() returns on each call, so URLs
        // always point at the running test backend.
        return "http://localhost:" + TestBackend.start().getPort() + "/files/" + file;
    }

    private static byte[] dataFile(String file) throws Exception {
        // The path is relative to the working directory; these are the bytes the backend serves,
        // used as the expected content of a downloaded file.
        return Files.readAllBytes(new File("stubs/backend/data/files/" + file).toPath());
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // A 5000 ms deadline bounds the wait; each pass idles the main looper so posted callbacks
        // run, then sleeps 20 ms so background download threads can make progress.
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The condition is checked again after the loop, so a wait that ran out fails here with
        // "timed out" instead of letting the test go on with missing results.
        assertTrue("timed out", done.getAsBoolean());
    }

    private static View singleButton() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when no dialog exists or the latest one is dismissed, so await(() ->
        // singleButton() != null) passes only once a dialog is actually showing.
        return dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.common_dialog_confirm_tv_sigle);
    }

    private static void share(Activity activity, int option) {
        activity.findViewById(R.id.ll_share).performClick();
        // The popup must be showing before an option is clicked; otherwise the click would go to a
        // popup left over from earlier.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(option).performClick();
    }

    @Test
    public void pdfFromBackendFallsBackToReaderThenOpensInAnotherApp() throws Exception {
        // setup() takes the activity through create, start and resume, which starts the download
        // from the served URL.
        Activity activity = Robolectric.buildActivity(PreviewFileActivity.class,
                bridgeIntent(served("sample.pdf"), "sample")).setup().get();

        // pdfium can't load here, so the PDF view's error hands the file to the TBS reader, whose
        // failure shows the tips and the dialog offering another app.
        await(() -> singleButton() != null);
        // After the fallback, the PDF view is hidden and the reader container fl and the tips text
        // are shown.
        assertEquals(View.GONE, activity.findViewById(R.id.pdf_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_tips).getVisibility());
        // The local copy is named from the name extra "sample" plus the ".pdf" extension from the
        // URL, and it is stored under the external Documents folder.
        File local = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "sample.pdf");
        assertArrayEquals(dataFile("sample.pdf"), Files.readAllBytes(local.toPath()));

        // The dialog's single button starts ACTION_VIEW with type application/pdf and a content
        // URI whose authority is the package name plus ".fileprovider".
        singleButton().performClick();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals(app.getPackageName() + ".fileprovider", view.getData().getAuthority());
    }

    @Test
    public void fileTypeComesFromTheAddressPathNotItsQuery() throws Exception {
        // "?v=2" is appended to the URL; the saved file is still "sample.pdf", so the extension is
        // taken from the path, not the query.
        Activity activity = Robolectric.buildActivity(PreviewFileActivity.class,
                bridgeIntent(served("sample.pdf") + "?v=2", "sample")).setup().get();
        await(() -> singleButton() != null);
        File local = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "sample.pdf");
        assertArrayEquals(dataFile("sample.pdf"), Files.readAllBytes(local.toPath()));
    }

    @Test
    public void noAppForTheFileIsToldNotACrash() throws Exception {
        // checkActivities(true) makes startActivity throw when no activity resolves the intent;
        // the test expects a toast instead of a crash.
        shadowOf(app).checkActivities(true);
        Robolectric.buildActivity(PreviewFileActivity.class, bridgeIntent(served("sample.pdf"), "sample")).setup();
        await(() -> singleButton() != null);
        singleButton().performClick();
        assertEquals("未找到可打开的应用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void xmindShowsPlaceholderDownloadsAndSharesToWeCom() throws Exception {
        // Installing only the com.tencent.wework package means the ll_wework share option can
        // target it, while the ll_friends option finds its app missing and shows a toast.
        PackageInfo wework = new PackageInfo();
        wework.packageName = "com.tencent.wework";
        shadowOf(app.getPackageManager()).installPackage(wework);
        String url = served("sample.xmind");
        Activity activity = Robolectric.buildActivity(PreviewFileActivity.class, bridgeIntent(url, "导图")).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_xmind).getVisibility());
        assertEquals("导图", ((TextView) activity.findViewById(R.id.tv_title_xmind)).getText().toString());
        // The file name comes from the name extra "导图" plus the ".xmind" extension of the URL.
        File local = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "导图.xmind");
        // The download is complete when the local length equals the length of the source file; the
        // extra idle then runs any work the download posted back.
        await(() -> local.length() == new File("stubs/backend/data/files/sample.xmind").length());
        shadowOf(Looper.getMainLooper()).idle();

        share(activity, R.id.ll_friends);
        assertEquals("该设备未尚未安装微信", ShadowToast.getTextOfLatestToast());

        share(activity, R.id.ll_wework);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        // The started intent is a chooser, and the real ACTION_SEND intent, limited to the wework
        // package and carrying a stream, is inside its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.tencent.wework", send.getPackage());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Download hands the original served URL to an ACTION_VIEW intent rather than saving it
        // again.
        activity.findViewById(R.id.ll_download).performClick();
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(url, browser.getDataString());
    }

    @Test
    public void shareTappedAsAScreenClosesLeavesTheNextScreenItsOwnWindow() {
        // "x" is not a usable address, but the screen and its share button still build; the
        // closing screen's share tap must not bind the next screen's popup to it.
        Activity closing = Robolectric.buildActivity(PreviewFileActivity.class, bridgeIntent("x", "x")).setup().get();
        closing.finish();
        closing.findViewById(R.id.ll_share).performClick();
        Activity next = Robolectric.buildActivity(PreviewFileActivity.class, bridgeIntent("x", "x")).setup().get();
        next.findViewById(R.id.ll_share).performClick();
        // The popup is dismissed before its context is read; its content view must belong to the
        // newer activity.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.dismiss();
        assertSame(next, popup.getContentView().getContext());
    }

    @Test
    public void screenExplanationBlocksDownloadAndShareAndAnEventCloses() {
        // With IS_START true, share and download are refused; the URL has no extension, so the
        // start itself shows an unknown-type toast.
        Constants.IS_START = true;
        Activity activity = Robolectric.buildActivity(PreviewFileActivity.class,
                bridgeIntent("http://localhost/noSuffix", "x")).setup().get();
        assertEquals("文件类型未知，暂不能打开文件", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.ll_download).performClick();
        activity.findViewById(R.id.ll_share).performClick();
        assertEquals("同屏讲解中，暂不能分享", ShadowToast.getTextOfLatestToast());
        // Three toasts in total: the unknown type at start, then one each for download and share,
        // with no activity started and no popup shown.
        assertEquals(3, ShadowToast.shownToastCount());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        // Posting an EvenBean on the default bus finishes the activity, so it must be registered
        // on the bus while it is open.
        EventBus.getDefault().post(new EvenBean());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void screenshotsFollowIsCanScreen() {
        // This intent is built up front, but PdfPreviewActivity is only started after isCanScreen
        // is set to false.
        Intent pdf = new Intent(app, PdfPreviewActivity.class).putExtra("url", served("sample.pdf")).putExtra("name", "a");
        // With no isCanScreen value stored, the preview window has no FLAG_SECURE, so screenshots
        // are allowed.
        assertEquals(0, secureFlag(Robolectric.buildActivity(PreviewFileActivity.class, bridgeIntent("x", "x")).setup().get()));

        // Storing false for isCanScreen makes each screen built afterwards set FLAG_SECURE,
        // including ScreenExplanationActivity with no extras.
        SPUtils.put(app, "isCanScreen", false);
        assertTrue(secureFlag(Robolectric.buildActivity(PreviewFileActivity.class, bridgeIntent("x", "x")).setup().get()) != 0);
        assertTrue(secureFlag(Robolectric.buildActivity(PdfPreviewActivity.class, pdf).setup().get()) != 0);
        assertTrue(secureFlag(Robolectric.buildActivity(ScreenExplanationActivity.class).setup().get()) != 0);
    }

    private static int secureFlag(Activity activity) {
        // Masking the window flags with FLAG_SECURE gives 0 when the flag is clear and a nonzero
        // value when it is set.
        return activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE;
    }

    @Test
    public void pdfPreviewDownloadsIntoTheSharedPathAndHandsItToTheViewer() throws Exception {
        String name = "二零二四年度保险产品说明";
        // flag 1 is the case in which the share_friends button is shown.
        Activity activity = Robolectric.buildActivity(PdfPreviewActivity.class, new Intent(app, PdfPreviewActivity.class)
                .putExtra("url", served("sample.pdf")).putExtra("name", name).putExtra("flag", 1)).setup().get();

        // The 12-character name is shown as its first 9 characters followed by "...".
        assertEquals("二零二四年度保险产...", ((TextView) activity.findViewById(R.id.tv_title_next)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.share_friends).getVisibility());
        // the file share_friends sends is the downloaded PDF, and the viewer got it (its renderer
        // is native, so here it reports the load error)
        File shared = new File(activity.getExternalCacheDir(), name);
        // PDFView logging "load pdf error" shows that the viewer received the file, because its
        // native renderer cannot load here; only after that are the bytes compared.
        await(() -> ShadowLog.getLogsForTag("PDFView").stream().anyMatch(l -> "load pdf error".equals(l.msg)));
        assertArrayEquals(dataFile("sample.pdf"), Files.readAllBytes(shared.toPath()));
    }
}

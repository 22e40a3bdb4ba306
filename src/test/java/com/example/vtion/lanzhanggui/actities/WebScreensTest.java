/*
 * Covers WebBrowsingActivity, opened from a push deep link or from a url extra, and
 * WebOutsideActivity, opened through MainActivity's JavaScript interface and returning a result to
 * it. The TBS WebView is unwrapped with getView so Robolectric's ShadowWebView can report loaded
 * URLs, clients, listeners and JavaScript interfaces. setUp starts TestBackend and keeps the base
 * URL of its files folder for the tests.
 */
package com.example.vtion.lanzhanggui.actities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.example.vtion.lanzhanggui.R;
import com.example.vtion.lanzhanggui.TestBackend;
import com.example.vtion.lanzhanggui.constants.Constants;
import com.example.vtion.lanzhanggui.utils.AndroidInterface;
import com.tencent.smtt.sdk.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;

/** The in-app browser and the new page. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private String files;

    @Before
    public void setUp() {
        // files ends with a slash so that file names can be appended directly.
        files = "http://localhost:" + TestBackend.start().getPort() + "/files/";
    }

    private static android.webkit.WebView page(android.app.Activity activity) {
        // getView on the TBS view returns the platform WebView that the shadow tracks.
        return (android.webkit.WebView) ((WebView) activity.findViewById(R.id.webView)).getView();
    }

    @Test
    public void pushLinkOpensTheBrowserAndLongPressOnAnImageSavesIt() throws Exception {
        Intent push = new Intent(Intent.ACTION_VIEW, Uri.parse("lzg://push?param1="
                + URLEncoder.encode(files + "promo.html", "UTF-8"))).setClass(app, WebBrowsingActivity.class);
        WebBrowsingActivity browser = Robolectric.buildActivity(WebBrowsingActivity.class, push).setup().get();
        android.webkit.WebView page = page(browser);
        assertEquals(files + "promo.html", shadowOf(page).getLastLoadedUrl());
        // A loading dialog stays up until the page reports progress 100.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // an image inside a link
        shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(
                android.webkit.WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE, files + "image.png"));
        // as the view does on a long press (the engine's own performLongClick is a stub here)
        assertTrue(shadowOf(page).getOnLongClickListener().onLongClick(page));
        // Saving runs off the main thread, so the loop idles the main looper for up to 100 × 50 ms
        // until the saved toast appears.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_download).performClick();
        for (int i = 0; i < 100 && !"图片已保存到相册".equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());
        // the gallery insert (other providers, e.g. analytics, may have been written to before it)
        boolean saved = false;
        // Any insert with MIME type image/png counts as the gallery save, whatever other inserts
        // came before it.
        for (ShadowContentResolver.InsertStatement insert : shadowOf(app.getContentResolver()).getInsertStatements()) {
            saved |= "image/png".equals(insert.getContentValues().getAsString(MediaStore.MediaColumns.MIME_TYPE));
        }
        assertTrue(saved);
    }

    @Test
    public void browserTakesTheUrlExtraWithItsBarsAndRefusesAnEmptyOne() {
        // flag 1 and home 1 make the top bar and the share button visible, and the title extra
        // fills the title.
        Intent intent = new Intent(app, WebBrowsingActivity.class).putExtra("url", files + "promo.html")
                .putExtra("flag", 1).putExtra("home", 1).putExtra("title", "活动");
        WebBrowsingActivity browser = Robolectric.buildActivity(WebBrowsingActivity.class, intent).setup().get();
        assertEquals(files + "promo.html", shadowOf(page(browser)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, browser.findViewById(R.id.rl_top).getVisibility());
        assertEquals("活动", ((TextView) browser.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, browser.findViewById(R.id.ib_share).getVisibility());

        // Without a url extra the browser shows a toast and loads nothing, so the last loaded URL
        // stays null.
        browser = Robolectric.buildActivity(WebBrowsingActivity.class,
                new Intent(app, WebBrowsingActivity.class)).setup().get();
        assertEquals("加载链接不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(page(browser)).getLastLoadedUrl());
    }

    @Test
    public void newPageOpensWithTheFullBridgeAndItsHomeButtonGoesToTheProductTab() {
        // The page in MainActivity carries an AndroidInterface under the name "android"; its
        // new-page call starts WebOutsideActivity for result with request code 2001.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((AndroidInterface) shadowOf(page(main)).getJavascriptInterface("android"))
                .jsToAppForPreviewNewPage(files + "promo.html");
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(2001, started.requestCode);

        // The activity is built from the captured intent so it receives the same extras as when
        // MainActivity launched it.
        WebOutsideActivity outside = Robolectric.buildActivity(WebOutsideActivity.class, started.intent).setup().get();
        android.webkit.WebView page = page(outside);
        assertEquals(files + "promo.html", shadowOf(page).getLastLoadedUrl());
        assertNotNull(shadowOf(page).getJavascriptInterface("android"));
        assertNotNull(shadowOf(page).getJavascriptInterface("mobile_obj"));
        // The page title received from the chrome client is copied into the title bar.
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "产品详情");
        assertEquals("产品详情", ((TextView) outside.findViewById(R.id.tv_title)).getText().toString());
        // the app's own routing: a phone link dials
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:10086"));
        assertEquals("tel:10086", shadowOf(outside).getNextStartedActivity().getDataString());

        // The home button sets result 1001 and finishes; when MainActivity receives that result,
        // its page loads Constants.BASE_URL + "product".
        outside.findViewById(R.id.ib_home).performClick();
        assertTrue(outside.isFinishing());
        assertEquals(1001, shadowOf(outside).getResultCode());
        shadowOf(main).receiveResult(started.intent, 1001, null);
        assertEquals(Constants.BASE_URL + "product", shadowOf(page(main)).getLastLoadedUrl());
    }
}

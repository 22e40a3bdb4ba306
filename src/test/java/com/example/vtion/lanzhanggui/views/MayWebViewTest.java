/*
 * Builds FuXingBaoWebActivity on a fixed start page, takes its MayWebView, and calls the view's
 * WebViewClient and WebChromeClient directly, the way the WebView would. The tests check which
 * URLs are handed to other apps and which stay in the page, and how a pay-return URL is reloaded.
 * They also check when the share button shows, how the file input receives a picked URI or an
 * empty array, and that geolocation is granted without being retained. Each test starts its own
 * activity and reads the activities it started from the activity's shadow.
 */
package com.example.vtion.lanzhanggui.views;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.example.vtion.lanzhanggui.R;
import com.example.vtion.lanzhanggui.TestBackend;
import com.example.vtion.lanzhanggui.actities.fxb.FuXingBaoWebActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import backend.BackendServer;

/** MayWebView's rules for the links a page opens, its share button, and the page's file input. */
@RunWith(RobolectricTestRunner.class)
public class MayWebViewTest {

    @Test
    public void phoneAndDocumentLinksLeaveThePageUnlessTheDocumentIsOnTheAppsSite() {
        // The started backend gives the address of the app's own site, whose port the last link in
        // this test uses.
        BackendServer server = TestBackend.start();
        FuXingBaoWebActivity activity = start();
        MayWebView web = web(activity);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // Returning true means the WebView does not load the link itself. The activity instead
        // starts ACTION_DIAL with the same URI.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:95500"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:95500"), dial.getData());

        // A PDF on another host is opened outside the page with ACTION_VIEW.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://insurer.example/terms.pdf"));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://insurer.example/terms.pdf"), view.getData());

        // the app's own site (its server setting) shows its documents in the page
        assertFalse(client.shouldOverrideUrlLoading(web, "http://localhost:" + server.getPort() + "/files/sample.pdf"));
        // The own-site document returned false, and no activity was started for it.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void payReturnLoadsInPlaceWithoutTheAppMarker() {
        MayWebView web = web(start());
        // The newSySType=Android parameter is removed and the rest of the URL is loaded in the
        // same view. The client returns true because it performed the load itself.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "https://pay.example/wx/result?orderNo=8&newSySType=Android"));
        assertEquals("https://pay.example/wx/result?orderNo=8", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void weChatLinkWithoutWeChatStaysOnThePage() {
        FuXingBaoWebActivity activity = start();
        MayWebView web = web(activity);
        // The link is consumed (true), but no activity is started for it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareButtonFollowsShareSeedOtherLinksAndTheSignaturePage() throws Exception {
        FuXingBaoWebActivity activity = start();
        MayWebView web = web(activity);
        WebViewClient client = shadowOf(web).getWebViewClient();
        View share = activity.findViewById(R.id.bt_right);

        JSONObject seed = new JSONObject().put("handlerName", "shareSeed").put("data", new JSONObject()
                .put("title", "t").put("content", "c").put("shareUrl", "https://app.example/s").put("imageUrl", "https://app.example/i.png"));
        client.shouldOverrideUrlLoading(web, "yy://return/_fetchQueue/" + Uri.encode(new JSONArray().put(seed).toString()));
        assertEquals(View.VISIBLE, share.getVisibility());

        client.shouldOverrideUrlLoading(web, "https://app.example/fxb/other.html");
        // Navigating to another page hides the button with INVISIBLE, so the layout keeps its
        // space.
        assertEquals(View.INVISIBLE, share.getVisibility());

        // When the applicant signature page finishes loading, the button shows again without any
        // shareSeed message.
        client.onPageFinished(web, "https://mall.example/online/onlineSale-star/insuredFlow/signature/applicantSign.jsp?orderSerialNumber=A1");
        assertEquals(View.VISIBLE, share.getVisibility());
    }

    @Test
    public void fileInputGetsThePickedFileOrNothingWhenCancelled() {
        FuXingBaoWebActivity activity = start();
        MayWebView web = web(activity);
        // Both media permissions are granted first, so choosing a file needs no permission
        // request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO);
        Uri[][] chosen = new Uri[1][];

        chooseFile(web, chosen);
        // The file option starts ACTION_GET_CONTENT using the page's accept type.
        tap(ShadowDialog.getLatestDialog(), "文件");
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // A RESULT_OK result with data gives the callback a one-element array holding that URI.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, chosen[0]);

        // Cleared so that the value from the cancel path can be told apart from the previous
        // result.
        chosen[0] = null;
        chooseFile(web, chosen);
        tap(ShadowDialog.getLatestDialog(), "取消");
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling answers with an empty array rather than null. The idle above lets that answer
        // be delivered before it is checked.
        assertEquals(0, chosen[0].length);
    }

    @Test
    public void pageLocationIsGrantedForTheRequestWithoutBeingKept() {
        MayWebView web = web(start());
        boolean[] answer = new boolean[2];
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://app.example",
                (origin, allow, retain) -> { answer[0] = allow; answer[1] = retain; });
        assertTrue(answer[0]);
        assertFalse(answer[1]);
    }

    /**
     * Only the mode and the accept types carry values. createIntent returns null, so any picker
     * intent has to be built by the view itself.
     */
    private static void chooseFile(MayWebView web, final Uri[][] chosen) {
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                chosen[0] = value;
            }
        }, new WebChromeClient.FileChooserParams() {
            @Override
            public int getMode() {
                return MODE_OPEN;
            }

            @Override
            public String[] getAcceptTypes() {
                return new String[]{"image/*"};
            }

            @Override
            public boolean isCaptureEnabled() {
                return false;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public String getFilenameHint() {
                return null;
            }

            @Override
            public Intent createIntent() {
                return null;
            }
        });
    }

    private static void tap(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the given string, ignoring case.
        // The first match is clicked, and an empty result throws IndexOutOfBoundsException.
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private static FuXingBaoWebActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FuXingBaoWebActivity.class)
                .putExtra(MayWebView.INTENT_URL_KEY, "https://app.example/fxb/index.html");
        // setup() runs create, start and resume, so the layout with the web view and the share
        // button exists when the activity is returned.
        return Robolectric.buildActivity(FuXingBaoWebActivity.class, intent).setup().get();
    }

    private static MayWebView web(Activity activity) {
        return (MayWebView) activity.findViewById(R.id.bridgeWebView);
    }
}

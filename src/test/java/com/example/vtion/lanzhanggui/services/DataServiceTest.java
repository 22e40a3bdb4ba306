/*
 * Runs DataService's intent handler once against the local backend. It checks that the six
 * responses the service stores in static Constants fields all arrive with HTTP 200, and that two
 * bodies hold known content.
 */
package com.example.vtion.lanzhanggui.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.example.vtion.lanzhanggui.TestBackend;
import com.example.vtion.lanzhanggui.constants.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Response;

/** Data prefetch: the service's six requests land in Constants. */
@RunWith(RobolectricTestRunner.class)
public class DataServiceTest {

    @Test
    public void startedServiceStoresTheSixAnswersInConstants() throws Exception {
        TestBackend.start();
        Robolectric.buildIntentService(DataService.class).create().handleIntent();

        // Waits up to 100 × 50 ms, about five seconds, while any of the six fields is still null.
        // The loop never fails by itself; the asserts below report what is missing.
        for (int i = 0; i < 100 && fetched().contains(null); i++) {
            Thread.sleep(50);
        }
        for (Response<ResponseBody> response : fetched()) {
            assertNotNull(response);
            assertEquals(200, response.code());
        }
        assertTrue(Constants.TAG.body().string().contains("\"SUCCESS\""));
        assertTrue(Constants.AD_LIST_FRONT.body().string().contains("app_banner_1"));
    }

    /**
     * Rebuilt on every call, so each poll reads the current static values. Arrays.asList keeps the
     * nulls that the wait loop tests for.
     */
    private static List<Response<ResponseBody>> fetched() {
        return Arrays.asList(Constants.MOBILE_MENU_LIST, Constants.QUERY_EXTERNAL_DATA, Constants.TAG,
                Constants.AD_LIST_FRONT, Constants.GET_LIST, Constants.AD_POP_LIST_FRONT);
    }
}

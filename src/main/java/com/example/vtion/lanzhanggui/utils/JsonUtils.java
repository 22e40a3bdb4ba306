package com.example.vtion.lanzhanggui.utils;

import android.util.Log;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    private static final String TAG = "JsonUtils";

    /**
     * Any status other than 200 passes a null body to the parser.
     */
    public static JSONObject getJSON(String url) throws JSONException, Exception {
        return new JSONObject(getRequest(url));
    }

    /**
     * Returns null on a non-200 status or on any failure inside doPost.
     */
    public static String postJSON(String url, JSONObject jsonObject) throws Exception {
        LogUtils.d(TAG, "json----->" + jsonObject.toString());
        String result = doPost(url, jsonObject);
        LogUtils.d(TAG, "result----->" + result);
        return result;
    }

    public static String post(String url, JSONObject jsonObject) throws JSONException, Exception {
        LogUtils.d(TAG, "json----->" + jsonObject.toString());
        String result = doPost(url, jsonObject);
        LogUtils.d(TAG, "result----->" + result);
        return result;
    }

    public static String getFile(String url) throws Exception {
        return getRequest(url);
    }

    /**
     * Performs an HTTP POST request to the specified url with the
     * specified parameters.
     *
     * @param url   The web address to post the request to
     * @param jsonObject The parameters to send via the request
     * @return The result of the request
     * @throws Exception
     */
    private static String doPost(String url, JSONObject jsonObject)
            throws Exception {
        HttpClient httpClient = HttpClientUtils.getHttpClient();
        return doPost(url, jsonObject, httpClient);
    }

    private static String doPost(String url, JSONObject jsonObject,
                                 HttpClient httpClient) throws Exception {
        List<NameValuePair> parameters = new ArrayList<NameValuePair>(1);
        parameters.add(new BasicNameValuePair("jsonParams", jsonObject.toString()));

        HttpPost httpPost = new HttpPost(url);
        StringEntity se = new StringEntity(jsonObject.toString(), "UTF-8");
        httpPost.setEntity(se);
        httpPost.setHeader("Content-Type", "application/json;charset=UTF-8");
        httpPost.setHeader("Accept", "application/json");

        String result = null;

        // Unlike getRequest, failures here are swallowed and show up only as a null result.
        try {
            HttpResponse response = httpClient.execute(httpPost);
            Log.d(TAG, response.getEntity().toString());
            final int statuscode = response.getStatusLine().getStatusCode();
            Log.d(TAG, "statuscode = " + statuscode);
            if (statuscode == HttpStatus.SC_OK) {
                result = retrieveInputStream(response.getEntity());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } finally {
            // The body is read fully inside the try, before abort releases the connection.
            httpPost.abort();
        }
        return result;
    }

    /**
     * Performs an HTTP Get request to the specified url.
     *
     * @param url The web address to send the request to
     * @return The result of the request
     * @throws Exception
     */
    protected static String getRequest(String url) throws Exception {
        HttpClient httpclient = HttpClientUtils.getHttpClient();
        return getRequest(url, httpclient);
    }

    protected static String getRequest(String url, HttpClient httpclient) throws Exception {
        // Prepare a request object
        String result = null;
        url.replaceAll("\"", "\\\"");
        HttpGet httpget = new HttpGet(url);

        HttpResponse response = null;

        // Failures are rethrown wrapped. A non-200 status is not a failure and returns null.
        try {
            response = httpclient.execute(httpget);

            final int statuscode = response.getStatusLine().getStatusCode();
            Log.d(TAG, "statuscode = " + statuscode);
            if (statuscode == HttpStatus.SC_OK) {
                result = retrieveInputStream(response.getEntity());
            }

        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
            throw new Exception(e);
        } finally {
            httpget.abort();
        }
        return result;
    }


    /**
     * Content-Length counts bytes. A UTF-8 body never has more chars than bytes, so it is enough
     * as a char capacity. For Content-Length 2048 the buffer holds 2048 chars and each read takes
     * up to 2048. A read that fails part way (connection dropped, timeout) is thrown, not
     * returned as a short body.
     */
    protected static String retrieveInputStream(HttpEntity entity) throws IOException {
        int length = (int) entity.getContentLength();
        // An unknown length (-1) falls back to 10000 as the chunk size.
        if (length < 0)
            length = 10000;
        StringBuffer stringBuffer = new StringBuffer(length);
        try {
            InputStreamReader reader = new InputStreamReader(
                    entity.getContent(), "UTF-8");
            char[] buffer = new char[length];
            int count;
            while ((count = reader.read(buffer, 0, length)) > 0) {
                stringBuffer.append(buffer, 0, count);
            }
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e.getMessage());
        } catch (IllegalStateException e) {
            Log.e(TAG, e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
            throw e;
        }
        return stringBuffer.toString();
    }
}

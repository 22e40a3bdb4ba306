// Stand-in for the unserved library com.github.lzyzsd.jsbridge: a WebView whose page calls Java handlers by name.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The page side (BRIDGE_JS, injected when a page finishes loading) gives the page
 * {@code WebViewJavascriptBridge.callHandler(name, data, callback)}. A call is queued in the page and
 * signalled by loading {@code yy://__QUEUE_MESSAGE__/} in a hidden iframe; the client then asks the
 * page for its queue, which comes back as {@code yy://return/_fetchQueue/<URI-encoded JSON array>} of
 * {@code {"handlerName":..,"data":..,"callbackId":..}}. Each message goes to the handler registered
 * under its name; the handler's answer goes back to the page callback as
 * {@code {"responseId":<callbackId>,"responseData":<answer>}}.
 */
public class BridgeWebView extends WebView {
    private static final String TAG = "BridgeWebView";

    static final String SCHEME = "yy://";
    static final String RETURN_FETCH_QUEUE = "yy://return/_fetchQueue/";

    /** The page side of the bridge. */
    static final String BRIDGE_JS = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var queue=[];var callbacks={};var uniqueId=1;var iframe=null;"
            + "function signal(src){"
            + "if(!iframe){iframe=document.createElement('iframe');iframe.style.display='none';"
            + "document.documentElement.appendChild(iframe);}"
            + "iframe.src=src;}"
            + "function callHandler(handlerName,data,responseCallback){"
            + "if(typeof data==='function'){responseCallback=data;data=null;}"
            + "var message={handlerName:handlerName,data:data};"
            + "if(responseCallback){var id='cb_'+(uniqueId++)+'_'+new Date().getTime();"
            + "callbacks[id]=responseCallback;message.callbackId=id;}"
            + "queue.push(message);signal('yy://__QUEUE_MESSAGE__/');}"
            + "function _fetchQueue(){var s=JSON.stringify(queue);queue=[];"
            + "signal('yy://return/_fetchQueue/'+encodeURIComponent(s));}"
            + "function _handleMessageFromNative(json){var m=JSON.parse(json);"
            + "if(m.responseId){var cb=callbacks[m.responseId];"
            + "if(cb){delete callbacks[m.responseId];cb(m.responseData);}}}"
            + "window.WebViewJavascriptBridge={callHandler:callHandler,_fetchQueue:_fetchQueue,"
            + "_handleMessageFromNative:_handleMessageFromNative};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "e.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(e);"
            + "})();";

    private final Map<String, BridgeHandler> mHandlers = new HashMap<>();

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /** The view's client is a BridgeWebViewClient: the subclass sets its own. */
    private void init() {
        getSettings().setJavaScriptEnabled(true);
    }

    /**
     * The page's messages named handlerName go to handler.
     */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            mHandlers.put(handlerName, handler);
        }
    }

    /** Puts the page side of the bridge into the loaded page. */
    void injectBridge() {
        runJs(BRIDGE_JS);
    }

    /** The page signalled queued messages: ask it for them. */
    void flushMessageQueue() {
        runJs("WebViewJavascriptBridge._fetchQueue();");
    }

    /** url is RETURN_FETCH_QUEUE followed by the page's encoded message array. */
    void handleReturnData(String url) {
        String json = url.substring(RETURN_FETCH_QUEUE.length());
        try {
            json = URLDecoder.decode(json, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            Log.e(TAG, "bad message queue: " + url, e);
            return;
        }
        if (json.isEmpty()) {
            return;
        }
        JSONArray messages;
        try {
            messages = new JSONArray(json);
        } catch (JSONException e) {
            Log.e(TAG, "bad message queue: " + json, e);
            return;
        }
        for (int i = 0; i < messages.length(); i++) {
            JSONObject message = messages.optJSONObject(i);
            if (message == null) {
                continue;
            }
            String handlerName = message.optString("handlerName", "");
            BridgeHandler handler = mHandlers.get(handlerName);
            // In the library, a message with an empty handler name goes to its default handler.
            // This stub has none, so an empty name is dropped like any unknown name, and its page
            // callback is never answered.
            if (handler == null) {
                Log.w(TAG, "no handler registered for " + handlerName);
                continue;
            }
            handler.handler(dataOf(message), callbackOf(message.optString("callbackId", "")));
        }
    }

    private static String dataOf(JSONObject message) {
        if (!message.has("data") || message.isNull("data")) {
            return null;
        }
        Object data = message.opt("data");
        return data instanceof String ? (String) data : String.valueOf(data);
    }

    private CallBackFunction callbackOf(final String callbackId) {
        if (callbackId.isEmpty()) {
            return new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                }
            };
        }
        return new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                JSONObject response = new JSONObject();
                try {
                    response.put("responseId", callbackId);
                    response.put("responseData", data == null ? JSONObject.NULL : data);
                } catch (JSONException e) {
                    Log.e(TAG, "response not built", e);
                    return;
                }
                String literal = JSONObject.quote(response.toString())
                        .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
                runJs("WebViewJavascriptBridge._handleMessageFromNative(" + literal + ");");
            }
        };
    }

    private void runJs(final String script) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(script, null);
                }
            });
        }
    }
}

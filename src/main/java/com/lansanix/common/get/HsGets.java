/*
 * Builds a URL-encoded form body from name/value pairs, sends it on a new thread for each call
 * through DaUtil.requestBytes, and hands the outcome back on the main looper. The MyResponse gets
 * the raw body bytes, or a fastjson object with url and msg when DaUtil returns null.
 */
package com.lansanix.common.get;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.lansanix.common.da.DaUtil;

import java.net.URLEncoder;

/**
 * Form POSTs off the main thread; the answer goes to MyResponse on the main thread.
 */
public class HsGets {
    /**
     * Used for both the connect and the read timeout; DaUtil multiplies by 1000, so 30 s each.
     */
    private static final int TIMEOUT_SECONDS = 30;
    private static HsGets hsGets = new HsGets();

    /**
     * The context is not used; every caller shares the one eagerly created instance.
     */
    public static HsGets get(Context context) {
        return hsGets;
    }

    /**
     * keyValuePairs alternate name and value; a pair whose value is null is not sent.
     */
    public void post(String url, MyResponse response, String... keyValuePairs) {
        StringBuilder params = new StringBuilder();
        try {
            // A trailing name without a value is dropped: ("a","1","b",null,"c") gives "&a=1".
            for (int i = 0; i + 1 < keyValuePairs.length; i += 2) {
                if (keyValuePairs[i + 1] != null) {
                    // Values are encoded but names are not; an encoding failure ends the loop and
                    // the part built so far is sent.
                    params.append('&').append(keyValuePairs[i]).append('=')
                            .append(URLEncoder.encode(keyValuePairs[i + 1], "utf-8"));
                }
            }
        } catch (Exception e) {
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] body = DaUtil.requestBytes(url, "POST", params.toString(), TIMEOUT_SECONDS);
                Object answer = body;
                if (body == null) {
                    JSONObject error = new JSONObject();
                    error.put("url", url);
                    error.put("msg", "request failed");
                    answer = error;
                }
                final Object result = answer;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // A null response still sends the request; only the delivery is skipped.
                        if (response != null) {
                            response.response(result);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Sends a POST with an empty body; the answer is delivered like any other post.
     */
    public void postGetByte(String url, MyResponse response) {
        post(url, response);
    }
}

/*
 * Posts a pay request to the pay server and returns the parsed PayServerResult, or an error, on
 * the main thread. Each connectPayServer call starts its own "PayServer" thread. That thread
 * writes the JSON as UTF-8, reads the full reply body and parses it. Non-200 statuses and
 * exceptions both go through postError. Each call ends in exactly one main-thread post: onResponse
 * or onError.
 */
package com.dalrolio.utils;

import android.os.Handler;
import android.os.Looper;

import com.dalrolio.pay.client.callback.PayServerCallBack;
import com.dalrolio.pay.client.entity.PayServerResult;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class NetUtil {

    /**
     * The URL is read from the system property once, at class load. The field is public and
     * mutable, so a later assignment affects every request made afterwards.
     */
    public static String payServerUrl = System.getProperty("pay.server.url", "http://localhost:8886/order");

    /**
     * POSTs json to the pay server on a thread of its own; the callback runs on the main thread.
     * timeout: connect and read timeout in ms, 0 for none. Any failure before an answer, or an
     * HTTP status other than 200, goes to onError (code -1 or the status).
     */
    public static void connectPayServer(final String json, final int timeout, final PayServerCallBack callBack) {
        // The Handler is bound to the main looper rather than the caller's thread. Callbacks
        // therefore reach the main thread even when connectPayServer is called from a background
        // thread.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(payServerUrl).openConnection();
                    // HttpURLConnection treats 0 as no timeout, so a hung server would block this
                    // thread with no limit.
                    conn.setConnectTimeout(timeout);
                    conn.setReadTimeout(timeout);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                    out.close();
                    final int status = conn.getResponseCode();
                    // Any status other than exactly 200 counts as an error, including other 2xx
                    // codes. The status and its reason phrase go to onError.
                    if (status != HttpURLConnection.HTTP_OK) {
                        postError(main, callBack, status, conn.getResponseMessage());
                        return;
                    }
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    // The loop stops once read returns -1 at end of stream.
                    for (int n; (n = in.read(buf)) > 0; ) {
                        body.write(buf, 0, n);
                    }
                    in.close();
                    // Text that is not a JSON object, or that lacks an integer "code", throws here
                    // and is reported below as -1.
                    final PayServerResult result = new PayServerResult(body.toString("UTF-8"));
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onResponse(result);
                        }
                    });
                } catch (Exception e) {
                    // e.toString() includes the exception class name, so network failures and JSON
                    // failures can be told apart in msg.
                    postError(main, callBack, -1, e.toString());
                }
            }
        }, "PayServer").start();
    }

    private static void postError(Handler main, final PayServerCallBack callBack, final int code, final String msg) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onError(code, msg);
            }
        });
    }
}

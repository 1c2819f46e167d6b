/*
 * Stand-in for xUtils 2's HttpUtils: sends a request off the main thread over HttpURLConnection
 * (so http.proxyHost/http.proxyPort apply), with RequestParams as a form body, and reports back
 * on the main thread.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
    private static final int TIMEOUT_MS = 15000;

    public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
        send(method, url, null, callBack);
    }

    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                String body = null;
                HttpException error = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        conn.setRequestMethod(method.name());
                        conn.setConnectTimeout(TIMEOUT_MS);
                        conn.setReadTimeout(TIMEOUT_MS);
                        if (params != null) {
                            conn.setDoOutput(true);
                            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                            try (OutputStream out = conn.getOutputStream()) {
                                out.write(params.toString().getBytes("UTF-8"));
                            }
                        }
                        int code = conn.getResponseCode();
                        if (code / 100 == 2) {
                            body = read(conn.getInputStream());
                        } else {
                            error = new HttpException("HTTP " + code + " for " + url, null);
                        }
                    } finally {
                        conn.disconnect();
                    }
                } catch (IOException e) {
                    error = new HttpException(e.toString(), e);
                }
                final String result = body;
                final HttpException failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            callBack.onSuccess(new ResponseInfo<String>(result));
                        } else {
                            callBack.onFailure(failure, failure.getMessage());
                        }
                    }
                });
            }
        }.start();
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}

/*
 * Builds form-encoded parameter strings for the API, wraps them in Volley POST requests, and
 * reports whether a network or Wi-Fi connection is active.
 */
package com.ixrelin.lockscreen.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class NetUtils {

    /**
     * 把参数拼接到已带有?action=的接口地址后面
     */
    public static String getUrl(LinkedHashMap<String, String> map, String url) {
        StringBuilder sb = new StringBuilder(url);
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // Only values are URL-encoded, and keys go in as they are. Map order is kept, so
                // {tel=138, name=a b} appended to "u?action=x" gives
                // "u?action=x&tel=138&name=a+b".
                sb.append('&').append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Java requires every platform to support UTF-8, so this branch is not expected to
            // run.
            throw new RuntimeException(e);
        }
        return sb.toString();
    }

    /**
     * 以POST表单提交参数（手机号、密码等不放进接口地址）
     */
    public static JsonObjectRequest postRequest(String url, LinkedHashMap<String, String> map,
            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // With an empty base, the built string starts with '&', which substring(1) drops to form
        // the body. The map therefore needs at least one entry.
        String body = getUrl(map, "").substring(1);
        return new JsonObjectRequest(Request.Method.POST, url, body, listener, errorListener) {
            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }
}

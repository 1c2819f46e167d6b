/*
 * Stand-in for xUtils 2's RequestParams: the form fields that HttpUtils sends as a POST body.
 */
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RequestParams {
    private final StringBuilder body = new StringBuilder();

    public void addBodyParameter(String name, String value) {
        try {
            body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(name, "UTF-8"))
                    .append('=').append(URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /** The fields, form-encoded. */
    public String toString() {
        return body.toString();
    }
}

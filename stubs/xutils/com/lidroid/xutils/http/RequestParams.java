/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), written for this app from its calls: the form fields of a POST.
 */
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    private final List<String[]> bodyParams = new ArrayList<String[]>();

    /** Names are kept as given (also PHP-style names such as goodslist[1][goods_id]); null is sent as "". */
    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[] { name, value == null ? "" : value });
    }

    /** The fields in the order they were added, as an application/x-www-form-urlencoded UTF-8 body. */
    public String toFormBody() {
        StringBuilder body = new StringBuilder();
        try {
            for (String[] param : bodyParams) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(param[0], "UTF-8")).append('=').append(URLEncoder.encode(param[1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return body.toString();
    }
}

/*
 * A Volley string GET whose body is decoded as UTF-8, whatever charset the server declares.
 */
package com.lab.web.common.net;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.StandardCharsets;

/**
 * GET whose body is read as UTF-8 whatever the headers say.
 */
public class StringUTF8Request extends StringRequest {

    public StringUTF8Request(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // This replaces StringRequest's own decoding, which takes the charset from Content-Type
        // and falls back to ISO-8859-1, garbling multibyte text. The cache headers are still
        // parsed, so Volley's caching still applies.
        return Response.success(new String(response.data, StandardCharsets.UTF_8),
                HttpHeaderParser.parseCacheHeaders(response));
    }
}

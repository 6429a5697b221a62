/*
 * Base for Volley requests to the backend. The subclass decides how the decoded body text becomes
 * T. This class decodes the bytes, attaches the cache entry, and turns decode or parse failures
 * into a ParseError.
 */
package com.ralvetix;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import org.json.JSONException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends a JSON string body (application/json) and hands the answer on as parse reads it. The
 * backend token goes in the "token" header once setHeaders is called.
 */
public abstract class TokenJsonRequest<T> extends JsonRequest<T> {
    /**
     * Per-request map that getHeaders returns as is; it stays empty until setHeaders runs, so a
     * request queued before that carries no token header.
     */
    private final Map<String, String> headers = new HashMap<>();

    protected TokenJsonRequest(int method, String url, String body, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, body, listener, errorListener);
    }

    public void setHeaders(String token) {
        // A second call replaces the earlier token, since the map keeps one value per key.
        headers.put("token", token);
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    protected abstract T parse(String json) throws JSONException;

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the response's Content-Type header and falls back to
            // PROTOCOL_CHARSET, utf-8 in JsonRequest, when none is given.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            return Response.success(parse(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            return Response.error(new ParseError(e));
        }
    }
}

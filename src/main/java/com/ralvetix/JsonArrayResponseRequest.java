/*
 * Plugs JSONArray parsing into TokenJsonRequest, so the listener receives the whole response body
 * as one array.
 */
package com.ralvetix;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A TokenJsonRequest whose answer is a JSONArray.
 */
public class JsonArrayResponseRequest extends TokenJsonRequest<JSONArray> {

    public JsonArrayResponseRequest(int method, String url, String body, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(method, url, body, listener, errorListener);
    }

    @Override
    protected JSONArray parse(String json) throws JSONException {
        // A body that is not a JSON array makes this throw JSONException, which
        // parseNetworkResponse turns into a ParseError for the error listener.
        return new JSONArray(json);
    }
}

/*
 * Turns the response text of a TokenJsonRequest into a JSONObject for the listener.
 */
package com.ralvetix;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A TokenJsonRequest whose answer is a JSONObject.
 */
public class CustomRequest extends TokenJsonRequest<JSONObject> {

    public CustomRequest(int method, String url, String body, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, body, listener, errorListener);
    }

    @Override
    protected JSONObject parse(String json) throws JSONException {
        // Throws JSONException when the text is not a JSON object, for example an array or a bare
        // string.
        return new JSONObject(json);
    }
}

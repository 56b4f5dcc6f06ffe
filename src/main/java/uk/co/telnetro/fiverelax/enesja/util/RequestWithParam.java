/*
 * Wraps JsonObjectRequest in a package-private constructor that takes a map first and puts the
 * method and URL after the JSON body, then passes method, URL, body and both listeners to the
 * parent.
 */
package uk.co.telnetro.fiverelax.enesja.util;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Map;

import org.json.JSONObject;

class RequestWithParam extends JsonObjectRequest {
    RequestWithParam(Map<String, String> params, JSONObject jsonRequest, int method, String url,
                     Response.Listener<JSONObject> listener,
                     Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }
}

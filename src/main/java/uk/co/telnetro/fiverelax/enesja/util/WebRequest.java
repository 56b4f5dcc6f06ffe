/*
 * Sends usage pings as HTTP GET requests through a Volley queue that each WebRequest creates. The
 * query string carries app, OS, device language, a timestamp, the current page and the screen
 * width. Volley runs the request in the background and hands the JSON response or the error to the
 * caller's listeners.
 */
package uk.co.telnetro.fiverelax.enesja.util;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

public class WebRequest {

    private RequestQueue mQueue;

    public WebRequest(Activity activity) {
        mQueue = Volley.newRequestQueue(activity);
    }

    public void send(String currentPage, int screenWidth, Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {

        // English month names keep the timestamp the same whatever the device locale is.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMMM-yyyy-HH:mm:ss", Locale.ENGLISH);
        String date = dateFormat.format(Calendar.getInstance().getTime());
        String showResultString = "&language=" + Locale.getDefault().getLanguage() + "&date=" + date + "&q1=" + currentPage + "&q2=" + screenWidth;

        String url = "http://collector.example/Collection2?app=Relaxation&os=Android" + showResultString;

        // A null body with GET means only the URL carries data.
        RequestWithParam jsonReq = new RequestWithParam(null, null, Request.Method.GET, url, responseListener, errorListener);

        mQueue.add(jsonReq);
    }

}

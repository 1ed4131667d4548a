/*
 * Sends GET StringRequests through one shared Volley queue built on the application context,
 * reporting loading before queuing and then the body or the error message.
 */
package com.elnolor.com.utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

/**
 * GET requests through one Volley queue.
 */
public class NetUtils {

    public interface RequestCallBack {
        void loading();

        void successful(String result);

        void errored(String result);
    }

    private static RequestQueue queue;
    private static Context queueContext;

    private static synchronized RequestQueue queue(Context context) {
        Context app = context.getApplicationContext();
        // A new queue is made only on first use or when the application context changes; the old
        // one is stopped first so its threads end.
        if (queue == null || queueContext != app) {
            if (queue != null) {
                queue.stop();
            }
            queue = Volley.newRequestQueue(app);
            queueContext = app;
        }
        return queue;
    }

    /** loading() now, then successful(body) or errored(message) on the UI thread. */
    public static void sendStringRequest(Context context, String url, String tag, final RequestCallBack callBack) {
        callBack.loading();
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callBack.successful(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // getMessage can be null; String.valueOf then passes the text null.
                callBack.errored(String.valueOf(error.getMessage()));
            }
        });
        // The tag lets the queue cancel these requests as a group.
        request.setTag(tag);
        queue(context).add(request);
    }
}

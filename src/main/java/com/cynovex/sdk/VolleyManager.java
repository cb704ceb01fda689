/*
 * init must run before the queue exists. Calling it again replaces the queue. Only the application
 * context is passed to Volley, so no activity reference is kept here.
 */
package com.cynovex.sdk;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the SDK's Volley request queue.
 */
public final class VolleyManager {
    private static RequestQueue mRequestQueue;

    public static void init(Context context) {
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }
}

// Stand-in for VolleyPlus's Volley: makes the request queue.
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;

public class Volley {

    public static RequestQueue newRequestQueue(Context ctx) {
        return new RequestQueue();
    }
}

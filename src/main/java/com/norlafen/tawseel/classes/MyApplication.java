/*
 * Application that creates the Volley request queue at startup and exposes itself statically, so
 * activities can queue requests.
 */
package com.norlafen.tawseel.classes;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class MyApplication extends Application {
    /**
     * Set in onCreate, which runs before any activity, so getInstance returns null only before the
     * app has started.
     */
    static MyApplication me;
    RequestQueue queue;

    @Override
    public void onCreate() {
        super.onCreate();
        me = this;
        queue = Volley.newRequestQueue(this);
    }

    public static MyApplication getInstance() {
        return me;
    }

    public void addToRequestQueue(Request req) {
        queue.add(req);
    }
}

// Stand-in for VolleyPlus's RequestQueue: runs each added request on a daemon worker thread.
package com.android.volley;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {

    final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r);
        t.setDaemon(true);
        return t;
    });

    public void add(Request<?> req) {
        pool.execute(req::run);
    }
}

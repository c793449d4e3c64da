// Stand-in for VolleyPlus's Request: the HTTP method constants and the work a RequestQueue runs.
package com.android.volley;

public abstract class Request<T> {

    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    protected abstract void run();
}

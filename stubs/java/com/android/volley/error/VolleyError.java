// Stand-in for VolleyPlus's VolleyError: a failed request, with the reply when there was one.
package com.android.volley.error;

import com.android.volley.NetworkResponse;

public class VolleyError extends Exception {

    public final NetworkResponse networkResponse;

    public VolleyError(String msg, NetworkResponse networkResponse) {
        super(msg);
        this.networkResponse = networkResponse;
    }
}

// Stand-in for VolleyPlus's ServerError: the server answered with a non-2xx status.
package com.android.volley.error;

import com.android.volley.NetworkResponse;

public class ServerError extends VolleyError {

    public ServerError(NetworkResponse r) {
        super("HTTP " + r.statusCode, r);
    }
}

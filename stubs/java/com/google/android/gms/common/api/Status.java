// Stand-in for Play services Status: a status message.
package com.google.android.gms.common.api;

public class Status {
    final String msg;

    public Status(String msg) {
        this.msg = msg;
    }

    public String getStatusMessage() {
        return msg;
    }
}

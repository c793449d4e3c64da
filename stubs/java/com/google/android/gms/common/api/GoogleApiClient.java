// Stand-in for Play services GoogleApiClient: connect() reports onConnected on the main looper.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
    final Context ctx;
    ConnectionCallbacks cb;
    boolean connected;

    GoogleApiClient(Context ctx) {
        this.ctx = ctx;
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle bundle);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        final GoogleApiClient c;

        public Builder(Context ctx) {
            c = new GoogleApiClient(ctx);
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks cb) {
            c.cb = cb;
            return this;
        }

        /**
         * The listener is dropped, and connect() here always succeeds.
         */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener l) {
            return this;
        }

        /**
         * The API is ignored, and build() does not check that one was added, unlike Play services,
         * which throws when none was.
         */
        public Builder addApi(Object api) {
            return this;
        }

        public GoogleApiClient build() {
            return c;
        }
    }

    public void connect() {
        new Handler(Looper.getMainLooper()).post(() -> {
            connected = true;
            if (cb != null) cb.onConnected(null);
        });
    }

    public boolean isConnected() {
        return connected;
    }

    public Context getContext() {
        return ctx;
    }
}

// Stand-in for Play services Task: an already finished task, failed when it holds an exception.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<T> {
    final Exception e;

    public Task(Exception e) {
        this.e = e;
    }

    public boolean isSuccessful() {
        return e == null;
    }

    public Exception getException() {
        return e;
    }

    public Task<T> addOnCompleteListener(Activity a, OnCompleteListener<T> l) {
        new Handler(Looper.getMainLooper()).post(() -> l.onComplete(this));
        return this;
    }
}

/*
 * ArrayAdapter for spinners that adds nothing beyond the array-based constructor.
 */
package com.norlafen.tawseel.classes;

import android.content.Context;
import android.widget.ArrayAdapter;

public class MySpinnerAdapter<T> extends ArrayAdapter<T> {
    public MySpinnerAdapter(Context ctx, int resource, T[] objects) {
        super(ctx, resource, objects);
    }
}

/*
 * Shows msg as a short Toast; the object itself holds nothing.
 */
package com.norlafen.tawseel.classes;

import android.content.Context;
import android.widget.Toast;

public class ctoast {
    public ctoast(Context ctx, String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }
}

/*
 * Base activity that blocks the back key: onKeyDown consumes KEYCODE_BACK and passes every other
 * key on to act.
 */
package com.norlafen.tawseel.acts;

import android.os.Bundle;
import android.view.KeyEvent;

import com.norlafen.tawseel.classes.act;

public class noBack extends act {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Returning true marks the event as handled, so the default back behaviour never runs.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}

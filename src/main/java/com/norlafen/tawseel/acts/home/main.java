package com.norlafen.tawseel.acts.home;

import android.app.Activity;
import android.os.Bundle;

import com.norlafen.tawseel.acts.home.aim_location.pin_location;

public class main  extends pin_location{


    static public Activity me;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static reference to the most recently created instance; each onCreate replaces it, and
        // onDestroy clears it.
        me = this;
    }

    @Override
    protected void onDestroy() {
        if (me == this) me = null;
        super.onDestroy();
    }
}

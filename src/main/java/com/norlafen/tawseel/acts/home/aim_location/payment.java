package com.norlafen.tawseel.acts.home.aim_location;

import android.os.Bundle;

import com.norlafen.tawseel.R;
import com.norlafen.tawseel.acts.BackAnimation;

/**
 * Opened by "visa" in the payment panel. Card payment is a billing service that is not part of
 * this app: the screen only says so, takes no card and charges nothing.
 */
public class payment extends BackAnimation {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        changeheader(str(R.string.payment));
    }
}

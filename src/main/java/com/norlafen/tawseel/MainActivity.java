/*
 * Start screen that loads saved user data, then after one second stores the Firebase token in
 * user.regid, applies the saved language and opens main if user.loggedin is set, otherwise splash.
 */
package com.norlafen.tawseel;

import android.os.Bundle;
import android.os.Handler;

import com.google.firebase.iid.FirebaseInstanceId;
import com.norlafen.tawseel.acts.home.main;
import com.norlafen.tawseel.acts.noBack;
import com.norlafen.tawseel.acts.user.splash;
import com.norlafen.tawseel.classes.force;
import com.norlafen.tawseel.classes.lang;
import com.norlafen.tawseel.classes.user;

public class MainActivity extends noBack {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        force.getUserData(ctx);

        // The runnable runs on this thread's looper one second later; the token read inside it can
        // be null if Firebase has not issued one yet.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                user.regid = FirebaseInstanceId.getInstance().getToken();

                force.chnglang(ctx, lang.lang);
                if (user.loggedin)
                    govc(main.class);
                    else
                        govc(splash.class);

            }
        }, 1000);

    }
}

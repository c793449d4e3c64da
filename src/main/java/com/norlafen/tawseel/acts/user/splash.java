/*
 * Shows the animated logo and holds back the login button until runtime permissions are granted.
 * Storage and location permissions are requested at start, and the result callback sets can_login
 * only if all three are granted. A login tap before that shows a message and asks again instead of
 * opening the login screen.
 */
package com.norlafen.tawseel.acts.user;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.github.florent37.viewanimator.ViewAnimator;
import com.norlafen.tawseel.R;
import com.norlafen.tawseel.acts.noBack;
import com.norlafen.tawseel.classes.force;
import com.norlafen.tawseel.classes.lang;

public class splash extends noBack {

    /**
     * Starts false and is only ever set to true, so once granted it stays true for the rest of
     * this screen's life.
     */
    boolean can_login =false;
    // asked for at start and again at a blocked login tap; grantResults follow this order
    String[] perms = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION, };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        addEvent(R.id.btnLogin);
        // Both branches load the same drawable, so the language does not change the logo.
        if(lang.lang.equals("ar")){
            force.sLocalImg(ctx, R.id.logo_white, R.drawable.logo);
        }else{
            force.sLocalImg(ctx, R.id.logo_white, R.drawable.logo);
        }

        // The four animations on the same logo are staggered by startDelay: flip at 200 ms, fall
        // at 1000, bounce out at 2000 and bounce in at 3000, each lasting 1000 ms.
        ViewAnimator
                .animate(findViewById(R.id.logo_white))
                .fall()
                .duration(1000)
                .startDelay(1000)
                .start();


        ViewAnimator
                .animate(findViewById(R.id.logo_white))
                .bounceOut()
                .duration(1000)
                .startDelay(2000)
                .start();

        ViewAnimator
                .animate(findViewById(R.id.logo_white))
                .bounceIn()
                .duration(1000)
                .startDelay(3000)
                .start();


        ViewAnimator
                .animate(findViewById(R.id.logo_white))
                .flipHorizontal()
                .duration(1000)
                .startDelay(200)
                .start();


        // The request is asynchronous; can_login is decided later in onRequestPermissionsResult
        // under request code 300.
        requestPermissions(perms, 300);
        chkFlag();

    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                                String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 300:
                // All three results must be granted. For example, granting storage but denying
                // location gives granted, granted, denied, and login stays blocked. A cancelled
                // request gives an empty array, which the length check catches before any index is
                // read.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED) {

                    can_login = true;

                }
                return;
        }
    }
    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.btnLogin:
                // Until can_login is true, a tap shows a message and repeats the permission
                // request.
                if(!can_login){
                    msg("لابد من الموافقة علي جميع التصاريح");
                    requestPermissions(perms, 300);
                }else{
                    govc(login.class);
                }

                break;
        }
    }
}

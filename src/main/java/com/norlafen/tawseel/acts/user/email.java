/*
 * Collects and checks an email address for a new account, stores it in user.email and moves on to
 * password creation; an invalid address keeps the user here with a prompt.
 */
package com.norlafen.tawseel.acts.user;

import android.os.Bundle;
import android.view.View;

import com.norlafen.tawseel.R;
import com.norlafen.tawseel.acts.BackAnimation;
import com.norlafen.tawseel.classes.force;
import com.norlafen.tawseel.classes.user;

public class email extends BackAnimation {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email);
        addEvent(R.id.btnGo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnGo:
                // The field is read twice, once to validate and once to store, so both reads see
                // the same text.
                if(force.isValidEmail(txt(R.id.txtemail))){
                    user.email = txt(R.id.txtemail);
                    govc(password.class);
                }else{
                    msg(str(R.string.valid_email));
                }
                break;

        }
    }
}

/*
 * Last step of sign-up: takes the name, then posts "signup" with the mobile, password and email
 * gathered on the earlier screens. The reply text decides whether to open the main screen or show
 * an error. A second button opens the help screen with temp.method set to "conds".
 */
package com.norlafen.tawseel.acts.user;

import android.os.Bundle;
import android.view.View;

import com.norlafen.tawseel.R;
import com.norlafen.tawseel.acts.BackAnimation;
import com.norlafen.tawseel.acts.help.help;
import com.norlafen.tawseel.acts.home.main;
import com.norlafen.tawseel.classes.force;
import com.norlafen.tawseel.classes.temp;
import com.norlafen.tawseel.classes.user;

public class name extends BackAnimation {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name);
        addEvent(R.id.btnGo,R.id.btnConds);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.btnGo:
                if(!force.isEmpty(R.id.txtname,ctx)){
                    user.name = txt(R.id.txtname);
                    // user.mobile, user.pass and user.email come from the login, password and
                    // email screens before this one.
                    postRequest(true,"signup","mobile",user.mobile,"pass",user.pass,"name",user.name,"email",user.email);
                }else{
                    msg(str(R.string.name3));
                }
            break;
            case R.id.btnConds:
                temp.method = "conds";
                govc(help.class);

                break;
        }
    }

    @Override
    public void chkResponse(String response) {
        // The checks run in order, so a reply containing "false" wins over everything, and one
        // holding both "exist" and "true" is reported as an existing account.
        if(ind==0){
            if(response.contains("false")){
                msg("يوجد خطأ");
            }else if(response.contains("exist")){
                msg("هذا الحساب مسجل من قبل");
            }else if(response.contains("true")){
                govc(main.class);
            }else{
                msg("توجد مشكلة");
            }
        }
    }

}

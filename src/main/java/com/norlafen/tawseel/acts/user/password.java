/*
 * Takes a password and either logs in or continues sign-up, depending on user.exist. Existing
 * users post "login"; on a user JSON reply their data is saved and they go to the main screen. New
 * users keep the password in user.pass and move to the name screen, and for them the titles show
 * the create-password wording.
 */
package com.norlafen.tawseel.acts.user;

import android.os.Bundle;
import android.view.View;

import com.norlafen.tawseel.R;
import com.norlafen.tawseel.acts.BackAnimation;
import com.norlafen.tawseel.acts.home.main;
import com.norlafen.tawseel.classes.force;
import com.norlafen.tawseel.classes.user;

import org.json.JSONException;
import org.json.JSONObject;

public class password extends BackAnimation {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass);
        addEvent(R.id.btnGo,R.id.imgPass);
        if(!user.exist){
            stxt(R.id.lbl_title,str(R.string.create_pass));
            stxt(R.id.lbl_desc,str(R.string.pass_less_8));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnGo:
                if(force.isEmpty(R.id.txtpass,ctx)){
                    msg(str(R.string.enter_pass));
                }else if(force.chkLength(R.id.txtpass, 8, "l", ctx)){
                        msg(str(R.string.pass_less_error));
                }else{
                    // The password is stored on both paths; for new users the name screen sends it
                    // with signup.
                    user.pass= txt(R.id.txtpass);
                    if(user.exist){
                        postRequest(true,"login","mobile",user.mobile,"pass",user.pass);
                    }else{
                        govc(name.class);
                    }
                }
                break;
            case R.id.imgPass:
                togglePass();
                break;

        }
    }

    @Override
    public void chkResponse(String response) {
        try{
            // Any reply containing "false" is a failed login; otherwise the reply must be a user
            // object.
            if(response.contains("false")){
                msg("تسجيل دخول خاطئ");
            }else{
                JSONObject obj = new JSONObject(response);
                user.mobile=obj.getString("mobile");
                user.email=obj.getString("email");
                user.name=obj.getString("name");
                user.pic=obj.getString("pic");
                user.id=obj.getInt("id");
                // Data is saved only after every field parses; a JSONException is ignored and
                // leaves the user on this screen with no message.
                force.saveUserData(ctx);
                govc(main.class);

            }

        }catch(JSONException e){

        }
    }

}

/*
 * Checks the typed SMS code against temp.pin and routes the user on. On start it asks the server
 * whether user.mobile already has an account. A JSON reply fills the shared user fields and
 * reveals a password-login button, while a reply containing "false" marks the user as new. A
 * correct code sends existing users, after saving their data, to the main screen, and sends new
 * users to email entry. A wrong code shows an error until the input is shortened.
 */
package com.norlafen.tawseel.acts.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.norlafen.tawseel.R;
import com.norlafen.tawseel.acts.BackAnimation;
import com.norlafen.tawseel.acts.home.main;
import com.norlafen.tawseel.classes.force;
import com.norlafen.tawseel.classes.temp;
import com.norlafen.tawseel.classes.user;
import com.mukesh.OnOtpCompletionListener;
import com.mukesh.OtpView;

import org.json.JSONException;
import org.json.JSONObject;

public class code_verify extends BackAnimation {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_verify);

        addEvent(R.id.btn_modify_num,R.id.btn_login_with_pass);
        final OtpView view = findViewById(R.id.pinGroup);
        view.setOtpCompletionListener(new OnOtpCompletionListener() {
            @Override
            public void onOtpCompleted(String otp) {
                // The branch taken depends on user.exist, which only the chk_exist_user reply sets
                // on this screen.
                if(otp.equals(temp.pin)){
                    if(user.exist){
                        force.saveUserData(ctx);
                        govc(main.class);
                    }
                    else{
                        govc(email.class);
                    }
                }else{
                    showV(R.id.lblerror);
                }

            }

        });

        view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Hiding the error once fewer than 4 characters remain clears it as soon as the
                // user starts correcting the code.
                if(s.length()<4){
                hideV(R.id.lblerror);
            }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        getUserInfo();
    }
    void getUserInfo() {
        ind = 0;
        postRequest(true, "chk_exist_user", "mobile", user.mobile);
    }

    @Override
    public void chkResponse(String response) {
        try{
        if(ind==0){
            // A reply containing "false" anywhere is taken as no account; everything else is
            // parsed as a user object.
            if(response.contains("false")){
                user.exist=false;
            }else{
                // Fields are copied one by one, so a missing key throws after the earlier ones are
                // set and leaves user.exist unchanged; the exception is then ignored.
                JSONObject obj = new JSONObject(response);
                user.mobile=obj.getString("mobile");
                user.email=obj.getString("email");
                user.name=obj.getString("name");
                user.pic=obj.getString("pic");
                user.id=obj.getInt("id");
                user.exist=true;
                showV(R.id.btn_login_with_pass);

            }
        }}catch(JSONException e){

        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_modify_num:
                // Finishing returns to the previous screen so the number can be entered again.
                finish();
            break;
            case R.id.btn_login_with_pass:
            govc(password.class);
            break;
        }
    }
}

/*
 * Starts sign-in by phone number. Tapping login makes a random pin, stores it in temp.pin and
 * sends it by SMS through a Volley request to user.smsUrl, built from the chosen dial code and the
 * typed number. An "OK" reply moves on to code_verify, which checks the code. The country picker
 * fills the dial-code label used to build the number, and a Firebase phone-credential sign-in
 * method is also defined.
 */
package com.norlafen.tawseel.acts.user;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.SimpleMultiPartRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.norlafen.tawseel.R;
import com.norlafen.tawseel.UI.countrypicker.CountryPicker;
import com.norlafen.tawseel.UI.countrypicker.CountryPickerListener;
import com.norlafen.tawseel.acts.BackAnimation;
import com.norlafen.tawseel.classes.MyApplication;
import com.norlafen.tawseel.classes.force;
import com.norlafen.tawseel.classes.temp;
import com.norlafen.tawseel.classes.user;

public class login extends BackAnimation {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        addEvent(R.id.btnlogin,R.id.num);
        chkFlag();



    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.btnlogin:
                // The pin must be in temp.pin before sending because code_verify compares the
                // typed code with it.
                temp.pin = force.getRandomPin();
                 sendMsg();
                break;
            case R.id.num:
                goCountry();
                break;
        }
    }

    public void sendMsg() {

        // The number is the dial-code label followed by the typed digits, e.g. "44" and "12345"
        // give "4412345". It also becomes user.mobile for the later screens.
        user.mobile = txt(R.id.lblnum)+txt(R.id.txtphone);

        // The pin is the message text, and the number is URL-encoded as the Nums parameter.
        String urlS = user.smsUrl+"?user=YOUR_SMS_USER&pwd=YOUR_SMS_PASSWORD&smstext="+temp.pin+"&Sender=ExampleSender&Nums="+Uri.encode(user.mobile);
        SimpleMultiPartRequest sendSms = new SimpleMultiPartRequest(urlS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if(force.dialog!=null) {
                            force.hideProgress();
                        }
                        // Only an exact "OK" body counts as sent; any other text, even "OK" with
                        // extra whitespace, shows the wrong_nums message.
                        if(response.equals("OK")){
                            msgs(str(R.string.code_sent));
                            govc(code_verify.class);
                        }else{
                            msg(str(R.string.wrong_nums));
                        }

                        Log.e("sms", response);



                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the error text is shown and the progress dialog closed,
                // leaving the user on this screen.
                msgs(error.getLocalizedMessage());
                if(force.dialog!=null) {
                    force.hideProgress();
                }
            }
        });
        sendSms.setFixedStreamingMode(true);
        // The dialog is shown before queuing, and both callbacks hide it when force.dialog is set.
        force.showProgress(ctx);
        MyApplication.getInstance().addToRequestQueue(sendSms);
    }

    private FirebaseAuth mAuth;

    /**
     * Signs in to Firebase with a phone credential; success takes no action and failure is only
     * logged.
     */
    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        mAuth.signInWithCredential(credential).addOnCompleteListener(this,
                new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                        } else {
                            Log.e("Credentialfailure", "Credentialfailure");
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {

                            }
                        }
                    }
                });
    }

    void goCountry(){
        final CountryPicker picker = CountryPicker.newInstance("\u0627\u062e\u062a\u0631 \u0627\u0644\u0628\u0644\u062f",ctx);  // dialog title
        picker.setCancelable(true);
        picker.setListener(new CountryPickerListener() {
            @Override
            public void onSelectCountry(String name, String code, String dialCode,int flagDrawableResID) {
                picker.dismiss();
                // The "+" is stripped so the label holds digits only, e.g. "+44" becomes "44",
                // which sendMsg puts in front of the typed number.
                stxt(R.id.lblnum,dialCode.replace("+",""));
                flagImageView.setImageResource(flagDrawableResID);
            }
        });
        picker.show(getSupportFragmentManager(), "COUNTRY_PICKER");
    }
}

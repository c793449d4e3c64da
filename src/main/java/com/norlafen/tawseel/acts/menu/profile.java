/*
 * Shows and edits the user's profile and changes the password. The shared ind field tells
 * chkResponse how to read a reply: 0 for the "userinfo" load sent from onCreate, 1 after
 * "updateprofile" and 3 after "chng_pass". Each click sets ind before it sends its request.
 * temp.url carries the picture address from the load into the save request, and pdialog keeps the
 * password dialog so its reply can close it.
 */
package com.norlafen.tawseel.acts.menu;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlafen.tawseel.R;
import com.norlafen.tawseel.UI.ResideMenu.ResideMenu;
import com.norlafen.tawseel.acts.BackAnimation;
import com.norlafen.tawseel.classes.force;
import com.norlafen.tawseel.classes.temp;
import com.norlafen.tawseel.classes.user;
import com.norlafen.tawseel.lbg.lbgFuncs;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class profile extends BackAnimation {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        changeheader(str(R.string.settings));
        scolor(R.id.header, "#20748F");
        addEvent(R.id.btnSave, R.id.btnChngPass, R.id.profileImg);
        postRequest(true, "userinfo", "id", "" + user.id, "utype", user.type);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSave:
                // ind is set before validation. An empty mobile sends nothing but still leaves ind
                // at 1.
                ind = 1;
                if (force.isEmpty(R.id.mobile, ctx))
                    msg(str(R.string.mobile_number));
                else
                    postRequest(true, "updateprofile", "mobile", txt(R.id.mobile), "email", txt(R.id.email), "id", "" + user.id, "pic", temp.url);
                break;
            case R.id.profileImg:
                // The image's view id and the "returnOnly" mode are stored in temp before the
                // picker opens, so the picker can read them from there.
                temp.picid = v.getId();
                temp.method = "returnOnly";
                force.pickPics(ctx);
                break;

            case R.id.btnChngPass:


                // A new dialog is built on every click. It is stored in the pdialog field, where
                // the ind 3 branch can dismiss it.
                pdialog = DialogPlus.newDialog(this)
                        .setContentHolder(new ViewHolder(R.layout.dialog_fpass))
                        .setGravity(Gravity.CENTER)
                        .setMargin(30, 0, 30, 0)
                        .create();

                pdialog.findViewById(R.id.arrow).setVisibility(View.INVISIBLE);
                ((TextView) pdialog.findViewById(R.id.txttitle)).setText("تغيير كلمة السر");

                RelativeLayout rl1 = (RelativeLayout) pdialog.findViewById(R.id.l1);
                force.loopViews(rl1);
                pdialog.show();

                pdialog.findViewById(R.id.btnsave).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both passwords are read from the dialog's holder view, not from the
                        // activity layout.
                        String old_pass = lbgFuncs.txt(R.id.opass, pdialog.getHolderView());
                        String new_pass = lbgFuncs.txt(R.id.npass, pdialog.getHolderView());
                        ind = 3;
                        postRequest(true, "chng_pass", "opass", old_pass, "npass", new_pass, "id", "" + user.id);
                    }
                });

                break;
        }
    }

    DialogPlus pdialog;

    @Override
    public void chkResponse(String s) {
        if (ind == 0) {
            try {
                JSONObject json = new JSONObject(s);

                stxt(R.id.mobile, json.getString("mobile"));
                stxt(R.id.name, json.getString("name"));
                stxt(R.id.email, json.getString("email"));
                // Keeping the loaded address means a save without a new pick sends the current
                // picture back unchanged.
                temp.url = json.getString("pic");
                stxt(R.id.profileImg, json.getString("pic"));

            } catch (JSONException e) {
            }
        } else if (ind == 1) {

            // Any reply containing "exist" is treated as a conflict and is not parsed.
            if (s.contains("exist")) {
                msg("هذه البيانات محجوزة بالفعل لسائق آخر");
            } else {
                msg(str(R.string.modified));
                try {
                    JSONObject json = new JSONObject(s);
                    user.mobile = json.getString("mobile");
                    user.email = json.getString("email");
                    user.pic = json.getString("pic");
                    force.simg(ResideMenu.profileImg, json.getString("pic"), ctx);
                    // The server's id replaces the local one before the data is saved.
                    user.id = json.getInt("id");

                    // Saving happens only after every field parses. A JSONException midway skips
                    // the save, but the user fields assigned before it stay changed in memory.
                    force.saveUserData(ctx);

                } catch (JSONException e) {
                }
            }
        } else if (ind == 3) {

            // A reply containing "true" dismisses the dialog. Otherwise the dialog stays open so
            // the user can retry.
            if (s.contains("true")) {
                msg("تم تغيير كلمة السر");
                pdialog.dismiss();
            } else {
                msg("كلمة السر القديمة غير صحيحة");
            }
        }
    }

}

/*
 * Shows either the conditions text or the help text on one screen, chosen by the static
 * temp.method flag that the opening screen sets. onCreate picks the header and sends a "help"
 * request, and chkResponse copies the matching JSON field into lbldesc.
 */
package com.norlafen.tawseel.acts.help;

import android.os.Bundle;

import com.norlafen.tawseel.R;
import com.norlafen.tawseel.acts.BackAnimation;
import com.norlafen.tawseel.classes.temp;

import org.json.JSONObject;

public class help extends BackAnimation {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        if (temp.method.equals("conds")) {
            changeheader(str(R.string.conds));
        } else {
            changeheader(str(R.string.help));
        }
        postRequest(false, "help");
    }

    @Override
    protected void chkResponse(String s) {
        try {
            JSONObject json = new JSONObject(s);
            // temp.method must still hold the same value when the reply arrives, or the header and
            // the text shown will not match.
            if (temp.method.equals("conds")) {
                stxt(R.id.lbldesc, json.getString("conds"));
            } else {
                stxt(R.id.lbldesc, json.getString("txt"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}

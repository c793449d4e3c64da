/*
 * Displays the "more" page: it reuses the help layout, sends a "more" request and writes the
 * reply's "txt" field into lbldesc.
 */
package com.norlafen.tawseel.acts.help;

import android.os.Bundle;

import com.norlafen.tawseel.R;
import com.norlafen.tawseel.acts.BackAnimation;

import org.json.JSONObject;

public class more extends BackAnimation {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        changeheader(str(R.string.more));
        postRequest(false, "more");
    }

    @Override
    protected void chkResponse(String s) {
        try {
            JSONObject json = new JSONObject(s);

                stxt(R.id.lbldesc, json.getString("txt"));

        } catch (Exception e) {
            // A malformed reply or a missing "txt" key is only logged, so the label keeps its
            // layout text.
            e.printStackTrace();
        }

    }



}

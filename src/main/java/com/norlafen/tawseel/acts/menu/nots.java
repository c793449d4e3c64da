/*
 * Lists the user's notifications. onCreate requests "get_nots" for user.id. chkResponse turns each
 * element of the reply's "all" array into a nota, taking sender details from "from" and the
 * content from "data". Admin notices get a fixed Arabic sender label and the app logo in place of
 * the sender's name and picture.
 */
package com.norlafen.tawseel.acts.menu;

import android.os.Bundle;
import android.widget.ListView;

import com.norlafen.tawseel.R;
import com.norlafen.tawseel.acts.BackAnimation;
import com.norlafen.tawseel.classes.user;
import com.norlafen.tawseel.lbg.nota;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class nots extends BackAnimation {

    ListView lstNots;

    List<nota> lst;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nots);
        changeheader(str(R.string.nots));
        postRequest(true, "get_nots", "id", "" + user.id);
    }

    @Override
    protected void chkResponse(String s) {

        // The view and the list are created again on each reply, so a repeated response replaces
        // the rows instead of adding to them.
        lstNots = findViewById(R.id.lstNots);
        lst = new ArrayList<>();

        try {
            JSONObject json = new JSONObject(s);
            JSONArray ar = json.getJSONArray("all");

            for (int i = 0; i < ar.length(); i++) {

                // "from" is read before the type check, so even ADMIN entries must carry it.
                JSONObject from = ar.getJSONObject(i).getJSONObject("from");
                // Each entry must carry a "to" object
                ar.getJSONObject(i).getJSONObject("to");
                JSONObject data = ar.getJSONObject(i).getJSONObject("data");

                // The match is case-sensitive. "admin" would fall to the else branch and need
                // from.name and from.pic.
                if (data.getString("ntype").equals("ADMIN")) {
                    lst.add(new nota(data.getInt("id"), "الإدارة", data.getString("ncontent"), data.getString("ndate"), "uploads/logo.png", data.getString("ntype")));
                } else
                    lst.add(new nota(data.getInt("id"), from.getString("name"), data.getString("ncontent"), data.getString("ndate"), from.getString("pic"), data.getString("ntype")));

            }

            // The adapter is set only after the whole loop. One bad entry therefore drops every
            // notification and shows the no-notifications message.
            lstNots.setAdapter(new nota.notb(ctx, R.layout.lbgnot, lst));

        } catch (Exception e) {
            msg(str(R.string.no_nots));
        }


    }

}

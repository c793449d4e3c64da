/*
 * Searches places as the user types. Each non-empty edit of txtsearch sends an autocomplete GET
 * request, and each reply rebuilds the list of placea rows. Tapping a row stores its id and name
 * in the static trip fields, sets main.place_is_presented and closes the screen, so the caller
 * reads the choice from that shared state. Requests are not cancelled, so when typing fast the
 * list shows whichever reply arrived last.
 */
package com.norlafen.tawseel.acts.home;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.SimpleMultiPartRequest;
import com.norlafen.tawseel.R;
import com.norlafen.tawseel.acts.BackAnimation;
import com.norlafen.tawseel.classes.MyApplication;
import com.norlafen.tawseel.classes.lang;
import com.norlafen.tawseel.classes.trip;
import com.norlafen.tawseel.classes.user;
import com.norlafen.tawseel.lbg.placea;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class places extends BackAnimation {

    List<placea> lst;
    ListView lstv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_places);

        ((EditText) findViewById(R.id.txtsearch)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the box sends no request, so the previous results stay on screen.
                if (s.length() != 0) {
                    search(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        lstv = findViewById(R.id.lstv);
        lst = new ArrayList<>();

        lstv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                placea pl = (placea) parent.getItemAtPosition(position);
                trip.place_id = pl.id;
                trip.place_name = pl.name;
                // The static fields and the flag are all set before finish(), so the screen
                // underneath can read the choice as soon as it resumes.
                main.place_is_presented = true;
                places.this.finish();
            }
        });
    }

    void search(String s) {

        // Uri.encode escapes the query, so "new town" is sent as "new%20town". The components
        // filter always has the fixed "sd" entry and then the user's code in lower case, so "EG"
        // gives "country:sd|eg". user.country_code must not be null, or toLowerCase throws before
        // any request is sent.
        SimpleMultiPartRequest request = new SimpleMultiPartRequest(Request.Method.GET, user.mapsUrl + "place/autocomplete/json?key=" + user.api_key + "&input=" + Uri.encode(s) + "&components=country:sd|" + user.country_code.toLowerCase() + "&language=" + lang.lang,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("search", response);
                        chkResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    // Network errors are ignored, so a failed search leaves the last list
                    // unchanged.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });

        request.setFixedStreamingMode(true);


        MyApplication.getInstance().addToRequestQueue(request);

    }


    @Override
    protected void chkResponse(String s) {

        // The list is cleared before parsing. A bad reply therefore gives an empty list, and an
        // error partway through keeps only the predictions added before it.
        lst.clear();
        try {
            JSONObject json = new JSONObject(s);
            JSONArray predictions = json.getJSONArray("predictions");

            for (int i = 0; i < predictions.length(); i++) {
                String description = predictions.getJSONObject(i).getString("description");
                String placeId = predictions.getJSONObject(i).getString("place_id");
                lst.add(new placea(placeId, description, ""));
            }
        } catch (Exception ex) {
        }

        // A new adapter is set on every reply, even an empty one, which replaces the rows
        // currently shown.
        lstv.setAdapter(new placea.fill(ctx, R.layout.lbgloc_for_places, lst));
    }

}

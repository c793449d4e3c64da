/*
 * Every screen goes through onCreate, which loads the shared static fonts, and setContentView,
 * which applies them to the layout under R.id.l1. postRequest sends a multipart POST to serv.php
 * with a progress dialog from force, resets the fail counter on a reply and passes it through
 * chkRes, which filters error replies before chkResponse. onActivityResult finishes the picture
 * pick started by force.pickPics, copying the file and uploading it, then uses the static temp,
 * user, client and trip values to decide what to do with the returned path.
 */
package com.norlafen.tawseel.classes;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.SimpleMultiPartRequest;
import com.norlafen.tawseel.R;
import com.norlafen.tawseel.UI.countrypicker.Country;
import com.norlafen.tawseel.UI.countrypicker.CountryPicker;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Locale;

/**
 * Base activity: fonts, lookup-by-id helpers and server requests. Subclasses override chkResponse
 * for replies (ind tells which request it was) and onClick for events.
 */
public class act extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static and shared by all screens; each onCreate reloads them from assets, and fntDigitN is
     * the same face as fntNorm.
     */
    public static Typeface fntBold, fntNorm, fntDigit, fntDigitN;
    public Context ctx;
    public int ind;
    // failed requests in a row; a reply sets it back to 0
    int fails;
    public ImageView flagImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so that inner listeners and force helpers can reach this activity as a Context.
        ctx = this;
        fntBold = font("zahra_arabic_bold.otf");
        fntNorm = font("zahra_arabic.otf");
        fntDigit = font("OoredooArabic-Heavy.ttf");
        fntDigitN = fntNorm;
    }

    Typeface font(String name) {
        return Typeface.createFromAsset(getAssets(), "fonts/" + name);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every layout passed here needs a ViewGroup with id l1, because the font pass starts from
        // it and msg later casts it to RelativeLayout.
        super.setContentView(layoutResID);
        force.loopViews((ViewGroup) findViewById(R.id.l1));
    }

    public String str(int id) {
        return getString(id);
    }

    public String txt(int id) {
        View v = findViewById(id);
        // The text is trimmed, so a field holding only spaces counts as empty in force.isEmpty.
        if (v instanceof TextView) return ((TextView) v).getText().toString().trim();
        // A view that is not a TextView gives its class name, so length checks on such an id
        // measure that name.
        return v.getClass().toString();
    }

    /**
     * For an ImageView, text is a path appended to baseUrl; a RatingBar takes a number.
     */
    public void stxt(int id, String text) {
        View v = findViewById(id);
        // TextView is tested first, so EditText and Button take text as well; a RatingBar throws
        // NumberFormatException on non-numeric text.
        if (v instanceof TextView) ((TextView) v).setText(text);
        else if (v instanceof RatingBar) ((RatingBar) v).setRating(Float.parseFloat(text));
        else if (v instanceof ImageView) Picasso.with(ctx).load(user.baseUrl + text).into((ImageView) v);
    }

    public void addEvent(int... ids) {
        // Every id must exist in the current layout, since each lookup is used without a null
        // check.
        for (int id : ids) findViewById(id).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
    }

    // strings[0] is the server method, the rest are name/value pairs
    public void postRequest(final boolean progress, final String... strings) {
        // Replies arrive on the main thread, so the listeners below can touch views directly.
        SimpleMultiPartRequest req = new SimpleMultiPartRequest(Request.Method.POST, user.baseUrl + "serv.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The check is needed because a request sent with progress false may be
                        // the first one, before any dialog exists.
                        if (force.dialog != null) force.hideProgress();
                        fails = 0;
                        chkRes(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request with progress true shows the dialog again on each retry,
                // because the same arguments are passed back in.
                if (force.dialog != null) force.hideProgress();
                // as frag does: a failed request is sent again, at most three times in a row
                if (++fails <= 3) postRequest(progress, strings);
            }
        });
        // For example, postRequest(true, "login", "name", "a", "pass", "b") sends method=login,
        // type=user, name=a and pass=b; an odd number of strings after the method throws
        // ArrayIndexOutOfBoundsException.
        req.addStringParam("method", strings[0]);
        req.addStringParam("type", "user");
        for (int i = 1; i < strings.length; i += 2)
            req.addStringParam(strings[i], strings[i + 1]);
        req.setFixedStreamingMode(true);
        // When offline, showProgress only shows a message, but the request below is still queued.
        if (progress) force.showProgress(ctx);
        MyApplication.getInstance().addToRequestQueue(req);
    }

    void chkRes(String result) {
        // A null reply, one holding "on line" and one holding "required" are shown as messages and
        // never reach chkResponse; the last shows a fixed text asking for all required fields.
        if (result == null) msg(result);
        else if (result.contains("on line")) msg(result);
        else if (result.contains("required")) msg("من فضلك حدد كافة البيانات المطلوبة");
        else chkResponse(result);
    }

    /**
     * Empty by default, so a screen that does not override it ignores every reply.
     */
    protected void chkResponse(String result) {
    }

    public void msg(String msg) {
        new csnack(ctx, (RelativeLayout) findViewById(R.id.l1), msg);
    }

    public void msgs(String msg) {
        new ctoast(ctx, msg);
    }

    public void govc(Class cls) {
        Intent in = new Intent(ctx, cls);
        // These flags clear the task, so the new screen is left alone in it and back does not
        // return to this one.
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(in);
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.fade_out);
    }

    public void changeheader(String title) {
        stxt(R.id.lblheader, title);
    }

    public void scolor(int id, String color) {
        // color must be a form Color.parseColor accepts, such as "#FF0000", or it throws
        // IllegalArgumentException.
        findViewById(id).setBackgroundColor(Color.parseColor(color));
    }

    void vis(int state, int[] ids) {
        for (int id : ids) findViewById(id).setVisibility(state);
    }

    void visn(int state, View[] views) {
        for (View v : views) v.setVisibility(state);
    }

    public void showV(int... ids) {
        vis(View.VISIBLE, ids);
    }

    public void hideV(int... ids) {
        // INVISIBLE keeps the view's space in the layout, while removeV uses GONE and frees it.
        vis(View.INVISIBLE, ids);
    }

    public void removeV(int... ids) {
        vis(View.GONE, ids);
    }

    public void showVn(View... views) {
        visn(View.VISIBLE, views);
    }

    public void hideVn(View... views) {
        visn(View.INVISIBLE, views);
    }

    /**
     * Country from the SIM, else the network, else the locale; a screen with imgFlag shows its
     * dial code and flag.
     */
    public void chkFlag() {
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        String c = tm.getSimCountryIso();
        if (TextUtils.isEmpty(c)) c = tm.getNetworkCountryIso();
        if (TextUtils.isEmpty(c)) c = Locale.getDefault().getCountry();
        // Telephony gives lower-case ISO codes, so the code is stored upper-case; if all three
        // sources are empty it is stored empty.
        user.country_code = c.toUpperCase(Locale.US);
        flagImageView = findViewById(R.id.imgFlag);
        // The list is scanned to the end without stopping, so if two entries share a code the
        // later one wins.
        if (flagImageView != null)
            for (Country k : CountryPicker.getAllCountries(ctx))
                if (k.code.equalsIgnoreCase(c)) {
                    // The plus sign is dropped, so "+44" shows as "44".
                    stxt(R.id.lblnum, k.dialCode.replace("+", ""));
                    flagImageView.setImageResource(k.flag);
                }
    }

    public void togglePass() {
        EditText t = findViewById(R.id.txtpass);
        // Each call flips the field between hidden dots and plain text.
        t.setTransformationMethod(t.getTransformationMethod() instanceof PasswordTransformationMethod
                ? null : PasswordTransformationMethod.getInstance());
    }

    public void pickPics() {
        force.pickPics(ctx);
    }

    public float getRate(int id) {
        return ((RatingBar) findViewById(id)).getRating();
    }

    /**
     * A picture picked through force.pickPics is copied to the cache and uploaded; temp.method
     * says what the stored path is for.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled picks are passed to the superclass only.
        if (requestCode != force.PICK || resultCode != RESULT_OK) return;
        // The copy always has the same name, so each pick overwrites the previous one.
        File f = new File(getCacheDir(), "pick.jpg");
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            // A failed copy shows the error and uploads nothing.
            msg(e.toString());
            return;
        }
        SimpleMultiPartRequest req = new SimpleMultiPartRequest(Request.Method.POST, user.baseUrl + "serv.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String path) {
                        force.hideProgress();
                        // "returnOnly" stores the server path in temp.url and shows it in the
                        // temp.picid view, which loads baseUrl plus the path if it is an image;
                        // "returnOnlyForUpload" sends the path as an image chat message for
                        // client.id and trip.order_id; any other method only hides the dialog.
                        if (temp.method.equals("returnOnly")) {
                            temp.url = path;
                            stxt(temp.picid, path);
                        } else if (temp.method.equals("returnOnlyForUpload"))
                            postRequest(false, "sendMsg", "u_id", user.id + "", "d_id", client.id, "order_id",
                                    trip.order_id, "msg", path, "mtype", "img", "stype", "user", "msg_date",
                                    force.get_current_time());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                force.hideProgress();
                // String.valueOf turns a missing error message into the text "null" instead of
                // throwing.
                msg(String.valueOf(error.getMessage()));
            }
        });
        req.addStringParam("method", "upload");
        req.addStringParam("type", "user");
        // The file is sent under the field name "file" together with method=upload and type=user.
        req.addFile("file", f.getPath());
        req.setFixedStreamingMode(true);
        force.showProgress(ctx);
        MyApplication.getInstance().addToRequestQueue(req);
    }
}

/*
 * Static helpers used by activities: stored login and language, field checks, one shared progress
 * dialog, picture picking, fonts, images, dates and map markers. Helpers that look up views cast
 * ctx to act or Activity, so ctx must be one. showProgress must run before hideProgress, which
 * dismisses the dialog field without a null check. Markers made by addCustomMarkerFromDrawable
 * gather in temp.markers, the set that mapZoomtoCoverAllMarkers fits on screen. User and language
 * values move between the static user and lang fields and the private "tawseel" preferences.
 */
package com.norlafen.tawseel.classes;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.norlafen.tawseel.MainActivity;
import com.norlafen.tawseel.R;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Static helpers for activities (ctx must be an act where a view is looked up by id).
 */
public class force {

    /** request code of pickPics, checked by act.onActivityResult */
    static final int PICK = 11;

    /**
     * The one progress dialog; a newer showProgress replaces it.
     */
    public static Dialog dialog;

    /**
     * getUserData, saveUserData and chnglang all read and write this one private preference file.
     */
    static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences("tawseel", Context.MODE_PRIVATE);
    }

    public static void getUserData(Context ctx) {
        SharedPreferences p = prefs(ctx);
        // Each key falls back to the current static value, so a missing key leaves that field
        // unchanged.
        user.id = p.getInt("id", user.id);
        user.name = p.getString("name", user.name);
        user.mobile = p.getString("mobile", user.mobile);
        user.email = p.getString("email", user.email);
        user.pic = p.getString("pic", user.pic);
        user.type = p.getString("type", user.type);
        user.loggedin = p.getBoolean("loggedin", user.loggedin);
        user.country_code = p.getString("country_code", user.country_code);
        lang.lang = p.getString("lang", lang.lang);
    }

    public static void saveUserData(Context ctx) {
        // loggedin is set in memory as well as stored, so screens see the user as logged in at
        // once; apply writes the file in the background.
        user.loggedin = true;
        prefs(ctx).edit().putInt("id", user.id).putString("name", user.name).putString("mobile", user.mobile)
                .putString("email", user.email).putString("pic", user.pic).putString("type", user.type)
                .putBoolean("loggedin", true).putString("country_code", user.country_code)
                .putString("lang", lang.lang).apply();
    }

    /**
     * Stores and applies the language; a language other than the one in force restarts the app at
     * MainActivity.
     */
    public static void chnglang(Context ctx, String l) {
        // The comparison is made before lang.lang is overwritten, since afterwards it would always
        // be false.
        boolean changed = !l.equals(lang.lang);
        lang.lang = l;
        prefs(ctx).edit().putString("lang", l).apply();
        Resources r = ctx.getApplicationContext().getResources();
        Configuration c = new Configuration(r.getConfiguration());
        c.setLocale(new Locale(l));
        // The new locale is set on the application resources even when the language did not
        // change; only a change starts MainActivity in a cleared task.
        r.updateConfiguration(c, r.getDisplayMetrics());
        if (changed) {
            Intent in = new Intent(ctx, MainActivity.class);
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            ctx.startActivity(in);
        }
    }

    public static boolean isEmpty(int id, Context ctx) {
        // Goes through act.txt, so the trimmed text is measured.
        return ((act) ctx).txt(id).length() == 0;
    }

    /**
     * The flag "g" tests longer, "l" shorter and "e" equal; any other flag gives false.
     */
    public static boolean chkLength(int id, int length, String flag, Context ctx) {
        // For a field holding ten letters, chkLength(id, 9, "g", ctx) gives true and chkLength(id,
        // 10, "e", ctx) gives true.
        int n = ((act) ctx).txt(id).length();
        if (flag.equals("g")) return n > length;
        else if (flag.equals("l")) return n < length;
        else if (flag.equals("e")) return n == length;
        return false;
    }

    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public static String getRandomPin() {
        // nextInt(9000) gives 0 to 8999, so the pin is always four digits, 1000 to 9999.
        return "" + (1000 + new Random().nextInt(9000));
    }

    public static void showProgress(Context ctx) {
        // Dismissing the old dialog keeps at most one on screen.
        if (dialog != null) dialog.dismiss();
        dialog = new Dialog(ctx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        // When offline the dialog is never shown, yet it stays in the field, so a later
        // hideProgress dismisses it without error.
        if (!DetectConnection.checkInternetConnection(ctx)) {
            dialog.dismiss();
            ((act) ctx).msg("من فضلك تأكد من إتصالك بشبكة الانترنت");
        } else
            dialog.show();
        dialog.setCancelable(false);
    }

    public static void hideProgress() {
        // Throws NullPointerException if showProgress has never run in this process.
        dialog.dismiss();
    }

    public static void pickPics(Context ctx) {
        Intent in = new Intent(Intent.ACTION_GET_CONTENT);
        // Any image type can be picked; act.onActivityResult recognises the result by PICK.
        in.setType("image/*");
        ((Activity) ctx).startActivityForResult(in, PICK);
    }

    /**
     * Applies fntNorm (fntBold to views tagged "b") to the text views under v.
     */
    public static void loopViews(ViewGroup v) {
        // Only views below v are visited, not v itself. Any TextView, including buttons and edit
        // fields, takes a font; other groups are searched recursively.
        for (int i = 0; i < v.getChildCount(); i++) {
            View c = v.getChildAt(i);
            if (c instanceof TextView)
                ((TextView) c).setTypeface("b".equals(c.getTag()) ? act.fntBold : act.fntNorm);
            else if (c instanceof ViewGroup)
                loopViews((ViewGroup) c);
        }
    }

    public static void sfont(int id, Typeface fnt, Context ctx) {
        ((TextView) ((Activity) ctx).findViewById(id)).setTypeface(fnt);
    }

    public static void simg(ImageView img, String path, Context ctx) {
        // A null view is skipped; a failed load shows the picerror drawable.
        if (img == null) return;
        Picasso.with(ctx).load(user.baseUrl + path).error(R.drawable.picerror).into(img);
    }

    public static void sLocalImg(Context ctx, int id, int drawable) {
        ((ImageView) ((Activity) ctx).findViewById(id)).setImageResource(drawable);
    }

    public static void callnumber(String number, Context ctx) {
        // ACTION_DIAL only opens the dialler with the number filled in and places no call.
        ctx.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    public static void goStore(Context ctx) {
        // Without an app that handles market links this throws ActivityNotFoundException.
        ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ctx.getPackageName())));
    }

    static String now(String pattern) {
        // Locale.US keeps the digits ASCII even when the device language writes other numerals, so
        // the server and convertStringToDate can read the result.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    public static String get_current_time() {
        return now("yyyy-MM-dd HH:mm:ss");
    }

    public static String getCurrentDate() {
        return now("yyyy-MM-dd");
    }

    public static String getDate() {
        return now("yyyy-MM-dd HH:mm:ss");
    }

    public static Date convertStringToDate(String s) throws ParseException {
        // The text must match the get_current_time pattern, or ParseException is thrown.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(s);
    }

    /**
     * How long ago d was, e.g. "5 minutes ago", in the device language.
     */
    public static String getDateDiff(Date d) {
        // Measured against the current time, so the same date reads differently later.
        return DateUtils.getRelativeTimeSpanString(d.getTime()).toString();
    }

    public static double round(double value, int places) {
        double f = Math.pow(10, places);
        // round(3.14159, 2): f is 100, 314.159 rounds to 314, and 314 / 100 gives 3.14.
        return Math.round(value * f) / f;
    }

    /**
     * Metres between a and b.
     */
    public static float distance(LatLng a, LatLng b) {
        float[] r = new float[1];
        // Location fills r[0] with the distance in metres.
        Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, r);
        return r[0];
    }

    public static void Mapzoom(GoogleMap map, double lat, double lng, float zoom) {
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), zoom));
    }

    /**
     * Draws the marker layout (its lbltime showing text) into a bitmap and adds it at ll; the
     * marker goes into temp.markers.
     */
    public static void addCustomMarkerFromDrawable(Context ctx, GoogleMap map, LatLng ll, int layout, String text) {
        View v = LayoutInflater.from(ctx).inflate(layout, null);
        ((TextView) v.findViewById(R.id.lbltime)).setText(text);
        // UNSPECIFIED lets the layout take its natural size, and layout must run before draw or
        // nothing is drawn.
        v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        // ARGB_8888 keeps the layout's transparent areas transparent on the map.
        Bitmap b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        temp.markers.add(map.addMarker(new MarkerOptions().position(ll).icon(BitmapDescriptorFactory.fromBitmap(b))));
    }

    public static void mapZoomtoCoverAllMarkers(Context ctx, GoogleMap map) {
        // LatLngBounds.Builder.build throws IllegalStateException with no points, so an empty list
        // returns early.
        if (temp.markers.isEmpty()) return;
        LatLngBounds.Builder b = new LatLngBounds.Builder();
        for (Marker m : temp.markers) b.include(m.getPosition());
        // 100 pixels of padding keep the outer markers off the screen edge.
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 100));
    }

    public static void addPin(Context ctx, LatLng ll, GoogleMap map, String title, int drawable, String snippet,
                              String x, int y) {
        // Pins added here are not put in temp.markers, so mapZoomtoCoverAllMarkers does not take
        // them into account.
        map.addMarker(new MarkerOptions().position(ll).title(title).snippet(snippet)
                .icon(BitmapDescriptorFactory.fromResource(drawable)));
    }

    public static void scrollLvToBottom(ListView lv, int count) {
        // Selecting the last row scrolls to it; a count of 0 gives position -1.
        lv.setSelection(count - 1);
    }
}

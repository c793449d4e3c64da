/*
 * Base fragment that screens extend: once the view exists it applies the normal font to the
 * R.id.l1 layout and keeps the context and root view, and it offers helpers that read, write and
 * check views by id. Server calls go through postRequest, which sends a multipart POST to serv.php
 * with type=driver, shows a progress dialog shared by all instances and retries failed calls.
 * Replies pass through chkRes, which filters out error text before calling chkResponse, the hook
 * that subclasses override. Every view helper uses vv, so none may be called before onViewCreated
 * has run.
 */
package com.norlafen.tawseel.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.ServerError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.SimpleMultiPartRequest;
import com.android.volley.toolbox.HttpHeaderParser;
import com.codesgood.views.JustifiedTextView;
import com.norlafen.tawseel.R;
import com.norlafen.tawseel.classes.DetectConnection;
import com.norlafen.tawseel.classes.MyApplication;
import com.norlafen.tawseel.classes.MySpinnerAdapter;
import com.norlafen.tawseel.classes.csnack;
import com.norlafen.tawseel.classes.ctoast;
import com.norlafen.tawseel.classes.user;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;

import net.igenius.customcheckbox.CustomCheckBox;

import org.json.JSONException;
import org.json.JSONObject;

public class frag extends Fragment implements View.OnClickListener {

    /**
     * Loaded from assets in every onViewCreated and held statically, so all fragments share the
     * last loaded pair.
     */
    public static Typeface fntBold,fntNorm;
    /**
     * ctx, vv and rl are set only in onViewCreated; msg, txt, stxt and the other helpers below
     * need them set first.
     */
    public Context ctx;
    public View vv;
    public RelativeLayout rl;

    /**
     * A single progress dialog is shared by all fragments; a newer showProgress dismisses the
     * older one before it replaces the reference.
     */
    static Dialog dialog;

    // failed requests in a row; a reply sets it back to 0
    int fails;

    /**
     * The same layout serves both the closed spinner item and the drop-down rows.
     */
    public void setSpinnerData(int id, String cdata[])
    {
        Spinner spinner = vv.findViewById(id);
        MySpinnerAdapter<String> adapter = new MySpinnerAdapter<>(
                ctx,R.layout.spinner_textview_align,cdata
        );
        adapter.setDropDownViewResource(R.layout.spinner_textview_align);
        spinner.setAdapter(adapter);
    }

    /**
     * Walks the tree depth first and gives every text view the normal font; a child is entered as
     * a ViewGroup only when it is not a text view.
     */
    void loopViews(ViewGroup v)
    {
        for(int i= 0;i < v.getChildCount();i++) {
            View v2 = v.getChildAt(i);
            if (v2 instanceof EditText)
                ((EditText) v2).setTypeface(fntNorm);
            else if (v2 instanceof TextView)
                ((TextView) v2).setTypeface(fntNorm);
            else if (v2 instanceof Button)
                ((Button) v2).setTypeface(fntNorm);
            else if (v2 instanceof ViewGroup)
                loopViews((ViewGroup) v2);
        }
    }

    // strings[0] is the server method, the rest are name/value pairs
    public void postRequest(boolean progress,String... strings)
    {
        // Example: postRequest(false, "forders", "id", "7") posts method=forders, type=driver,
        // id=7, so strings must have an odd length for every name to have a value.
        SimpleMultiPartRequest postRequest = new SimpleMultiPartRequest(Request.Method.POST,
                user.baseUrl+"serv.php",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        // Any reply counts as success, even one that carries error text: it closes
                        // the dialog, clears the failure count and goes to chkRes.
                        if(dialog!=null) hideProgress();
                        fails = 0;
                        chkRes(response);
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if(dialog!=null)hideProgress();
                        // A failure resends the identical request with the same arguments, at
                        // most three times in a row.
                        if(++fails <= 3) postRequest(progress, strings);
                        // The retry is already queued when this runs; a ServerError body is
                        // decoded with the charset from the response headers, or utf-8 if none is
                        // given, and parsed as JSON, and only a decoding or parsing failure
                        // reaches the user, as a snackbar.
                        NetworkResponse networkResponse = error.networkResponse;
                        if (error instanceof ServerError && networkResponse != null) {
                            try {
                                String res = new String(networkResponse.data,
                                        HttpHeaderParser.parseCharset(networkResponse.headers, "utf-8"));
                                JSONObject obj = new JSONObject(res);
                            } catch (UnsupportedEncodingException e1) {
                                msg("Couldn't properly decode data to string");
                                e1.printStackTrace();
                            } catch (JSONException e2) {
                                msg("returned data is not JSONObject?");
                                e2.printStackTrace();
                            }
                        }
                    }
                });

        // The method and the fixed type are added first; the name/value pairs start at index 1 and
        // step by two.
        postRequest.addStringParam("method",strings[0]);
        postRequest.addStringParam("type","driver");
        for(int i = 1;i < strings.length;i+=2)
            postRequest.addStringParam(strings[i],strings[i+1]);
        postRequest.setFixedStreamingMode(true);
        // The dialog is shown before the request is queued, so the reply's hideProgress has a
        // dialog to close.
        if(progress) showProgress();
        MyApplication.getInstance().addToRequestQueue(postRequest);
    }

    void showProgress()
    {
        // Dismissing the previous dialog keeps only one on screen when requests overlap or a retry
        // calls this again.
        if(dialog!=null) dialog.dismiss();
        dialog = new Dialog(ctx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        // With no connection the dialog is dismissed at once and a snackbar asks the user to check
        // the network; the reference stays set and postRequest still queues the request.
        if(!DetectConnection.checkInternetConnection(ctx))
        {
            dialog.dismiss();
            msg("من فضلك تأكد من إتصالك بشبكة الانترنت");
        }else
            dialog.show();
        dialog.setCancelable(false);
    }

    void hideProgress()
    {
        // Needs dialog to be non-null; both callers check that first.
        dialog.dismiss();
    }

    /**
     * Hook for subclasses; it receives every reply that gets past chkRes and does nothing here.
     */
    public void chkResponse(String result)
    {

    }

    /**
     * A null reply or text containing "on line" is shown to the user as is, text containing
     * "required" becomes a fixed prompt to fill in all the required data, and anything else goes
     * to chkResponse.
     */
    void chkRes(String result)
    {
        if(result==null) msg(result);
        else if(result.contains("on line")) msg(result);
        else if(result.contains("required")) msg("من فضلك حدد كافة البيانات المطلوبة");
        else chkResponse(result);
    }

    public void govc(Class cls)
    {
        // The flags clear the current task, so the new activity becomes its root; ctx must be an
        // Activity for the transition cast below.
        Intent in = new Intent(ctx, cls);
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(in);
        ((Activity) ctx).overridePendingTransition(R.anim.slide_in_from_right, R.anim.fade_out);
    }

    public void msgs(String msg)
    {
        new ctoast(ctx,msg);
    }

    /**
     * The snackbar is anchored to rl, so msg works only after onViewCreated; msgs is the toast
     * variant.
     */
    public void msg(String msg)
    {
        new csnack(ctx,rl,msg);
    }

    /**
     * INVISIBLE hides the view but keeps its space in the layout.
     */
    void hideV(int id)
    {
        vv.findViewById(id).setVisibility(View.INVISIBLE);
    }

    public frag() {
        // Required empty public constructor
    }

    /**
     * Both parameters are ignored; a plain instance is returned.
     */
    public static frag newInstance(String param1, String param2) {
        return new frag();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subclasses call super first, so vv and ctx are set before they look up their own views;
        // the layout must contain R.id.l1.
        fntBold = Typeface.createFromAsset(view.getContext().getAssets(),"fonts/zahra_arabic_bold.otf");
        fntNorm = Typeface.createFromAsset(view.getContext().getAssets(),"fonts/zahra_arabic.otf");
        ctx = view.getContext();
        vv = view;
        rl = vv.findViewById(R.id.l1);
        loopViews(rl);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Color.parseColor takes strings such as "#FF0000" and throws on an unknown format.
     */
    public void stxtcolor(int id,String color)
    {
        View v = vv.findViewById(id);
        if (v instanceof EditText) ((TextView) v).setTextColor(Color.parseColor(color));
        else if (v instanceof TextView) ((TextView) v).setTextColor(Color.parseColor(color));
        else if (v instanceof Button) ((Button) v).setTextColor(Color.parseColor(color));
    }

    public void sLocalImg(int id,int resId)
    {
        ((ImageView) vv.findViewById(id)).setImageResource(resId);
    }

    /**
     * The text is trimmed; a view that matches no branch returns its class name instead, so
     * isEmpty on such a view returns false.
     */
    public String txt(int id){
        View v = vv.findViewById(id);
        if (v instanceof EditText) return ((EditText) v).getText().toString().trim();
        else if (v instanceof TextView) return ((TextView) v).getText().toString().trim();
        else if(v instanceof JustifiedTextView)return ((JustifiedTextView) v).getText().toString().trim();
        else if (v instanceof Button) return ((Button) v).getText().toString().trim();
        else return v.getClass().toString();
    }
    
    public void stxt(int id,String text){

        View v = vv.findViewById(id);
        // These updates run later on the view's message queue, so a txt call right after stxt can
        // still see the old text; for an ImageView the text is a path appended to user.baseUrl and
        // loaded with Picasso.
        v.post(new Runnable() {
            @Override
            public void run() {
                if (v instanceof EditText) ((EditText) v).setText(text);
                else if (v instanceof TextView) ((TextView) v).setText(text);
                else if (v instanceof Button) ((Button) v).setText(text);
                else if (v instanceof ImageView) Picasso.with(ctx).load(user.baseUrl+text).into((ImageView)v);
            }
        });

        // A JustifiedTextView is set at once on the calling thread, outside the posted runnable.
        if(v instanceof JustifiedTextView) ((JustifiedTextView) v).setText(text);
    }

    public boolean chkEquality(int id1,int id2)
    {
        // Compares the trimmed texts without regard to case.
        return txt(id1).equalsIgnoreCase(txt(id2));
    }

    public boolean chkLength(int id,int length,String bigLittle)
    {
        // Mode "g" means longer than, "l" shorter than and "e" exactly equal; any other mode
        // returns false. Example: the text "abcd" with length 3 and "g" gives 4 > 3, so true.
        boolean big = bigLittle.equals("g"),little = bigLittle.equals("l"),equal = bigLittle.equals("e");
        if(big) return txt(id).length() > length;
        else if(little) return txt(id).length() < length;
        else if(equal) return txt(id).length() == length;
        return false;
    }

    public boolean isEmpty(int id){
        return txt(id).trim().length() == 0;
    }

    /**
     * Null or empty input is false; otherwise the whole string must match the platform email
     * pattern.
     */
    public boolean isValidEmail(CharSequence target) {
        return (!TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches());
    }

    public boolean chkChecked(int id)
    {
        // The view must be a CustomCheckBox, or the cast throws.
        return ((CustomCheckBox) vv.findViewById(id)).isChecked();
    }

    public void addEvent(int... args)
    {
        // Each id gets this fragment as its listener, so clicks arrive in onClick, which
        // subclasses override.
        for(int i = 0;i < args.length;i++)
            vv.findViewById(args[i]).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

    }
}

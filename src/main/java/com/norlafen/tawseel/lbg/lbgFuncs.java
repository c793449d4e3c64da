/*
 * Collects static helpers that the list-item classes inherit to fill inflated rows: setting and
 * reading text, colours, images, visibility and fonts, plus URL checks, activity navigation and
 * YouTube ID parsing. Each helper looks up its view by id under the given root without a null
 * check, so the id must exist there. fntBold and fntNorm are shared static state:
 * loopViews(Context, View) loads them from assets, and the one-argument loopViews reads them while
 * walking the tree.
 */
package com.norlafen.tawseel.lbg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.codesgood.views.JustifiedTextView;
import com.norlafen.tawseel.R;
import com.norlafen.tawseel.UI.countingTextView;
import com.norlafen.tawseel.classes.act;
import com.norlafen.tawseel.classes.ctoast;
import com.norlafen.tawseel.classes.user;
import com.squareup.picasso.Picasso;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class lbgFuncs {

    /**
     * Assigned only by loopViews(Context, View), so they stay null until that method has run once.
     */
    static Typeface fntBold,fntNorm;

    /**
     * Text views receive the value inside a posted Runnable, so the change lands later on the
     * view's message queue. A RatingBar needs txt to parse as a float, such as "3.5", and
     * otherwise throws NumberFormatException.
     */
    public static void stxt(final int id, final String txt, View v){
        final View view=v.findViewById(id);

        // set the text through the view's own message queue
        view.post(new Runnable()
        {
            @Override
            public void run()
            {
                if(view instanceof EditText){
                    ((EditText)view).setText(txt);
                }else if(view instanceof TextView){
                    ((TextView)view).setText(txt);
                }else if(view instanceof Button){
                    ((Button)view).setText(txt);
                }else if(view instanceof RatingBar){
                    ((RatingBar)view).setRating(Float.parseFloat(txt));
                }


            }
        });

        // A JustifiedTextView is set right away, outside the posted task.
        if(view instanceof JustifiedTextView){
            ((JustifiedTextView)view).setText(txt);
        }
    }

    /**
     * Returns trimmed text for text-bearing views; for any other view type it returns the class
     * description string instead of any content.
     */
    public static String  txt(int id,View v){
        View view=v.findViewById(id);

        if(view instanceof EditText){
            return ((EditText)view).getText().toString().trim();
        }else if(view instanceof TextView){
            return((TextView)view).getText().toString().trim();
        }else if(view instanceof JustifiedTextView){
            return ((JustifiedTextView)view).getText().toString().trim();
        }else if(view instanceof Button){
            return ((Button)view).getText().toString().trim();
        }else{
            return view.getClass().toString();
        }
    }

    public static void count(int id, int val,View v){
        countingTextView ctxt = v.findViewById(id);
        // act.fntDigit must already be loaded, because it is applied before the count animation
        // starts from zero.
        ctxt.setTypeface( act.fntDigit);
        ctxt.animateFromZero(val, 3000);
    }

    /**
     * url is appended to user.baseUrl, so callers pass a server-relative path; Picasso shows
     * picerror when the load fails.
     */
    public static void simg(Context context, int id, String url,View v){

        ImageView i=v.findViewById(id);
        Picasso.with(context)
                .load(user.baseUrl+url)
                .error(R.drawable.picerror)
                .into(i);
    }

    /**
     * Unlike simg, url must be absolute: Glide loads it as given, with no error placeholder.
     */
    static void simgURL(Context context, int id, String url,View v){

        ImageView i=v.findViewById(id);
        Glide.with(context)
                .load(url)
                .into(i);
    }

    /**
     * INVISIBLE keeps the view's space in the layout, whereas removeV uses GONE, which frees that
     * space.
     */
    public static void hideV(int id, View v){
        View view=v.findViewById(id);
        view.setVisibility(View.INVISIBLE);
    }

    public static void showV(int id, View v){
        View view=v.findViewById(id);
        view.setVisibility(View.VISIBLE);
    }
    /**
     * A valid URL opens with ACTION_VIEW; an invalid one shows a fixed Arabic toast through msg
     * and starts nothing.
     */
    static void openUrl(String url,Context context){
        if(isValidUrl(url)){
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            context.startActivity(i);
        }else{
            msg("رابط غير صالح",context);
        }
    }
    /**
     * All three checks must pass: java.net.URL parsing, URLUtil.isValidUrl and a WEB_URL match
     * over the whole string. "example.com" already fails the first check, because URL needs a
     * protocol, so the result is false.
     */
    static boolean isValidUrl(String url) {
        try {
            new URL(url);
            return URLUtil.isValidUrl(url) && Patterns.WEB_URL.matcher(url).matches();

        } catch (MalformedURLException e) {
            return false;
        }

    }
    /**
     * Takes any number of ids and sets each one to GONE in turn.
     */
    static void removeV(View v, int... ids){
        for(int id:ids){
            View view=v.findViewById(id);
            view.setVisibility(View.GONE);
        }
    }
    static void sAlpha(int id, View v){
        View view=v.findViewById(id);
        view.setAlpha(0.8f);
    }

    static void msg(String text, Context context){
        new ctoast(context,text);
    }
    /**
     * Walks the children depth-first. A text view gets fntBold when its tag equals "b" and fntNorm
     * otherwise, and a nested ViewGroup is recursed into. Any other view is left unchanged.
     */
    static void loopViews(ViewGroup cv){

        for (int n=0; n<cv.getChildCount(); n++) {
            View child=cv.getChildAt(n);
            Typeface typeface=fntNorm;
            if(child.getTag()!= null&&child.getTag().equals("b"))
                typeface=fntBold;
            if(child instanceof EditText){
                ((EditText)child).setTypeface(typeface);
            }else if(child instanceof TextView){
                ((TextView)child).setTypeface(typeface);
            }else if(child instanceof Button){
                ((Button)child).setTypeface(typeface);
            }else if(child instanceof ViewGroup){
                loopViews((ViewGroup)child);
            }
        }
    }
    /**
     * Reloads both fonts from assets on every call, then styles the tree under the view with id
     * l1, which must be a RelativeLayout.
     */
    static void loopViews(Context context,View v){

        fntBold = Typeface.createFromAsset(context.getAssets(), "fonts/zahra_arabic_bold.otf");
        fntNorm = Typeface.createFromAsset(context.getAssets(), "fonts/zahra_arabic.otf");
        RelativeLayout cv=v.findViewById(R.id.l1);
        loopViews(cv);
    }

    /**
     * Applies a separate heavy font to one TextView, loaded from assets on each call.
     */
    static void sfont(Context context, View v,int id){
        Typeface fnt = Typeface.createFromAsset(context.getAssets(), "fonts/OoredooArabic-Heavy.ttf");
        TextView t=v.findViewById(id);
        t.setTypeface(fnt);
    }
    public static void sBgcolor(int id, String color,View v){
        View view=v.findViewById(id);
        view.setBackgroundColor(Color.parseColor(color));
    }
    /**
     * color must be a string that Color.parseColor accepts, such as "#686868"; anything else
     * throws IllegalArgumentException.
     */
    public static void stxtcolor(int id, String color,View v){
        View view=v.findViewById(id);
        if(view instanceof EditText){
            ((EditText)view).setTextColor(Color.parseColor(color));
        }else if(view instanceof TextView){
            ((TextView)view).setTextColor(Color.parseColor(color));
        }else if(view instanceof Button){
            ((Button)view).setTextColor(Color.parseColor(color));
        }
    }
    public static void sLocalImg(int id, int drawable, View v){
        ImageView view=v.findViewById(id);
        view.setImageResource(drawable);
    }
    /**
     * Starts act in a new task after clearing the existing one, then sets a slide-in and fade-out
     * transition. context must be an Activity, or the cast throws ClassCastException.
     */
    static void govc(Class act, Context context){
        Intent i=new Intent(context, act);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);
        ((Activity)context).overridePendingTransition(R.anim.slide_in_from_right,R.anim.fade_out);
    }

    /**
     * Builds the thumbnail image address by inserting the extracted video ID into a fixed path.
     */
    public static String getYoutubeThumbnailUrlFromVideoUrl(String videoUrl) {
        return "http://img.youtube.com/vi/"+getYoutubeVideoIdFromUrl(videoUrl)+"/0.jpg";
    }
    /**
     * A youtu.be address takes everything after its last slash, so one ending in /abc gives "abc".
     * Otherwise the regex takes the characters after "watch?v=", "/videos/" or "embed/" up to a #,
     * & or ?, so "watch?v=abc&t=5" gives "abc". No match returns null.
     */
    public static String getYoutubeVideoIdFromUrl(String videoUrl) {
        if(videoUrl.toLowerCase().contains("youtu.be"))
            return videoUrl.substring(videoUrl.lastIndexOf("/")+1);
        Pattern compiledPattern = Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*");
        Matcher matcher = compiledPattern.matcher(videoUrl);
        if(matcher.find()){
            return matcher.group();
        } else{
            return null;
        }
    }

}

/*
 * A dark message bar added to the bottom of rl and removed three seconds later.
 */
package com.norlafen.tawseel.classes;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A message bar at the bottom of rl, removed after 3 s.
 */
public class csnack {
    public csnack(Context ctx, final RelativeLayout rl, String msg) {
        final TextView t = new TextView(ctx);
        t.setText(msg);
        t.setTextColor(Color.WHITE);
        t.setBackgroundColor(Color.parseColor("#323232"));
        // Padding is in pixels, so the bar looks thinner on denser screens.
        t.setPadding(30, 30, 30, 30);
        t.setTypeface(act.fntNorm);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // above raised buttons, which otherwise draw over the bar
        t.setElevation(24 * ctx.getResources().getDisplayMetrics().density);
        rl.addView(t, p);
        // Posting on rl runs the removal on the main thread; removing a view that is already gone
        // does nothing.
        rl.postDelayed(new Runnable() {
            @Override
            public void run() {
                rl.removeView(t);
            }
        }, 3000);
    }
}

/*
 * A TextView that can count its text up to a number: animateFromZero runs an integer animator
 * whose every frame writes the current value.
 */
package com.norlafen.tawseel.UI;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class countingTextView extends TextView {
    public countingTextView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    /**
     * Counts the text up from 0 to value over ms milliseconds.
     */
    public void animateFromZero(int value, int ms) {
        ValueAnimator a = ValueAnimator.ofInt(0, value);
        a.setDuration(ms);
        a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator v) {
                // Each frame replaces the whole text, so the view ends showing value itself, such
                // as "250" for animateFromZero(250, 1000).
                setText(v.getAnimatedValue().toString());
            }
        });
        a.start();
    }
}

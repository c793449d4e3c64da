// Stand-in for ViewAnimator: named animations of one view played together by an AnimatorSet.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class ViewAnimator {

    final View v;
    final AnimatorSet set = new AnimatorSet();

    ViewAnimator(View v) {
        this.v = v;
    }

    public static ViewAnimator animate(View v) {
        return new ViewAnimator(v);
    }

    ObjectAnimator of(String prop, float... values) {
        return ObjectAnimator.ofFloat(v, prop, values);
    }

    ViewAnimator play(Animator... a) {
        set.playTogether(a);
        return this;
    }

    public ViewAnimator fall() {
        float h = -v.getResources().getDisplayMetrics().heightPixels / 3f;
        return play(of("translationY", h, 0), of("rotation", -20, 10, 0));
    }

    public ViewAnimator bounceOut() {
        return play(of("scaleX", 1, 1.1f, 0.3f), of("scaleY", 1, 1.1f, 0.3f), of("alpha", 1, 1, 0));
    }

    public ViewAnimator bounceIn() {
        return play(of("scaleX", 0.3f, 1.05f, 0.9f, 1), of("scaleY", 0.3f, 1.05f, 0.9f, 1), of("alpha", 0, 1, 1, 1));
    }

    public ViewAnimator flipHorizontal() {
        return play(of("rotationY", 0, 360));
    }

    public ViewAnimator duration(long ms) {
        set.setDuration(ms);
        return this;
    }

    public ViewAnimator startDelay(long ms) {
        set.setStartDelay(ms);
        return this;
    }

    /**
     * If duration() was never called, each animation runs for the ObjectAnimator default of 300
     * ms, whereas ViewAnimator defaults to 3000 ms.
     */
    public void start() {
        set.start();
    }
}

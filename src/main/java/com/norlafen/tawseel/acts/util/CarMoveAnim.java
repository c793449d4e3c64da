package com.norlafen.tawseel.acts.util;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * Slides a car marker from one point to the next, turning it to the bearing of the move.
 */
public class CarMoveAnim {

    // seconds is the length of the move; listener, if given, hears the animation's end
    public static void startcarAnimation(final Marker marker, GoogleMap map, final LatLng from, final LatLng to,
                                         int seconds, Animator.AnimatorListener listener) {
        final float rot = marker.getRotation();
        float turn = 0;
        // a car that did not move keeps its heading
        if (!from.equals(to)) {
            double lat1 = Math.toRadians(from.latitude), lat2 = Math.toRadians(to.latitude);
            double dLng = Math.toRadians(to.longitude - from.longitude);
            float bearing = (float) Math.toDegrees(Math.atan2(Math.sin(dLng) * Math.cos(lat2),
                    Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng)));
            // the shorter way round, -180..180
            turn = ((bearing - rot) % 360 + 540) % 360 - 180;
        }
        final float finalTurn = turn;
        ValueAnimator anim = ValueAnimator.ofFloat(0, 1);
        anim.setDuration(seconds * 1000L);
        anim.setInterpolator(new LinearInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = animation.getAnimatedFraction();
                marker.setPosition(new LatLng(from.latitude + (to.latitude - from.latitude) * f,
                        from.longitude + (to.longitude - from.longitude) * f));
                marker.setRotation(rot + finalTurn * f);
            }
        });
        if (listener != null) anim.addListener(listener);
        anim.start();
    }
}

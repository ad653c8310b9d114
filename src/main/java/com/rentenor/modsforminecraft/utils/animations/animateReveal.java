/*
 * Paints a view in a new colour, shown by a circle that grows from a given point.
 */
package com.rentenor.modsforminecraft.utils.animations;

import android.animation.Animator;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewAnimationUtils;

/**
 * Circular reveal of a view in a new background colour (API 21 and up).
 */
public class animateReveal {

    public void animateRevealColorFromCoordinates(Context context, View view, int color, int x, int y, int duration) {
        // The diagonal is the longest distance between two points of the view, so the circle ends
        // up covering all of it; a 300 by 400 view gives 500. A view not yet laid out gives 0.
        float finalRadius = (float) Math.hypot(view.getWidth(), view.getHeight());
        view.setBackgroundColor(ContextCompat.getColor(context, color));
        Animator anim = ViewAnimationUtils.createCircularReveal(view, x, y, 0, finalRadius);
        anim.setDuration(duration);
        anim.start();
    }
}

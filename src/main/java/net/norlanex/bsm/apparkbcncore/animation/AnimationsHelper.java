/*
 * Builds Animator objects for views without starting them: a color transition between two color
 * resources, vertical slides driven by translationY and the view's position on screen, and reveal
 * or hide effects. The four slide methods return null below Honeycomb, so callers must check for
 * null before starting. The reveal methods use a circular reveal on Lollipop and later and fall
 * back to an alpha fade otherwise. No state is kept between calls.
 */
package net.norlanex.bsm.apparkbcncore.animation;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewAnimationUtils;

public class AnimationsHelper {
    @NonNull
    public ValueAnimator getColorAnimator(@NonNull Context ctx, @DrawableRes int initialColor, @DrawableRes int finalColor) {
        int from = ContextCompat.getColor(ctx, initialColor);
        int to = ContextCompat.getColor(ctx, finalColor);
        // ArgbEvaluator blends each color channel separately, so the animated values are
        // in-between colors rather than in-between integers.
        return ValueAnimator.ofObject(new ArgbEvaluator(), from, to);
    }

    @Nullable
    public Animator getSlideInBottomAnimator(View view) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return null;
        }
        // getLocationOnScreen fills index 0 with x and index 1 with the top edge y in pixels,
        // including any current translation.
        int[] location = new int[] {0,0};
        view.getLocationOnScreen(location);
        // For example, a view whose top is at 800 px starts shifted down by 800 px and slides back
        // to translationY 0.
        return ObjectAnimator.ofFloat(view, "translationY", location[1], 0);
    }

    @Nullable
    public Animator getSlideOutBottomAnimator(View view) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return null;
        }
        int[] location = new int[] {0,0};
        view.getLocationOnScreen(location);
        // With a single value, the animator starts from the current translationY and ends at the
        // screen y of the top edge.
        return ObjectAnimator.ofFloat(view, "translationY", location[1]);
    }

    @Nullable
    public Animator getSlideInTopAnimator(View view) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return null;
        }
        // Animates from whatever translation the view has now back to 0.
        return ObjectAnimator.ofFloat(view, "translationY", 0);
    }

    @Nullable
    public Animator getSlideOutTopAnimator(View view) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return null;
        }
        int[] location = new int[] {0,0};
        view.getLocationOnScreen(location);
        // For example, a top edge at 200 px gives a target of -200, moving the view up by that
        // distance.
        return ObjectAnimator.ofFloat(view, "translationY", -location[1]);
    }

    @NonNull
    public Animator getEnterRevealAnimator(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            float x = view.getMeasuredWidth();
            float y = view.getMeasuredHeight();
            // The division is done on ints before widening, so a width of 301 gives a radius of
            // 150.
            float radius = view.getWidth()/2;
            return ViewAnimationUtils.createCircularReveal(view, (int)x / 2, (int)y / 2, 0, radius);
        }
        return ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
    }

    @NonNull
    public Animator getExitRevealAnimator(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            float x = view.getMeasuredWidth();
            float y = view.getMeasuredHeight();
            float radius = view.getWidth()/2;
            // Same center and radius as the enter reveal, but the radius shrinks to 0.
            return ViewAnimationUtils.createCircularReveal(view, (int)x / 2, (int)y / 2, radius, 0);
        }
        return ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
    }

}

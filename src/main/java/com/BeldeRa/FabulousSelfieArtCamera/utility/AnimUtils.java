/*
 * Runs a pulse animation on a view through one lazily made shared instance whose animationRunning
 * flag is true from the start of a pulse until it ends, then calls the callback. Callers can read
 * the flag to tell whether a pulse is under way.
 */
package com.BeldeRa.FabulousSelfieArtCamera.utility;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

/**
 * Click animations; animationRunning is true while one runs.
 */
public class AnimUtils {
    private static AnimUtils instance;
    public boolean animationRunning;

    public static AnimUtils getInstance() {
        if (instance == null) {
            instance = new AnimUtils();
        }
        return instance;
    }

    /**
     * Scales the view up and back, then clears animationRunning and calls back with the view.
     */
    public void pulseAnimation(final View view, final ICallBack callBack) {
        animationRunning = true;
        // Both axes go 1 to 1.2 and back to 1 over 200 ms, so the view ends at its first size.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.2f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.2f, 1f));
        animator.setDuration(200);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animationRunning = false;
                callBack.onComplete(view);
            }
        });
        animator.start();
    }
}

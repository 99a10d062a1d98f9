/*
 * Stand-in for Google Mobile Ads' banner view, which is not served on Maven Central. It only keeps
 * the banner's place in a layout; no ad service is reached.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty here; the real view requests an ad and shows it in this space.
     */
    public void loadAd(AdRequest adRequest) {
    }
}

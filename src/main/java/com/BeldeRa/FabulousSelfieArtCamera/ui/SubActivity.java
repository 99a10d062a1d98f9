/*
 * Hosts one fragment chosen at run time: onCreate sets up the toolbar and banner, then shows the
 * fragment named by the FRAGMENT extra with the ARGS bundle. No back stack name is passed, so Back
 * from that fragment finishes the activity.
 */
package com.BeldeRa.FabulousSelfieArtCamera.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.BeldeRa.FabulousSelfieArtCamera.R;
import com.BeldeRa.FabulousSelfieArtCamera.baseclass.BaseActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Shows the fragment named in its intent, with the arguments given there, below MainActivity's
 * kind of toolbar and above its banner.
 */
public class SubActivity extends BaseActivity {
    public static final String FRAGMENT = "FRAGMENT";
    public static final String ARGS = "ARGS";
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.adView) AdView adView;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(SubActivity.this);
        setSupportActionBar(toolbar);
        // The request marks emulators as test devices.
        adView.loadAd(new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build());
        showAdView();
        // A re-created activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            replaceFragment(getIntent().getStringExtra(FRAGMENT), null, getIntent().getBundleExtra(ARGS));
        }
    }

    /**
     * Shows the Ad view only when the Internet is available
     */
    public void showAdView() {
        // Connectivity is checked only at each call; a later change of network does not update the
        // banner by itself.
        showAdView(checkInternet());
    }

    public void showAdView(boolean check) {
        // GONE rather than INVISIBLE frees the banner's space in the layout.
        adView.setVisibility(check ? View.VISIBLE : View.GONE);
    }
}

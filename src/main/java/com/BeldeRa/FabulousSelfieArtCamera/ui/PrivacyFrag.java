package com.BeldeRa.FabulousSelfieArtCamera.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.BeldeRa.FabulousSelfieArtCamera.R;
import com.BeldeRa.FabulousSelfieArtCamera.baseclass.BaseActivity;
import com.BeldeRa.FabulousSelfieArtCamera.utility.SharedPrefUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Privacy Fragment will only be called once on first app launch
 */

public class PrivacyFrag extends Fragment {
    @BindView(R.id.privacyPolicy) TextView privacyPolicy;
    @BindView(R.id.adView) AdView adView;

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Hides the host activity's ad so only this fragment's ad shows; any host other than
        // MainActivity is cast to SubActivity.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showAdView(false);
        } else {
            ((SubActivity) getActivity()).showAdView(false);
        }
        View view = inflater.inflate(R.layout.frag_privacy, container, false);
        ButterKnife.bind(PrivacyFrag.this, view);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("INSERT_YOUR_TEST_DEVICE_ID_HERE").build();

        adView.loadAd(adRequest);
        // After loading, visibility follows connectivity, so no empty ad space is left offline.
        showAdView();
        return view;
    }

    /**
     * Shows the Ad view only when the Internet is available
     */
    public void showAdView() {
        if (((BaseActivity) getActivity()).checkInternet()) {
            adView.setVisibility(View.VISIBLE);
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * Method will show or hide the Ad view
     * @param check true to show the Ad view, false to hide it
     */
    public void showAdView(boolean check) {
        if (check) {
            adView.setVisibility(View.VISIBLE);
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The two-argument fromHtml exists only from API 24; older versions use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Set link for privacy policy
            privacyPolicy.setText(Html.fromHtml(getString(R.string.byPressingThe), Html.FROM_HTML_MODE_COMPACT));
        } else {
            privacyPolicy.setText(Html.fromHtml(getString(R.string.byPressingThe)));

        }
    }

    @OnClick({R.id.start, R.id.privacyPolicy})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.start:
                // The flag is cleared before the camera check so later launches skip this screen.
                SharedPrefUtils.getInstance().setFirstLaunch(getActivity(), false);
                // Only MainActivity runs the camera check; any other host hands over to a new one.
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).checkPermission(MainActivity.ACTION_CAMERA);
                } else {
                    startActivity(new Intent(getActivity(), MainActivity.class));
                    getActivity().finish();
                }
                break;
            case R.id.privacyPolicy:
                // Open link for privacy policy if user clicked on it
                Uri webpage = Uri.parse("https://policy.example/app-privacy/");
                Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                // Without an app that can open the link, startActivity would throw
                // ActivityNotFoundException, so the click is dropped.
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent);
                }
                break;
        }
    }
}

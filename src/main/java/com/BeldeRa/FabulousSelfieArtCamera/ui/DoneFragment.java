/*
 * Shows a finished image from a file path and offers back and share actions for it, with ads shown
 * around the sharing. The path arrives through the arguments built by getBundle and is read once
 * in onCreate. Each view creation hides the action bar, shows the host's ad view and starts
 * loading a fresh interstitial. Clicks are gated on the shared pulse animation, and the chosen
 * action runs only once that animation completes.
 */
package com.BeldeRa.FabulousSelfieArtCamera.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.BeldeRa.FabulousSelfieArtCamera.R;
import com.BeldeRa.FabulousSelfieArtCamera.baseclass.BaseActivity;
import com.BeldeRa.FabulousSelfieArtCamera.utility.AnimUtils;
import com.BeldeRa.FabulousSelfieArtCamera.utility.AppUtilityMethods;
import com.BeldeRa.FabulousSelfieArtCamera.utility.ICallBack;
import com.BeldeRa.FabulousSelfieArtCamera.utility.ImageUtility;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class DoneFragment extends Fragment {

    @BindView(R.id.imageView) ImageView imageView;
    @BindView(R.id.tvPath) TextView tvPath;
    @BindView(R.id.bottomlayout)
    HorizontalScrollView bottomlayout;
    private String url;
    private AppUtilityMethods appUtilityMethods;
    private AnimUtils animUtils;
    private RequestOptions requestOptions;
    InterstitialAd interstitial;

    public DoneFragment() {
    }

    /**
     * The "path" key written here is the one onCreate reads, so a fragment created without this
     * bundle has no arguments to read.
     */
    public static Bundle getBundle(String path) {
        Bundle args = new Bundle();
        args.putString("path", path);
        return args;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs once per fragment instance, so url stays fixed for every view this fragment later
        // creates.
        url = getArguments().getString("path");
        appUtilityMethods = AppUtilityMethods.getInstance();
        animUtils = AnimUtils.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).getSupportActionBar().hide();
        // start showing ads on activity
        if(getActivity() instanceof MainActivity)
            ((MainActivity) getActivity()).showAdView();
        else
            ((SubActivity) getActivity()).showAdView();
        View view = inflater.inflate(R.layout.frag_done, container, false);
        ButterKnife.bind(this, view);
        // Every view creation replaces the ad. A share shows it only if it has finished loading by
        // the time of the click.
        interstitial = new InterstitialAd(getActivity());
        interstitial.setAdUnitId(getResources().getString(R.string.add_idntra));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(requestOptions == null){
            requestOptions = new RequestOptions()
                    .placeholder(R.color.transparent)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true);
        }
        // Both caches are turned off so Glide decodes the file at url again on every view creation
        // instead of serving an earlier decoded copy.
        Glide.with(getActivity()).load(url).apply(requestOptions).into(imageView);

        OverScrollDecoratorHelper.setUpOverScroll(bottomlayout);

        // From API 24 the flag form of fromHtml is used; older devices only have the one-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvPath.setText(Html.fromHtml(getString(R.string.pleaseTagAppName), Html.FROM_HTML_MODE_COMPACT));
        } else {
            tvPath.setText(Html.fromHtml(getString(R.string.pleaseTagAppName)));
        }
    }

    @OnClick({R.id.fabBack, R.id.shareInsta, R.id.sharewhatsapp, R.id.shareFacebook, R.id.shareTwitter, R.id.share})
    protected void onClick(View view){
        // Taps that arrive while a pulse animation is still running are dropped, so quick repeated
        // taps do not queue several share actions.
        if(!animUtils.animationRunning) {
            handleClick(view);
        }
    }

    private void handleClick(final View view) {
        // The action is chosen inside the completion callback, so the share or close starts only
        // after the pulse has finished on the tapped view.
        animUtils.pulseAnimation(view, new ICallBack() {
            @Override
            public void onComplete(Object object) {
                switch (view.getId()) {
                    case R.id.share:
                        appUtilityMethods.shareImage(getActivity(), url, null);
                        // Only the general share, Instagram and WhatsApp branches try the
                        // interstitial; Facebook and Twitter shares never show it.
                        if (interstitial.isLoaded()) {
                            interstitial.show();
                        }
                        break;
                    case R.id.fabBack:
                        getActivity().supportFinishAfterTransition();
                        break;
                    case R.id.shareInsta:
                        appUtilityMethods.shareImageOnInstagram(getActivity(), url, bottomlayout);
                        if (interstitial.isLoaded()) {
                            interstitial.show();
                        }
                        break;
                    case R.id.sharewhatsapp:
                        appUtilityMethods.shareImageOnWhatsApp(getActivity(), url, bottomlayout);
                        if (interstitial.isLoaded()) {
                            interstitial.show();
                        }
                        break;
                    case R.id.shareFacebook:
                        appUtilityMethods.shareImageOnFacebook(getActivity(), url, bottomlayout);
                        break;
                    case R.id.shareTwitter:
                        appUtilityMethods.shareImageOnTwitter(getActivity(), url, bottomlayout);
                        break;
                }
            }
        });
    }

    public void delete() {
        // The file is removed before navigating back, so the previous screen no longer has this
        // image on disk.
        ImageUtility.getInstance().deleteFile(url);
        getActivity().onBackPressed();
    }

}

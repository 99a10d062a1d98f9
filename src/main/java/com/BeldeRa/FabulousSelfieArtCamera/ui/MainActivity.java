/*
 * Runs the app's entry screen. On creation it sets up the rating prompt, layout, hidden toolbar
 * and banner ad, then shows PrivacyFrag on first launch or otherwise starts the camera flow.
 * Camera and gallery actions go through checkPermission, which stores the requested action so that
 * onRequestPermissionsResult can run it again once a permission is granted. An image picked from
 * the gallery comes back through onActivityResult and goes either to an EditFrag already shown, as
 * its background, or through goToEdit to a new CropFrag.
 */
package com.BeldeRa.FabulousSelfieArtCamera.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.BeldeRa.FabulousSelfieArtCamera.R;
import com.BeldeRa.FabulousSelfieArtCamera.baseclass.BaseActivity;
import com.BeldeRa.FabulousSelfieArtCamera.utility.AppUtilityMethods;
import com.BeldeRa.FabulousSelfieArtCamera.utility.ImageUtility;
import com.BeldeRa.FabulousSelfieArtCamera.utility.PermissionsUtility;
import com.BeldeRa.FabulousSelfieArtCamera.utility.SharedPrefUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.kila.apprater_dialog.lars.AppRater;

/**
 * MainActivity facilitates:
 * <li> initialization of app </li>
 * <li> permission management </li>
 * <li> manages action performed from selfie and gallery buttons </li>
 */
public class MainActivity extends BaseActivity {
    public static final String ACTION_EDIT = "EDIT";
    public static final String ACTION_CAMERA = "CAMERA";
    public static final String ACTION_SAMPLE = "SAMPLE";
    public static final String ACTION_INTENT_FILTER = "ACTION_INTENT_FILTER";
    public static final String ACTION_GALLERY_CREATIONS = "ACTION_GALLERY_CREATIONS";
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.adView) AdView adView;
    private Uri uriCamera;
    private AppUtilityMethods appUtilityMethods;
    private ImageUtility imageUtility;
    /**
     * Holds the action last passed to checkPermission. onRequestPermissionsResult reads it to
     * resume that action after a grant, so a newer request replaces an older pending one.
     */
    private String action;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AppRater.StarBuilder(MainActivity.this, getPackageName()).showDefault().minimumNumberOfStars(3).
                email(getString(R.string.emailSupport)).appLaunched();
        setContentView(R.layout.activity_main);
        ButterKnife.bind(MainActivity.this);
        setSupportActionBar(toolbar);
        getSupportActionBar().hide();

        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("INSERT_YOUR_TEST_DEVICE_ID_HERE").build();

        adView.loadAd(adRequest);
        // Visibility follows checkInternet only at this moment, and onCreate does not check it
        // again.
        showAdView();
        appUtilityMethods = AppUtilityMethods.getInstance();
        imageUtility = ImageUtility.getInstance();
        // Every launch shows this fragment until PrivacyFrag's start button clears the
        // first-launch flag, and that button then calls checkPermission with ACTION_CAMERA itself.
        if (SharedPrefUtils.getInstance().isFirstLaunch(MainActivity.this)) {
            replaceFragment(PrivacyFrag.class.getName(), null, null);
        } else {
            checkPermission(ACTION_CAMERA);
        }
    }

    /**
     * Shows the Ad view only when the Internet is available
     */
    public void showAdView() {
        if (checkInternet()) {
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

    /**
     * Method will verify all required permission before performing the given action
     * Call back to respective methods in case permission provided/denied
     */
    public void checkPermission(String action) {
        this.action = action;
        if (action.equals(ACTION_EDIT)) {
            if (PermissionsUtility.getInstance().checkStoragePermission(MainActivity.this)) {
                appUtilityMethods.openGallery(MainActivity.this);
            }
        } else if (action.equals(ACTION_CAMERA)) {
            // Both checks must pass. Because && short-circuits, the storage check runs only after
            // the camera check has returned true.
            if (PermissionsUtility.getInstance().checkCameraPermission(MainActivity.this) && PermissionsUtility.getInstance().checkStoragePermission
                    (MainActivity.this)) {
                replaceFragment(CameraFrag.class.getName(), null, null);
            }
        } else if (action.equals(ACTION_GALLERY_CREATIONS)) {
            if (PermissionsUtility.getInstance().checkStoragePermission(MainActivity.this)) {
            }
        }
    }

    /**
     * Permission callback method
     *
     * @param requestCode  is the request code used to call this method
     * @param permissions  is the permission type
     * @param grantResults permission grant status
     */
    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PermissionsUtility.REQUEST_CAMERA:
            case PermissionsUtility.REQUEST_STORAGE:
            case 103:
                // Only the first result is inspected. Re-running checkPermission checks again
                // every permission the stored action needs, so after a camera grant the camera
                // action still waits on storage. A denial leaves the action stored and does
                // nothing more.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkPermission(action);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AppUtilityMethods.REQUEST_GALLERY && resultCode == RESULT_OK) {
            // Nothing happens when selectedImage returns null.
            final String path = imageUtility.selectedImage(MainActivity.this, data);
            if (path != null) {
                // An EditFrag found under its class-name tag means the picked image becomes that
                // fragment's custom background rather than the start of a new edit.
                EditFrag editFrag = (EditFrag) getSupportFragmentManager().findFragmentByTag(EditFrag.class.getName());
                if (editFrag != null) {
                    editFrag.setCustomBg(path);
                } else {
                    goToEdit(path);
                }
            }
        }
    }

    /**
     * Starts editing by replacing the current fragment with CropFrag, whose arguments carry the
     * image path. A null path is ignored.
     */
    public void goToEdit(String path) {
        if (path != null) {
            replaceFragment(CropFrag.class.getName(), CameraFrag.class.getName(), CropFrag.getBundle(path));
        }
    }
}

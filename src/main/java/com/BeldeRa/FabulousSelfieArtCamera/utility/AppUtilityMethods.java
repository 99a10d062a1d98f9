/*
 * Starts system intents for picking and sharing images and draws random numbers from one shared
 * Random. Sharing to a named app first checks through the package manager that the app is
 * installed, then hands the file to shareImage as a FileProvider Uri with read permission; a
 * missing app gets a short snackbar instead.
 */
package com.BeldeRa.FabulousSelfieArtCamera.utility;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.BeldeRa.FabulousSelfieArtCamera.R;

import java.io.File;
import java.util.Random;

/**
 * Gallery, sharing and random numbers.
 */
public class AppUtilityMethods {
    public static final int REQUEST_GALLERY = 201;
    private static AppUtilityMethods instance;
    private final Random random = new Random();

    public static AppUtilityMethods getInstance() {
        if (instance == null) {
            instance = new AppUtilityMethods();
        }
        return instance;
    }

    /**
     * Starts the image picker; the activity gets the picked image in onActivityResult.
     */
    public void openGallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // REQUEST_GALLERY lets the activity's onActivityResult tell this result apart.
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    /**
     * @return a random number from min to max, both included
     */
    public int randInt(int min, int max) {
        // nextInt takes an exclusive bound, hence the +1: randInt(0, 2) calls nextInt(3) and
        // returns 0, 1 or 2; max below min makes the bound non-positive and nextInt throws
        // IllegalArgumentException.
        return min + random.nextInt(max - min + 1);
    }

    /**
     * Hands the image to the app with that package, or to a chooser when packageName is null.
     */
    public void shareImage(Activity activity, String path, String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, ImageUtility.getInstance().getUri(activity, new File(path)));
        // Lets the receiving app read the content Uri, which it could not open otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (packageName == null) {
            // A null title leaves the chooser's heading to the system.
            activity.startActivity(Intent.createChooser(intent, null));
        } else {
            intent.setPackage(packageName);
            activity.startActivity(intent);
        }
    }

    public void shareImageOnInstagram(Activity activity, String path, View view) {
        shareImageOnApp(activity, path, view, "com.instagram.android", "Instagram");
    }

    public void shareImageOnWhatsApp(Activity activity, String path, View view) {
        shareImageOnApp(activity, path, view, "com.whatsapp", "WhatsApp");
    }

    public void shareImageOnFacebook(Activity activity, String path, View view) {
        shareImageOnApp(activity, path, view, "com.facebook.katana", "Facebook");
    }

    public void shareImageOnTwitter(Activity activity, String path, View view) {
        shareImageOnApp(activity, path, view, "com.twitter.android", "Twitter");
    }

    /**
     * Shares to the app when it is installed, else says on the view that it is not.
     */
    private void shareImageOnApp(Activity activity, String path, View view, String packageName, String appName) {
        try {
            // Only the exception matters: getPackageInfo throws NameNotFoundException when no app
            // with that package is installed.
            activity.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app name is formatted into the notInstalled string, and no activity is started.
            Snackbar.make(view, activity.getString(R.string.notInstalled, appName), Snackbar.LENGTH_SHORT).show();
            return;
        }
        shareImage(activity, path, packageName);
    }
}

/*
 * Helpers shared by the tests. launch prepares the preferences, permissions, media shadow and
 * FileProvider cache, then builds MainActivity through its lifecycle. shown, click and idle all
 * run the main looper for half a second of shadow time, so that fragment transactions, posted
 * runnables and held-back clicks complete before a test looks. photo writes a one-colour PNG the
 * app can open. Every helper works on the single Robolectric application of the running test.
 */
package com.BeldeRa.FabulousSelfieArtCamera;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.BeldeRa.FabulousSelfieArtCamera.ui.MainActivity;
import com.BeldeRa.FabulousSelfieArtCamera.utility.SharedPrefUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Map;

/** Starts the app as its launcher does, and helps the tests use what it shows. */
public class Screens {

    /**
     * firstLaunch chooses between the privacy screen and the camera screen at start; with granted
     * false both runtime permissions stay ungranted, so the app has to request them.
     */
    public static MainActivity launch(boolean firstLaunch, boolean granted) {
        Application app = RuntimeEnvironment.getApplication();
        SharedPrefUtils.getInstance().setFirstLaunch(app, firstLaunch);
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // The device's media for the magic sound; FileProvider keeps the roots of an earlier test's folders.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.magic),
                new ShadowMediaPlayer.MediaInfo(100, 0));
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // MediaInfo(100, 0) above gives the sound 100 ms of length and no preparation delay. setup
        // runs create, start and resume, and the idle that follows lets work posted during them
        // run.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Idles first so pending fragment transactions commit; gives null while no fragment sits in
     * the container.
     */
    public static Fragment shown(FragmentActivity activity) {
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Clicks, then lets the click settle: ButterKnife takes one click a frame. */
    public static void click(View view) {
        view.performClick();
        idle();
    }

    public static void idle() {
        // Runs every main-looper task due within the next 500 ms of the shadow clock and advances
        // that clock; anything posted further ahead stays queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** A photo file of one colour in the external cache, where the app shares from. */
    public static String photo(int color) throws IOException {
        // createTempFile picks a unique name, so repeated calls in one test do not overwrite each
        // other.
        File file = File.createTempFile("photo", ".png", RuntimeEnvironment.getApplication().getExternalCacheDir());
        // 300 by 400 pixels, all filled with the one colour.
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
